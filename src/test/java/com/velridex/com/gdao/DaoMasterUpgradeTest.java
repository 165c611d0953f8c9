/*
 * Each test starts a fresh app to get a current-schema database, reshapes it by hand into an older
 * schema, inserts a few rows, sets the SQLite user version back, and restarts the app so the open
 * helper runs its upgrade. The checks then read through T5DBHelper: the version equals
 * DaoMaster.SCHEMA_VERSION, the kept rows are still readable, and re-added columns start out null.
 * Writing to a re-added column and restarting once more shows the column persists. Below a cutoff
 * version, the upgrade discards every row and recreates all tables.
 */
package com.velridex.com.gdao;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.utility.T5DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's DevOpenHelper upgrading the database that an older version of the app left behind:
 * the app's database is turned back into that older version, then the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoMasterUpgradeTest {

    /**
     * The database of the first fresh app, altered before the restart. The upgraded database is
     * fetched again after the restart.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppTestSupport.freshApp();
        db = T5DBHelper.getDaoSession().getDatabase();
    }

    @Test
    public void anUpgradeFromVersion24AddsTheNewColumnsAndKeepsTheRows() throws Exception {
        // Version 24's tables: without the columns that steps 25 to 27 add.
        db.execSQL("ALTER TABLE USER_TEAM DROP COLUMN EAP_PHONE_NUMBER");
        db.execSQL("ALTER TABLE USER_TEAM DROP COLUMN EAP_URL");
        db.execSQL("ALTER TABLE USER_TEAM DROP COLUMN HEALTH_TOOLS_ENABLED");
        db.execSQL("ALTER TABLE CAMPAIGN_INFO DROP COLUMN URL");
        // These rows fill only columns the older schema had, so the upgrade must keep them and
        // leave the new columns empty.
        db.execSQL("INSERT INTO BUPA_USER (_id, USER_KEY, NAME) VALUES (1, '4f7c1a2e-alice', 'Alice Walker')");
        db.execSQL("INSERT INTO USER_TEAM (_id, NAME, IS_CURRENT, PIN) VALUES (1, 'ACME', 1, '1234')");
        db.execSQL("INSERT INTO CAMPAIGN_INFO (campaignID, NAME) VALUES (5, 'Step March')");
        // The lowered user version makes the next open treat the file as a version 24 database and
        // upgrade it from there.
        db.setVersion(24);

        // Starting the app again reopens the database through the helper, which runs the upgrade.
        Application app = AppTestSupport.freshApp();

        assertEquals(DaoMaster.SCHEMA_VERSION, T5DBHelper.getDaoSession().getDatabase().getVersion());
        assertEquals("4f7c1a2e-alice", T5DBHelper.getBupaUser(app).getUserKey());
        UserTeam team = T5DBHelper.getCurrentTeam().get();
        assertEquals("1234", team.getPin());
        // EAP_URL was dropped above and re-added by the upgrade, so it comes back null for the
        // kept row.
        assertNull(team.getEapURL());
        assertEquals("Step March", T5DBHelper.getCampaignInfo().get(0).getName());
        assertNull(T5DBHelper.getCampaignInfo().get(0).getUrl());

        T5DBHelper.insertOrReplaceCampaignInfo(new CampaignInfo(5L, "Step March", null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, "https://example.com/c/5"));
        AppTestSupport.freshApp();
        // Reading the URL back after another restart shows the re-added column stores values and
        // is not just accepted.
        assertEquals("https://example.com/c/5", T5DBHelper.getCampaignInfo().get(0).getUrl());
    }

    @Test
    public void anUpgradeFromVersion20DropsTheGoalsPrivateFlagAndKeepsTheRows() throws Exception {
        // Version 20's tables: the goal tables still hold IS_PRIVATE, without the columns that
        // steps 21 to 27 add.
        for (String column : new String[] {"TEAM_TYPE", "PIN", "GROUP_CHALLENGE_INVITE_DISABLED",
                "EAP_PHONE_NUMBER", "EAP_URL", "HEALTH_TOOLS_ENABLED"}) {
            db.execSQL("ALTER TABLE USER_TEAM DROP COLUMN " + column);
        }
        db.execSQL("ALTER TABLE USER_GOAL DROP COLUMN PRIVACY_TEAM_IDS");
        db.execSQL("ALTER TABLE USER_GOAL ADD COLUMN IS_PRIVATE INTEGER");
        db.execSQL("ALTER TABLE USER_GOAL_ARCHIVE DROP COLUMN PRIVACY_TEAM_IDS_CSV");
        db.execSQL("ALTER TABLE USER_GOAL_ARCHIVE ADD COLUMN IS_PRIVATE INTEGER");
        db.execSQL("ALTER TABLE CAMPAIGN_INFO DROP COLUMN URL");
        db.execSQL("INSERT INTO BUPA_USER (_id, USER_KEY, NAME) VALUES (1, '4f7c1a2e-alice', 'Alice Walker')");
        // The old flag is set on goal 7 so the test can see what the upgrade does with it.
        db.execSQL("INSERT INTO USER_GOAL (_id, GOAL_ID, IS_PRIVATE) VALUES (7, 12, 1)");
        db.setVersion(20);

        Application app = AppTestSupport.freshApp();

        SQLiteDatabase upgraded = T5DBHelper.getDaoSession().getDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, upgraded.getVersion());
        assertEquals("4f7c1a2e-alice", T5DBHelper.getBupaUser(app).getUserKey());
        try (Cursor goal = upgraded.rawQuery("SELECT * FROM USER_GOAL WHERE _id = 7", null)) {
            assertTrue(goal.moveToFirst());
            assertEquals(-1, goal.getColumnIndex("IS_PRIVATE"));
            // After the upgrade IS_PRIVATE is gone, and the kept row holds "-1" in
            // PRIVACY_TEAM_IDS.
            assertEquals("-1", goal.getString(goal.getColumnIndexOrThrow("PRIVACY_TEAM_IDS")));
        }
    }

    @Test
    public void anUpgradeFromBeforeTheFullRecreateStartsOverOnTheCurrentSchema() throws Exception {
        db.execSQL("INSERT INTO BUPA_USER (_id, USER_KEY, NAME) VALUES (1, '4f7c1a2e-alice', 'Alice Walker')");
        // Version 10 is below the point where the upgrade recreates every table, so the inserted
        // user should not survive.
        db.setVersion(10);

        Application app = AppTestSupport.freshApp();

        SQLiteDatabase upgraded = T5DBHelper.getDaoSession().getDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, upgraded.getVersion());
        // The Optional is empty because the recreate dropped the BUPA_USER row.
        assertFalse(T5DBHelper.getBupaUserIfLoggedIn(app).isPresent());
        try (Cursor tables = upgraded.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')",
                null)) {
            tables.moveToFirst();
            // Apart from SQLite's and Android's own bookkeeping tables, there must be exactly one
            // table for each DAO and nothing left over from the old schema.
            assertEquals(T5DBHelper.getDaoSession().getAllDaoObjects().size(), tables.getInt(0));
        }
        T5DBHelper.insertOrReplaceCampaignInfo(new CampaignInfo(5L, "Step March", null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, "https://example.com/c/5"));
        AppTestSupport.freshApp();
        assertEquals("https://example.com/c/5", T5DBHelper.getCampaignInfo().get(0).getUrl());
    }
}
