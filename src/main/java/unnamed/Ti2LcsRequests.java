/*
 * Sends this client's room-control requests by two routes: HTTP requests built on the base URL
 * that getServerUrl reads from ServerConfigDb, and messages over the LCS TCP connection that
 * connectLcs opens and stores in the storage runtime. Every sender draws its identity (iuid, auth
 * key, E.164 number, display name) from AppPropertiesTable, and most take the current room and the
 * LCS connection from the Storage singleton's runtime, which is their shared state. The LCS
 * senders find the connection through runtime.getLcs, where connectLcs puts it. The HTTP senders
 * map each reply's status to EHTTP_ERROR and pass it on through IHttpResponse, and several show a
 * progress overlay that they clear under the same tag. Contact lists are not copied; they are
 * adapted to LCS.IMemberGetter, which reads them by index when the request asks for members.
 */
package unnamed;

import android.content.Context;

import com.talrivia.skt_lmc.aid.service.ProgressService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.BanReq;
import com.talrivia.skt_lmc.ti2comm.lcs.BgmReq;
import com.talrivia.skt_lmc.ti2comm.lcs.BindReq;
import com.talrivia.skt_lmc.ti2comm.lcs.BlockAllReq;
import com.talrivia.skt_lmc.ti2comm.lcs.BlockReq;
import com.talrivia.skt_lmc.ti2comm.lcs.DataReq;
import com.talrivia.skt_lmc.ti2comm.lcs.DataRes;
import com.talrivia.skt_lmc.ti2comm.lcs.InviteReq;
import com.talrivia.skt_lmc.ti2comm.lcs.PingReq;
import com.talrivia.skt_lmc.ti2comm.lcs.RecordDownloadReq;
import com.talrivia.skt_lmc.ti2comm.lcs.RecordListReq;
import com.talrivia.skt_lmc.ti2comm.lcs.RecordReq;
import com.talrivia.skt_lmc.ti2comm.lcs.RecordShareReq;
import com.talrivia.skt_lmc.ti2comm.lcs.ReinviteReq;
import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS.IMemberGetter;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP.EHTTP_ERROR;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection.HTTP_RES_CODE;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection.IHttpCallback;
import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller.ITCPCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static senders and no fields. It extends TI2HTTPRequestVerifier so the HTTP senders
 * can turn the synchronous HTTP_RES_CODE from each request into their boolean result through the
 * inherited verifyRequest(ctx, rc).
 */
public class Ti2LcsRequests extends TI2HTTPRequestVerifier{

    
    /**
     * Builds the HTTP base URL from scheme, host and port, with no path. Every HTTP request class
     * in this file is constructed with it, and a null result goes straight into those
     * constructors.
     */
    public static String getServerUrl() {
        String protocol = "https";
        ServerConfigDb table = (ServerConfigDb)SQLiteSet.getTableFor ( ServerConfigDb.class );
        
        // tries https, then http; null when neither has a server entry
        for (int i = 0; i < 2; i++) {
            protocol = i == 0?"https":"http";
            // Looks up server rows by the fixed id and the current scheme name, so the scheme
            // string also serves as the protocol key in the table. connectLcs queries the same id
            // with "tcp".
            ArrayList<HashMap<String, String>> list = table.selectByIdAndProtocol ( 1000000001, protocol );
            // A null or empty result moves on to the next scheme instead of failing. An https row
            // therefore wins whenever one exists, and http is used only when https has none.
            if (list == null || list.size () <= 0) {
                continue;
            }
            
            // Only the first row of a non-empty result is read. Any further rows with the same id
            // and protocol are ignored.
            String host = table.getHost ( list.get ( 0 ) );
            String port = table.getPort ( list.get ( 0 ) );
            // Host and port are joined as stored, with no parsing or checking. For example, host
            // h1 and port 8443 found on the first pass give https, then ://, then h1:8443. The
            // port stays text here, unlike in connectLcs.
            String prefix = protocol + "://" + host + ":" + port;
            
            Logger.info ( "TI2LSSAccessor.class", "jdoe URL = [%s]", new Object[] { prefix } );
            return prefix;
        }
        return null;
    }
    
    /**
     * Returns the runtime's LCS connection, or null when the storage has no runtime. The string
     * handed to getLcs differs at each call site ("getLcs" here, "reqPing" in sendPing, "reqNote"
     * in the note senders).
     */
    public static com.talrivia.skt_lmc.ti2comm.lcs.base.LCS getLcsInstance () {
        com.talrivia.skt_lmc.storage.Runtime r = Storage.getInstance ().getRuntime ();
        if (r != null) {
            return r.getLcs ( "getLcs" );
        } else {
            return null;
        }
    }
    
    /**
     * Calls destroy on the runtime's current LCS connection when one exists, and does nothing
     * otherwise. It does not call setLcs itself.
     */
    public static void destroyLcs () {
        com.talrivia.skt_lmc.ti2comm.lcs.base.LCS lcs = getLcsInstance ();
        if (lcs != null) {
            lcs.destroy ();
        }
    }
    
