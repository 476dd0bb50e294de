/*
 * Maps tip card keys ("11" to "15", "21" to "24" and "31") to title, content and image resources,
 * and decides from values kept in PrefStore when to add a tip card entry to history.
 * updateOutgoingCallRecord raises a call counter at most once per day. updateEnterDate compares
 * the last entry date and checks that counter, then may call addTipCardRoomDB, which skips the
 * insert once the never-show list is as long as the key set. One shared instance is created
 * through getInstance.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.RoomObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TipCardManager {
    public final String tag = TipCardManager.class.getSimpleName();

    public final Context context;
    /**
     * Shared instance, null until the first getInstance call.
     */
    public static TipCardManager instance;

    /**
     * All three maps use the same ten keys; their size is what isAllContentsNeverShowAgain
     * measures against.
     */
    public final HashMap<String, Integer> titleResIdMap = new HashMap<>();
    public final HashMap<String, Integer> contentsResIdMap = new HashMap<>();
    public final HashMap<String, Integer> imgResIdMap = new HashMap<>();

    public TipCardManager(Context ctx) {
        this.context = ctx;

        titleResIdMap.put("11", R.string.tip_card_use_method_title_riding);
        titleResIdMap.put("12", R.string.tip_card_use_method_title_conference);
        titleResIdMap.put("13", R.string.tip_card_use_method_title_family);
        titleResIdMap.put("14", R.string.tip_card_use_method_title_trip);
        titleResIdMap.put("15", R.string.tip_card_use_method_title_team);
        titleResIdMap.put("21", R.string.tip_card_function_title_re_enter);
        titleResIdMap.put("22", R.string.tip_card_function_title_call_cast);
        titleResIdMap.put("23", R.string.tip_card_function_title_favorite);
        titleResIdMap.put("24", R.string.tip_card_function_title_reinvite);
        titleResIdMap.put("31", R.string.tip_card_bill_title_free);

        contentsResIdMap.put("11", R.string.tip_card_use_method_contents_riding);
        contentsResIdMap.put("12", R.string.tip_card_use_method_contents_conference);
        contentsResIdMap.put("13", R.string.tip_card_use_method_contents_family);
        contentsResIdMap.put("14", R.string.tip_card_use_method_contents_trip);
        contentsResIdMap.put("15", R.string.tip_card_use_method_contents_team);
        contentsResIdMap.put("21", R.string.tip_card_function_contents_re_enter);
        contentsResIdMap.put("22", R.string.tip_card_function_contents_call_cast);
        contentsResIdMap.put("23", R.string.tip_card_function_contents_favorite);
        contentsResIdMap.put("24", R.string.tip_card_function_contents_reinvite);
        contentsResIdMap.put("31", R.string.tip_card_bill_contents_free);

        imgResIdMap.put("11", R.drawable.img_card_01);
        imgResIdMap.put("12", R.drawable.img_card_02);
        imgResIdMap.put("13", R.drawable.img_card_03);
        imgResIdMap.put("14", R.drawable.img_card_04);
        imgResIdMap.put("15", R.drawable.img_card_05);
        imgResIdMap.put("21", R.drawable.img_card_06);
        imgResIdMap.put("22", R.drawable.img_card_07);
        imgResIdMap.put("23", R.drawable.img_card_08);
        imgResIdMap.put("24", R.drawable.img_card_09);
        imgResIdMap.put("31", R.drawable.img_card_10);
    }


    /**
     * The context given on the first call is kept; contexts passed on later calls are ignored.
     */
    public static TipCardManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new TipCardManager(ctx);
        }
        return instance;
    }

    /**
     * Returns null if getInstance has not been called yet.
     */
    public static TipCardManager getExistingInstance() {
        return instance;
    }

    /**
     * Unknown keys, including null, fall back to the resources of key "31"; the image and title
     * lookups do the same.
     */
    public int getContentsResId(String key) {
        if (contentsResIdMap.containsKey(key)) {
            return contentsResIdMap.get(key);
        }

        Log.e(tag, "getContentsResId. key not search. return default");
        return R.string.tip_card_bill_contents_free;
    }

    public int getImgResId(String key) {
        if (imgResIdMap.containsKey(key)) {
            return imgResIdMap.get(key);
        }

        Log.e(tag, "mImgResMap. key not search. return default");
        return R.drawable.img_card_10;
    }

    public int getTitleResId(String key) {
        if (titleResIdMap.containsKey(key)) {
            return titleResIdMap.get(key);
        }

        Log.e(tag, "getTitleResId. key not search. return default");
        return R.string.tip_card_bill_title_free;
    }

    /**
     * callDate is only logged; the date checked is today's, formatted as yyyy-MM-dd in the default
     * time zone.
     */
    public void updateOutgoingCallRecord(String callDate) {

        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Log.d(tag, "updateOutgoingCallRecord E. callDate : " + callDate + "today : " + today);

        String prevDate = PrefStore.getString(context, "outgoing_call_count_save_last_date");
        Log.d(tag, "updateOutgoingCallRecord. Today : " + today + ", prevDate : " + prevDate);

        // The stored date makes the counter rise at most once per calendar day.
        if (prevDate.equals(today)) {
            Log.d(tag, "updateOutgoingCallRecord. last update date is today");
            return;
        }

        int record = PrefStore.getInt(context, "outgoing_call_count");

        Log.d(tag, "updateOutgoingCallRecord E. count : " + record);
        // The count wraps so it stays between 1 and 99: a stored 98 becomes 99, and a stored 99
        // becomes 1.
        if (record >= 99) {
            record = 0;
        }

        // Saving today's date after the count is what blocks a second increase on the same day.
        PrefStore.putInt(context, "outgoing_call_count", (record + 1));
        PrefStore.putString(context, "outgoing_call_count_save_last_date", today);
    }

    // 프리스토어에 상세 카테고리를 저장. 저장된 목록중에 이 목록 있으면 지금 보여주면 안됨.
    public void addNeverShowAgainList(String newIdx) {
        ArrayList<String> nerverShowList = PrefStore.getStringList(context, "tip_card_never_show_list");
        Log.e(tag, "addNeverShowAgainList E. newIdx : " + newIdx);

        // Duplicate keys are ignored, so each key counts once toward the never-show total.
        if (!nerverShowList.contains(newIdx)) {
            nerverShowList.add(newIdx);
            PrefStore.putStringList(context, "tip_card_never_show_list", nerverShowList);
            Log.e(tag, "addNeverShowAgainList. this categroy not contained. so add");
        }
    }

    public boolean isAllContentsNeverShowAgain() {
        ArrayList<String> nerverShowList = PrefStore.getStringList(context, "tip_card_never_show_list");
        Log.e(tag, "isAllContentsNeverShowAgain E. nerverShowList.size() : " + nerverShowList.size());

        // Only the list length is compared with the ten keys, not which keys are in the list.
        if (nerverShowList.size() >= titleResIdMap.size()) {
            Log.e(tag, "isAllContentsNeverShowAgain. all category checked never show!");
            return true;
        }

        return false;
    }


    public final boolean isOutgoingCall3times() {
        boolean result = false;
        int save = PrefStore.getInt(context, "outgoing_call_count");
        // True when the count is a nonzero multiple of 3, such as 3 or 6; the count is then reset
        // to 0, so a second call returns false.
        if (save != 0 && (save % 3) == 0) {
            result = true;
            PrefStore.putInt(context, "outgoing_call_count", 0);
        }

        Log.d(tag, "isOutgoingCall3times E. count : " + save + ", result : " + result);

        return result;
    }

    // 7일 이상 방문하지 않았거나 외부 전화를 3회 걸었으면 팁카드를 추가함.
    public void updateEnterDate() {
        String today = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        today = sdf.format(new Date());
        String prev_Enter_Date = PrefStore.getString(context, "set_last_enter_date");

        try {
            // With no stored date, the previous entry is taken as yesterday, which gives a one-day
            // gap that neither returns early nor reaches 7.
            if (prev_Enter_Date.isEmpty()) {
                Date yesterDate = new Date();
                yesterDate.setTime(sdf.parse(today).getTime() - (1000 * 60 * 60 * 24));
                prev_Enter_Date = sdf.format(yesterDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d(tag, "updateEnterDate. Enter Today : " + today + ", prev_Enter_Date : " + prev_Enter_Date);

        // A second entry on the same day returns here, before the call counter is checked or
        // reset.
        if (prev_Enter_Date.equals(today)) {
            Log.d(tag, "updateEnterDate. last entered date is today. ");
            return;
        }

        long diffDays = 0;
        boolean mVisitIn7Days = false;
        try {
            Date prevDate = sdf.parse(prev_Enter_Date);
            Date todayDate = sdf.parse(today);


            // Whole days come from integer division of the millisecond gap; for example, 604800000
            // ms gives 7, which meets the threshold.
            diffDays = (todayDate.getTime() - prevDate.getTime()) / (1000 * 60 * 60 * 24);

            if (diffDays >= 7) {
                mVisitIn7Days = true;
            }

            Log.d(tag, "updateEnterDate. diffDays : " + diffDays + ", mVisitIn7Days : " + mVisitIn7Days);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Called on every new day, not only when the gap is short, so the counter is reset
        // whenever it is a multiple of 3.
        boolean mOutgoingCall3times = isOutgoingCall3times();

        if (mVisitIn7Days || mOutgoingCall3times) {
            // Goes through the shared instance rather than through this object.
            TipCardManager.getInstance(context).addTipCardRoomDB();
        }

        // Stored only after the checks, so the gap above is measured from the previous entry day.
        PrefStore.putString(context, "set_last_enter_date", today);
    }

    public void addTipCardRoomDB() {
        // Once the never-show list is as long as the key set, no further tip card entries are
        // created.
        if (isAllContentsNeverShowAgain()) {
            Log.d(tag, "addTipCardRoomDB E. all contents is never show again status");
            return;
        }
        // The id is made unique per millisecond by the current time.
        String newSid = "TipCard_" + System.currentTimeMillis();
        Log.d(tag, "addTipCardRoomDB E. newSid : " + newSid);

        RoomObject roomObject = new RoomObject();
        roomObject.setSid(newSid);
        roomObject.setRoomNo("TipCard");
        roomObject.setCreateTime("0");
        roomObject.setStatus(Integer.toString(3));
        roomObject.setRoomType(Integer.toString(4));
        HistoryManager.insertHistoryNow(roomObject);
    }

}
