package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import com.talrivia.skt_lmc.aid.receiver.AlarmReceiver;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.aid.service.NoticeService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.activity.MAIN;
import com.talrivia.skt_lmc.ui.groupcall.GroupCallReservationPopupUI;

import standin.State;
import unnamed.AlarmTable;
import unnamed.AppPropertiesTable;
import unnamed.CallReservationAlarmView;
import unnamed.GroupCallMainUI;
import unnamed.GroupCallReservationAlarmUI;
import unnamed.GroupCallReservationAlarmView;
import unnamed.InviteSmsUI;
import unnamed.TimeUtils;

/**
 * Reserved calls: the reservation made from a group (with its invitation image on CS), edited and
 * cancelled; the notice of a reservation and the alarm the user sets from it; the alarm's screen;
 * the start of a reserved call; cancel and decline notices; alarms set again after a reboot.
 */
@RunWith(AppTestRunner.class)
public class ReservationTest {
	static final String BORA = "01022223333", DAMI = "01044445555";
	Host host;
	State.Member me, bora;
	MAIN main;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		me = host.server.state.join(Host.NUMBER);
		bora = host.server.state.join(BORA);
		bora.nickname = "Bora";
		host.contacts.add("Bora", "010-2222-3333");
		host.contacts.add("Dami", "010-4444-5555");
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** The user signed up earlier and starts the app. */
	void start() {
		host.signedIn();
		host.launch();
		assertNotNull(main = host.runUntilOnTop(MAIN.class));
	}

	/** A reservation at the server, the given minutes from now, with the user and Dami invited. */
	State.Room reservation(State.Member owner, int minutes) {
		State.Room room = host.server.state.reserveRoom(owner, "Weekly sync",
				TimeUtils.formatCompactTimestamp(System.currentTimeMillis() + minutes * 60_000L), "See you there", null);
		room.invite(owner == me ? BORA : Host.NUMBER, "", "", "messaging");
		room.invite(DAMI, "", "", "messaging");
		return room;
	}

	/** The layout on top of the notice service's overlay once it has loaded its room (its invitation shown). */
	<T extends View> T notice(Class<T> cls) {
		assertTrue(host.runUntil(() -> host.service(NoticeService.class) != null
				&& cls.isInstance(host.service(NoticeService.class).rootLayout.getCurrentLayout())
				&& Host.texts(host.service(NoticeService.class).rootLayout.getCurrentLayout()).contains("See you there")));
		return cls.cast(host.service(NoticeService.class).rootLayout.getCurrentLayout());
	}

	/** The view of the id in the popup shown, once one shows it. */
	<T extends View> T inPopup(int id) {
		assertTrue(host.runUntil(() -> host.popup() != null && host.popup().getContentView().findViewById(id) != null));
		return host.popup().getContentView().findViewById(id);
	}

	/** The user answers the confirmation popup with OK. */
	void confirm() {
		inPopup(R.id.ID_POPUP_NORMAL_BTN_RIGHT).performClick();
	}