    /*****************************************************************************
     * Ping
     *****************************************************************************/
    public static boolean sendPing ( final ITCPCallback callback ) {
        // Sends a ping over LCS, carrying the value of the room's getSeqInc and the local iuid.
        // Nothing is sent unless the runtime, its room, the LCS connection and the PingReq
        // dispatcher all exist. The method returns false on every path, including after a send, so
        // anything about the outcome reaches the caller only through the callback given to send.
        Runtime r = Storage.getInstance ().getRuntime ();
        if (r != null) {
            RoomObject o = r.getRoom ();
            if (o != null) {
                LCS s = r.getLcs ( "reqPing" );
                if (s != null) {
                    // The app properties table supplies the local identity. It is fetched only
                    // once the LCS connection is known to exist.
                    AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
                    // getDispatcher is keyed by the request class, and its result is cast to that
                    // class. A null dispatcher skips the send without logging.
                    PingReq req = ( PingReq ) s.getDispatcher ( PingReq.class );
                    if (req != null) {
                        // getSeqInc is called only here, after every check has passed, so a
                        // skipped ping never calls it on the room.
                        req.send ( o.getSeqInc (), table.getIuid (), callback );
                    }
                }
            }
        }
        
        return false;
    }
    
    /*****************************************************************************
     * Bind
     *****************************************************************************/
    public static boolean sendBind ( final ITCPCallback callback ) {
        // Binds this device on the LCS connection with the local iuid, E.164 number, auth key and
        // the device's region code. Unlike sendPing, a missing LCS returns false at once. A
        // completed send also returns false, so the return value never signals success.
        Runtime r = Storage.getInstance ().getRuntime ();
        if (r != null) {
            RoomObject o = r.getRoom ();
            if (o != null) {
                LCS s = r.getLcs ( "reqBind" );
                if (s == null) return false;
                
                AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
                // collectSystemInfo reads device data through the storage context. Only its
                // regionCode field is used below.
                BillingInfo i = PhoneInfo.collectSystemInfo ( Storage.getInstance ().getCtx () );
                BindReq req = ( BindReq ) s.getDispatcher ( BindReq.class );
                if (req != null) {
                    // The literal "2" passed last before the callback also appears in every HTTP
                    // request in this file, right after the auth key.
                    req.send ( o.getSeqInc (), table.getIuid (), table.getE164 (), table.getAuthKey (), i.regionCode, "2", callback );
                }
            }
        }
        
        return false;
    }
    
