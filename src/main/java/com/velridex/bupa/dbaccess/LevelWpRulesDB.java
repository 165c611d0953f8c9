/*
 * Stores level rules and maps a points total to a level and to a fraction of progress toward the
 * next level, using the LevelWpRules table through the greenDAO session from T5DBHelper.
 * getLevelWp loads every rule into a TreeSet and takes the floor of a probe built from the points,
 * while getLevelProgress looks up a level row and the row after it by Id.
 */
package com.velridex.bupa.dbaccess;

import android.util.Log;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.LevelWpRules;
import com.velridex.com.gdao.LevelWpRulesDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import java.util.TreeSet;

import timber.log.Timber;

public class LevelWpRulesDB {


    /**
     * Writes the whole list in one transaction; a failure is only logged.
     */
    public static void insertOrReplaceLevelWpRules(final List<LevelWpRules> entityList) {
        try {
            T5DBHelper.getDaoSession().getLevelWpRulesDao().insertOrReplaceInTx(entityList);
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }
    }


    /**
     * All rules in ascending Id order, or null when the query throws.
     */
    public static List<LevelWpRules> getListLevelWpRules() {
        List<LevelWpRules> getList;
        getList = null;
        try {

            QueryBuilder<LevelWpRules> queryBuilder = T5DBHelper.getDaoSession().getLevelWpRulesDao().queryBuilder();
            queryBuilder.orderAsc(LevelWpRulesDao.Properties.Id);
            getList = queryBuilder.list();
        } catch (Exception e) {
            Timber.e(e, "error");
        }
        return getList;
    }

    /**
     * Returns the level of the highest rule whose points are not above wp, going by the ordering
     * LevelWpRules defines; 0 when no rule is at or below wp.
     */
    public static long getLevelWp(long wp) {

        // Rules that LevelWpRules' ordering treats as equal collapse to one entry in the set.
        TreeSet<LevelWpRules> levelWpRules = new TreeSet<LevelWpRules>();

        if (!getListLevelWpRules().isEmpty()) {
            // Runs a second query rather than reusing the first list.
            for (LevelWpRules wpRule : getListLevelWpRules()) {

                LevelWpRules i = new LevelWpRules(wpRule.getLevel(), wpRule.getPoints());
                levelWpRules.add(i);
            }
        }
        LevelWpRules s = new LevelWpRules(wp);
        // floor returns null when wp is below every rule or there are no rules, and 0 is returned
        // then.
        LevelWpRules floor = levelWpRules.floor(s);
        if (floor == null) {
            return 0;
        }
        return floor.getLevel();
    }

    /**
     * Progress is (wp - current points) / ((next points - current points) - 1); with 100 and 201
     * and wp 150 this gives 50 / 100 = 0.5. A missing level row or next row makes get(0) throw and
     * 0.33 is returned, and a gap of exactly 1 gives a float division by zero, which yields
     * infinity or NaN rather than an exception.
     */
    public static float getLevelProgress(int wp, int levelId) {
        float difference = (float) 0.33;
        int currLevel;
        int nextLevel;
        try {

            QueryBuilder<LevelWpRules> queryBuilder = T5DBHelper.getDaoSession().getLevelWpRulesDao().queryBuilder();
            queryBuilder.where(LevelWpRulesDao.Properties.Id.eq(levelId));
            currLevel = queryBuilder.list().get(0).getPoints().intValue();
            QueryBuilder<LevelWpRules> queryBuilder1 = T5DBHelper.getDaoSession().getLevelWpRulesDao().queryBuilder();
            queryBuilder1.where(LevelWpRulesDao.Properties.Id.eq((levelId + 1)));
            nextLevel = queryBuilder1.list().get(0).getPoints().intValue();
            difference = (float) (wp - currLevel) / (float) ((nextLevel - currLevel) - 1);
        } catch (Exception e) {
            Timber.e(e, " Error getting level Progress. Current WP = " + wp + " & current Level = " + levelId + ".");
        }
        return difference;
    }
}