	void assertToast(int id, Object... args) {
		String text = host.app.getString(id, args);
		assertTrue(text, host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Through the reservation notice, the member sets an alarm the minutes before the start and accepts. */
	State.Room alarmSet(int minutes) {
		State.Room room = reservation(bora, 180);
		start();
		host.push(host.server.push.room(room, "add", Host.NUMBER));
		GroupCallReservationAlarmUI notice = notice(GroupCallReservationAlarmUI.class);
		notice.findViewById(minutes == 10 ? R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_10MIN : R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_15MIN).performClick();
		notice.findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_CHECK).performClick();
		assertTrue(host.runUntil(() -> "1".equals(room.member(Host.NUMBER).inviteAnswer)));
		assertTrue("the notice closed", host.runUntil(() -> host.service(NoticeService.class) == null));
		return room;
	}

	ShadowAlarmManager alarms() {
		return shadowOf(host.app.getSystemService(AlarmManager.class));
	}

	/** The second of the alarm (the app's times keep the milliseconds of the moment it read the schedule). */
	long alarmSecond(State.Room room, int minutes) {
		return (TimeUtils.parseDateTimeMillis(room.scheduleTime) - minutes * 60_000L) / 1000;
	}

	/** The user turns a number picker to the value. */
	static void turn(NumberPicker picker, int value) {
		int old = picker.getValue();
		picker.setValue(value);
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	/** Reserve from a group: members, a day later, a message; the image of the invitees goes to CS first. */
	@Test
	public void reserveFromGroup() {
		openGroup().findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION).performClick();
		assertTrue(host.runUntil(() -> Host.withText(main.getWindow().getDecorView(), "Send invitation") != null));
		InviteSmsUI form = Host.layout(main, InviteSmsUI.class);
		host.run(1000); // the form slides in (its invitees' image is taken from it)
		form.findViewById(R.id.ID_INVITE_SMS_RESERVED_TIME).performClick();
		NumberPicker day = inPopup(R.id.numberPicker_dd);
		turn(day, day.getValue() % day.getMaxValue() + 1);
		host.popup().getContentView().findViewById(R.id.popup_ok).performClick();
		((EditText) form.findViewById(R.id.ID_INVITE_SMS_EDIT)).setText("Weekly sync, bring the numbers");
		form.findViewById(R.id.ID_INVITE_SMS_BTN_SEND_LAYOUT).performClick();
		assertToast(R.string.send_msg_group_call_reservation);
		State.Room room = host.server.state.rooms.values().iterator().next();
		assertEquals("0", room.status);
		assertTrue(TimeUtils.parseDateTimeMillis(room.scheduleTime) > System.currentTimeMillis() + 23 * 3600_000L);
		assertEquals("Weekly sync, bring the numbers", room.inviteMsg);
		assertNotNull(room.member(BORA));
		assertNotNull(room.member(DAMI));
		byte[] image = host.server.state.images.get(room.inviteImg.substring(host.server.url().length()));
		assertTrue(image.length > 0);
	}

	/** The owner's reservation, from the history (its notice put it there): its message edited, then cancelled. */
	@Test
	public void ownerEditsAndCancels() {
		State.Room room = reservation(me, 180);
		start();
		host.push(host.server.push.room(room, "add", Host.NUMBER));
		notice(GroupCallReservationAlarmUI.class).findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_CHECK).performClick();
		assertToast(R.string.reservation_alarm_none);
		View decor = main.getWindow().getDecorView();
		Host.tap(decor, "History");
		assertTrue(host.runUntil(() -> Host.withText(decor, "010-2222-3333, 010-4444-5555") != null));
		Host.tap(decor, "010-2222-3333, 010-4444-5555");
		assertTrue(host.runUntil(() -> Host.withText(decor, "Group call") != null));
		GroupCallMainUI screen = Host.layout(main, GroupCallMainUI.class);
		screen.findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_BTN_OPTION).performClick();
		screen.findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION_SET).performClick();
		assertTrue(host.runUntil(() -> Host.withText(decor, "Save") != null));
		InviteSmsUI form = Host.layout(main, InviteSmsUI.class);
		host.run(1000); // the form slides in (its invitees' image is taken from it)
		((EditText) form.findViewById(R.id.ID_INVITE_SMS_EDIT)).setText("Moved to the big room");
		form.findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM_RESERV).performClick();
		assertTrue(host.runUntil(() -> "Moved to the big room".equals(room.inviteMsg)));
		assertToast(R.string.send_msg_group_call_reservation);
		form.findViewById(R.id.ID_INVITE_SMS_BTN_CANCEL).performClick();
		confirm();
		assertTrue(host.runUntil(() -> "3".equals(room.status)));
		assertToast(R.string.group_call_reserve_cancel_ok);
	}

	/** The notice of a reservation: the member picks 10 minutes before; the alarm is stored and set, the reservation accepted. */
	@Test
	public void noticeSetsTheAlarm() {
		State.Room room = alarmSet(10);
		ArrayList<HashMap<String, String>> rows = ((AlarmTable) SQLiteSet.getTableFor(AlarmTable.class)).query(room.sid);
		assertEquals(1, rows.size());
		assertEquals(alarmSecond(room, 10), Long.parseLong(rows.get(0).get("alarm_time")) / 1000);
		assertEquals("10", rows.get(0).get("before_time"));
		assertEquals("member", rows.get(0).get("owner_flag"));
		assertToast(R.string.group_call_local_alarm_reserved_ok, 10);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(alarmSecond(room, 10), alarm.triggerAtTime / 1000);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	/** The notice's checks: an alarm time already past, more than 60 minutes typed; then the member rejects the reservation. */
	@Test
	public void noticeChecksAndReject() {
		State.Room room = reservation(bora, 8);
		start();
		host.push(host.server.push.room(room, "add", Host.NUMBER));
		GroupCallReservationAlarmUI notice = notice(GroupCallReservationAlarmUI.class);
		notice.findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_10MIN).performClick();
		assertToast(R.string.group_call_local_alarm_invalid_time);
		notice.findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_EDIT).performClick();
		((EditText) inPopup(R.id.ID_POPUP_EDIT)).setText("90");
		inPopup(R.id.ID_POPUP_EDIT_BTN_RIGHT_NEW).performClick();
		assertToast(R.string.group_call_local_alarm_limit);
		notice.findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_REJECT).performClick();
		confirm();
		assertTrue(host.runUntil(() -> "2".equals(room.member(Host.NUMBER).inviteAnswer)));
		assertToast(R.string.group_call_reserved_reject);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	/** At the alarm's time the alarm screen shows the room and the minutes chosen; the member rejects from it. */
	@Test
	public void alarmShowsTheRoomAndRejects() {
		State.Room room = alarmSet(15);
		host.fireNextAlarm();
		CallReservationAlarmView view = notice(CallReservationAlarmView.class);
		assertTrue(Host.texts(view).contains(host.app.getString(R.string.group_call_reservation_alrim_status_time, "15")));
		view.findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BEFORE_BTN_REJECT).performClick();
		confirm();
		assertTrue(host.runUntil(() -> "2".equals(room.member(Host.NUMBER).inviteAnswer)));
	}

	/** An invite to a reserved call is rejected; an opened one is started: the room is joined and dialled. */
	@Test
	public void openedReservationStarts() {
		State.Room invited = reservation(bora, 30), opened = reservation(bora, 1);
		start();
		host.push(host.server.push.room(invited, "invite", Host.NUMBER));
		GroupCallReservationAlarmView view = notice(GroupCallReservationAlarmView.class);
		view.findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_START_BTN_REJECT).performClick();
		confirm();
		assertTrue(host.runUntil(() -> "2".equals(invited.member(Host.NUMBER).inviteAnswer)));
		assertToast(R.string.group_call_reserved_reject);
		host.push(host.server.push.room(opened, "open", Host.NUMBER));
		GroupCallReservationAlarmView start = notice(GroupCallReservationAlarmView.class);
		start.findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_START_BTN_CALL).performClick();
		assertTrue(host.runUntil(() -> !host.outside.isEmpty()));
		assertEquals(Intent.ACTION_CALL, host.outside.get(0).getAction());
		assertEquals("tel:" + opened.callNo, host.outside.get(0).getDataString());
		assertTrue(host.started.contains(LauncherService.class));
	}

	/** The owner's cancel reaches the member, a member's decline the owner: each as a popup naming them. */
	@Test
	public void cancelAndDeclineNotices() {
		start();
		host.push(host.server.push.room(reservation(bora, 30), "cancel", Host.NUMBER));
		assertNotNull(host.runUntilOnTop(GroupCallReservationPopupUI.class));
		assertTrue(host.runUntil(() -> host.app.getString(R.string.popup_msg_group_call_reserve_cancel, "Bora")
				.equals(host.popupText(R.id.ID_POPUP_NORMAL_MESSAGE))));
		host.popup().getContentView().findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT).performClick();
		assertNotNull(host.runUntilOnTop(MAIN.class));
		java.util.Map<String, String> deny = host.server.push.room(reservation(me, 30), "invite.deny", Host.NUMBER);
		deny.put("sender", "{\"mdn\":\"+821044445555\",\"name\":\"Dami\"}");
		host.push(deny);
		assertNotNull(host.runUntilOnTop(GroupCallReservationPopupUI.class));
		assertTrue(host.runUntil(() -> host.app.getString(R.string.popup_msg_group_call_reserve_reject, "Dami")
				.equals(host.popupText(R.id.ID_POPUP_NORMAL_MESSAGE))));
	}

	/** After a reboot the alarm set before it is set again. */
	@Test
	public void rebootSetsAlarmsAgain() {
		State.Room room = alarmSet(10);
		host.reboot();
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(alarmSecond(room, 10), alarms().peekNextScheduledAlarm().triggerAtTime / 1000);
	}

	/**
	 * The reservation's checks: an invitee who can't get messages, the user on a call (the group's
	 * screen); no invitees left, a time not later than now (the form). Nothing reaches the server.
	 */
	@Test
	public void reserveChecksShowTheirMessages() {
		GroupCallMainUI group = openGroup(new State.Contact("3", "0212345678", "Office"));
		View reserve = group.findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION);
		reserve.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(
				host.app.getString(R.string.popup_msg_invalidmesgno, "[-0-9]*").replace("(", "\\(")));
		Host.tap(group, "02-1234-5678");
		host.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "01099998888");
		host.run(2000);
		reserve.performClick();
		assertToast(R.string.popup_msg_already_calling);
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		host.run(2000);
		reserve.performClick();
		assertTrue(host.runUntil(() -> Host.withText(main.getWindow().getDecorView(), "Send invitation") != null));
		InviteSmsUI form = Host.layout(main, InviteSmsUI.class);
		for (int i = 0; i < 2; i++)
			form.participantLayout.getChildAt(0).findViewById(R.id.ID_CANCEL).performClick();
		form.findViewById(R.id.ID_INVITE_SMS_BTN_SEND_LAYOUT).performClick();
		assertToast(R.string.invite_sms_add_member);
		form.findViewById(R.id.ID_INVITE_SMS_RESERVED_TIME).performClick();
		NumberPicker day = inPopup(R.id.numberPicker_dd);
		turn(day, day.getValue() == 1 ? day.getMaxValue() : day.getValue() - 1); // held at now, the earliest the picker takes
		inPopup(R.id.popup_ok).performClick();
		form.findViewById(R.id.ID_INVITE_SMS_BTN_SEND_LAYOUT).performClick();
		assertToast(R.string.group_call_reserve_invalid_time_bofore);
		assertTrue(host.server.state.rooms.isEmpty() && host.server.state.images.isEmpty());
	}

	/** The group (Bora, Dami and the others), restored from the server at a first start, opened from the favourites. */
	GroupCallMainUI openGroup(State.Contact... others) {
		State.Group team = new State.Group("7", "Team");
		team.contacts.add(new State.Contact("1", BORA, "Bora"));
		team.contacts.add(new State.Contact("2", DAMI, "Dami"));
		team.contacts.addAll(java.util.Arrays.asList(others));
		for (State.Contact c : team.contacts)
			me.contacts.put(c.cid, c);
		me.groups.put("7", team);
		host.signedIn();
		((AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class)).setReInstall("Y");
		host.launch();
		assertNotNull(host.runUntilOnTop(MAIN.class));
		assertTrue(host.runUntil(() -> ((unnamed.GroupDao) SQLiteSet.getTableFor(unnamed.GroupDao.class)).selectAll().size() == 1));
		host.relaunch();
		main = host.runUntilOnTop(MAIN.class);
		assertTrue(host.runUntil(() -> main.findViewById(R.id.ll_favorite_thumb) != null));
		main.findViewById(R.id.ll_favorite_thumb).performClick();
		assertTrue(host.runUntil(() -> Host.withText(main.getWindow().getDecorView(), "Group call") != null));
		return Host.layout(main, GroupCallMainUI.class);
	}
}