    /*****************************************************************************
     * Pending
     *****************************************************************************/
    public static boolean sendPending ( final ITCPCallback callback ) {
        // Sends a DataReq with the room's sid and room number, the local identity and a freshly
        // built message id. Like the other LCS senders here, it returns false on every path, and
        // it returns early when there is no LCS.
        Runtime r = Storage.getInstance ().getRuntime ();
        if (r != null) {
            RoomObject o = r.getRoom ();
            if (o != null) {
                LCS s = r.getLcs ( "reqPending" );
                if (s == null) return false;
                AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
                // Adding a long to a String concatenates them, so the id is the current
                // millisecond count followed by the uuid text. A clock of 1234 ms and a uuid of
                // "ab" give "1234ab", and a null uuid would give "1234null".
                String m = System.currentTimeMillis () + table.getUuid ();
                
                // DataReq.send is overloaded. This call, sendNote, sendNoteToMember, sendInviteReq
                // and sendInviteRes each pass a different argument list and so reach a different
                // overload.
                DataReq req = ( DataReq ) s.getDispatcher ( DataReq.class );
                if (req != null) {
                    // Any exception from send is caught and its stack trace printed, so it does
                    // not reach the caller. The method still ends by returning false.
                    try {
                        req.send ( o.getSeqInc (), table.getIuid (), o.getSid (), o.getRoomNo (), table.getE164 (), table.getDisplayName (), m, callback );
                    } catch (Exception e) {
                        e.printStackTrace ();
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Opens a new LCS TCP connection to the server row stored for protocol "tcp" and registers it
     * with the runtime, where the LCS senders look it up. Returns the new connection, or null when
     * no such row exists.
     */
    public static LCS connectLcs ( final ITCPCallback callback ) {
        ArrayList<HashMap<String, String>> l = null;
        ServerConfigDb table = (ServerConfigDb)SQLiteSet.getTableFor ( ServerConfigDb.class );
        // Uses the same fixed id that getServerUrl uses, with the protocol key "tcp" instead of a
        // web scheme.
        l = table.selectByIdAndProtocol ( 1000000001, "tcp" );
        if (l != null && l.size () > 0) {
            String host = table.getHost ( l.get ( 0 ) );
            // The stored port is text. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException out of this method before any connection object is created.
            int port = Integer.parseInt ( table.getPort ( l.get ( 0 ) ) );
            AppPropertiesTable app = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
            // A fresh LCS object is made on each call. This method does not destroy or check any
            // connection the runtime already holds before setLcs is reached.
            LCS lcs = new LCS ();
            // The auth key from app properties is passed to connect together with the caller's
            // callback. connect runs before the connection is stored in the runtime.
            lcs.connect ( host, port, app.getAuthKey (), callback );
            
            Runtime r = Storage.getInstance ().getRuntime ();
            // Without a runtime, the connection is still returned but never stored, so
            // getLcsInstance and the LCS senders cannot see it.
            if (r != null) {
                r.setLcs ( lcs, "lcsConnection()" );
            }
            
            return lcs;
        }
        
        return null;
    }
    
    /*****************************************************************************
     * Re-Invite
     *****************************************************************************/
    public static boolean sendReinviteRequest ( String sid,
                                                final String roomNo, 
                                                final boolean isUser, 
                                                final ArrayList<ContactObject> contacts,
                                                final IHttpResponse response ) {
        // Asks the HTTP server to re-invite contacts into session sid. contacts must be non-null,
        // because its size is read first. The overlay tagged "reqReinvite" is shown before sending
        // and cleared either in onComplete or right after the call when rc is not OK. The boolean
        // comes from verifyRequest, while the server's reply reaches response through onComplete.
        final int size = contacts.size ();
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : reqReinvite : " + roomNo + "/" + size + " dialing:" + isUser, new Object[0] );
        ProgressService.showFullLoading3 ( Storage.getInstance ().getCtx (), "reqReinvite" );
        // One method string is chosen for the whole request, and every member reports it. isUser
        // true gives the dialing type and false gives the messaging type.
        final String method = isUser? LCS.getMethodType_Dialing () : LCS.getMethodType_Messaging ();
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        // The member getter reads contacts by index when the request asks for it, rather than
        // copying the list. Any change made to the list before the request reads it is therefore
        // what gets sent.
        HTTP_RES_CODE rc = new ReinviteReq ( ctx, getServerUrl () ).request ( table.getIuid(), table.getAuthKey(), "2", sid, table.getE164 (), table.getDisplayName (), new LCS.IMemberGetter () {
            
            @Override
            public String getName ( int i ) {
                return contacts.get ( i ).getDisplayName ();
            }
            
            @Override
            public String getMethod (int i) {
                return method;
            }
            
            @Override
            public String getMdn ( int i ) {
                return contacts.get ( i ).getE164Number ();
            }
            
            @Override
            public String getIuid ( int i ) {
                return contacts.get ( i ).getIuid ();
            }
            
            @Override
            public int getSize () {
                // getSize reads contacts.size() again instead of the size captured above. The two
                // can differ if the list changes after the method starts.
                return contacts.size ();
            }
        }, new IHttpCallback () {

            @Override
            public void onComplete ( int res, String h, String data ) {
                // On completion, logs the status, clears the overlay, maps the integer status to
                // EHTTP_ERROR and hands it with the raw body to response.
                Logger.debug ( Ti2LcsRequests.class, "### Http Response : reqReinvite : " + res, new Object[0] );
                ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqReinvite" );
                // EHTTP_ERROR.SET converts the numeric status into the enum that response
                // receives. SUCCEEDED decides whether the switch below runs at all.
                EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                if ( !err.SUCCEEDED () ) {
                    // The six listed errors fall through to a bare break, so only other failures
                    // reach the debug log. Every failure, listed or not, is still passed to
                    // response below.
                    switch (err) {
                        case HTTP_BAD_REQUEST:
                        case HTTP_UNAUTHORIZED:
                        case HTTP_FORBIDDEN:
                        case HTTP_NOT_FOUND:
                        case HTTP_INTERNAL_SERVER_ERROR:
                        case HTTP_SERVICE_UNAVAILABLE:
                        break;
                        default:
                        Logger.debug ( err.toString () );
                        break;
                    }
                }
                // response may be null. The reply is then dropped once the overlay has been
                // cleared.
                if ( response != null ) {
                    response.onResult ( err, data );
                }
            }

            // Progress updates are ignored for this request.
            @Override
            public void onStatus ( int percent, int speed ) {
                
            }
        } );
        // rc is the synchronous result of starting the request. Any value other than OK clears the
        // overlay here, because it was shown before the call.
        if (rc != HTTP_RES_CODE.OK) {
            ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqReinvite" );
        }
        // verifyRequest, inherited from TI2HTTPRequestVerifier, takes the context and rc and
        // produces this method's boolean result.
        return verifyRequest ( ctx, rc );
    }
    
    /*****************************************************************************
     * Data Response
     *****************************************************************************/
    public static boolean sendDataResponse ( int seq, final ITCPCallback callback ) {
        // Sends a DataRes over LCS using the seq supplied by the caller instead of the room's
        // getSeqInc value, together with the local iuid. The runtime, room, LCS and DataRes
        // dispatcher must all exist, though no value from the room is sent. The method returns
        // false on every path.
        Runtime r = Storage.getInstance ().getRuntime ();
        if (r != null) { 
            RoomObject o = r.getRoom (); 
            if (o != null) {
                LCS s = r.getLcs ( "resData" );
                if (s == null) return false;
                        
                AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
                DataRes req = ( DataRes ) s.getDispatcher ( DataRes.class );
                if (req != null) {
                    req.send ( seq, table.getIuid (), callback );
                }
            }
        }
        
        return false;
    }
    
    /*****************************************************************************
     * Record
     *****************************************************************************/
    public static boolean sendRecordRequest ( boolean isStart, final IHttpResponse response ) {
        // Starts or stops recording for the current room's session over HTTP, depending on
        // isStart. getRoom is called on the runtime without a null check, so the runtime must
        // exist. A null room returns false before the overlay is shown, so that path needs no
        // cleanup.
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : reqRecord : " + isStart, new Object[0] );
        RoomBaseObject room = Storage.getInstance ().getRuntime ().getRoom ();
        if (room == null) return false;
        // The same "reqRecord" tag is passed to stopFullLoading2 both in the callback and after
        // the rc check below.
        ProgressService.showFullLoading3 ( Storage.getInstance ().getCtx (), "reqRecord" );
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        // The session comes from room.getSid(), and isStart is passed as the request's first
        // argument.
        HTTP_RES_CODE rc = new RecordReq ( ctx, getServerUrl () ).request ( isStart, table.getIuid(), table.getAuthKey(), "2", room.getSid(), table.getE164 (), table.getDisplayName (), new IHttpCallback () {

            @Override
            public void onComplete ( int res, String h, String data ) {
                // Handles the reply like the re-invite handler: log, clear the overlay, map the
                // status, then forward err and data when response is non-null.
                Logger.debug ( Ti2LcsRequests.class, "### Http Response : reqRecord : " + res, new Object[0] );
                ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqRecord" );
                EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                if ( !err.SUCCEEDED () ) {
                    switch (err) {
                        case HTTP_BAD_REQUEST:
                        case HTTP_UNAUTHORIZED:
                        case HTTP_FORBIDDEN:
                        case HTTP_NOT_FOUND:
                        case HTTP_INTERNAL_SERVER_ERROR:
                        case HTTP_SERVICE_UNAVAILABLE:
                        break;
                        default:
                        Logger.debug ( err.toString () );
                        break;
                    }
                }
                if ( response != null ) {
                    response.onResult ( err, data );
                }
            }

            @Override
            public void onStatus ( int percent, int speed ) {
                
            }
        } );
        // A request that did not start with OK clears the overlay at once, since it was shown
        // before the call.
        if (rc != HTTP_RES_CODE.OK) {
            ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqRecord" );
        }
        return verifyRequest ( ctx, rc );
    }
    
    /*****************************************************************************
     * Block
     *****************************************************************************/
    public static boolean sendBlockRequest ( boolean isBlock,
                                             final ArrayList<ContactObject> contacts,
                                             final IHttpResponse response ) {
        // Blocks or unblocks the given contacts in the current session, depending on isBlock. The
        // runtime and its room are used without checks, and contacts must be non-null because its
        // size is read first. No overlay is shown before this request is sent.
        final int size = contacts.size ();
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : reqBlock : " + isBlock + "/" + size, new Object[0] );
        RoomBaseObject room = Storage.getInstance ().getRuntime ().getRoom ();
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        // room.getSid() is called here without a null check, so a missing room ends the method
        // with a NullPointerException before any request is made.
        HTTP_RES_CODE rc = new BlockReq ( ctx, getServerUrl () ).request ( isBlock, table.getIuid(), table.getAuthKey(), "2", room.getSid(), table.getE164 (), table.getDisplayName (), new LCS.IMemberGetter () {
            
            @Override
            public String getName ( int i ) {
                return contacts.get ( i ).getDisplayName ();
            }
            
            @Override
            public String getMdn ( int i ) {
                return contacts.get ( i ).getE164Number ();
            }
            
            @Override
            public String getIuid ( int i ) {
                return contacts.get ( i ).getIuid ();
            }
            
            @Override
            public int getSize () {
                return contacts.size ();
            }

            // Members in a block request carry an empty method string.
            @Override
            public String getMethod ( int i ) {
                return "";
            }
        }, new IHttpCallback () {

            @Override
            public void onComplete ( int res, String h, String data ) {
                // The reply handler does not touch the overlay. It only logs, maps the status and
                // forwards err and data to response when response is present.
                Logger.debug ( Ti2LcsRequests.class, "### Http Response : reqBlock : " + res, new Object[0] );
                EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                if ( !err.SUCCEEDED () ) {
                    switch (err) {
                        case HTTP_BAD_REQUEST:
                        case HTTP_UNAUTHORIZED:
                        case HTTP_FORBIDDEN:
                        case HTTP_NOT_FOUND:
                        case HTTP_INTERNAL_SERVER_ERROR:
                        case HTTP_SERVICE_UNAVAILABLE:
                        break;
                        default:
                        Logger.debug ( err.toString () );
                        break;
                    }
                }
                if ( response != null ) {
                    response.onResult ( err, data );
                }
            }

            @Override
            public void onStatus ( int percent, int speed ) {
                
            }
        } );
        if (rc != HTTP_RES_CODE.OK) {
            ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqBlock" );
        }
        return verifyRequest ( ctx, rc );
    }
    
    /*****************************************************************************
     * Ban
     *****************************************************************************/
    public static boolean sendBanRequest ( final ArrayList<ContactObject> contacts, final IHttpResponse response ) {
        // Sends a ban request for the given contacts in the current room's session. contacts must
        // be non-null. A null room returns false before the "reqBan" overlay is shown, but the
        // runtime itself must exist.
        final int size = contacts.size ();
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : reqBan : " + size, new Object[0] );
        RoomBaseObject room = Storage.getInstance ().getRuntime ().getRoom ();
        if (room == null) return false;
        ProgressService.showFullLoading3 ( Storage.getInstance ().getCtx (), "reqBan" );
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        // Unlike the re-invite and invite requests, no method type is chosen here. The getter
        // below reports null for every member.
        HTTP_RES_CODE rc = new BanReq ( ctx, getServerUrl () ).request ( table.getIuid(), table.getAuthKey(), "2", room.getSid(), table.getE164 (), table.getDisplayName (), new LCS.IMemberGetter () {
            @Override
            public String getName ( int i ) {
                return contacts.get ( i ).getDisplayName ();
            }
            
            @Override
            public String getMdn ( int i ) {
                return contacts.get ( i ).getE164Number ();
            }
            
            @Override
            public String getIuid ( int i ) {
                return contacts.get ( i ).getIuid ();
            }
            
            @Override
            public int getSize () {
                return contacts.size ();
            }

            @Override
            public String getMethod ( int i ) {
                // Ban members report a null method, where block members report an empty string.
                return null;
            }
        }, new IHttpCallback () {

            @Override
            public void onComplete ( int res, String h, String data ) {
                // Here the overlay is cleared before the response is logged, which is the reverse
                // of the other handlers. err and data reach response the same way.
                ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqBan" );
                Logger.debug ( Ti2LcsRequests.class, "### Http Response : reqBan : " + res, new Object[0] );
                EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                if ( !err.SUCCEEDED () ) {
                    switch (err) {
                        case HTTP_BAD_REQUEST:
                        case HTTP_UNAUTHORIZED:
                        case HTTP_FORBIDDEN:
                        case HTTP_NOT_FOUND:
                        case HTTP_INTERNAL_SERVER_ERROR:
                        case HTTP_SERVICE_UNAVAILABLE:
                        break;
                        default:
                        Logger.debug ( err.toString () );
                        break;
                    }
                }
                if ( response != null ) {
                    response.onResult ( err, data );
                }
            }

            @Override
            public void onStatus ( int percent, int speed ) {
                
            }
        } );
        // As in the other overlay senders, a request that did not start with OK clears "reqBan" at
        // once.
        if (rc != HTTP_RES_CODE.OK) {
            ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqBan" );
        }
        return verifyRequest ( ctx, rc );
    }
    
    /*****************************************************************************
     * Record List
     *****************************************************************************/
    public static boolean sendRecordListRequest ( String sid, final IHttpResponse response ) {
        // Fetches the record list for the session sid chosen by the caller. Nothing is read from
        // the runtime, so no room is needed. No overlay is shown, and the reply body goes unparsed
        // to response.
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : reqRecordList : " + sid, new Object[0] );
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        // Only identity, the auth key, the literal "2", the sid and the callback are sent, with no
        // member list or display name.
        HTTP_RES_CODE rc = new RecordListReq ( ctx, getServerUrl () ).request ( table.getIuid(), table.getAuthKey(), "2", sid, new IHttpCallback () {

            @Override
            public void onComplete ( int res, String h, String data ) {
                Logger.debug ( Ti2LcsRequests.class, "### Http Response : reqRecordList : " + res, new Object[0] );
                EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                if ( !err.SUCCEEDED () ) {
                    switch (err) {
                        case HTTP_BAD_REQUEST:
                        case HTTP_UNAUTHORIZED:
                        case HTTP_FORBIDDEN:
                        case HTTP_NOT_FOUND:
                        case HTTP_INTERNAL_SERVER_ERROR:
                        case HTTP_SERVICE_UNAVAILABLE:
                        break;
                        default:
                        Logger.debug ( err.toString () );
                        break;
                    }
                }
                if ( response != null ) {
                    response.onResult ( err, data );
                }
            }

            @Override
            public void onStatus ( int percent, int speed ) {
                
            }
        } );
        return verifyRequest ( ctx, rc );
    }
    
    /*****************************************************************************
     * Re-Invite into the current room
     *****************************************************************************/
    public static boolean sendReinviteToCurrentRoom ( String roomNo,
                                                      boolean isUser,
                                                      ArrayList<ContactObject> contacts,
                                                      IHttpResponse response ) {
        // Re-invites into the session the runtime's room holds. contacts must be non-null. A null
        // runtime returns false before anything is shown.
        int size = contacts.size ();
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : reqReinvite : " + roomNo + "/" + size + " dialing:" + isUser, new Object[0] );
        Runtime r = Storage.getInstance ().getRuntime ();
        if (r == null) {
            return false;
        }
        RoomBaseObject room = r.getRoom ();
        // A null room passes a null sid on to sendReinviteRequest, which still shows its overlay
        // and sends. The overlay, callback and result handling all happen there.
        return sendReinviteRequest ( room != null ? room.getSid () : null, roomNo, isUser, contacts, response );
    }
    
    /*****************************************************************************
     * Invite 
     *****************************************************************************/
    public static boolean sendInviteRequest ( String sid,
                                              final String roomNo, 
                                              final boolean isUser, 
                                              final ArrayList<ContactObject> contacts,
                                              final IHttpResponse response ) {
        // Follows the same flow as sendReinviteRequest, but through InviteReq and under the tag
        // "reqInvite". The session sid is chosen by the caller, and contacts must be non-null.
        final int size = contacts.size ();
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : reqInvite : " + roomNo + "/" + size, new Object[0] );
        ProgressService.showFullLoading3 ( Storage.getInstance ().getCtx (), "reqInvite" );
        // As with re-invite, isUser picks a single method type that every member in the request
        // reports.
        final String method = isUser? LCS.getMethodType_Dialing () : LCS.getMethodType_Messaging ();
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        HTTP_RES_CODE rc = new InviteReq ( ctx, getServerUrl () ).request ( table.getIuid(), table.getAuthKey(), "2", sid, table.getE164 (), table.getDisplayName (), new LCS.IMemberGetter () {
            
            @Override
            public String getName ( int i ) {
                return contacts.get ( i ).getDisplayName ();
            }
            
            @Override
            public String getMethod (int i) {
                return method;
            }
            
            @Override
            public String getMdn ( int i ) {
                return contacts.get ( i ).getE164Number ();
            }
            
            @Override
            public String getIuid ( int i ) {
                return contacts.get ( i ).getIuid ();
            }
            
            @Override
            public int getSize () {
                return contacts.size ();
            }
        }, new IHttpCallback () {

            @Override
            public void onComplete ( int res, String h, String data ) {
                Logger.debug ( Ti2LcsRequests.class, "### Http Response : reqInvite : " + res, new Object[0] );
                // The overlay is cleared under the same tag used when it was shown above.
                ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqInvite" );
                EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                if ( !err.SUCCEEDED () ) {
                    switch (err) {
                        case HTTP_BAD_REQUEST:
                        case HTTP_UNAUTHORIZED:
                        case HTTP_FORBIDDEN:
                        case HTTP_NOT_FOUND:
                        case HTTP_INTERNAL_SERVER_ERROR:
                        case HTTP_SERVICE_UNAVAILABLE:
                        break;
                        default:
                        Logger.debug ( err.toString () );
                        break;
                    }
                }
                if ( response != null ) {
                    response.onResult ( err, data );
                }
            }

            @Override
            public void onStatus ( int percent, int speed ) {
                
            }
        } );
        if (rc != HTTP_RES_CODE.OK) {
            ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqInvite" );
        }
        return verifyRequest ( ctx, rc );
    }
    
    /*****************************************************************************
     * Note
     *****************************************************************************/
    public static String sendNote ( String content, ITCPCallback callback ) {
        // Sends text content into the current room over LCS and returns the message id built for
        // it. Returns null when the runtime, room or LCS is missing, and "error" when send returns
        // -1. Any other send result keeps the id.
        Runtime r = Storage.getInstance ().getRuntime ();
        String m = null;
        if (r != null) {
            RoomObject o = r.getRoom ();
            if (o != null) {
                LCS s = r.getLcs ( "reqNote" );
                if (s == null) {
                    // Only the missing-LCS case is logged. A missing runtime or room returns null
                    // without a log line.
                    Logger.error ( Ti2LcsRequests.class, "reqNote() runtime.getLcs() is null" );
                    return null;
                }
                AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
                // The id uses the same millisecond-plus-uuid form as sendPending. It is built only
                // after the LCS check, so early returns yield null rather than an id.
                m = System.currentTimeMillis () + table.getUuid ();
                DataReq req = ( DataReq ) s.getDispatcher ( DataReq.class );
                if (req != null) {
                    // Compared with sendNoteToMember, this call passes true instead of false, the
                    // room sid where that one passes the target iuid, and null instead of a member
                    // getter. A null callback is replaced by the dispatcher's own getCallback().
                    int ret = req.send ( o.getSeqInc (), o.getRoomNo (), table.getIuid(), true, o.getSid(), o.getSid(), table.getE164 (), table.getDisplayName (), content, m, null, callback == null? req.getCallback () : callback );
                    // Only -1 turns the id into "error". Other negative or zero results still
                    // return the id built above.
                    if (ret == -1) {
                        m = "error";
                    }
                }
            }
        }
        
        return m;
    }

    /*****************************************************************************
     * Note - to specific member
     *****************************************************************************/
    public static String sendNoteToMember ( final String iuid, 
                                            final String mdn, 
                                            final String name, 
                                            String content, 
                                            ITCPCallback callback ) {
        // Sends content to one member named by iuid, mdn and name, and returns the message id or
        // "error" when send returns -1. Unlike sendNote, only the dispatcher is null-checked. The
        // runtime, room and LCS must all exist, or a NullPointerException follows.
        Runtime r = Storage.getInstance ().getRuntime ();
        RoomObject o = r.getRoom ();
        LCS s = r.getLcs ( "reqNote" );
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        // The id is built before the dispatcher check, so a null dispatcher still returns an id
        // even though nothing was sent.
        String m = System.currentTimeMillis () + table.getUuid ();
        DataReq req = ( DataReq ) s.getDispatcher ( DataReq.class );
        if (req != null) {
            int ret = req.send ( o.getSeqInc (), o.getRoomNo (), table.getIuid(), false, iuid, o.getSid(), table.getE164 (), table.getDisplayName (), content, m, 
                                 new LCS.IMemberGetter () {
                                     
                                     // The getter describes exactly one member. getName, getMdn
                                     // and getIuid ignore the index and return the captured
                                     // values, so any index gives that same member.
                                     @Override
                                     public int getSize () {
                                         return 1;
                                     }
                                     
                                     @Override
                                     public String getName ( int i ) {
                                         return name;
                                     }
                                     
                                     @Override
                                     public String getMdn ( int i ) {
                                         return mdn;
                                     }
                                     
                                     @Override
                                     public String getIuid ( int i ) {
                                         return iuid;
                                     }

                                    // A member addressed this way carries an empty method string.
                                    @Override
                                    public String getMethod(int i) {
                                        return "";
                                    }
                                 }, callback == null? req.getCallback () : callback );
            if (ret == -1) {
                m = "error";
            }
        }
        
        return m;
    }

    /*****************************************************************************
     * BGM Play
     *****************************************************************************/
    public static boolean sendBgmPlayRequest ( boolean isPlay, String bgmId, final IHttpResponse response ) {
        // Starts or stops the background music bgmId for the current room's session, depending on
        // isPlay. The runtime and its room are used without checks. No overlay is shown, and the
        // reply goes to response after the usual status mapping.
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : reqBgmPlay : " + isPlay, new Object[0] );
        RoomBaseObject room = Storage.getInstance ().getRuntime ().getRoom (); 
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        // bgmId is sent as given. isPlay comes first and bgmId second, ahead of the identity
        // fields.
        HTTP_RES_CODE rc = new BgmReq ( ctx, getServerUrl () ).request ( isPlay, bgmId, table.getIuid (), table.getAuthKey(), "2", room.getSid(), table.getE164 (), table.getDisplayName (), new IHttpCallback () {

            @Override
            public void onComplete ( int res, String h, String data ) {
                Logger.debug ( Ti2LcsRequests.class, "### Http Response : reqBgmPlay : " + res, new Object[0] );
                EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                if ( !err.SUCCEEDED () ) {
                    switch (err) {
                        case HTTP_BAD_REQUEST:
                        case HTTP_UNAUTHORIZED:
                        case HTTP_FORBIDDEN:
                        case HTTP_NOT_FOUND:
                        case HTTP_INTERNAL_SERVER_ERROR:
                        case HTTP_SERVICE_UNAVAILABLE:
                        break;
                        default:
                        Logger.debug ( err.toString () );
                        break;
                    }
                }
                if ( response != null ) {
                    response.onResult ( err, data );
                }
            }

            @Override
            public void onStatus ( int percent, int speed ) {
                
            }
        } );
        return verifyRequest ( ctx, rc );
    }

    /*****************************************************************************
     * Invite request over LCS
     *****************************************************************************/
    public static boolean sendInviteReq ( String key, 
                                         final ArrayList<ContactObject> contacts,
                                         String id, 
                                         ITCPCallback callback ) {
        // Sends an invite for contacts over LCS, using key and id. Returns true only when send
        // gives a positive number. The runtime, room and LCS are not checked and must exist, and
        // contacts must be non-null once the getter is read.
        Runtime r = Storage.getInstance ().getRuntime ();
        RoomObject o = r.getRoom ();
        LCS s = r.getLcs ( "inviteReq" );
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        // The message id is the millisecond count followed by the uuid, built the same way as in
        // sendNote.
        String m = System.currentTimeMillis () + table.getUuid ();
        
        boolean ret = false;
        DataReq req = ( DataReq ) s.getDispatcher ( DataReq.class );
        if (req != null) {
            // key and id are passed through as given. The getter reads contacts by index when send
            // asks for members.
            int ri = req.send ( o.getSeqInc (), table.getIuid(), key, o.getSid(), table.getE164 (), table.getDisplayName (), id, m, new IMemberGetter () {
                @Override
                public int getSize () {
                    return contacts.size ();
                }
                
                @Override
                public String getName ( int i ) {
                    return contacts.get ( i ).getDisplayName ();
                }
                
                @Override
                public String getMdn ( int i ) {
                    return contacts.get ( i ).getE164Number ();
                }
                
                @Override
                public String getIuid ( int i ) {
                    return contacts.get ( i ).getIuid ();
                }

                @Override
                public String getMethod(int i) {
                    return "";
                }
            }, callback == null? req.getCallback () : callback );
            // Only a positive result counts as sent. For example, 3 gives true, -1 gives false
            // with an error log, and 0 or -2 give false with no log.
            if (ri > 0) {
                ret = true;
            } else if (ri == -1){
                Logger.error ( Ti2LcsRequests.class, "[=>LCS] send error:" + ri );
            }
        }
        
        return ret;
    }

    /*****************************************************************************
     * Invite response over LCS
     *****************************************************************************/
    public static boolean sendInviteRes ( String key, 
                                          final ArrayList<ContactObject> contacts,
                                          ITCPCallback callback ) {
        // Builds the same kind of member getter as sendInviteReq and the same kind of message id,
        // but passes no id argument. The send result is discarded, and the method returns false on
        // every path. The runtime, room and LCS must exist.
        Runtime r = Storage.getInstance ().getRuntime ();
        RoomObject o = r.getRoom ();
        LCS s = r.getLcs ( "inviteRes" );
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        String m = System.currentTimeMillis () + table.getUuid ();
        
        DataReq req = ( DataReq ) s.getDispatcher ( DataReq.class );
        if (req != null) {
            // A null callback is replaced by the dispatcher's getCallback(), as in the other
            // DataReq senders.
            req.send ( o.getSeqInc (), table.getIuid(), key, o.getSid(), table.getE164 (), table.getDisplayName (), m, new IMemberGetter () {
                @Override
                public int getSize () {
                    return contacts.size ();
                }
                
                @Override
                public String getName ( int i ) {
                    return contacts.get ( i ).getDisplayName ();
                }
                
                @Override
                public String getMdn ( int i ) {
                    return contacts.get ( i ).getE164Number ();
                }
                
                @Override
                public String getIuid ( int i ) {
                    return contacts.get ( i ).getIuid ();
                }

                @Override
                public String getMethod(int i) {
                    return "";
                }
            }, callback == null? req.getCallback () : callback );
        }
        
        return false;
    }
    
    /*****************************************************************************
     * Block All
     *****************************************************************************/
    public static boolean sendBlockAllRequest ( boolean isAllow, final IHttpResponse response ) {
        // Sends a room-wide allow setting, isAllow, for the current session over HTTP under the
        // overlay tag "reqBlockAll". The runtime must exist, and a null room returns false before
        // the overlay is shown.
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : reqBlockAll : " + isAllow, new Object[0] );
        RoomBaseObject room = Storage.getInstance ().getRuntime ().getRoom ();
        if (room == null) return false;
        ProgressService.showFullLoading3 ( Storage.getInstance ().getCtx (), "reqBlockAll" );
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        HTTP_RES_CODE rc = new BlockAllReq ( ctx, getServerUrl () ).request ( isAllow, table.getIuid(), table.getAuthKey(), "2", room.getSid(), table.getE164 (), table.getDisplayName (), new IHttpCallback () {

            @Override
            public void onComplete ( int res, String h, String data ) {
                Logger.debug ( Ti2LcsRequests.class, "### Http Response : reqBlockAll : " + res, new Object[0] );
                // The overlay is cleared on completion under the same tag it was shown with.
                ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqBlockAll" );
                EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                if ( !err.SUCCEEDED () ) {
                    switch (err) {
                        case HTTP_BAD_REQUEST:
                        case HTTP_UNAUTHORIZED:
                        case HTTP_FORBIDDEN:
                        case HTTP_NOT_FOUND:
                        case HTTP_INTERNAL_SERVER_ERROR:
                        case HTTP_SERVICE_UNAVAILABLE:
                        break;
                        default:
                        Logger.debug ( err.toString () );
                        break;
                    }
                }
                if ( response != null ) {
                    response.onResult ( err, data );
                }
            }

            @Override
            public void onStatus ( int percent, int speed ) {
                
            }
        } );
        // A request that did not start with OK clears the overlay immediately.
        if (rc != HTTP_RES_CODE.OK) {
            ProgressService.stopFullLoading2 ( Storage.getInstance ().getCtx (), "reqBlockAll" );
        }
        return verifyRequest ( ctx, rc );
    }
    
    /*****************************************************************************
     * Record Download
     *****************************************************************************/
    public static interface RecordDownloadCallback {
        /**
         * Receives progress and completion for downloadRecord. onProgress is forwarded from the
         * HTTP status callback.
         */
        public void onProgress ( int percent, int speed );
        /**
         * Gets the mapped error, the caller's fileName, and the name that
         * RecordDownloadReq.getDownloadFileName derives from url and fileName.
         */
        public void onDownloadComplete ( EHTTP_ERROR res, String fileName, String downloadFileName );
    }
    
    /**
     * Downloads a recording from url, saving it under fileName, over HTTP. The request object is
     * created before the table check. When the table lookup gives null, nothing is sent and false
     * is returned. Otherwise the result is verifyRequest applied to the request's code.
     */
    public static boolean downloadRecord ( final String url, final String fileName, RecordDownloadCallback callback ) {
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : procDownload : ", new Object[0] );
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        RecordDownloadReq t = new RecordDownloadReq ( ctx, getServerUrl () );
        if ( table != null ) {
            return verifyRequest ( ctx, t.request ( table.getIuid(), table.getAuthKey (), "2", url, fileName, new IHttpCallback () {

                @Override
                public void onComplete ( int res, String h, String data ) {
                    // The log source here is this, meaning the anonymous callback, rather than the
                    // class object the other handlers pass.
                    Logger.debug ( this, "### Http Response : procDownload : " + res, new Object[0] );
                    EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                    if ( !err.SUCCEEDED () ) {
                        switch (err) {
                            case HTTP_BAD_REQUEST:
                            case HTTP_UNAUTHORIZED:
                            case HTTP_FORBIDDEN:
                            case HTTP_NOT_FOUND:
                            case HTTP_INTERNAL_SERVER_ERROR:
                            case HTTP_SERVICE_UNAVAILABLE:
                            break;
                            default:
                            Logger.debug ( err.toString () );
                            break;
                        }
                    }
                    if ( callback != null ) {
                        // The download file name is computed only at completion, and only when a
                        // callback was given.
                        callback.onDownloadComplete ( err, fileName, RecordDownloadReq.getDownloadFileName ( url, fileName ) );
                    }
                }

                @Override
                public void onStatus ( int percent, int speed ) {
                    // Progress is forwarded only when a callback exists. Unlike the other HTTP
                    // requests, status updates are not dropped here.
                    if ( callback != null ) {
                        callback.onProgress ( percent, speed );
                    }
                }
            } ) );
        }
        return false;
    }
    
    /*****************************************************************************
     * Record Share
     *****************************************************************************/
    public static boolean shareRecord ( String roomNo, final String[] files, final List<MemberValueExtractor> members, final IHttpResponse response ) {
        // Shares the recorded files with members for roomNo over HTTP. Each MemberValueExtractor
        // supplies its own name, mdn, iuid and method, unlike the other getters here, which report
        // one fixed method for everyone. files and members are passed without copying.
        Logger.debug ( Ti2LcsRequests.class, "### Http Request : procRecordShare : ", new Object[0] );
        Context ctx = Storage.getInstance ().getCtx ();
        AppPropertiesTable table = (AppPropertiesTable)SQLiteSet.getTableFor ( AppPropertiesTable.class );
        RecordShareReq t = new RecordShareReq ( ctx, getServerUrl () );
        // A null table returns false without sending, as in downloadRecord. Otherwise the boolean
        // comes from verifyRequest.
        if ( table != null ) {
            return verifyRequest ( ctx, t.request ( table.getIuid(), table.getAuthKey (), "2", roomNo, files, new LCS.IMemberGetter () {
                
                @Override
                public int getSize () {
                    return members.size ();
                }
                
                @Override
                public String getName ( int i ) {
                    return members.get ( i ).getName ();
                }
                
                @Override
                public String getMethod ( int i ) {
                    return members.get ( i ).getMethod ();
                }
                
                @Override
                public String getMdn ( int i ) {
                    return members.get ( i ).getMdn ();
                }
                
                @Override
                public String getIuid ( int i ) {
                    return members.get ( i ).getIuid ();
                }
            }, new IHttpCallback () {

                @Override
                public void onComplete ( int res, String h, String data ) {
                    // The reply is mapped and forwarded to response like the other HTTP replies.
                    // No overlay is involved.
                    Logger.debug ( Ti2LcsRequests.class, "### Http Response : procRecordShare : " + res, new Object[0] );
                    EHTTP_ERROR err = EHTTP_ERROR.SET ( res );
                    if ( !err.SUCCEEDED () ) {
                        switch (err) {
                            case HTTP_BAD_REQUEST:
                            case HTTP_UNAUTHORIZED:
                            case HTTP_FORBIDDEN:
                            case HTTP_NOT_FOUND:
                            case HTTP_INTERNAL_SERVER_ERROR:
                            case HTTP_SERVICE_UNAVAILABLE:
                            break;
                            default:
                            Logger.debug ( err.toString () );
                            break;
                        }
                    }
                    if ( response != null ) {
                        response.onResult ( err, data );
                    }
                }

                @Override
                public void onStatus ( int percent, int speed ) {
                    
                }
            } ) );
        }
        return false;
    }
}
