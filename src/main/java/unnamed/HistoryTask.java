/*
 * Loads a room's stored timeline rows into HistoryObject containers, prunes the in-memory
 * unseen-timeline list, and builds preview entries, display titles and ContentItemTag messages
 * from TimelineObjects. loadHistory, loadHistoryByMessage and loadAllHistory each query
 * HistoryTimelineTable and then pass the rows through appendTimelines, which turns every row into
 * a TimelineObject keyed into the HistoryObject. HistoryView.lastItemTime and
 * HistoryView.savedScrollTop are static state shared with HistoryView: loadHistory reads
 * lastItemTime as its paging start, and appendTimelines writes both only when asked to update.
 * messageId and isRealTime are read by the load methods, so they must be set before those calls.
 */
package unnamed;

import android.os.AsyncTask;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RecordObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract because AsyncTask's doInBackground is not implemented here; parameters are Objects, no
 * progress type is reported, and the result is a list of Objects.
 */
public abstract class HistoryTask extends AsyncTask<Object, Void, List<Object>> {

	/**
	 * Read by loadHistoryByMessage as the lookup key and logged by loadHistory; it must be set
	 * before either call.
	 */
	public String messageId;
	/**
	 * When true, loadHistory asks for a single row starting from date 0 and leaves the HistoryView
	 * paging values untouched.
	 */
	public boolean isRealTime = false;
        
	public HistoryListener listener;
        
	public MessageSink roomManager;

	public interface HistoryListener {
		void onRangeChanged(int start, int limit);
	}

	public HistoryTask() {
	}

    /**
     * <p>
     * 회의실에 등록되어 있는 타임라인 정보 중 선택된 타입의 타임라인 정보만 조회하여 반환한다.
     * </p>
     *
     * @param room 조회 대상이 되는 회의실 정보
     * @param topicItem 불러올 데이터에 대한 필터링 정보
     * @return 조회된 데이터가 담긴 수신 이력 정보
     */
	public HistoryObject loadHistory(RoomObject room,
			ContentItemTag topicItem) {

		// A null room yields null before any query; topicItem is dereferenced right after, so it
		// must be non-null.
		if (room == null) {
			return null;
		}
		HistoryTimelineTable table = (HistoryTimelineTable) SQLiteSet.getTableFor(HistoryTimelineTable.class);

		String contentTypeGuId = topicItem.getContentType().getContentType();
		String contentType = topicItem.getSubType().getContentType();
		Logger.debug(this,"dev HistoryTask type [%s] subType [%s] mdn [%s] messageId [%s] isRealTime [%s]" ,contentTypeGuId, contentType , topicItem.getMdn(), messageId, String.valueOf(isRealTime));
		ArrayList<HashMap<String, String>> timelinelist = null;
		// Paging cursor: a real-time load always starts from 0, while a paged load continues from
		// the last registration time that appendTimelines stored.
		long lastRegDate = 0;

		if(isRealTime) {
			lastRegDate = 0;
		} else {
			lastRegDate = HistoryView.lastItemTime;
		}

		// Both branches issue the same selectPage call: page size 1 in real-time mode, otherwise
		// HistoryView.listPageSize.
		if (contentTypeGuId != null
				&& contentTypeGuId
						.equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT.getContentType())) {
			// 대화방
			timelinelist = table.selectPage(room.getSid(), null, 
					contentTypeGuId, contentType, null, 
					lastRegDate, isRealTime ? 1 : HistoryView.listPageSize);

		} else {
			// 대화방 외
			timelinelist = table.selectPage(room.getSid(), null, 
					contentTypeGuId, contentType, null, 
					lastRegDate, isRealTime ? 1 : HistoryView.listPageSize
					);

		}

		HistoryObject histories = new HistoryObject(room);
		// The paging cursor advances only for non-real-time loads, so a one-row real-time refresh
		// does not move the next page's starting point.
		appendTimelines(room, histories, timelinelist, !isRealTime);
		
