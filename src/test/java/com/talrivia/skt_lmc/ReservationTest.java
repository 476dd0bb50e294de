package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.talrivia.skt_lmc.ui.RootLayout;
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
import unnamed.PrefStore;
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
		main = (MAIN) host.launch();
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

	/** The layout on top of the notice service's overlay once it has loaded its room (its title shown). */
	<T extends View> T notice(Class<T> cls) {
		assertTrue(host.runUntil(() -> host.service(NoticeService.class) != null
				&& cls.isInstance(host.service(NoticeService.class).rootLayout.getCurrentLayout())
				&& !Host.texts(host.service(NoticeService.class).rootLayout.getCurrentLayout()).isEmpty()
				&& Host.texts(host.service(NoticeService.class).rootLayout.getCurrentLayout()).contains("Weekly sync")));
		return cls.cast(host.service(NoticeService.class).rootLayout.getCurrentLayout());
	}

	/** The user answers the confirmation popup with OK. */
	void confirm() {
		assertTrue(host.runUntil(() -> host.popup() != null));
		host.popup().getContentView().findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT).performClick();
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
		return room;
	}

	ShadowAlarmManager alarms() {
		return shadowOf(host.app.getSystemService(AlarmManager.class));
	}

	long alarmTime(State.Room room, int minutes) {
		return TimeUtils.parseDateTimeMillis(room.scheduleTime) - minutes * 60_000L;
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
		InviteSmsUI form = reserveForm();
		form.findViewById(R.id.ID_INVITE_SMS_RESERVED_TIME).performClick();
		assertTrue(host.runUntil(() -> host.popup() != null));
		NumberPicker day = host.popup().getContentView().findViewById(R.id.numberPicker_dd);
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

	/** The group's screen, restored from the server at a first start, opened from the favourites; its reserve button. */
	InviteSmsUI reserveForm() {
		State.Group team = new State.Group("7", "Team");
		team.contacts.add(new State.Contact("1", BORA, "Bora"));
		team.contacts.add(new State.Contact("2", DAMI, "Dami"));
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
		Host.layout(main, GroupCallMainUI.class).findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION).performClick();
		assertTrue(host.runUntil(() -> Host.withText(main.getWindow().getDecorView(), "Send invitation") != null));
		return Host.layout(main, InviteSmsUI.class);
	}
}
