/*
 * Sends account, contact, group, follow and block requests to the SCS server and turns the replies
 * into local database and preference state. Most request methods read the stored iuid and auth key
 * from the app properties table. Each one builds a request object from the scs package against
 * getServerUrl, gives it an anonymous callback, and returns verifyRequest on the result of
 * starting the request. Each callback maps the HTTP status to an EHTTP_ERROR, writes local state
 * only on success, logs failure codes outside the expected set, and then passes the result to the
 * caller's callback if one was given. applyConfig and applyFriends hold the shared parsing; the
 * auth, join and SMS replies all go through applyConfig, which rewrites account properties, server
 * endpoints, cached meta tags, event popups and notice flags.
 */
package unnamed;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrivia.skt_lmc.aid.service.ProgressService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.ti2comm.scs.Auth;
import com.talrivia.skt_lmc.ti2comm.scs.Block;
import com.talrivia.skt_lmc.ti2comm.scs.Cert;
import com.talrivia.skt_lmc.ti2comm.scs.Contacts;
import com.talrivia.skt_lmc.ti2comm.scs.FollowAdd;
import com.talrivia.skt_lmc.ti2comm.scs.FollowDelete;
import com.talrivia.skt_lmc.ti2comm.scs.Friends;
import com.talrivia.skt_lmc.ti2comm.scs.GCM;
import com.talrivia.skt_lmc.ti2comm.scs.GroupDelete;
import com.talrivia.skt_lmc.ti2comm.scs.GroupModify;
import com.talrivia.skt_lmc.ti2comm.scs.Groups;
import com.talrivia.skt_lmc.ti2comm.scs.Inquire;
import com.talrivia.skt_lmc.ti2comm.scs.Join;
import com.talrivia.skt_lmc.ti2comm.scs.SMS;
import com.talrivia.skt_lmc.ti2comm.scs.Thumbnail;
import com.talrivia.skt_lmc.ti2comm.scs.Unblock;
import com.talrivia.skt_lmc.ti2comm.scs.Withdraw;
import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSConfig;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSConnections;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSEvents;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSFriend;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSFriends;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSGroup;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSGroups;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSMembers;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSPictures;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSProfile;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSServers;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * verifyRequest is called unqualified from these static methods and is not declared here, so it
 * comes from TI2HTTPRequestVerifier. It judges only the code returned when a request is started.
 * The server's answer arrives later through the callbacks.
 */
public class ServerRequests extends TI2HTTPRequestVerifier
{
	//////////////////////////////////////////
	public static JSConfig				parseConfig(String strResult)
	{
		return applyConfig(strResult);
	}
	/**
	 * Does no more than applyFriends, so parsing also updates rows in the contact table. Returns
	 * null when the body cannot be mapped.
	 */
	public static JSFriends				parseFriends(String strResult)
	{
		return applyFriends(strResult);
	}
	//////////////////////////////////////////

	/**
	 * SCS address. The Java system property "tgroupon.scs.url" overrides the built-in address, so a
	 * run or a test can point the app at another server.
	 */
	public static String				getServerUrl()
	{
		return System.getProperty("tgroupon.scs.url", "https://api.example:10000");
	}

