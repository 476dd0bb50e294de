/*
 * Builds an outgoing chat entry sent by the local user, records it in the room's in-memory history
 * and stores it through HistoryManager under the room's sid. createChatTimeline takes sender
 * identity from a MemberValueExtractor and tags the entry "room/chat". createChatAllTimeline takes
 * identity from the app properties table and tags it "room/chat-all". Both stamp the entry with
 * the current time and mark it shown and sent by this user.
 */
package unnamed;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.json.JSData;

public class TimelineBuilder {

  @SuppressWarnings("all")
  public static TimelineObject createChatTimeline(RoomObject room,
                                                  String msg,
                                                  String message_id,
                                                  MemberValueExtractor memberValueExtractor) {
    HistoryObject  historyMap  = room.getHistoryObject();
    TimelineObject timelineObject = new TimelineObject();

    JSData jsData = new JSData();
    jsData.content_type = "room/chat";
    jsData.message_id = message_id;

    // The JSData carries only content type and message id; assign receives it first, then the
    // setters below fill in the sender and text fields.
    timelineObject.assign(jsData, null);
    timelineObject.setMdn(memberValueExtractor.getMdn());
    timelineObject.setIuid(memberValueExtractor.getIuid());
    timelineObject.setText(msg);
    timelineObject.setShowYN("Y");
    timelineObject.setSenderYN("Y");
    timelineObject.setSubType("");
    // The registration time is the device's wall-clock time in milliseconds when the entry is
    // built.
    timelineObject.setRegDate(System.currentTimeMillis());

    // In group-call rooms the nickname is the contact's display name looked up by mdn, not the
    // extractor's own name.
    if(room.isRoomType_GroupCall()) {
      String name = ContactSyncManager.getDisplayFullName(Storage.getInstance().getCtx(), memberValueExtractor.getMdn());
      timelineObject.setNickName(name);
    } else {
      timelineObject.setNickName(memberValueExtractor.getName());
    }

    // The entry joins the in-memory history before it is persisted, and both use the same object.
    historyMap.add(timelineObject.getKey(), timelineObject);
    HistoryManager.insertTimeline(room.getSid(), timelineObject);

    return timelineObject;
  }

  public static TimelineObject createChatAllTimeline(RoomObject room,
                                                     String msg,
                                                     String message_id) {
    HistoryObject    histoObj  = room.getHistoryObject();
    TimelineObject timelineObj = new TimelineObject();

    JSData jsData = new JSData();
    jsData.content_type = "room/chat-all";
    jsData.message_id = message_id;

    // The sender identity comes from the locally stored app properties, not from a room member.
    AppPropertiesTable appProps = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
    timelineObj.assign(jsData, null);
    timelineObj.setMdn(appProps.getMdn());
    timelineObj.setIuid(appProps.getIuid());
    timelineObj.setText(msg);
    timelineObj.setShowYN("Y");
    timelineObj.setSenderYN("Y");
    timelineObj.setSubType("");
    timelineObj.setNickName(appProps.getNickname());
    timelineObj.setRegDate(System.currentTimeMillis());

    histoObj.add(timelineObj.getKey(), timelineObj);
    HistoryManager.insertTimeline(room.getSid(), timelineObj);

    return timelineObj;
  }

}
