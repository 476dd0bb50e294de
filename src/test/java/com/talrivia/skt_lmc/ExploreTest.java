package com.talrivia.skt_lmc;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.view.View;
import android.widget.ListView;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import standin.State;
import unnamed.*;

@RunWith(AppTestRunner.class)
public class ExploreTest {
	@Test
	public void explore() throws Exception {
		try (Host host = new Host()) {
			State.Member member = host.server.state.join(Host.NUMBER);
			host.server.state.join("01022223333");
			host.contacts.add("Kim Minsu", "010-2222-3333");
			host.contacts.add("Lee Jiwoo", "010-4444-5555");
			PrefStore.putBoolean(host.app, "set_permission", true);
			AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
			props.setJoinedFlag("Y");
			props.setIuid(member.iuid);
			props.setAuthKey(member.authKey);
			props.setStatusSync("1");
			host.launch();
			MAIN main = host.runUntilOnTop(MAIN.class);
			host.run(5000);
			System.out.println("TEXTS " + Host.texts(main.getWindow().getDecorView()));
			System.out.println("CONTACTS " + member.contacts.size());
			main.findViewById(R.id.ID_MAIN_BTN_DETAIL_LAYOUT).performClick();
			host.run(1000);
			main.findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU_FAVORITE).performClick();
			host.run(2000);
			GroupCallContactLayout picker = Host.layout(main, GroupCallContactLayout.class);
			System.out.println("PICKER " + Host.texts(picker));
			ContactSearchView search = picker.searchView;
			System.out.println("LIST " + search.contacts.size() + " " + search.listView.getCount());
		}
	}
}