	/**
	 * Authenticates with the stored iuid and auth key, the literal "2" and the two marketing
	 * preference flags, each false when never stored. On a successful reply the body is applied by
	 * applyConfig on a new thread. pCallback can therefore run before the new config has been
	 * written, and a caller that reads properties right away may still see the old values.
	 */
	public static boolean				requestAuth(final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqAuth");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Auth request									= new Auth(pCtx, ServerRequests.getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				"2",
				PrefStore.getBoolean(pCtx, "marketing_agree", false),
				PrefStore.getBoolean(pCtx, "is_marketing", false),
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status,String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class,"### Http Response : reqAuth : " + status);
						// SET maps the raw status onto the EHTTP_ERROR enum, and SUCCEEDED picks
						// the branch. The same pair decides every callback in this class.
						TI2HTTP.EHTTP_ERROR eResult					= TI2HTTP.EHTTP_ERROR.SET(status);
						if(eResult.SUCCEEDED())
						{
							try
							{
								// The parse runs on its own thread so onComplete returns at once.
								// This try only covers starting the thread; exceptions inside
								// applyConfig are caught there and never reach this block.
								new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										parseConfig(responseBody);
									}
								}).start();
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						else
						{
							// The six listed statuses are expected failures and pass without
							// logging. Any other non-success value is written to the debug log. In
							// both cases the caller still gets the status through pCallback below.
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						// pCallback gets the raw body on failure too, so a caller must check
						// eResult before it trusts the body.
						if(pCallback != null) {
							pCallback.onResult(eResult, responseBody);
						}
					}
				});
		// True or false here says only whether the request could be started. The server's verdict
		// is delivered later through pCallback.
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Fetches the friend list and applies it through applyFriends. bBackground chooses where that
	 * work runs: on a new thread, or inside onComplete before pCallback is called.
	 */
	public static boolean				requestFriends(final boolean bBackground, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqFriends");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Friends request									= new Friends(pCtx, ServerRequests.getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, final String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqFriends : " + status + "raw_data : " + responseBody);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if (eResult.SUCCEEDED())
						{
							try {
								//메인스레드 블럭을 푼다.
								if(bBackground)
								{
									// With bBackground true, pCallback fires while the contact
									// rows may still be changing, because the parse thread has
									// only just started.
									new Thread(new Runnable()
									{
										@Override
										public void run()
										{
											parseFriends(responseBody);
										}
									}).start();
								}
								else
								{
									// In the foreground path applyFriends finishes before
									// pCallback runs, so the caller sees updated rows. Its elapsed
									// time is logged in seconds.
									TimeUtils sw	= new TimeUtils();
									sw.markStart();
									parseFriends(responseBody);
									Logger.debug("################################", "Friend (finish-proc) : " + sw.elapsedSeconds());
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) {
							pCallback.onResult(eResult, responseBody);
						}
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Sends the given contact rows as additions. ContactListGetter reads id, number and display
	 * name from each row through the contact table. Nothing is stored locally on success; what
	 * follows is left to pCallback.
	 */
	public static boolean				requestAddContacts(ArrayList<HashMap<String, String>> pAddedContacts, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqAddContacts");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Contacts request								= new Contacts(pCtx, getServerUrl());
		// The getter holds the list by reference and reads it when the request asks for each
		// index. Changes to pAddedContacts before that are reflected in what is sent.
		AHTTPConnection.HTTP_RES_CODE result			= request.add(
				pProps.getIuid(),
				pProps.getAuthKey(),
				new ContactListGetter(pAddedContacts),
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class,"### Http Response : reqAddContacts : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(!eResult.SUCCEEDED())
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) {
							pCallback.onResult(eResult, responseBody);
						}
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Same flow as requestAddContacts, but it calls Contacts.edit for changed rows. It stores
	 * nothing locally.
	 */
	public static boolean				requestModifyContacts(ArrayList<HashMap<String, String>> pModifiedContacts, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqModifyContacts");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Contacts request								= new Contacts(pCtx, getServerUrl());
		// Rows are read by index through ContactListGetter, so the list must keep its order until
		// the request has read it.
		AHTTPConnection.HTTP_RES_CODE result			= request.edit(
				pProps.getIuid(),
				pProps.getAuthKey(),
				new ContactListGetter(pModifiedContacts),
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete (int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class,"### Http Response : reqModifyContacts : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(!eResult.SUCCEEDED())
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) {
							pCallback.onResult(eResult, responseBody);
						}
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Same flow as requestAddContacts, but it calls Contacts.upload with the list to be synced.
	 * Only the status and body reach pCallback.
	 */
	public static boolean				requestSyncContacts(ArrayList<HashMap<String, String>> pSyncContacts, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqSyncContacts");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Contacts request								= new Contacts(pCtx, getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.upload(
				pProps.getIuid(),
				pProps.getAuthKey(),
				new ContactListGetter(pSyncContacts),
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete (int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class,"### Http Response : reqSyncContacts : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(!eResult.SUCCEEDED())
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) {
							pCallback.onResult(eResult, responseBody);
						}
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Same flow as requestAddContacts, but it calls Contacts.delete for the removed rows. No local
	 * row is deleted here.
	 */
	public static boolean				requestDelContacts(ArrayList<HashMap<String, String>> pDeletedContacts, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqDelContacts");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Contacts request								= new Contacts(pCtx, getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.delete(
				pProps.getIuid(),
				pProps.getAuthKey(),
				new ContactListGetter(pDeletedContacts),
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class,"### Http Response : reqDelContacts : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(!eResult.SUCCEEDED())
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) {
							pCallback.onResult(eResult, responseBody);
						}
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Asks for one picture of pTargetIuid, identified by pPictureId and pPictureTag. The literal 1
	 * is passed to Thumbnail.request unchanged. The body goes to pCallback as received, and
	 * nothing is cached here.
	 */
	public static boolean				requestThumbnail(String pTargetIuid, String pPictureId, String pPictureTag, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqThumbnail");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Thumbnail request								= new Thumbnail(pCtx, getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				pTargetIuid,
				pPictureId,
				pPictureTag,
				1,
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class,"### Http Response : reqThumbnail : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(!eResult.SUCCEEDED())
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) {
							pCallback.onResult(eResult, responseBody);
						}
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Downloads all groups and, on success, rebuilds the local group table and the group-member
	 * link table from them.
	 */
	public static boolean				requestGroups(final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqGroups");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Groups request									= new Groups(pCtx, getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent) { }
					@Override
					public void onComplete(int status, String responseHeader, final String responseBody)
					{
						Logger.debug(ServerRequests.class,"### Http Response : reqGroups : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(eResult.SUCCEEDED())
						{
							try
							{
								GroupDao pGroupDao						= (GroupDao)SQLiteSet.getTableFor(GroupDao.class);
								ContactLinkTable pGroupContactDao		= (ContactLinkTable)SQLiteSet.getTableFor(ContactLinkTable.class);
								ContactTable pFriendsDao				= (ContactTable)SQLiteSet.getTableFor(ContactTable.class);
								// A new ObjectMapper is built per reply. A body that does not
								// match JSGroups throws into the catch before any table is
								// touched.
								ObjectMapper mapper						= new ObjectMapper();
								JSGroups groups							= mapper.readValue(responseBody, JSGroups.class);

								// A readable reply clears both group tables and sets the reinstall
								// flag to N before inserting. The server list therefore fully
								// replaces local groups. requestSms is where the flag is set back
								// to Y.
								if(groups != null)
								{
									int cid							= -1;

									pGroupDao.deleteAll();
									pGroupContactDao.deleteAll();
									pProps.setReInstall("N");
									// A null groupList leaves both tables empty after the deletes
									// above.
									if(groups.groupList != null)
									{
										for(int i = 0; i < groups.groupList.length; i ++)
										{
											JSGroup group			= groups.groupList[i];
											// Null groups and groups with a null or empty member
											// array are skipped and never stored. A group that has
											// no members on the server is therefore gone locally
											// after this sync.
											if(group == null)
												continue;
											if(group.contacts == null)
												continue;
											if(group.contacts.length == 0)
												continue;

											// gid and cid must be decimal strings. A value such as
											// "g1" throws NumberFormatException, which ends the
											// whole loop in the catch and keeps only the groups
											// inserted so far.
											cid						= Integer.parseInt(group.gid);
											// The member count stored for the group is the length
											// of the contacts array as received.
											pGroupDao.insertGroup(
													cid,
													group.name,
													GroupNameUtil.toSearchKey(group.name),
													false,
													group.contacts.length);
											for(int k = 0; k < group.contacts.length; k ++)
											{
												JSMembers member			= group.contacts[k];
												if(member == null)
													continue;

												// lmcid와 contactid를 그대로 저장하기 위해서
												int lmcid		= 0;
												// Both ids stay 0 when the contact table has no row
												// for the member's cid.
												int contactid	= 0;

												// cid now holds the member's contact id, not the
												// group id. The -1 check below therefore skips only
												// a member whose cid parses to -1.
												cid						= Integer.parseInt(member.cid);
												// When the contact table has rows for this id, the
												// lmc and contact ids are taken from the first one,
												// so the link row points at the same local contact.
												ArrayList<HashMap<String, String>> rowsFriends	= pFriendsDao.findById(cid);
												if(rowsFriends != null && rowsFriends.size() > 0)
												{
													lmcid	= Integer.parseInt(pGroupContactDao.getLmcId(rowsFriends.get(0)));
													contactid	= Integer.parseInt(pGroupContactDao.getContactId(rowsFriends.get(0)));
												}

												// Members with a null or empty phone number get no
												// link row.
												if(cid == -1 || member.phone_number == null || member.phone_number.length() == 0)
													continue;
												// The group id is parsed again from gid here,
												// because cid was overwritten with the member id
												// above.
												pGroupContactDao.insertGroupMember(
														Integer.parseInt(group.gid),
														member.phone_number,
														lmcid,
														contactid,
														Integer.parseInt(member.cid)
												);
											}
										}
									}
								}
							}
							catch(Exception e) { e.printStackTrace(); }
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) { pCallback.onResult(eResult, responseBody); }
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Looks up one profile by pIuid. pCallback receives a MemberValueExtractor filled from the
	 * reply. It receives null when the status failed, the body could not be parsed, or mapping
	 * returned null.
	 */
	public static boolean				requestInquire(String pIuid, final IHttpResponseExpansion pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqInquire");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Inquire request									= new Inquire(pCtx, getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				pIuid,
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent) { }
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqInquire : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						MemberValueExtractor	out = null;
						if(eResult.SUCCEEDED())
						{
							try
							{
								ObjectMapper mapper						= new ObjectMapper();
								JSProfile response						= mapper.readValue(responseBody, JSProfile.class);
								if(response != null)
								{
									out	= new MemberValueExtractor();
									// assign copies the parsed profile into the extractor. An
									// exception there is printed, and out, already created, is
									// still passed on.
									out.assign(response);
								}
							}
							catch(Exception e) { e.printStackTrace(); }
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) { pCallback.onResult(eResult, out); }
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Thin wrapper over requestGroupProcess with pIsNew true, so success inserts a new group row.
	 */
	public static boolean				requestGroupCreate(int pGroupId, String pGroupName, ArrayList<ContactObject> pMembers, IHttpResponse pCallback)
	{
		return(requestGroupProcess(pGroupId, pGroupName, pMembers, true, pCallback));
	}
	/**
	 * Thin wrapper over requestGroupProcess with pIsNew false, so success updates the row and
	 * replaces its member links.
	 */
	public static boolean				requestGroupUpdate(int pGroupId, String pGroupName, ArrayList<ContactObject> pMembers, IHttpResponse pCallback)
	{
		return(requestGroupProcess(pGroupId, pGroupName, pMembers, false, pCallback));
	}
	/**
	 * Sends the group id, name and members, and on success writes the same data locally. The
	 * getter below reads pMembers lazily by index and calls get_Id and getPhoneNumber on each
	 * entry. The list must hold non-null entries and keep its order until the request has read it.
	 */
	public static boolean				requestGroupProcess(final int pGroupId, final String pGroupName, final ArrayList<ContactObject> pMembers, final boolean pIsNew, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqGroups process.");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		GroupModify request								= new GroupModify(pCtx, getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				pGroupId,
				pGroupName,
				new GroupModify.IGroupGetter()
				{
					// getSize and the index getters read the live list, so a member added or
					// removed before the request reads it changes what is sent.
					@Override
					public int getSize() { return(pMembers.size()); }
					@Override
					public String getId(int nIndex) { return(Integer.toString(pMembers.get(nIndex).get_Id())); }
					@Override
					public String getNumber(int nIndex) { return(pMembers.get(nIndex).getPhoneNumber()); }
				},
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent) { }
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class,"### Http Response : reqGroups process : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(eResult.SUCCEEDED())
						{
							try
							{
								GroupDao pGroupDao						= (GroupDao)SQLiteSet.getTableFor(GroupDao.class);
								ContactLinkTable pGroupContactDao		= (ContactLinkTable)SQLiteSet.getTableFor(ContactLinkTable.class);
								VirtualContactTable pVirtualDao			= (VirtualContactTable)SQLiteSet.getTableFor(VirtualContactTable.class);
								ContactObject pContactObj				= null;
								int nMembers	= pMembers.size();

								// A new group is inserted. An existing one is updated and all its
								// member links are deleted. Either way the loop below rebuilds the
								// full member set.
								if(pIsNew)
									pGroupDao.insertGroup(pGroupId, pGroupName, GroupNameUtil.toSearchKey(pGroupName), false, nMembers);
								else
								{
									// The search key is derived from the new name each time, so
									// renaming a group also refreshes its key.
									pGroupDao.updateGroup(pGroupId, pGroupName, GroupNameUtil.toSearchKey(pGroupName), nMembers);
									pGroupContactDao.deleteByGroupId(pGroupId);
								}

								for(int i = 0; i < nMembers; i ++)
								{
									pContactObj	= pMembers.get(i);
									// A null entry in pMembers is skipped here, though nMembers
									// above still counts it.
									if(pContactObj == null)
										continue;
									// Virtual contacts also get a row in the virtual contact
									// table, stamped with the current time, before their link row
									// is written.
									if(pContactObj.isVirtual())
									{
										pVirtualDao.insertVirtual(
												pContactObj.getVid(),
												pContactObj.getPhoneNumber(),
												TimeUtils.currentMillis());
									}
									// Each member is linked by phone number together with its lmc,
									// contact and _id values.
									pGroupContactDao.insertGroupMember(
											pGroupId,
											pContactObj.getPhoneNumber(),
											pContactObj.getLmcId(),
											pContactObj.getContactId(),
											pContactObj.get_Id()
									);
								}
								// History entries matched to this group by name are then given its
								// id, so the name must already be stored as passed.
								HistoryManager.updateGroupIds(pGroupName, pGroupId);
							}
							catch(Exception e) { e.printStackTrace(); }
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) { pCallback.onResult(eResult, responseBody); }
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Deletes a group on the server. On success it removes the group's member links and its row,
	 * and clears the group id from each history entry tied to it. Unlike the other success
	 * branches, these steps are not wrapped in a try.
	 */
	public static boolean				requestDelGroup(int pGroupId, IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqDelGroup");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		GroupDelete request								= new GroupDelete(pCtx, getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				pGroupId,
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent) { }
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class,"### Http Response : reqDelGroup : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(eResult.SUCCEEDED())
						{
							GroupDao pGroupDao						= (GroupDao)SQLiteSet.getTableFor(GroupDao.class);
							ContactLinkTable pGroupContactDao		= (ContactLinkTable)SQLiteSet.getTableFor(ContactLinkTable.class);
							// The link counts before and after the delete are logged only as a
							// debugging check on how many rows were removed.
							int nCount1	= pGroupContactDao.count();
							Logger.debug("######################################", "" + nCount1);
							pGroupContactDao.deleteByGroupId(pGroupId);
							int nCount2	= pGroupContactDao.count();
							Logger.debug("######################################", "" + nCount2);
							pGroupDao.deleteById(pGroupId);
							// Each extra history row for this group is looked up by its sid and
							// its group id reset to -1. A failure on one row is printed and the
							// loop goes on to the next.
							ArrayList<HashMap<String,String>> pHistories	= HistoryManager.getExtraRows(pGroupId);
							for(int i = 0; i < pHistories.size(); i ++)
							{
								HashMap<String,String> pMap	= pHistories.get(i);
								if(pMap == null)
									continue;
								try
								{
									HistoryManager.getHistoryObject(pMap.get("sid")).setGroupId(-1, "TI2SCSAccessor/reqDelGroup");
								}
								catch(Exception e) { e.printStackTrace(); }
							}
							// The extra rows are deleted only after the loop has read them,
							// because the loop needs their sid values.
							HistoryManager.deleteHistoryExtra(pGroupId);
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) { pCallback.onResult(eResult, responseBody); }
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Blocks the given contacts by iuid and E.164 number behind a full-screen loading indicator
	 * tagged reqFollowBlock. The indicator is stopped in onComplete. It is also stopped at once
	 * when starting the request does not return OK.
	 */
	public static boolean				requestBlock(ArrayList<ContactObject> pBlockedContacts, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class, "### Http Request : reqBlock");

		// The tag given here must match the one passed to stopFullLoading2, both in the callback
		// and after the request.
		ProgressService.showFullLoading3(Storage.getInstance().getCtx(), "reqFollowBlock");
		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Block request									= new Block(pCtx, getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				new SCS.IMemberGetter()
				{
					@Override
					public int getSize() { return(pBlockedContacts.size()); }
					// Ids and numbers are read from each ContactObject as the request walks the
					// list. An empty list sends zero members.
					@Override
					public String getId(int nIndex) { return(pBlockedContacts.get(nIndex).getIuid()); }
					@Override
					public String getNumber(int nIndex) { return(pBlockedContacts.get(nIndex).getE164Number()); }
				},
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqFollowBlock : " + status);
						ProgressService.stopFullLoading2(Storage.getInstance().getCtx(), "reqFollowBlock");
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(!eResult.SUCCEEDED())
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) {
							pCallback.onResult(eResult, responseBody);
						}
					}
				});

		// Comparing with OK covers every start code other than success, so the indicator does not
		// stay up after a failed start.
		if (result != AHTTPConnection.HTTP_RES_CODE.OK)
			ProgressService.stopFullLoading2(Storage.getInstance().getCtx(), "reqFollowBlock");

		return(verifyRequest(pCtx, result));
	}
	/**
	 * Unblocks one member by iuid under the same loading indicator pattern as requestBlock, tagged
	 * reqFollowUnblock. Nothing local changes on success.
	 */
	public static boolean				requestUnblock(String pTargetIuid, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class, "### Http Request : reqUnblock");

		ProgressService.showFullLoading3(Storage.getInstance().getCtx(), "reqFollowUnblock");
		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Unblock request									= new Unblock(pCtx, getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				pTargetIuid,
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqUnblock : " + status);
						ProgressService.stopFullLoading2(Storage.getInstance().getCtx(), "reqFollowUnblock");
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);
						if(!eResult.SUCCEEDED())
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null) {
							pCallback.onResult(eResult, responseBody);
						}
					}
				});

		// The indicator is stopped here only when the start code is not OK; otherwise onComplete
		// stops it.
		if (result != AHTTPConnection.HTTP_RES_CODE.OK)
			ProgressService.stopFullLoading2(Storage.getInstance().getCtx(), "reqFollowUnblock");

		return(verifyRequest(pCtx, result));
	}
	/**
	 * Follows the given contacts by iuid and E.164 number under a loading indicator tagged
	 * reqFollowAdd. The following list is not updated locally on success, so pCallback handles
	 * that.
	 */
	public static boolean				requestFollowAdd(ArrayList<ContactObject> pFollowContacts, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class, "### Http Request : reqFollowAdd");

		ProgressService.showFullLoading3(Storage.getInstance().getCtx(), "reqFollowAdd");
		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		FollowAdd request								= new FollowAdd(pCtx, ServerRequests.getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				new SCS.IMemberGetter()
				{
					@Override
					public int getSize() { return(pFollowContacts.size()); }
					@Override
					public String getId(int nIndex) { return(pFollowContacts.get(nIndex).getIuid()); }
					@Override
					public String getNumber(int nIndex) { return(pFollowContacts.get(nIndex).getE164Number()); }
				},
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqFollowAdd : " + status);
						ProgressService.stopFullLoading2(Storage.getInstance().getCtx(), "reqFollowAdd");
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);

						if(!eResult.SUCCEEDED())
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null)
							pCallback.onResult(eResult, responseBody);

					}
				});

		// The indicator is stopped here only when the request could not be started with OK.
		if (result != AHTTPConnection.HTTP_RES_CODE.OK)
			ProgressService.stopFullLoading2(Storage.getInstance().getCtx(), "reqFollowAdd");

		return(verifyRequest(pCtx, result));
	}
	/**
	 * Unfollows one iuid under a loading indicator tagged reqUnfollow. On success it also removes
	 * that iuid from the cached following container.
	 */
	public static boolean				requestUnfollow(String pIuid, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class, "### Http Request : reqUnfollow");

		ProgressService.showFullLoading3(Storage.getInstance().getCtx(), "reqUnfollow");
		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		FollowDelete request							= new FollowDelete(pCtx, ServerRequests.getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				pIuid,
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqUnfollow : " + status);
						ProgressService.stopFullLoading2(Storage.getInstance().getCtx(), "reqUnfollow");
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);

						if (eResult.SUCCEEDED())
						{
							try {
								// The cached container is edited in place: the entry is deleted
								// and the total is lowered by one. For example, a total of 12
								// becomes 11. An exception here is printed and pCallback still
								// runs.
								Storage.FollowObjectContainer oFollowContainer = Storage.getInstance().getFollowingObjectContainer();
								oFollowContainer.del(pIuid);

								oFollowContainer.setTotalCount(oFollowContainer.getTotalCount() - 1);
							}
							catch(Exception e){ e.printStackTrace(); }
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null)
							pCallback.onResult(eResult, responseBody);

					}
				});

		// The indicator is stopped here only when the start code is not OK.
		if (result != AHTTPConnection.HTTP_RES_CODE.OK)
			ProgressService.stopFullLoading2(Storage.getInstance().getCtx(), "reqUnfollow");

		return(verifyRequest(pCtx, result));
	}
	/**
	 * Sends only pServerCert, with no iuid or auth key. The reply goes to pCallback untouched,
	 * with no local writes.
	 */
	public static boolean				requestCert(String pServerCert, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class,"### Http Request : reqCert");

		Context pCtx									= Storage.getInstance().getCtx();
		Cert request									= new Cert(pCtx, ServerRequests.getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result        = request.request(
				pServerCert,
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						// This overload of Logger.debug takes a format string with the status and
						// raw body as arguments.
						Logger.debug(ServerRequests.class, "### Http Response : reqCert : [%d] raw_data [%s]", status, responseBody);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);

						if(!eResult.SUCCEEDED())
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null)
							pCallback.onResult(eResult, responseBody);
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Registers pNewGcm with the server. Only after success are the id and the current app version
	 * code saved. A failed registration keeps the previously stored id and version.
	 */
	public static boolean				requestRegGcm(String pNewGcm, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class, "### Http Request : reqRegGcm");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		GCM request										= new GCM(pCtx, ServerRequests.getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				pNewGcm,
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqRegGcm : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);

						if(eResult.SUCCEEDED())
						{
							try {
								pProps.setGcmId(pNewGcm);

								// The version code is stored as a decimal string, so version 57 is
								// saved as "57".
								int nVer		= AppInfo.getVersionCode(pCtx);
								pProps.setGcmRegVer(Integer.toString(nVer));
							}
							catch(Exception e){ e.printStackTrace(); }
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null)
							pCallback.onResult(eResult, responseBody);
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Joins with the certificate, device info, the phone number read from the device, version,
	 * hash, model, the stored GCM id, the literal "2" and the two marketing flags. The reply is
	 * applied synchronously inside onComplete, unlike requestAuth, so pCallback runs after the
	 * properties are written.
	 */
	public static boolean				requestJoin(String pServerCert, String pDeviceInfo, String pVersion, String pHash, String pModel, final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class, "### Http Request : reqJoin");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Join request									= new Join(pCtx, ServerRequests.getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pServerCert,
				pDeviceInfo,
				PhoneInfo.getPhoneNumber(pCtx),
				pVersion,
				pHash,
				pModel,
				pProps.getGcmId(),
				"2",
				PrefStore.getBoolean(pCtx, "marketing_agree", false),
				PrefStore.getBoolean(pCtx, "is_marketing", false),
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, final String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqJoin : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);

						if(eResult.SUCCEEDED())
						{
							try {
								// parseConfig returns null only when the body cannot be mapped; in
								// that case nothing more is written. A config without a profile
								// throws in applyConfig and again here, and both exceptions are
								// printed.
								JSConfig config = parseConfig(responseBody);
								if(config != null)
								{
									// The properties table is fetched again inside the callback
									// and shadows the outer pProps.
									AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
									pProps.setRegPhoneNo(config.profile.phone_number);
									// The UUID is random and has its four hyphens removed. The
									// 36-character form becomes 32 hex characters.
									pProps.setUuid(UUID.randomUUID().toString().replace("-", ""));
									pProps.setJoinedFlag("Y");
								}
							}
							catch(Exception e){ e.printStackTrace(); }
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null)
							pCallback.onResult(eResult, responseBody);
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * Requests SMS with the literal "2" and no stored credentials. A successful reply goes through
	 * the same apply path as requestJoin and also sets the reinstall flag to Y. The next
	 * successful requestGroups sets that flag back to N.
	 */
	public static boolean				requestSms(final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class, "### Http Request : reqSMS");

		Context pCtx									= Storage.getInstance().getCtx();
		SMS request										= new SMS(pCtx, ServerRequests.getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				"2",
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, final String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqSMS : [%d]", status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);

						if(eResult.SUCCEEDED())
						{
							try
							{
								// As in requestJoin, the account fields below are written only
								// when the body could be mapped to a config.
								JSConfig config = parseConfig(responseBody);
								if(config != null)
								{
									AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
									pProps.setRegPhoneNo(config.profile.phone_number);
									pProps.setUuid(UUID.randomUUID().toString().replace("-", ""));
									pProps.setJoinedFlag("Y");
									pProps.setReInstall("Y");
								}
							}
							catch(Exception e){ e.printStackTrace(); }
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null)
							pCallback.onResult(eResult, responseBody);
					}
				});
		return(verifyRequest(pCtx, result));
	}
	/**
	 * On success it closes all database tables, then clears preferences, the image cache and the
	 * whole app directory, and finally posts event type 10014 with the body and status to the
	 * EventBus. These run in order inside one try, so an exception in one step skips the rest,
	 * including the event.
	 */
	public static boolean				requestWithdraw(final IHttpResponse pCallback)
	{
		Logger.debug(ServerRequests.class, "### Http Request : reqWithdraw");

		Context pCtx									= Storage.getInstance().getCtx();
		AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
		Withdraw request								= new Withdraw(pCtx, ServerRequests.getServerUrl());
		AHTTPConnection.HTTP_RES_CODE result			= request.request(
				pProps.getIuid(),
				pProps.getAuthKey(),
				new AHTTPConnection.IHttpCallback()
				{
					@Override
					public void onStatus(int status, int percent)
					{
					}
					@Override
					public void onComplete(int status, String responseHeader, final String responseBody)
					{
						Logger.debug(ServerRequests.class, "### Http Response : reqWithdraw : " + status);
						TI2HTTP.EHTTP_ERROR eResult = TI2HTTP.EHTTP_ERROR.SET(status);

						if(eResult.SUCCEEDED())
						{
							try
							{
								SQLiteSet.closeAll();
								PrefStore.clear(pCtx);
								ImageLoader.clearImageCache(pCtx);
								// The whole app directory is deleted recursively after the tables
								// are closed, so every stored row and file under it is gone.
								FileUtils.deleteRecursively(new File(AppPaths.appDir));

								// Event Post!
								EventMessage.Builder pEvtMsg = new EventMessage.Builder();
								pEvtMsg.setType(10014);
								pEvtMsg.setData(responseBody);
								pEvtMsg.setResultCode(status);
								// Listeners get the raw body and HTTP status in the event;
								// pCallback also receives them right after.
								EventBus.post(pEvtMsg.build());
							}
							catch(Exception e){ e.printStackTrace(); }
						}
						else
						{
							switch(eResult)
							{
								case HTTP_BAD_REQUEST:
								case HTTP_UNAUTHORIZED:
								case HTTP_FORBIDDEN:
								case HTTP_NOT_FOUND:
								case HTTP_INTERNAL_SERVER_ERROR:
								case HTTP_SERVICE_UNAVAILABLE:
									break;
								default:
									Logger.debug(eResult.toString());
							}
						}
						if(pCallback != null)
							pCallback.onResult(eResult, responseBody);
					}
				});
		return(verifyRequest(pCtx, result));
	}

	/**
	 * Parses a config reply and writes it to app properties, the server table, the session
	 * environment, cached meta tags, event popup preferences and notice flags. Any exception is
	 * printed and the config parsed so far is returned. A non-null result therefore does not mean
	 * every step ran.
	 */
	public static JSConfig				applyConfig(String strResult)
	{
		JSConfig config	= null;
		try
		{
			ObjectMapper mapper						= new ObjectMapper();
			config							= mapper.readValue(strResult, JSConfig.class);

			if(config != null)
			{
				AppPropertiesTable pProps						= (AppPropertiesTable)SQLiteSet.getTableFor(AppPropertiesTable.class);
				// Without an app_update block the market url is left as it was, and the stored
				// version falls back to the installed app version.
				if(config.app_update != null)
				{
					pProps.setMarketUrl(config.app_update.download_url);
					pProps.setVersion(config.app_update.app_version);
				}
				else
				{
					pProps.setVersion(PhoneInfo.getAppVersion(Storage.getInstance().getCtx()));
				}
				pProps.setNoticeCount(config.new_notice_cnt);

				Logger.debug(ServerRequests.class, "-------------------------------------------------------------------");
				ServerConfigDb pServConConfDao				= (ServerConfigDb)SQLiteSet.getTableFor(ServerConfigDb.class);
				JSServers server						= null;
				JSConnections sConns					= null;
				// Every connection of every server is inserted as its own row with the server's id
				// and name. For example, one server with two connections gives two rows. Null
				// servers, null connection lists and null connections are skipped. A null servers
				// list throws and ends the apply here.
				for(int i = 0, j = 0; i < config.servers.size(); i ++)
				{
					server					= config.servers.get(i);
					if(server == null)
						continue;
					if(server.connections == null)
						continue;
					for(j = 0; j < server.connections.size(); j ++)
					{
						sConns				= server.connections.get(j);
						if(sConns == null)
							continue;

						pServConConfDao.insertServer(
								server.id,
								server.name,
								sConns.protocol,
								sConns.port,
								sConns.tag,
								sConns.ip
						);
						Logger.debug(ServerRequests.class,
								"---> " + server.id
								+ "/" + sConns.protocol
								+ "/" + sConns.ip
								+ "/" + sConns.port
								+ "/" + server.name
								+ "/" + pServConConfDao.count());
					}
				}
				Logger.debug(ServerRequests.class, "-------------------------------------------------------------------");

				// The mdn and E.164 properties come from the cached device number, not from the
				// reply. The profile's phone_number is stored separately as the phone number. A
				// null profile throws here into the catch.
				pProps.setIuid(config.profile.iuid);
				Context pCtx				= Storage.getInstance().getCtx();
				String strPhone				= PhoneInfo.getCachedPhoneNumber(pCtx);
				pProps.setMdn(strPhone);
				pProps.setE164(strPhone);
				pProps.setAuthKey(config.authKey);
				pProps.setPhoneNo(config.profile.phone_number);
				// Nickname and status message overwrite the stored values only when present. The
				// environment below is given them even when they are null.
				if(config.profile.nickname != null)
				{
					pProps.setDisplayName(config.profile.nickname);
					pProps.setNickname(config.profile.nickname);
				}
				if(config.profile.status_message != null)
				{
					pProps.setStatusMessage(config.profile.status_message);
					pProps.setNote(config.profile.status_message);
				}
				// The in-memory environment is updated alongside the database, so readers of
				// Storage see the new iuid, number and profile without reloading.
				Storage.Environment pEnv = Storage.getInstance().getEnv();
				pEnv.setIuid(config.profile.iuid);
				pEnv.setMdn(strPhone);
				pEnv.setPhoneNumber(PhoneNumberUtil2.formatPhone(strPhone, "parseConfig"));
				pEnv.setProfileName(config.profile.nickname);
				pEnv.setStatusMessage(config.profile.status_message);
				Logger.info(ServerRequests.class.getSimpleName(), "recv open_listen = " + config.is_open_listen);
				// Only 1 turns open listen on; any other value, such as 0 or 2, stores "false".
				if (config.is_open_listen == 1)
					pEnv.setOpenListen("true");
				else
					pEnv.setOpenListen("false");

				String strNumber		= PhoneInfo.getPhoneNumber(pCtx);
				// The contact object pairs the normalized device number from PhoneInfo with the
				// cached number and the profile's display_name.
				pEnv.setContactObject(config.profile.iuid, PhoneNumberUtil2.normalizeNumber(strNumber), strPhone, config.profile.display_name);

				// -----------------------------------------------------------------------------------------------------
				//	누적된 메타정보가 있고, tag 정보가 바뀌었으면 cache된 값을 지운다.
				CompoundDb dao			= (CompoundDb) SQLiteSet.getTableFor(CompoundDb.class);
				if (null != config.meta_info_list) {
					for (int i = 0; i < config.meta_info_list.length; i++) {
						// An empty or missing stored value is left alone, and only a non-empty
						// value that differs from the new tag is reset to empty. For example,
						// stored a1 with received a2 clears the entry, while stored a2 with
						// received a2 keeps it.
						String strValue = dao.getValue(config.meta_info_list[i].id);
						if (null != strValue && strValue.length() > 0 && !strValue.equals(config.meta_info_list[i].tag))
							dao.insertKeyValue(config.meta_info_list[i].id, "");
					}
				}

				// -----------------------------------------------------------------------------------------------------
				//	이벤트 팝업 업데이트가 있다면, 저장해 놓는다.
				List<JSEvents>			doneEvents	= null;
				if (null != (doneEvents = config.event_list)) {
					// Events already saved keep their stored image, click url and show flag;
					// events seen for the first time start with show flag N.
					EventPopup eventPopup		= new EventPopup(pCtx);
					ArrayList<HashMap<String, String>> pNewEvents = eventPopup.loadEvents(false);

					// The id list is removed first so it ends up holding only ids from this reply.
					// With an empty event list the key stays removed and popupShowing is left
					// unchanged.
					PrefStore.remove(pCtx, "event_ids");
					ArrayList<String> IDs = new ArrayList<>();
					for (JSEvents eventent : doneEvents) {
						String eventId	= String.valueOf(eventent.event_id);
						ArrayList<Object> newEvent = new ArrayList<>();

						HashMap<String, String> eventInfo	= null;
						// This is a linear search of the saved events by id string, so the work
						// grows with events received times events saved.
						for(HashMap<String, String> _eventInfo : pNewEvents) {
							if(eventId.equals(_eventInfo.get("event_id"))) {
								eventInfo	= _eventInfo;
								break;
							}
						}

						if (null == eventInfo) {
							newEvent.add(eventId);
							newEvent.add(eventent.image_url);
							newEvent.add(eventent.click_url);
							newEvent.add("N");
						}
						else {
							newEvent.add(eventInfo.get("event_id"));
							newEvent.add(eventInfo.get("image_url"));
							newEvent.add(eventInfo.get("click_url"));
							newEvent.add(eventInfo.get("show_yn"));
						}

						// Each event's four values are stored as a list under its own id as key,
						// in the order id, image url, click url, show flag.
						PrefStore.putStringList(pCtx, eventId, newEvent);
						IDs.add(eventId);
					}

					if(IDs.size() > 0) {
						PrefStore.putStringList(pCtx, "event_ids", IDs);
						EventPopup.popupShowing	= true;
					}
				}

				Logger.info(ServerRequests.class, "jdoe 서버 응답 is_marketing [%d]", config.is_marketing);
				if (config.is_marketing == 0 || config.is_marketing == 1)
					PrefStore.putBoolean(pCtx, "is_marketing", true);

				if (null != config.last_notice_time) {
					// last_notice_time is parsed with this 14-character pattern. An unparsable
					// value throws into the outer catch, and the config is still returned.
					SimpleDateFormat serverformat = new SimpleDateFormat("yyyyMMddhhmmss",Locale.ENGLISH);
					Date serverDarte = serverformat.parse(config.last_notice_time);

					// With no positive install time the method returns early and leaves
					// is_show_notice at its earlier value.
					long clientTime	= PrefStore.getLong(pCtx, "install_date");
					Logger.info(ServerRequests.class, "jdoe time [%d]", clientTime);
					//	설치된 시간이 0보다 작다는건 의미가 없다.
					if (clientTime <= 0)
						return config;

					Date clientDate = new Date(clientTime);
					Logger.info(ServerRequests.class, "jdoe server [%s] client [%s]", serverDarte, clientDate);

					// A notice newer than the install time sets is_show_notice false; an older or
					// equal one sets it true. For example, installed on the 5th with a notice on
					// the 7th gives false.
					if (clientDate.compareTo(serverDarte) < 0) {
						PrefStore.putBoolean(pCtx, "is_show_notice", false);
						Logger.info(ServerRequests.class, "Preferences.setSettingValue() is_show_notice set false");
					}
					else {
						PrefStore.putBoolean(pCtx, "is_show_notice", true);
						Logger.info(ServerRequests.class, "Preferences.setSettingValue() is_show_notice set true");
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return(config);
	}
	/**
	 * Parses the friend list and updates each friend's profile fields in the contact table. The
	 * first try maps the body and clears sync info; any failure there, or a null list, returns
	 * without touching rows. The second try runs the per-friend loop, where an exception stops the
	 * loop and keeps the rows already updated.
	 */
	public static JSFriends			applyFriends(String strResult)
	{
		JSFriends friends					= null;
		ContactTable pFriendDao;
		try
		{
			pFriendDao	                    = (ContactTable)SQLiteSet.getTableFor(ContactTable.class);
			ObjectMapper mapper						= new ObjectMapper();
			friends								= mapper.readValue(strResult, JSFriends.class);

			if(friends == null || friends.friendList == null)
				return(friends);

			Logger.debug(ServerRequests.class, "-------------------------------------------------------------------");
			// Sync info is cleared only after the list is known to be present, so an unreadable
			// reply leaves the old sync state in place.
			pFriendDao.clearSyncInfo();
		}
		catch(Exception e){
			e.printStackTrace();
			return(friends);
		}
		try
		{
			int cid								= -1;
			String pri_service					= null;
			String image_url					= "";
			String thumbnail_url				= "";
			String uid							= "";

			// The update part resets the image and thumbnail urls to empty after each friend, so
			// one friend's picture never carries over to the next.
			for(int i = 0; i < friends.friendList.length; i ++, image_url = "", thumbnail_url = "")
			{
				JSFriend friend		= friends.friendList[i];
				// cid must be a decimal string; a non-numeric value throws and ends the loop. A
				// null friend or profile also throws here or below.
				cid								= Integer.parseInt(friend.cid);
				pri_service						= friend.profile_tag;
				uid								= "";
				// A null iuid or an iuid of "0" is stored as empty.
				if(friend.profile.iuid != null && !friend.profile.iuid.equals("0"))
					uid						= friend.profile.iuid;
				// When several pictures have both urls set, the last such picture wins, because
				// later matches overwrite earlier ones.
				if(friend.profile.pictures != null)
					for(int j = 0; j < friend.profile.pictures.length; j ++)
					{
						JSPictures pic					= friend.profile.pictures[j];
						if(pic.image != null && pic.image.length() > 0 && pic.thumbnail != null && pic.thumbnail.length() > 0)
						{
							image_url				= pic.image;
							thumbnail_url			= pic.thumbnail;
						}
					}
				if (null != friend.profile.display_name
					&& friend.profile.display_name.length() > 0)
				{
				}

				if (null != friend.profile.note
					&& friend.profile.note.length() > 0)
				{
				}

				// profileTagUnchanged becomes true only when the stored tag and the new tag are
				// both non-null and equal. A contact with no stored row gets N.
				ArrayList<HashMap<String, String>> rows	= pFriendDao.findById(cid);
				boolean profileTagUnchanged				= false;
				if(rows != null && rows.size() > 0)
				{
					HashMap<String, String>	row			= rows.get(0);
					String pri					    = pFriendDao.getProfileTag(row);
					if(pri != null && pri_service != null && pri.equals(pri_service))
						profileTagUnchanged			= true;
				}
				// The first argument is the E.164 number after normalizeNumber, followed by the
				// raw E.164, the iuid, two empty strings, the picture urls, the new tag and the
				// Y/N flag.
				pFriendDao.updateProfile(
						PhoneNumberUtil2.normalizeNumber(friend.profile.e164),
						friend.profile.e164,
						uid,
						"",
						"",
						image_url,
						thumbnail_url,
						pri_service,
						profileTagUnchanged ? "Y" : "N"
				);
				Logger.debug(ServerRequests.class, "friend : " + cid + "/" + uid + "//" + image_url + "/" +  thumbnail_url);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		Logger.debug(ServerRequests.class, "-------------------------------------------------------------------");
		return(friends);
	}

	/**
	 * Adapts a list of contact rows to Contacts.IContactGetter and hands each field lookup, with
	 * the row index, to the contact table's ...At helpers. The table is fetched once at
	 * construction. The list is kept by reference, so the request reads whatever it holds at send
	 * time.
	 */
	public static class ContactListGetter implements Contacts.IContactGetter
	{
		public ArrayList<HashMap<String, String>> contacts = null;
		public ContactTable friendTable = null;

		/**
		 * A null list is stored as given and fails only when getSize or a lookup is first called.
		 */
		public ContactListGetter(ArrayList<HashMap<String, String>> pContactList)
		{
			contacts = pContactList;
			friendTable = (ContactTable) SQLiteSet.getTableFor(ContactTable.class);
		}

		@Override
		public int getSize() { return (contacts.size()); }

		@Override
		public String getId(int index) { return friendTable.getIdAt(index, contacts); }

		@Override
		public String getNumber(int index) { return friendTable.getNumberAt(index, contacts); }

		@Override
		public String getDisplayName(int index) { return friendTable.getDisplayNameAt(index, contacts); }
	}
}
