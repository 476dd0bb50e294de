/*
 * Shows a popup that pages through event images, with one indicator dot per page for at most 10
 * pages, a check toggle and a confirm button. The constructor builds the layout, and initPopup
 * builds every page up front. The popup is shown only after each page's image has reported that it
 * finished loading. The pager adapter, the page listener and one shared click listener all work on
 * the same eventList, eventViews and indicatorViews fields. On confirm, the popup closes and the
 * listener receives the whole list plus the check state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talrivia.skt_lmc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EventPopup extends PopupHelper {

	public interface OnEventActionListener {
		public void onEventAction(ArrayList<HashMap<String, String>> idList,
								  boolean isChecked);
	}

	public ViewPager				eventPager;
	public LinearLayout			indicatorLayout;
	public TextView				eventCheck;
	public ArrayList<View>			indicatorViews;
	public Button					confirmButton;

	/**
	 * Each map is one event, keyed "event_id", "image_url", "click_url" and "show_yn", as
	 * loadEvents builds it; initPopup reads only image_url and click_url.
	 */
	public ArrayList<HashMap<String, String>> eventList;
	public LayoutInflater inflater;
	public static boolean popupShowing = false;
	public static boolean eventAnimating = false;
	public OnEventActionListener listener;
	public ArrayList<View> eventViews;
	/**
	 * Counts image loads that have completed; when it equals eventList.size() the popup is shown,
	 * so with 3 events the third callback opens it.
	 */
	public int loadedCount = 0;

	public EventPopup(Context context) {
		super(context, null);
	}

	public EventPopup(Context context, View parent, ArrayList<HashMap<String, String>> eventList) {
		super(context, parent);

		// The layout must be created before initPopup runs, because initPopup looks up every child
		// view in contentView.
		createPopupWithTouch(context, R.layout.popup_event, true);
		this.eventList = eventList;

		initPopup();
	}

	public void setOnDismissListener2(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void initPopup() {
		indicatorViews = new ArrayList<View>();

		indicatorLayout = (LinearLayout) contentView.findViewById(R.id.ID_POPUP_EVENT_INDI);
		LayoutInflater inflater = LayoutInflater.from(context);

		Logger.debug(this, "jdoe eventList.size() [%d]", eventList.size());
		// Only the first 10 events get an indicator dot, so with 12 events pages 11 and 12 have
		// none.
		for (int i = 0; i < eventList.size() && i < 10; ++i) {
			View indicatorView =  inflater.inflate(R.layout.popup_event_indicator, null);
			indicatorViews.add(indicatorView);
			indicatorLayout.addView(indicatorView);
		}

		//  이벤트 체크 버튼
		eventCheck = (TextView) contentView.findViewById(R.id.ID_POPUP_EVENT_CHECK);
		eventCheck.setOnClickListener(clickListener);

		//  이벤트 이미지 뷰페이저
		eventPager = (ViewPager) contentView.findViewById(R.id.ID_POPUP_EVENT_PAGER);
		eventPager.setAdapter(new EventPagerAdapter(context));
		eventPager.setOnPageChangeListener(pageChangeListener);

		//  확인버튼
		confirmButton = (Button) contentView.findViewById(R.id.ID_POPUP_EVENT_BTN);
		confirmButton.setOnClickListener(clickListener);

		// eventList must be non-empty here, because this selects the first indicator and an empty
		// list leaves no dot at index 0.
		indicatorViews.get(0).setSelected(true);

		eventViews = new ArrayList<View>();
		for (int i = 0; i < eventList.size(); ++i) {
			View view = inflater.inflate(R.layout.popup_event_view, null);
			ImageView contents = (ImageView) view.findViewById(R.id.ID_POPUP_EVENT_CONTENTS);
			// The click target URL is kept in the image's tag so the shared click listener can
			// read it back from the clicked view.
			contents.setTag(eventList.get(i).get("click_url"));
			contents.setOnClickListener(clickListener);
			ImageLoader.loadImageWithListener(context, eventList.get(i).get("image_url"), contents, new ImageLoader.ImageLoadListener() {

				@Override
				public void onCompleted() {
					++loadedCount;
					Logger.debug(this, "jdoe imagedown success() count [%d] total [%d]", loadedCount, eventList.size());
					// The popup stays hidden until the last image callback arrives, whatever order
					// the images finish in.
					if (eventList.size() == loadedCount) {	//  불려야하는 이미지를  다 마지막으로 불러오면 popup open
						showAtAnchor();
					}

				}
			});

			eventViews.add(view);
		}

	}

	public void setListener(OnEventActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds event maps from PrefStore. The "event_ids" list names the events, and each ID keys
	 * its own string list, read at index 1 as the image URL, index 2 as the click URL and index 3
	 * as the shown flag. Each stored list must therefore hold at least 4 entries.
	 */
	public ArrayList<HashMap<String, String>> loadEvents(boolean isNewOnly) {

		ArrayList<HashMap<String, String>> events = new ArrayList<HashMap<String, String>>();

		/** 이벤트 ID 리스트... */
		ArrayList<String> eventIDs = new ArrayList<String>();
		eventIDs = PrefStore.getStringList(context, "event_ids");

		Logger.debug(this, "jdoe eventIDs size [%d]", eventIDs.size());

		for (String eventID : eventIDs) {
			ArrayList<String> eventDatas = PrefStore.getStringList(context, eventID);

			if (isNewOnly) {
				// With isNewOnly, events whose flag is "Y" are skipped, so only events not yet
				// shown are returned.
				if (eventDatas.get(3).equals("Y")) {  //  읽은 이벤트
					Logger.debug(this, "jdoe 이미 읽은 이벤트 [%s]", eventID);

					continue;
				}
			}

			HashMap<String, String> eventData = new HashMap<String, String>();
			eventData.put("event_id", eventID);
			eventData.put("image_url", eventDatas.get(1));
			eventData.put("click_url", eventDatas.get(2));
			eventData.put("show_yn", eventDatas.get(3));

			Logger.info(this, "jdoe getEventData() id [%s] image_url [%s] click_url [%s] show_yn [%s]",
					eventID, eventDatas.get(1), eventDatas.get(2), eventDatas.get(3));
			events.add(eventData);
		}

		return events;

	}

	/**
	 * Serves the pages that initPopup already inflated instead of inflating new ones. Each page's
	 * View is also the key object the pager tracks.
	 */
	public class EventPagerAdapter extends PagerAdapterBase {

		public EventPagerAdapter(Context context) {
			// Writes the outer popup's inflater field; the adapter itself inflates nothing.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return eventList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public Object instantiateItem(View container, int position) {
			String url = eventList.get(position).get("image_url");
			Logger.debug(this, "jdoe position [%d] url [%s]", position, url);
			// Attaches the page that was built earlier. Because the View itself is returned,
			// isViewFromObject can compare by identity.
			eventPager.addView(eventViews.get(position), 0);
			return eventViews.get(position);

		}

		/**
		 * Only detaches the view; it stays in eventViews and is attached again when the pager
		 * revisits that position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	public final ViewPager.OnPageChangeListener	pageChangeListener	= new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			eventPager.setCurrentItem(position);
			// Marks only the dot whose index equals the selected page, so on a page past the tenth
			// no dot is selected.
			for (int i = 0; i < indicatorViews.size() && i < 10; ++i) {
				indicatorViews.get(i).setSelected(i == position);  //  선택된 뷰선택...
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	public final View.OnClickListener		clickListener		= new View.OnClickListener() {

		@Override
		public void onClick(View view) {


			switch (view.getId()) {
				case R.id.ID_POPUP_EVENT_CHECK:

					eventCheck.setSelected(!eventCheck.isSelected());
					Logger.debug(this, "jdoe check onClick [%b]", eventCheck.isSelected());

					break;

				case R.id.ID_POPUP_EVENT_BTN:

					// Dismisses first, then reports 100 ms later on a Handler, so the listener
					// runs after the dismissal has been processed.
					EventPopup.this.dismiss();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (listener == null) {
								return;
							}
							// Passes the full eventList and whether the check toggle is selected
							// at the moment the callback runs.
							listener.onEventAction(eventList, eventCheck.isSelected());
						}
					}, 100);

					break;

				case R.id.ID_POPUP_EVENT_CONTENTS:

					try {
						String url = (String) view.getTag();
						Logger.debug(this, "jdoe click url [%s]", url);

						// Returns early when DateChecker.isEmpty reports the URL as empty, so an
						// event without a click URL opens nothing.
						if(DateChecker.isEmpty(url)) return;
						Uri uri = Uri.parse(url);
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						// The context may not be an Activity, so starting a view intent from it
						// needs FLAG_ACTIVITY_NEW_TASK.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);

					} catch (Exception ex) {
						// Any failure, such as no app handling the URL, is only printed, and the
						// popup stays open.
						ex.printStackTrace();
					}

					break;
			}

		}
	};
}
