/*
 * Sends the app's group-call and live-room HTTP requests and folds the JSON replies into shared
 * state. Each request method gets the base URL from getServerUrl and the credentials from
 * AppPropertiesTable, then passes an anonymous IHttpCallback to a request object. On completion
 * that callback maps the status code and parses the body with Jackson where needed. It updates the
 * Runtime room or a table before calling the caller's callback, so the caller can read state that
 * is already written. The join and make helpers chain these requests: a room check or open, then a
 * deferred call placement, then a room refresh.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.BgmObject;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lss.CompoundInfo;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallAnswer;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallCDRInfo;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallCancel;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallCheck;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallInfo;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallModify;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallOpen;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallOutGoingInfo;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallPushAck;
import com.talrivia.skt_lmc.ti2comm.lss.GroupCallReserve;
import com.talrivia.skt_lmc.ti2comm.lss.LiveRoomInviteAnswer;
import com.talrivia.skt_lmc.ti2comm.lss.LiveRoomTrying;
import com.talrivia.skt_lmc.ti2comm.lss.LogReq;
import com.talrivia.skt_lmc.ti2comm.lss.OpenListenChange;
import com.talrivia.skt_lmc.ti2comm.lss.OpenListenInfo;
import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSBgmList;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSComposite;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSGroupCallList;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSGroupCallOpen;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSOpenListen;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSOpenListenInfo;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSRoomList;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP.EHTTP_ERROR;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static, so the class holds no instance state. Shared state lives in the Storage
 * singleton, in its Runtime and room container, and in the tables reached through
 * SQLiteSet.getTableFor.
 */
public class LssGroupCallAccessor extends TI2HTTPRequestVerifier {

    static public String getServerUrl() {

        String retServerUrl = "";

        ServerConfigDb serverConfigDb = (ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class);

        // 통화 서버에 접속하기 위한 URL을 제공해야 한다.
        // DB에 설정된 URL을 가져와서 여기서 제공해야 한다.
        // 비어있으면 운영서버를 제공한다.

        String strProtocol = "https";
        // The loop runs at most twice, once for https and once for http if https found nothing.
        // Every path ends in a break.
        while (true) {
            // An empty table skips the lookup and returns a built-in URL. On the first pass
            // strProtocol is still https, so the https variant is the one chosen.
            if (serverConfigDb.count() == 0) {
                if (strProtocol.equals("https")) {
                    retServerUrl = strProtocol + "://callserver.example:8581";
                } else {
                    retServerUrl = strProtocol + "://callserver.example:8580";
                }
                break;
            }

            // When several rows match the id and protocol, only the first one is used for host and
            // port.
            ArrayList<HashMap<String, String>> listServerConfigData = serverConfigDb.selectByIdAndProtocol(1000000013, strProtocol);
            if (null != listServerConfigData && listServerConfigData.size() > 0) {
                retServerUrl = strProtocol + "://" + serverConfigDb.getHost(listServerConfigData.get(0)) + ":" + serverConfigDb.getPort(listServerConfigData.get(0));
                break;
            } else if (strProtocol.equals("https")) {
                strProtocol = "http";
                continue;
            }

            // 두 프로토콜 모두 설정이 없으면 운영서버를 제공한다.
            retServerUrl = "https://callserver.example:8581";
            break;
        }

        return retServerUrl;
    }