		return histories;
	}

	public HistoryObject loadHistoryByMessage(RoomObject room, ContentItemTag topicItem) {

		if (room == null) {
			return null;
		}
		HistoryTimelineTable table = (HistoryTimelineTable) SQLiteSet.getTableFor(HistoryTimelineTable.class);
		// Fetches only rows of this room that carry the current messageId; the cursor is not
		// updated.
		ArrayList<HashMap<String,String>> timelinelist = table.selectByMessageId(room.getSid(), messageId);
		
		HistoryObject histories = new HistoryObject(room);
		appendTimelines(room, histories, timelinelist, false);
		return histories;
	}

	/**
	 * <p>최신 수신 이력을 로딩한다.</p>
	 * <pre>
	 * 1. 최신 전체쪽지 1개.
	 * 2. 회의 참여자 mdn 별 최신 문자 (라이브캐스트 회의실 제외).
	 * 3. 최신 녹음 시작 정보 1개.
	 * </pre>
	 *
	 * @param room 조회 대상이 되는 회의실 정보
	 * @return 조회된 수신 이력 정보
	 */
	public HistoryObject loadAllHistory(RoomObject room) {

		if (room == null) {
			return null;
		}
		HistoryTimelineTable table = (HistoryTimelineTable) SQLiteSet.getTableFor(HistoryTimelineTable.class);
		
		// Newest single broadcast-chat row, requested with start 0 and limit 1.
		ArrayList<HashMap<String,String>> chat = 
		                                table.selectPage(room.getSid(), null, 
		                                        ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL.getContentType(), null, null, 
		                                        0, 1);
		ArrayList<HashMap<String,String>> userChat = null;
		// Live-cast rooms skip the per-member latest-chat query, leaving userChat null.
		if (!room.isRoomType_LiveCast()) {
			userChat = table.getLatestChatPerMdn(room.getSid());
		}
		
		// Newest single extend row restricted to the recording-start subtype.
		ArrayList<HashMap<String,String>> extend = 
		                                table.selectPage(room.getSid(), null,
		                                        ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND.getContentType(),
		                                        ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START.getContentType(),
		                                        null, 0, 1);
		
		HistoryObject histories = new HistoryObject(room);
		// Rows are added in the order broadcast chat, per-member chats, then recording start.
		appendTimelines(room, histories, chat, false);
		if (!room.isRoomType_LiveCast()) {
			appendTimelines(room, histories, userChat, false);
		}
		appendTimelines(room, histories, extend, false);
		return histories;
	}

	/**
	 * DB 로 부터 조회된 수신 이력 데이터를 수신 이력 정보에 담는다.
	 *
	 * @param room 회의실 정보
	 * @param histories 수신 이력 정보
	 * @param timelineList 조회된 수신 이력 정보
	 * @param isUpdate true 이면 마지막 등록 시각과 조회 개수를 HistoryView 에 기록한다
	 * @return 전달받은 수신 이력 정보
	 */
	public final HistoryObject appendTimelines(RoomObject room, HistoryObject histories,
			ArrayList<HashMap<String, String>> timelineList, boolean isUpdate) {
		
		HistoryTimelineTable table = (HistoryTimelineTable) SQLiteSet.getTableFor(HistoryTimelineTable.class);
		// A null list adds nothing and returns histories unchanged.
		if (timelineList != null) {
			int collectedCount = timelineList.size();
			// Every row is read through the table's column accessors and mapped to a
			// TimelineObject with the same fields.
			for (int cntTimeline = 0; cntTimeline < collectedCount; cntTimeline++) {
				String resultsid = table.getSid(timelineList.get(cntTimeline));
				String messageid = table.getMessageId(timelineList.get(cntTimeline));
				String iuid = table.getIuid(timelineList.get(cntTimeline));
				String resultsubtype = table.getSubType(timelineList.get(cntTimeline));
				String resultmdn = table.getMdn(timelineList.get(cntTimeline));
				String resultnickname = table.getNickname(timelineList.get(cntTimeline));
				String resultsenderyn = table.getSenderYn(timelineList.get(cntTimeline));
				String resulttext = table.getText(timelineList.get(cntTimeline));
				String resultshowyn = table.getShowYn(timelineList.get(cntTimeline));
				String resultregdate = table.getRegDate(timelineList.get(cntTimeline));
				String resultcontenttype = table.getContentType(timelineList.get(cntTimeline));

				TimelineObject timeline = new TimelineObject(resultsid,
						resultcontenttype, resultsubtype, messageid, resultmdn, iuid,
						resultnickname, resulttext, resultshowyn,
						resultsenderyn, resultregdate);

				histories.add(timeline.getKey(), timeline);
				if(isUpdate) {
					// Overwritten on every row, so the cursor ends at the last row's date; rows
					// dated 300, 200 and 100 in that order leave lastItemTime at 100. The date
					// must parse as a long, or parseLong throws NumberFormatException.
					HistoryView.lastItemTime = Long.parseLong(resultregdate);
				}
			}
			if(isUpdate) {
				// Holds the number of rows in this batch, for example 3 for the list above, not a
				// running total.
				HistoryView.savedScrollTop = timelineList.size();
			}
		}
		return histories;
	}
    
    public TimelineObject toTimelineObject(RoomObject room,
                ArrayList<HashMap<String, String>> timelineList) {
		
		TimelineObject timeline = null;
		HistoryTimelineTable table = (HistoryTimelineTable) SQLiteSet
				.getTableFor(HistoryTimelineTable.class);

		// Only the first row is converted, so a non-null list must hold at least one row or get(0)
		// throws.
		if (timelineList != null) {
			String resultsid = table.getSid(timelineList.get(0));
			String messageid = table.getMessageId(timelineList.get(0));
			String iuid = table.getIuid(timelineList.get(0));
			String resultsubtype = table.getSubType(timelineList.get(0));
			String resultmdn = table.getMdn(timelineList.get(0));
			String resultnickname = table.getNickname(timelineList.get(0));
			String resultsenderyn = table.getSenderYn(timelineList.get(0));
			String resulttext = table.getText(timelineList.get(0));
			String resultshowyn = table.getShowYn(timelineList.get(0));
			String resultregdate = table.getRegDate(timelineList.get(0));
			String resultcontenttype = table.getContentType(timelineList.get(0));

			timeline = new TimelineObject(resultsid,
					resultcontenttype, resultsubtype, messageid, resultmdn, iuid,
					resultnickname, resulttext, resultshowyn,
					resultsenderyn, resultregdate);
		}

		return timeline;
	}
    
    public void removeUnsightTimeline(String sid, String contentType, String mdn) {
        
        Storage.HistoryObjectContainer.UnsightTimeline list = (Storage.HistoryObjectContainer.UnsightTimeline) Storage.getInstance()
                .getHistoryObjectContainer().getUnsightTimelineListSet().get(sid);
        
        TimelineObject unsightTimeline = null;
        
        // No unseen list for this sid, or an empty one, means nothing to remove.
        if (list == null) {
            
            return;
        }
        int len = list.getList().size();
        if (list.getList().size() == 0) return;
        
        // Walks from the last index down, so removing the entry at cnt does not shift the entries
        // still to be visited.
        for (int cnt = len - 1 ; cnt >= 0 ; cnt--) {
            
            unsightTimeline = (TimelineObject) list.get(cnt);
            // Chat type: entries are removed from the tail only while each matches sid, chat type
            // and mdn; the first entry that does not match ends the method, and a null mdn ends it
            // at the first entry.
            if (contentType != null && contentType.equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT.getContentType())) {
                
                if(unsightTimeline.getSid().equals(sid) &&
                        unsightTimeline.getContentType().equals(contentType) &&
                        mdn != null && unsightTimeline.getMdn().equals(mdn)) {
                    
                    list.del(unsightTimeline.getKey());
                } else {
                    return;
                }
            } else {
                
                // With a null contentType, equals(null) is false, so nothing is removed and only
                // this log line records the call.
                if (contentType == null) {
                    Logger.debug("HistoryTask", "deleteTimeline in memory. but contenttype == is null. sid:"+sid+" mdn:"+mdn);
                }
                // Other types scan the whole list and remove every entry matching sid and content
                // type, whatever its mdn.
                if (unsightTimeline != null && unsightTimeline.getSid().equals(sid) &&
                        unsightTimeline.getContentType().equals(contentType)) {

                    list.del(unsightTimeline.getKey());
                }
            }
        } 
    }
    
	/**
	 * Builds previews in a fixed order: first notice, first recording, first NoteA entry, then
	 * each member's first note in the room's member order; empty sets contribute nothing.
	 */
	public ArrayList<TimelineObject> collectPreviewObjects(RoomObject room, HistoryObject histories) {

		ArrayList<TimelineObject> objects = new ArrayList<TimelineObject>();
		ArrayList<ArrayList<TimelineObject>> collectedNote = new ArrayList<ArrayList<TimelineObject>>();
		
		if (histories.getNoticeSet().size() > 0) {
			objects.add(histories.getNoticeSet().get(0));
		}

		if (histories.getRecordingSet().size() > 0) {
			objects.add(histories.getRecordingSet().get(0));
		}
		
		if (histories.getNoteASet().size() > 0) {
            objects.add(histories.getNoteASet().get(0));
        }

		// Example: with members A and B where only B has notes, only B's first note is appended
		// after the shared entries.
		MemberValueExtractor[] matomo = histories.getRoom().toArray();
		for (MemberValueExtractor member : matomo) {
			ArrayList<TimelineObject> sub = histories.getNoteSet(member
					.getMdn());
			if (sub.size() > 0) {
				collectedNote.add(sub);
				objects.add(sub.get(0));
			}
		}

		return objects;
	}
	
	/**
	 * Returns the sender nickname for chat, a fixed broadcast label for chat-all, a recording
	 * label for recording start or stop, a notice label for any other extend subtype, and null for
	 * every other content type.
	 */
	public static String getDisplayText(TimelineObject timeline) {
        String displayText = null;
        
        if(timeline.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT) {
            displayText = timeline.getNickName();
        } else if(timeline.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL) {
            displayText = "전체쪽지";
        } else if(timeline.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND) {
            switch(timeline.getESubType()) {
            case CONTENT_TYPE_RECORDING_START:
            case CONTENT_TYPE_RECORDING_STOP:
                displayText = "녹음";
                break;
            default:
                displayText = "공지";
                break;
            }
        }
        
        return displayText;
    }
	
	/**
	 * Discards the result; this body runs on the UI thread once background work finishes, so
	 * overriding it is where a result would be consumed.
	 */
	@Override
	public void onPostExecute(List<Object> result){

    }
	
	/**
	 * Inner non-static class, so an enclosing HistoryTask instance is needed to create it.
	 */
	public class StartTimeComparator implements Comparator<RecordObject> {
		@Override
		public int compare(RecordObject first, RecordObject second) {
			
			// Start times are compared as numbers: "200" sorts before "1500", while a plain string
			// comparison would put "1500" first. Each value must parse as a long.
			long time0 = Long.parseLong(first.getStartTime());
			long time1 = Long.parseLong(second.getStartTime());

			if (time0 < time1) {
				return -1;
			}
			if (time0 == time1) {
				return 0;
			}
			return 1;
		}
	}

	/**
	 * The runtime's room wins whenever a runtime exists; target is returned only when there is
	 * none.
	 */
	public RoomObject getCurrentRoom(RoomObject target) {
		com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
		if (runtime == null) {
			return target;
		} else {
			return runtime.getRoom();
		}
	}
	
	public ContentItemTag buildMessageInfo(MemberValueExtractor member, TimelineObject timeline) {
		ContentItemTag message = new ContentItemTag();
        // A null member is looked up by the timeline's mdn in the runtime room, so that path needs
        // a runtime and a matching member, or it throws.
        if (member == null) {
            member = Storage.getInstance().getRuntime().getRoom().getMember(timeline.getMdn());
            message.setMember(member);
            message.setThumbnail(member.getThumbnailBitmap());
        } else {
            message.setMember(member);
            message.setThumbnail(member.getThumbnailBitmap());
        }
        
        // The remaining fields are copied from the timeline, and the title comes from
        // getDisplayText, so it can be null for content types that method does not handle.
        message.setMdn(timeline.getMdn());
        message.setTitle(getDisplayText(timeline));
        message.setContentType(timeline.getEContentType());
        message.setSubType(timeline.getESubType());
        message.setText(timeline.getText());
        message.setRegDate(timeline.getRegDate());
        return message;
	}
}
