/*
 * Registers the app's local database tables with the SQLiteSet base and names the database file
 * and its schema version. createTables passes one new instance of each of nineteen table classes
 * to nameOf. onCreate sets the file name and version before delegating to the base class.
 * Receivers such as AlarmReceiver later fetch a table instance by its class through
 * SQLiteSet.getTableFor.
 */
package com.talrivia.skt_lmc.aid.manager;

import com.talrivia.skt_lmc.db.base.SQLiteSet;

import unnamed.AppPropertiesTable;
import unnamed.AlarmTable;
import unnamed.BgImageDb;
import unnamed.BgmTable;
import unnamed.CategoryTable;
import unnamed.CompoundDb;
import unnamed.ContactLinkTable;
import unnamed.ContactTable;
import unnamed.GroupDao;
import unnamed.HistoryExtraTable;
import unnamed.HistoryTable;
import unnamed.HistoryTimelineTable;
import unnamed.ParticipantHistoryTable;
import unnamed.ProfileImageDb;
import unnamed.PushHistoryTable;
import unnamed.RegionTable;
import unnamed.ServerConfigDb;
import unnamed.TagHistoryTable;
import unnamed.VirtualContactTable;

/**
 * 단말에 저장하는 여러가지 중요한 db 자료들을 관리한다.
 */

public class DatabaseManager extends SQLiteSet {

	/**
	 * 테이블 인스턴스를 구성한다.
     */
	@Override
	public void createTables() {
		
		// Each table is constructed fresh here and handed to nameOf in the listed order.
		nameOf(new ContactTable());
		nameOf(new GroupDao());
		nameOf(new ContactLinkTable());
		nameOf(new AppPropertiesTable());
		nameOf(new ServerConfigDb());
		nameOf(new BgmTable());
		nameOf(new CategoryTable());
		nameOf(new BgImageDb());
		nameOf(new HistoryTable());
		nameOf(new VirtualContactTable());
		nameOf(new ParticipantHistoryTable());
		nameOf(new PushHistoryTable());
		nameOf(new HistoryTimelineTable());
		nameOf(new HistoryExtraTable());
		nameOf(new RegionTable());
		nameOf(new TagHistoryTable());
		nameOf(new AlarmTable());
		nameOf(new ProfileImageDb());
		nameOf(new CompoundDb());

	}

	/**
	 * DB 파일 이름과 버전을 정의한다.
	 */
	@Override
	public boolean onCreate() {
		
		// The name and version are set before super.onCreate() runs, and the base result is
		// returned unchanged.
		setDatabaseInfo("tgroupon2.db", 3);
		return super.onCreate();
		
	}

}