    /**
     * Requests open-listen details for a room, sending the room number, sid and enter code with
     * the credentials. On success it builds a room and adds it to a Runtime only if no Runtime
     * exists yet. If a Runtime already exists, the body is not parsed and the callback receives a
     * null room. A parse failure is printed and also leaves the room null.
     */
    public static boolean getOpenListenInfo(int listenType, final String roomNo, final String sid, final String enterCode, final IHttpResponseExpansion callback) {

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqOpenListenInfo");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

        // verifyRequest gets whatever request(...) returned. This method returns false exactly
        // when that check fails; otherwise the response arrives later in onComplete.
        if (false == verifyRequest(ctx, new OpenListenInfo(ctx, getServerUrl()).request(listenType, roomNo, sid, appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), enterCode, new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqOpenListenInfo : " + resCode);
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqOpenListenInfo : " + rawData);

                // EHTTP_ERROR.SET turns the numeric status into the enum used for SUCCEEDED below
                // and for the error switch.
                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                JSOpenListenInfo jsonObj = null;
                RoomObject room = null;

                if (ec.SUCCEEDED()) {
                    try {
                        if (Storage.getInstance().getRuntime() == null) {
                            // initRuntime is given a tag naming the calling request. Other
                            // methods, such as changeOpenListen and getGroupCallInfo, later read
                            // this Runtime back through Storage.getRuntime.
                            Runtime runtime = Storage.getInstance().initRuntime("TI2LSSAccessor/reqOpenListenInfo");

                            jsonObj = new ObjectMapper().readValue(rawData, JSOpenListenInfo.class);

                            if (null != jsonObj) {
                                room = new RoomObject();
                                room.assign(jsonObj);
                                room.setRawData(rawData);
                            }

                            // If readValue yields null, room stays null and that null is what
                            // addRoom receives.
                            runtime.addRoom(room);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The six listed codes reach the callback without a log line; any other
                    // failure code is logged by its enum name. Every response callback in this
                    // class repeats this switch unchanged.
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                // The caller's callback runs after the Runtime has been updated, on success and
                // failure alike.
                if (null != callback) {
                    callback.onResult(ec, room);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Changes the open-listen setting of the current room. If no runtime exists when the
     * response arrives, the callback receives a null room.
     */
    public static boolean changeOpenListen(final String roomNo, final String sid, final String enterCode, final String listenCode, final String openType, final IHttpResponseExpansion callback) {

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqOpenListen");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

        if (false == verifyRequest(ctx, new OpenListenChange(ctx, getServerUrl()).request(roomNo, sid, enterCode, appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), listenCode, openType, new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqOpenListen : " + resCode);
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqOpenListen : " + rawData);

                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);
                JSOpenListen jsonObj = null;

                // The room is read before the status is checked, so success and failure both
                // report the current Runtime room to the callback.
                Runtime runtime = Storage.getInstance().getRuntime();
                RoomObject room = (runtime != null) ? runtime.getRoom() : null;

                if (ec.SUCCEEDED()) {
                    try {
                        jsonObj = new ObjectMapper().readValue(rawData, JSOpenListen.class);

                        if (null != jsonObj) {
                            // The reply is applied to the Runtime's own room object, not to a
                            // copy.
                            room.assign(jsonObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                if (null != callback) {
                    callback.onResult(ec, room);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * When loadCompoundInfoFromDb succeeds, its callback has already fired synchronously and no
     * request is sent. Otherwise it fetches the compound info from the server. On success it
     * applies the BGM list, stores the raw body and writes the meta id/tag pairs.
     */
    public static boolean getCompoundInfo(final IHttpResponse callback) {

        if (loadCompoundInfoFromDb(callback) == true) {
            Logger.info(LssGroupCallAccessor.class, "### DB Read : reqCompoundInfo");
            return true;
        }

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqCompoundInfo");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (false == verifyRequest(ctx, new CompoundInfo(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqCompoundInfo : " + resCode + " raw_data:" + rawData);

                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);
                JSComposite jsonObj = null;

                if (ec.SUCCEEDED()) {
                    try {

                        jsonObj = new ObjectMapper().readValue(rawData, JSComposite.class);

                        if (null != jsonObj) {

                            // applyComposite runs before the raw body is stored. Because
                            // applyCompositeBgm catches its own exceptions, a failure while saving
                            // the BGM list still lets the raw data and meta pairs be written.
                            applyComposite(jsonObj);

                            CompoundDb compoundDb = (CompoundDb) SQLiteSet.getTableFor(CompoundDb.class);
                            // The stored raw body lets a later loadCompoundInfoFromDb rebuild the
                            // same state without a request, provided its five flags are all set.
                            compoundDb.setRawData(rawData);

                            // A missing meta_info_list skips the inserts. Otherwise each entry is
                            // written as a key/value pair of its id and tag.
                            if (jsonObj.meta_info_list != null) {
                                for (int i = 0; i < jsonObj.meta_info_list.length; i++)
                                    compoundDb.insertKeyValue(jsonObj.meta_info_list[i].id, jsonObj.meta_info_list[i].tag);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                if (null != callback) {
                    // rawData is passed on even when the status failed or parsing threw, so
                    // callers must check the status before using the body.
                    callback.onResult(ec, rawData);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches a room's details by sid and hands them to the callback as a new RoomObject. The
     * Runtime is left untouched, unlike getGroupCallInfo with updateRoom true. On failure or a
     * parse error the callback receives null.
     */
    public static boolean getGroupCallInfoWithRoom(final String sid, final IHttpResponseExpansion callback) {

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallInfo");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (false == verifyRequest(ctx, new GroupCallInfo(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), sid, new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallInfo : " + resCode);
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallInfo : " + rawData);

                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                JSRoomList jsonObj = null;
                RoomObject roomObject = null;

                if (ec.SUCCEEDED()) {
                    try {
                        jsonObj = new ObjectMapper().readValue(rawData, JSRoomList.class);

                        if (null != jsonObj) {
                            roomObject = new RoomObject();
                            roomObject.assign(jsonObj, "reqGroupCallInfo");
                            // The display text is derived by HistoryManager from the room after
                            // assign, so it reflects the members just parsed.
                            roomObject.setText(HistoryManager.getRoomNameSort2(ctx, roomObject));
                            roomObject.setRawData(rawData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                if (null != callback) {
                    callback.onResult(ec, roomObject);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends a free-text log message together with the user's number. The request's return value is
     * not passed through verifyRequest here. The method returns true whenever building the request
     * does not throw, and the callback still receives the mapped status and raw body.
     */
    public static boolean reportBug(final String msg, final IHttpResponse callback) {

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqBugReport : " + msg);

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

        new LogReq(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), appPropertiesTable.getE164(), msg, new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqBugReport : " + resCode);

                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                if (ec.SUCCEEDED()) {
                } else {
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                if (null != callback) {
                    callback.onResult(ec, rawData);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        });
        return true;
    }

    /**
     * Requests the call detail record for sid. The body goes to the callback unparsed, and no
     * local state changes on any outcome.
     */
    public static boolean getGroupCallCdrInfo(final String sid, final IHttpResponse callback) {

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallCDRInfo");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (false == verifyRequest(ctx, new GroupCallCDRInfo(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), sid, new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallCDRInfo : " + resCode);

                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                if (ec.SUCCEEDED()) {
                } else {
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                if (null != callback) {
                    callback.onResult(ec, rawData);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks to enter an existing room by sid, room number and pass number, sending the user's
     * number and display name. On success it creates a Runtime and adds the returned room marked
     * as caller. joinGroupCallRequest depends on this room being present when its callback reads
     * runtime.getRoom().
     */
    public static boolean tryLiveRoom(final String sid, final String roomNo, final String passNo, final IHttpResponse callback) {
        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqLiveRoomTrying. sid:" + sid + " roomno:" + roomNo);

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (false == verifyRequest(ctx,
                new LiveRoomTrying(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), sid, roomNo, passNo,
                        appPropertiesTable.getE164(), appPropertiesTable.getDisplayName(), new AHTTPConnection.IHttpCallback() {
                            @Override
                            public void onComplete(int resCode, String resAddData, String rawData) {
                                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqLiveRoomTrying : " + resCode + "raw_data : " + rawData);

                                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                                JSGroupCallOpen jsonObj = null;

                                if (ec.SUCCEEDED()) {
                                    try {
                                        jsonObj = new ObjectMapper().readValue(rawData, JSGroupCallOpen.class);

                                        if (null != jsonObj) {
                                            Runtime runtime = Storage.getInstance().initRuntime("TI2LSSAccessor/reqLiveRoomTrying");

                                            RoomObject room = new RoomObject();
                                            room.assign(jsonObj);
                                            // In this class, tryLiveRoom, openGroupCall and
                                            // immediateGroupCall mark their room as caller. Only
                                            // checkGroupCall builds a room with caller false.
                                            room.setCaller(true);

                                            runtime.addRoom(room);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    switch (ec) {
                                        case HTTP_BAD_REQUEST:                      // 400
                                        case HTTP_UNAUTHORIZED:                     // 401
                                        case HTTP_FORBIDDEN:                        // 403
                                        case HTTP_NOT_FOUND:                        // 404
                                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                                            break;
                                        default:
                                            Logger.error(ec.toString());
                                            break;
                                    }
                                }

                                if (null != callback) {
                                    callback.onResult(ec, rawData);
                                }
                            }

                            @Override
                            public void onStatus(int resStatus, int resPercent) {
                            }
                        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks the server for the call tied to sid for this user. When no Runtime exists, it builds
     * one from the first entry of room_list. An existing Runtime is left as it is, and an empty or
     * missing list changes nothing. The caller's callback receives the raw body in every case.
     */
    public static boolean checkGroupCall(final String sid, final IHttpResponse callback) {

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallCheck");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (false == verifyRequest(ctx, new GroupCallCheck(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), false, sid, appPropertiesTable.getE164(), new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallCheck : " + resCode + "raw_data : " + rawData);
                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                JSGroupCallList jsonObj = null;

                if (ec.SUCCEEDED()) {
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();

                        jsonObj = objectMapper.readValue(rawData, JSGroupCallList.class);

                        // room_list must be present and non-empty; otherwise the parsed result is
                        // dropped and only the callback runs.
                        if (null != jsonObj && null != jsonObj.room_list) {
                            if (jsonObj.room_list.length > 0) {
                                // Only the no-Runtime branch creates state, so a room the Runtime
                                // already holds is never replaced here.
                                Runtime runtime = Storage.getInstance().getRuntime();

                                if (runtime == null) {
                                    runtime = Storage.getInstance().initRuntime("TI2LSSAccessor/reqGroupCallCheck");

                                    RoomObject room = new RoomObject();
                                    room.assign(jsonObj.room_list[0], "reqGroupCallCheck");
                                    room.setCaller(false);

                                    // The owner is added to the member list, keyed by its mdn,
                                    // only when that mdn is not already a member. This keeps the
                                    // owner from being listed twice.
                                    if (null != jsonObj.room_list[0].owner) {
                                        if (false == room.isin(jsonObj.room_list[0].owner.mdn)) {
                                            MemberValueExtractor memberValueExtractor = room.getOwner();
                                            room.add(memberValueExtractor.getMdn(), memberValueExtractor);
                                        }
                                    }

                                    // The name is computed only after the member list is final,
                                    // including any owner added just above.
                                    room.setText(HistoryManager.getRoomNameSort2(ctx, room));
                                    // loadRoomImages runs before the room is added to the Runtime.
                                    // Bitmaps found on disk are set at once, and download
                                    // callbacks fill in the rest later on the same object.
                                    loadRoomImages(room);

                                    // Unlike the other methods, the stored raw data here is
                                    // pretty-printed JSON of the first room entry alone, not the
                                    // whole response.
                                    ObjectWriter writer = objectMapper.writer().withDefaultPrettyPrinter();
                                    if (writer != null) {
                                        room.setRawData(writer.writeValueAsString(jsonObj.room_list[0]));
                                    }

                                    runtime.addRoom(room);
                                } else {
                                    RoomObject room = runtime.getRoom();
                                    if (null != room) {
                                        if (room.isRoomType_LiveCast()) {
                                        } else if (room.isRoomType_GroupCall()) {
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                if (null != callback) {
                    callback.onResult(ec, rawData);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches room details by sid. With updateRoom true, the reply is merged into the current
     * Runtime room and its name and raw data are refreshed. With false, nothing local changes and
     * the caller reads the raw body itself; joinOrMakeGroupCall2 does this to learn the status.
     */
    public static boolean getGroupCallInfo(final String sid, final boolean updateRoom, final IHttpResponse callback) {

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallInfo");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (false == verifyRequest(ctx,
                new GroupCallInfo(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), sid, new AHTTPConnection.IHttpCallback() {
                    @Override
                    public void onComplete(int resCode, String resAddData, String rawData) {
                        Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallInfo : " + resCode + "raw_data : " + rawData);

                        EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                        JSRoomList jsonObj = null;

                        if (ec.SUCCEEDED()) {
                            try {
                                jsonObj = new ObjectMapper().readValue(rawData, JSRoomList.class);

                                // When updateRoom is false, even a successful reply causes no
                                // local change. A missing Runtime or room also turns the update
                                // into a no-op.
                                if (null != jsonObj && updateRoom) {
                                    Runtime runtime = Storage.getInstance().getRuntime();
                                    if (runtime != null) {

                                        RoomObject room = runtime.getRoom();
                                        if (room != null) {
                                            // The raw body replaces the room's stored raw data,
                                            // and the name is recomputed from the merged members.
                                            room.assign(jsonObj, "reqGroupCallInfo");
                                            room.setText(HistoryManager.getRoomNameSort2(ctx, room));
                                            room.setRawData(rawData);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            switch (ec) {
                                case HTTP_BAD_REQUEST:                      // 400
                                case HTTP_UNAUTHORIZED:                     // 401
                                case HTTP_FORBIDDEN:                        // 403
                                case HTTP_NOT_FOUND:                        // 404
                                case HTTP_INTERNAL_SERVER_ERROR:            // 500
                                case HTTP_SERVICE_UNAVAILABLE:              // 503
                                    break;
                                default:
                                    Logger.error(ec.toString());
                                    break;
                            }
                        }

                        if (null != callback) {
                            callback.onResult(ec, rawData);
                        }
                    }

                    @Override
                    public void onStatus(int resStatus, int resPercent) {
                    }
                }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Creates a new group call with the given subject and members. On success it creates a
     * Runtime, adds the returned room as caller and updates the outgoing-call record, all before
     * the callback runs. makeGroupCallRequest depends on that order.
     */
    public static boolean openGroupCall(String subject, final ArrayList<ContactObject> arrMember, final IHttpResponse callback) {
        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallOpen");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

        GroupCallOpen grpCallOpen = new GroupCallOpen(ctx, getServerUrl());

        // The member getter reads arrMember by index when asked, and no copy is taken here. The
        // request therefore sees the list as it stands whenever it reads it. The user's E.164
        // number and phone number are sent alongside.
        if (false == verifyRequest(ctx, grpCallOpen.request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), subject, appPropertiesTable.getE164(), appPropertiesTable.getPhoneNo(),
                new LSS.IMemberGetter() {
                    @Override
                    public int getSize() {
                        return arrMember.size();
                    }

                    @Override
                    public String getName(int idx) {
                        return arrMember.get(idx).getDisplayName();
                    }

                    @Override
                    public String getMdn(int idx) {
                        return arrMember.get(idx).getE164Number();
                    }

                    @Override
                    public String getIuid(int idx) {
                        return arrMember.get(idx).getIuid();
                    }
                },
                new AHTTPConnection.IHttpCallback() {
                    @Override
                    public void onComplete(int resCode, String resAddData, String rawData) {
                        Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallOpen : " + resCode + "raw_data : " + rawData);

                        EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);
                        JSGroupCallOpen jsonObj = null;

                        if (ec.SUCCEEDED()) {
                            try {
                                jsonObj = new ObjectMapper().readValue(rawData, JSGroupCallOpen.class);

                                if (null != jsonObj) {
                                    Runtime runtime = Storage.getInstance().initRuntime("TI2LSSAccessor/reqGroupCallOpen");

                                    RoomObject room = new RoomObject();
                                    room.assign(jsonObj);
                                    room.setCaller(true);

                                    runtime.addRoom(room);
                                    // The outgoing-call record is stamped with the new room's
                                    // create time, read after assign has filled it from the reply.
                                    TipCardManager.getInstance(ctx).updateOutgoingCallRecord(room.getCreateTime());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            switch (ec) {
                                case HTTP_BAD_REQUEST:                      // 400
                                case HTTP_UNAUTHORIZED:                     // 401
                                case HTTP_FORBIDDEN:                        // 403
                                case HTTP_NOT_FOUND:                        // 404
                                case HTTP_INTERNAL_SERVER_ERROR:            // 500
                                case HTTP_SERVICE_UNAVAILABLE:              // 503
                                    break;
                                default:
                                    Logger.error(ec.toString());
                                    break;
                            }
                        }

                        if (null != callback) {
                            callback.onResult(ec, rawData);
                        }
                    }

                    @Override
                    public void onStatus(int resStatus, int resPercent) {
                    }
                }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Schedules a group call at reserveTime with the given members and invite flag; sid and roomNo
     * are passed through unchanged. The reply is not parsed and no local state changes; the raw
     * body goes to the callback.
     */
    public static boolean reserveGroupCall(String sid, String roomNo, String reserveTime, boolean isInvitable, final ArrayList<ContactObject> arrMember, String subject, final IHttpResponse callback) {
        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallReserve");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

        GroupCallReserve grpCallReserve = new GroupCallReserve(ctx, getServerUrl());

        // The members are exposed through the same index-based getter used by openGroupCall, with
        // no copy of arrMember.
        if (false == verifyRequest(ctx, grpCallReserve.request(
                appPropertiesTable.getIuid(),
                appPropertiesTable.getAuthKey(),
                sid, roomNo,
                appPropertiesTable.getE164(), appPropertiesTable.getPhoneNo(), reserveTime, isInvitable, subject,
                new LSS.IMemberGetter() {
                    @Override
                    public int getSize() {
                        return arrMember.size();
                    }

                    @Override
                    public String getName(int idx) {
                        return arrMember.get(idx).getDisplayName();
                    }

                    @Override
                    public String getMdn(int idx) {
                        return arrMember.get(idx).getE164Number();
                    }

                    @Override
                    public String getIuid(int idx) {
                        return arrMember.get(idx).getIuid();
                    }
                },
                new AHTTPConnection.IHttpCallback() {
                    @Override
                    public void onComplete(int resCode, String resAddData, String rawData) {
                        Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallReserve : " + resCode);

                        EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                        if (ec.SUCCEEDED()) {
                        } else {
                            switch (ec) {
                                case HTTP_BAD_REQUEST:                      // 400
                                case HTTP_UNAUTHORIZED:                     // 401
                                case HTTP_FORBIDDEN:                        // 403
                                case HTTP_NOT_FOUND:                        // 404
                                case HTTP_INTERNAL_SERVER_ERROR:            // 500
                                case HTTP_SERVICE_UNAVAILABLE:              // 503
                                    break;
                                default:
                                    Logger.error(ec.toString());
                                    break;
                            }
                        }

                        if (null != callback) {
                            callback.onResult(ec, rawData);
                        }
                    }

                    @Override
                    public void onStatus(int resStatus, int resPercent) {
                    }
                }
        ))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts a call at once through GroupCallReserve.immediate rather than GroupCallOpen. On
     * success it builds the Runtime room exactly as openGroupCall does, including the
     * outgoing-call record update.
     */
    public static boolean immediateGroupCall(String subject, final ArrayList<ContactObject> arrMember, final IHttpResponse callback) {
        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallImmediate");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

        GroupCallReserve grpCallReserve = new GroupCallReserve(ctx, getServerUrl());

        // AlertHelper.showProgress is called before the request is built, so it runs even when
        // verifyRequest then rejects the request.
        AlertHelper.showProgress(ctx, false, "reqGroupCallImmediate");
        if (false == verifyRequest(ctx, grpCallReserve.immediate(
                appPropertiesTable.getIuid(),
                appPropertiesTable.getAuthKey(),
                subject,
                appPropertiesTable.getE164(), appPropertiesTable.getPhoneNo(),
                new LSS.IMemberGetter() {
                    @Override
                    public int getSize() {
                        return arrMember.size();
                    }

                    @Override
                    public String getName(int idx) {
                        return arrMember.get(idx).getDisplayName();
                    }

                    @Override
                    public String getMdn(int idx) {
                        return arrMember.get(idx).getE164Number();
                    }

                    @Override
                    public String getIuid(int idx) {
                        return arrMember.get(idx).getIuid();
                    }
                },
                new AHTTPConnection.IHttpCallback() {
                    @Override
                    public void onComplete(int resCode, String resAddData, String rawData) {
                        Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallImmediate : " + resCode);

                        EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                        if (ec.SUCCEEDED()) {
                            try {
                                JSGroupCallOpen jsonObj = new ObjectMapper().readValue(rawData, JSGroupCallOpen.class);

                                if (null != jsonObj) {
                                    Runtime runtime = Storage.getInstance().initRuntime("TI2LSSAccessor/reqGroupCallOpen");

                                    RoomObject room = new RoomObject();
                                    room.assign(jsonObj);
                                    room.setCaller(true);

                                    runtime.addRoom(room);
                                    TipCardManager.getInstance(ctx).updateOutgoingCallRecord(room.getCreateTime());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            switch (ec) {
                                case HTTP_BAD_REQUEST:                      // 400
                                case HTTP_UNAUTHORIZED:                     // 401
                                case HTTP_FORBIDDEN:                        // 403
                                case HTTP_NOT_FOUND:                        // 404
                                case HTTP_INTERNAL_SERVER_ERROR:            // 500
                                case HTTP_SERVICE_UNAVAILABLE:              // 503
                                    break;
                                default:
                                    Logger.error(ec.toString());
                                    break;
                            }
                        }

                        if (null != callback) {
                            callback.onResult(ec, rawData);
                        }
                    }

                    @Override
                    public void onStatus(int resStatus, int resPercent) {
                    }
                }
        ))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the user's accept or decline for the call identified by newSid and newRoomNo, along
     * with the user's number and display name. No local state is touched, and the callback
     * receives the raw body.
     */
    public static boolean answerGroupCall(String newSid, String newRoomNo, boolean answer, final IHttpResponse callback) {

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallAnswer");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (false == verifyRequest(ctx, new GroupCallAnswer(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), newSid, newRoomNo, answer, appPropertiesTable.getE164(), appPropertiesTable.getDisplayName(), new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallAnswer : " + resCode);

                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                if (ec.SUCCEEDED()) {
                } else {
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                if (null != callback) {
                    callback.onResult(ec, rawData);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Cancels the call identified by sid and roomNo, sending the user's number and display name.
     * The reply is passed to the callback unparsed, and the Runtime is not changed here.
     */
    public static boolean cancelGroupCall(String sid, String roomNo, final IHttpResponse callback) {
        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallCancel");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (false == verifyRequest(ctx, new GroupCallCancel(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), sid, roomNo, appPropertiesTable.getE164(), appPropertiesTable.getDisplayName(), new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallCancel : " + resCode);

                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                if (ec.SUCCEEDED()) {
                } else {
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                if (null != callback) {
                    callback.onResult(ec, rawData);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Works like getGroupCallInfoWithRoom: it builds a separate RoomObject from the reply and
     * hands it to the callback, or hands null on failure. It does not compute the room's display
     * text, and the Runtime is untouched.
     */
    public static boolean getGroupCallOutGoingInfo(String sid, final IHttpResponseExpansion callback) {

        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallOutGoingInfo");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (false == verifyRequest(ctx, new GroupCallOutGoingInfo(ctx, getServerUrl()).request(appPropertiesTable.getIuid(), appPropertiesTable.getAuthKey(), sid, new AHTTPConnection.IHttpCallback() {
            @Override
            public void onComplete(int resCode, String resAddData, String rawData) {
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallOutGoingInfo : " + resCode);
                Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallOutGoingInfo : " + rawData);

                EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                JSRoomList jsonObj = null;
                RoomObject roomObject = null;

                if (ec.SUCCEEDED()) {
                    try {
                        jsonObj = new ObjectMapper().readValue(rawData, JSRoomList.class);

                        if (null != jsonObj) {
                            roomObject = new RoomObject();
                            roomObject.assign(jsonObj, "reqGroupCallOutGoingInfo");
                            roomObject.setRawData(rawData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    switch (ec) {
                        case HTTP_BAD_REQUEST:                      // 400
                        case HTTP_UNAUTHORIZED:                     // 401
                        case HTTP_FORBIDDEN:                        // 403
                        case HTTP_NOT_FOUND:                        // 404
                        case HTTP_INTERNAL_SERVER_ERROR:            // 500
                        case HTTP_SERVICE_UNAVAILABLE:              // 503
                            break;
                        default:
                            Logger.error(ec.toString());
                            break;
                    }
                }

                if (null != callback) {
                    callback.onResult(ec, roomObject);
                }
            }

            @Override
            public void onStatus(int resStatus, int resPercent) {
            }
        }))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Changes a reserved call's time, subject, members and invite setting. The invite setting is a
     * string here, while reserveGroupCall takes a boolean.
     */
    public static boolean editGroupCallReserve(String sid, String roomNo, String reserveTime, String subject, final ArrayList<ContactObject> arrMember, String invitableFlag, final IHttpResponse callback) {
        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallReserveEdit");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

        GroupCallModify grpCallModify = new GroupCallModify(ctx, getServerUrl());

        // GroupCallModify.request takes reserveTime before sid and roomNo, the reverse of
        // GroupCallReserve.request, so the argument order must be kept when editing this call.
        if (false == verifyRequest(ctx, grpCallModify.request(
                appPropertiesTable.getIuid(),
                appPropertiesTable.getAuthKey(),
                reserveTime, sid, roomNo,
                appPropertiesTable.getE164(), appPropertiesTable.getPhoneNo(), subject, invitableFlag,
                new LSS.IMemberGetter() {
                    @Override
                    public int getSize() {
                        return arrMember.size();
                    }

                    @Override
                    public String getName(int idx) {
                        return arrMember.get(idx).getDisplayName();
                    }

                    @Override
                    public String getMdn(int idx) {
                        return arrMember.get(idx).getE164Number();
                    }

                    @Override
                    public String getIuid(int idx) {
                        return arrMember.get(idx).getIuid();
                    }
                },
                new AHTTPConnection.IHttpCallback() {
                    @Override
                    public void onComplete(int resCode, String resAddData, String rawData) {
                        Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallReserveEdit : " + resCode);

                        EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                        if (ec.SUCCEEDED()) {
                        } else {
                            switch (ec) {
                                case HTTP_BAD_REQUEST:                      // 400
                                case HTTP_UNAUTHORIZED:                     // 401
                                case HTTP_FORBIDDEN:                        // 403
                                case HTTP_NOT_FOUND:                        // 404
                                case HTTP_INTERNAL_SERVER_ERROR:            // 500
                                case HTTP_SERVICE_UNAVAILABLE:              // 503
                                    break;
                                default:
                                    Logger.error(ec.toString());
                                    break;
                            }
                        }

                        if (null != callback) {
                            callback.onResult(ec, rawData);
                        }
                    }

                    @Override
                    public void onStatus(int resStatus, int resPercent) {
                    }
                }
        ))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the user's answer to a live-room invitation for sid, with the user's number and
     * display name. The reply reaches the callback unparsed.
     */
    public static boolean inviteLiveRoomAnswer(String sid, boolean answer, final IHttpResponse callback) {
        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqLiveRoomInviteAnswer");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

        LiveRoomInviteAnswer liveRoomInviteAnswer = new LiveRoomInviteAnswer(ctx, getServerUrl());

        if (false == verifyRequest(ctx, liveRoomInviteAnswer.request(
                appPropertiesTable.getIuid(),
                appPropertiesTable.getAuthKey(),
                sid, answer,
                appPropertiesTable.getE164(), appPropertiesTable.getDisplayName(),
                new AHTTPConnection.IHttpCallback() {
                    @Override
                    public void onComplete(int resCode, String resAddData, String rawData) {
                        Logger.info(LssGroupCallAccessor.class, "### Http Response : reqLiveRoomInviteAnswer : " + resCode);

                        EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                        if (ec.SUCCEEDED()) {

                        } else {
                            switch (ec) {
                                case HTTP_BAD_REQUEST:                      // 400
                                case HTTP_UNAUTHORIZED:                     // 401
                                case HTTP_FORBIDDEN:                        // 403
                                case HTTP_NOT_FOUND:                        // 404
                                case HTTP_INTERNAL_SERVER_ERROR:            // 500
                                case HTTP_SERVICE_UNAVAILABLE:              // 503
                                    break;
                                default:
                                    Logger.error(ec.toString());
                                    break;
                            }
                        }

                        if (null != callback) {
                            callback.onResult(ec, rawData);
                        }
                    }

                    @Override
                    public void onStatus(int resStatus, int resPercent) {

                    }
                }))) {

            return false;
        } else {

            return true;
        }
    }

    /**
     * Acknowledges the push pushId for the call newSid, sending the user's number and display
     * name. No local state changes, and the raw body goes to the callback.
     */
    public static boolean pushGroupCallAck(String newSid, String pushId, final IHttpResponse callback) {
        Logger.info(LssGroupCallAccessor.class, "### Http Request : reqGroupCallPushAck");

        final Context ctx = Storage.getInstance().getCtx();
        final AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

        GroupCallPushAck grpCallPushAck = new GroupCallPushAck(ctx, getServerUrl());

        if (false == verifyRequest(ctx, grpCallPushAck.request(
                appPropertiesTable.getIuid(),
                appPropertiesTable.getAuthKey(),
                newSid, pushId,
                appPropertiesTable.getE164(), appPropertiesTable.getDisplayName(),
                new AHTTPConnection.IHttpCallback() {
                    @Override
                    public void onComplete(int resCode, String resAddData, String rawData) {
                        Logger.info(LssGroupCallAccessor.class, "### Http Response : reqGroupCallPushAck : " + resCode);

                        EHTTP_ERROR ec = EHTTP_ERROR.SET(resCode);

                        if (ec.SUCCEEDED()) {

                        } else {
                            switch (ec) {
                                case HTTP_BAD_REQUEST:                      // 400
                                case HTTP_UNAUTHORIZED:                     // 401
                                case HTTP_FORBIDDEN:                        // 403
                                case HTTP_NOT_FOUND:                        // 404
                                case HTTP_INTERNAL_SERVER_ERROR:            // 500
                                case HTTP_SERVICE_UNAVAILABLE:              // 503
                                    break;
                                default:
                                    Logger.error(ec.toString());
                                    break;
                            }
                        }

                        if (null != callback) {
                            callback.onResult(ec, rawData);
                        }
                    }

                    @Override
                    public void onStatus(int resStatus, int resPercent) {

                    }
                }))) {

            return false;
        } else {

            return true;
        }
    }

    /**
     * Fills in a room's background and thumbnail bitmaps. It also decides, member by member,
     * whether a profile thumbnail can be loaded from disk or must be downloaded. Custom images
     * come from the room's URLs; built-in ones are looked up in the background image table by
     * category id and default image.
     */
    public static void loadRoomImages(RoomObject room) {

        final String roomImgRoot = AppPaths.liveChannelDir;

        if (room.isCustomImage()) {
            // Background and thumbnail are stored in separate sid-based subfolders. The boolean
            // tells downloadRoomBackground which URL to fetch and which room fields to set.
            downloadRoomBackground(room, room.getSid(), roomImgRoot + room.getSid() + "/bg/", true);
            downloadRoomBackground(room, room.getSid(), roomImgRoot + room.getSid() + "/thumbnail/", false);
        } else {

            BgImageDb bgImgDb = (BgImageDb) SQLiteSet.getTableFor(BgImageDb.class);

            // Only the first matching row is used, and no match leaves both bitmaps unset. Each
            // path is loaded only when it is non-empty.
            ArrayList<HashMap<String, String>> bgs = bgImgDb.queryByCategoryAndImage(room.getCategoryId(), room.getDefaultImg());
            if (bgs != null && bgs.size() > 0) {
                String imgPath = bgImgDb.getBackgroundImagePath(bgs.get(0));
                if (imgPath != null && imgPath.length() > 0) {
                    room.setBgBitmap(BitmapLoader.load(imgPath, 1));
                }

                String thumbnailPath = bgImgDb.getThumbnailImagePath(bgs.get(0));
                if (thumbnailPath != null && thumbnailPath.length() > 0) {
                    room.setBgThumbBitmap(BitmapLoader.load(thumbnailPath, 1));
                }
            }
        }

        final String profileImgRoot = AppPaths.friendsDir;

        // Every member gets setThumbnailDownload; members without a profile are marked false.
        for (int i = 0; i < room.count(); i++) {
            MemberValueExtractor member = room.get(i);
            if (member != null) {
                boolean isDownload = false;
                if (member.isSetProfile()) {
                    ProfileImageDb profileDb = (ProfileImageDb) SQLiteSet.getTableFor(ProfileImageDb.class);

                    ArrayList<HashMap<String, String>> list = profileDb.query(member.getIuid());
                    if (list.size() > 0) {
                        String savedTag = profileDb.getProfileTag(list.get(0));
                        String savedFlag = profileDb.getUpdateYn(list.get(0));
                        // The cached jpg is used only when the saved tag equals the member's
                        // current tag and the update flag is Y. Example: a saved tag t1 with flag
                        // Y and a member tag t2 gives isDownload true, as does a matching tag with
                        // flag N.
                        if ((savedTag != null && savedFlag != null) && (savedTag.equals(member.getProfileTag()) && savedFlag.equals("Y"))) {

                            member.setThumbnailBitmap(BitmapLoader.load(profileImgRoot + member.getIuid() + ".jpg", 1));
                        } else {
                            isDownload = true;
                        }
                    } else {
                        // A member seen for the first time gets a row with flag N and the current
                        // tag. Later passes also take the download branch for as long as that flag
                        // stays N.
                        profileDb.insertThumbnail(member.getIuid(), "N", member.getProfileTag());
                        isDownload = true;
                    }
                }
                member.setThumbnailDownload(isDownload);
            }
        }
    }

    /**
     * Loads a room background or thumbnail from filePath plus the file name taken from the URL,
     * downloading it first if absent. Results go to the given room. When the Storage container
     * holds a room under sid, they are copied onto that object as well, so both objects carry the
     * same bitmap and path.
     */
    public static void downloadRoomBackground(final RoomObject room, String sid, final String filePath, final boolean isBackground) {
        final RoomObject storageRoom = Storage.getInstance().getRoomObjectContainer().get(sid);
        final String url = isBackground ? room.getBgImgUrl() : room.getBgThumbImgUrl();

        // The folder is created before the existence check and before any download, so both use an
        // existing directory.
        DirUtils.makeDirs(filePath);
        final String filename = FileUtils.getFileName(url);
        // A file already on disk is used directly, and no event is posted, unlike the download
        // path.
        if (FileUtils.exists(filePath + filename)) {
            Logger.warn(LssGroupCallAccessor.class, "already exist file. (liveroom)");

            if (isBackground) {
                room.setBgBitmap(BitmapLoader.load(filePath + filename, 1));
                room.setBgPath(filePath + filename);

                if (storageRoom != null) {
                    storageRoom.setBgBitmap(room.getBgBitmap());
                    storageRoom.setBgPath(room.getBgPath());
                }
            } else {
                room.setBgThumbBitmap(BitmapLoader.load(filePath + filename, 1));
                room.setThumbnailPath(filePath + filename);

                if (storageRoom != null) {
                    storageRoom.setBgThumbBitmap(room.getBgThumbBitmap());
                    storageRoom.setThumbnailPath(room.getThumbnailPath());
                }
            }

        } else {

            // The outcome arrives later on the downloader's callback. storageRoom was looked up
            // before this call, so a room added to the container afterwards is not updated.
            ImageDownloader.requestImageDownload(url, filePath, new IHttpResponseExpansion() {
                @Override
                public void onResult(EHTTP_ERROR resEc, Object resObj) {
                    if (resEc.SUCCEEDED()) {
                        if (isBackground) {
                            room.setBgBitmap(BitmapLoader.load(filePath + filename, 1));
                            room.setBgPath(filePath + filename);

                            if (storageRoom != null) {
                                storageRoom.setBgBitmap(room.getBgBitmap());
                                storageRoom.setBgPath(room.getBgPath());
                            }

                            // The event is posted after the bitmap and path are set, so listeners
                            // read the new values. Background and thumbnail post different event
                            // types.
                            EventMessage.Builder builder = new EventMessage.Builder();
                            builder.setType(10501);
                            EventBus.post(builder.build());
                        } else {
                            room.setBgThumbBitmap(BitmapLoader.load(filePath + filename, 1));
                            room.setThumbnailPath(filePath + filename);

                            if (storageRoom != null) {
                                storageRoom.setBgThumbBitmap(room.getBgThumbBitmap());
                                storageRoom.setThumbnailPath(room.getThumbnailPath());
                            }

                            EventMessage.Builder builder = new EventMessage.Builder();
                            builder.setType(10500);
                            EventBus.post(builder.build());
                        }
                    } else {
                        // A failed download deletes whatever is at the target path. This way the
                        // next call does not find a file there and take the existing-file branch.
                        Logger.warn(this, "download fail delete file : " + filePath + filename);
                        FileUtils.delete(filePath + filename);
                    }
                }
            });
        }
    }

    /**
     * Chooses between joining and creating a group call for grpRoom. An empty sid or an ended room
     * goes straight to makeGroupCallRequest. Otherwise the room's status is read through
     * getGroupCallInfo with updateRoom false and dispatched. Returns true once a make request is
     * started, and getGroupCallInfo's result on the status path.
     */
    public static boolean joinOrMakeGroupCall2(final Context context, final RoomObject grpRoom, final boolean isAdminMakeOnly, final IHttpResponseExpansion3 callback) {
        Logger.verbose(LssGroupCallAccessor.class, "dev01 joinOrMakeGroupCall() ROOM SID [%s] STATUS [%s]", grpRoom.getSid(), grpRoom.getStatus());

        final String sid = grpRoom.getSid();

        if (sid == null || sid.length() == 0) {
            try {
                makeGroupCallRequest(context, grpRoom, callback);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug(LssGroupCallAccessor.class, "dev01 joinOrMakeGroupCall() room.isEnded [%b] room.getStatus [%s]", grpRoom.isEnded(), grpRoom.getStatus());
            if (grpRoom.isEnded()) {
                try {
                    makeGroupCallRequest(context, grpRoom, callback);

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return LssGroupCallAccessor.getGroupCallInfo(sid, false, new IHttpResponse() {
                    @Override
                    public void onResult(EHTTP_ERROR resEc, String rawData) {
                        if (resEc.SUCCEEDED()) {
                            JSRoomList jsonObj = null;
                            try {
                                jsonObj = new ObjectMapper().readValue(rawData, JSRoomList.class);

                                if (jsonObj.status != null) {
                                    Logger.debug(this, "dev01 joinOrMakeGroupCall() room status [%s]", jsonObj.status);
                                    // Status 1 or 2 joins; status 0 creates only when
                                    // isAdminMakeOnly is set and otherwise reports LSS_RESERVED;
                                    // any other number creates. Example: "2" calls joinGroupCall2,
                                    // and "0" with isAdminMakeOnly false yields LSS_RESERVED. A
                                    // non-numeric status makes parseInt throw, which the catch
                                    // reports as LSS_FAILED.
                                    switch (Integer.parseInt(jsonObj.status)) {
                                        case 1:
                                        case 2:
                                            joinGroupCall2(context, grpRoom, callback);
                                            break;
                                        case 0:
                                            if (isAdminMakeOnly) {
                                                makeGroupCall2(context, grpRoom, callback);
                                            } else {
                                                callback.onResult(EHTTP_ERROR.LSS_RESERVED, false, null);
                                            }
                                            break;
                                        default:
                                            makeGroupCall2(context, grpRoom, callback);
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                callback.onResult(EHTTP_ERROR.LSS_FAILED, false, null);
                            }
                        } else {
                            // A failed status lookup is forwarded with its own code and raw body,
                            // with false as the make flag.
                            callback.onResult(resEc, false, rawData);
                        }
                    }
                });

            }
        }

        // Reached only after makeGroupCallRequest threw in either of the two make branches.
        return false;
    }

    public static void joinGroupCall2(Context context, RoomObject grpRoom, IHttpResponseExpansion3 callback) {
        joinGroupCallRequest(context, grpRoom, callback);
    }

    public static void makeGroupCall2(Context context, RoomObject groupRoom, IHttpResponseExpansion3 callback) {
        makeGroupCallRequest(context, groupRoom, callback);
    }

    /**
     * Of the composite, only the BGM list is applied here.
     */
    public static void applyComposite(JSComposite composite) {
        applyCompositeBgm(composite);
    }

    /**
     * Returns true only when all five flags are set and the stored raw data is non-empty and
     * parses. In that case it applies the BGM list and calls the callback synchronously before
     * returning. A missing flag, empty data or a parse failure returns false without calling the
     * callback, so getCompoundInfo falls back to the server.
     */
    public static boolean loadCompoundInfoFromDb(IHttpResponse callback) {
        CompoundDb compoundDb = (CompoundDb) SQLiteSet.getTableFor(CompoundDb.class);

        // 저장된 compound 정보가 모두 유효하면 서버 요청 없이 DB의 데이터를 사용한다.
        if (compoundDb.isFlag1Set() == true &&
                compoundDb.isFlag2Set() == true &&
                compoundDb.isFlag3Set() == true &&
                compoundDb.isFlag4Set() == true &&
                compoundDb.isFlag5Set() == true) {

            String compoundData = compoundDb.getRawData();
            if (compoundData != null && compoundData.length() > 0) {

                JSComposite compoundInfo = null;
                try {

                    compoundInfo = new ObjectMapper().readValue(compoundData, JSComposite.class);

                    if (null != compoundInfo) {

                        applyComposite(compoundInfo);

                        if (callback != null) {
                            // SET(200) gives the cached result the same success code a server
                            // reply would have, so callers handle both paths alike.
                            callback.onResult(EHTTP_ERROR.SET(200), compoundData);
                        }

                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static void joinGroupCallRequest(final Context context, final RoomObject grpRoom, final IHttpResponseExpansion3 callback) {

        // The current user is found in the member list by the cached phone number. A user not
        // listed gets LSS_NOT_INVITED and no request is sent. The pass number sent comes from the
        // user's own member entry.
        MemberValueExtractor myself = grpRoom.getMember(PhoneInfo.getCachedPhoneNumber(context));
        if (null != myself) {

            AlertHelper.showProgress(context, false, "TI2LSSAccessor:joinGroupCall");

            if (false == tryLiveRoom(grpRoom.getSid(), grpRoom.getRoomNo(), myself.getPassNo(), new IHttpResponse() {
                @Override
                public void onResult(EHTTP_ERROR resEc, String rawData) {
                    if (resEc.SUCCEEDED()) {
                        try {
                            // runtime.getRoom() is safe to read here because tryLiveRoom's
                            // onComplete adds the room before calling this callback. A missing
                            // Runtime throws instead and is reported as LSS_FAILED. Every callback
                            // from this method passes false as its second argument, while
                            // makeGroupCallRequest passes true.
                            Runtime runtime = Storage.getInstance().getRuntime();

                            Logger.debug(LssGroupCallAccessor.class, "dev01 joinGroupCall() CallCtrler.callDelayed [%s]", runtime.getRoom().getCallNumber());
                            // The call to the room's call number is placed through a Handler bound
                            // to the main looper, whatever thread this callback runs on. The
                            // status of the refresh below is what finally reaches the caller.
                            CallController.placeCallDeferred(context, new Handler(Looper.getMainLooper()), runtime.getRoom().getCallNumber());

                            if (false == getGroupCallInfo(runtime.getRoom().getSid(), true, new IHttpResponse() {
                                @Override
                                public void onResult(EHTTP_ERROR resEc, String rawData) {
                                    callback.onResult(resEc, false, rawData);
                                }
                            })) {
                                // LSS_FAILED here means the refresh request was rejected by
                                // verifyRequest, after the call placement had already been made.
                                callback.onResult(EHTTP_ERROR.LSS_FAILED, false, null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            callback.onResult(EHTTP_ERROR.LSS_FAILED, false, null);
                        }
                    } else {
                        callback.onResult(resEc, false, rawData);
                    }
                }
            })) {
                // A tryLiveRoom request rejected by verifyRequest is reported here as LSS_FAILED.
                callback.onResult(EHTTP_ERROR.LSS_FAILED, false, null);
            }

        } else {
            callback.onResult(EHTTP_ERROR.LSS_NOT_INVITED, false, null);
        }
    }

    public static void makeGroupCallRequest(final Context context, final RoomObject grpRoom, final IHttpResponseExpansion3 callback) {

        Logger.debug(LssGroupCallAccessor.class, "dev01 makeGroupCall()");

        ArrayList<ContactObject> listContactObject = ContactSyncManager.toContactList(grpRoom.getList(), false);
        // Members are first converted to contacts. Example: a room whose list converts to zero
        // contacts reports LSS_NO_MEMBER with true, before any permission check, progress
        // indicator or request.
        if (listContactObject.size() == 0) {
            callback.onResult(EHTTP_ERROR.LSS_NO_MEMBER, true, null);
        } else {
            // When validation returns false, this method sends nothing further; the checker was
            // handed the callback itself.
            if (false == CallPermissionChecker.validateCallContactsWithCallback(context, listContactObject, callback)) {

            } else {
                AlertHelper.showProgress(context, true, "TI2LSSAccessor:makeGroupCall");

                if (false == openGroupCall(HistoryManager.getNamesExcludingMe(context, listContactObject), listContactObject, new IHttpResponse() {
                    @Override
                    public void onResult(EHTTP_ERROR resEc, String rawData) {
                        if (resEc.SUCCEEDED()) {
                            try {
                                // This relies on openGroupCall having added the room to a new
                                // Runtime before invoking this callback. The call subject was
                                // built from the member names excluding the user.
                                Runtime runtime = Storage.getInstance().getRuntime();

                                Logger.debug(LssGroupCallAccessor.class, "dev01 makeGroupCall() CallCtrler.callDelayed [%s]", runtime.getRoom().getCallNumber());
                                CallController.placeCallDeferred(context, new Handler(Looper.getMainLooper()), runtime.getRoom().getCallNumber());

                                if (false == getGroupCallInfo(runtime.getRoom().getSid(), true, new IHttpResponse() {
                                    @Override
                                    public void onResult(EHTTP_ERROR resEc, String rawData) {
                                        callback.onResult(resEc, true, rawData);
                                    }
                                })) {
                                    callback.onResult(EHTTP_ERROR.LSS_FAILED, true, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                callback.onResult(EHTTP_ERROR.LSS_FAILED, true, null);
                            }
                        } else {
                            callback.onResult(resEc, true, rawData);
                        }
                    }
                })) {
                    callback.onResult(EHTTP_ERROR.LSS_FAILED, true, null);
                }
            }
        }
    }

    /**
     * Replaces the stored BGM list. The table and the in-memory container are cleared first, so a
     * null list leaves both empty. Null entries are skipped; every other entry is written to the
     * table and added to the container under its BgmObject key.
     */
    public static void saveBgmList(JSBgmList[] bgm_list) {
        BgmTable bgmTable = (BgmTable) SQLiteSet.getTableFor(BgmTable.class);
        bgmTable.deleteAll();
        BgmObjectContainer bgmObjectContainer = Storage.getInstance().getBgmObjectContainer();
        bgmObjectContainer.clear();

        if (bgm_list != null) {
            for (int i = 0; i < bgm_list.length; i++) {
                if (bgm_list[i] != null) {
                    bgmTable.insertBgm(bgm_list[i].bgm_id, bgm_list[i].bgm_cate_id, bgm_list[i].bgm_title, bgm_list[i].bgm_artist, bgm_list[i].bgm_url);

                    BgmObject bgmObject = new BgmObject();
                    bgmObject.assign(bgm_list[i]);

                    bgmObjectContainer.add(bgmObject.getKey(), bgmObject);
                }
            }
        }
    }

    /**
     * Exceptions from saving are printed and swallowed. Callers continue even if the table and
     * container, already cleared, were only partly refilled.
     */
    public static void applyCompositeBgm(JSComposite jsonObj) {
        try {
            saveBgmList(jsonObj.bgm_list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
