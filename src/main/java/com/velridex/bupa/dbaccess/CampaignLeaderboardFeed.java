/*
 * Static helpers over the greenDAO session from T5DBHelper that store, read and clear campaign
 * leaderboard, team, my-team and team-member rows. Reads build a QueryBuilder on each call, let
 * SQL do the ordering and return the list. Bulk saves and deletes mostly loop row by row; only the
 * team-member list save uses a single transaction. getCampaignTeamsObject ties the team reads
 * together: it loads the teams, has updateTeamsFeedRankings number them by score in memory,
 * re-sorts its own list and copies each row into a BupaCampaignTeam. The class has no fields, so
 * no state is kept between calls.
 */
package com.velridex.bupa.dbaccess;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.velridex.bupa.core.BupaCampaignTeam;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.CampaignLeaderboard;
import com.velridex.com.gdao.CampaignLeaderboardDao;
import com.velridex.com.gdao.CampaignMyTeam;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboardDao;
import com.velridex.com.gdao.CampaignTeams;
import com.velridex.com.gdao.CampaignTeamsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CampaignLeaderboardFeed {

        /**
         * Each row gets its own delete call, so rows go one statement at a time with no shared
         * transaction; an empty list does nothing.
         */
        private static void deleteCampaignLeaderboard(List<CampaignLeaderboard> campaignLeaderboards){
            CampaignLeaderboardDao campaignLeaderboardDao = T5DBHelper.getDaoSession().getCampaignLeaderboardDao();

            for(CampaignLeaderboard campaignLeaderboard : campaignLeaderboards){
                campaignLeaderboardDao.delete(campaignLeaderboard);
            }
        }
        public static void deleteCampaignLeaderboardRelated(){
            // Reuses the score-ordered read to fetch every leaderboard row, so this clears the
            // whole table; the order plays no part in the delete.
            List<CampaignLeaderboard> campaignLeaderboard = getCampaignLeaderboard();

            if(null != campaignLeaderboard){
                deleteCampaignLeaderboard(campaignLeaderboard);
            }
        }

        /**
         * Removes every my-team row in one call, after which getCampaignMyTeam returns an absent
         * Optional.
         */
        public static void deleteCampaignMyTeam(){
            T5DBHelper.getDaoSession().getCampaignMyTeamDao().deleteAll();
        }

        /**
         * Same per-row delete as for leaderboard rows; being public, it also accepts any subset of
         * team rows.
         */
        public static void deleteCampaignTeams(List<CampaignTeams> campaignTeams){
            CampaignTeamsDao campaignTeamsDao = T5DBHelper.getDaoSession().getCampaignTeamsDao();

            for(CampaignTeams campaignTeam : campaignTeams){
                campaignTeamsDao.delete(campaignTeam);
            }
        }
        /**
         * Clears every team row by deleting the full score-ordered list.
         */
        public static void deleteCampaignTeamsRelated(){
            List<CampaignTeams> campaignTeams = getCampaignTeams();

            if(null != campaignTeams){
                deleteCampaignTeams(campaignTeams);
            }
        }

        /**
         * All leaderboard rows, highest Score first.
         */
        public static List<CampaignLeaderboard> getCampaignLeaderboard() {

            QueryBuilder<CampaignLeaderboard> queryBuilder = T5DBHelper.getDaoSession().getCampaignLeaderboardDao().queryBuilder();
            queryBuilder.orderDesc(CampaignLeaderboardDao.Properties.Score);
            return queryBuilder.list();
        }

        /**
         * Reads every my-team row and keeps the first in query order, which has no ORDER BY; an
         * empty table yields Optional.absent().
         */
        public static Optional<CampaignMyTeam> getCampaignMyTeam(){
            List<CampaignMyTeam> teams = T5DBHelper.getDaoSession().getCampaignMyTeamDao().queryBuilder().list();
            return FluentIterable.from(teams).first();
        }

        /**
         * All team rows, highest Score first; both getCampaignTeamsObject and
         * updateTeamsFeedRankings start from this list.
         */
        public static List<CampaignTeams> getCampaignTeams() {
            QueryBuilder<CampaignTeams> qb = T5DBHelper.getDaoSession().getCampaignTeamsDao().queryBuilder();
            qb.orderDesc(CampaignTeamsDao.Properties.Score);
            return qb.list();
        }

        public static List<BupaCampaignTeam> getCampaignTeamsObject() {

            List<BupaCampaignTeam> bupaCampaignTeamReturnList = new ArrayList<>();

            List<CampaignTeams> greenDaoCampaignTeams = getCampaignTeams();

            // Loaded first, so the session hands the ranking these same row objects and the
            // positions copied below come from this call; nothing is saved.
            updateTeamsFeedRankings();

            // Collections.sort is stable and the comparator sorts by ascending score, so the
            // reverse puts the highest score first and tied teams in the opposite of their query
            // order. Example: query order A 30, B 20, C 20 sorts to B, C, A and reverses to A, C,
            // B.
            Collections.sort(greenDaoCampaignTeams,new sortCampaignTeam());
            Collections.reverse(greenDaoCampaignTeams);

            for (CampaignTeams ct : greenDaoCampaignTeams) {
                // Copies the fields into a BupaCampaignTeam in list order; the leaderboard
                // position is whatever the row object holds at this point.
                BupaCampaignTeam bupaCampaignTeam = new BupaCampaignTeam(ct.getCompanyId(),
                        ct.getTeamName(), ct.getId(), ct.getCampaignId(),
                        ct.getScore(), ct.getLeaderboardPosition(), ct.getMemberCount());

                bupaCampaignTeamReturnList.add(bupaCampaignTeam);
            }

            return bupaCampaignTeamReturnList;
        }

        /**
         * Saves each row with its own insertOrReplace and returns the row id of the last one; an
         * empty list returns -1.
         */
        public static long insertOrReplaceCampaignLeaderboard(List<CampaignLeaderboard> campaignLeaderboards) {
            long id = -1;

            CampaignLeaderboardDao campaignLeaderboardDao = T5DBHelper.getDaoSession().getCampaignLeaderboardDao();

            for(CampaignLeaderboard campaignLeaderboard: campaignLeaderboards) {
                id = campaignLeaderboardDao.insertOrReplace(campaignLeaderboard);
            }

            return id;
        }


        //Get the teams ordered by leaderboard position
        public static List<CampaignLeaderboard> getCampaignTopTeamsByPosition() {
            // Every leaderboard row, lowest LeaderboardPosition first, with no limit applied.
            return T5DBHelper.getDaoSession().getCampaignLeaderboardDao()
                    .queryBuilder()
                    .orderAsc(CampaignLeaderboardDao.Properties.LeaderboardPosition)
                    .list();
        }

        /**
         * Returns the row id greenDAO reports for the saved row.
         */
        public static long insertOrReplaceCampaignMyTeam(CampaignMyTeam campaignMyTeam) {
            return T5DBHelper.getDaoSession().getCampaignMyTeamDao().insertOrReplace(campaignMyTeam);
        }


        /**
         * Same pattern as the leaderboard save: one insertOrReplace per team, the last row id
         * returned, and -1 for an empty list.
         */
        public static long insertOrReplaceCampaignTeams(List<CampaignTeams> campaignTeams) {
            long id = -1;
            CampaignTeamsDao campaignTeamsDao = T5DBHelper.getDaoSession().getCampaignTeamsDao();

            for(CampaignTeams team: campaignTeams){
                id = campaignTeamsDao.insertOrReplace(team);
            }

            return id;
        }

        /**
         * Orders teams by ascending Score through the score object's compareTo, so a row with a
         * null score makes compare throw NullPointerException. Callers reverse the sorted list to
         * get the highest score first.
         */
        private static class sortCampaignTeam implements Comparator<CampaignTeams> {

            @Override
            public int compare(CampaignTeams ca, CampaignTeams at) {
                return ca.getScore().compareTo(at.getScore());
            }
        }

        /**
         * Numbers the teams 1, 2, 3 and so on in descending score order by calling
         * setLeaderboardPosition on the objects it loads itself; only those in-memory objects
         * change. Ties still get distinct ranks: scores 30, 20, 20 receive positions 1, 2 and 3.
         */
        private static void updateTeamsFeedRankings(){
            List<CampaignTeams> greenDaoCampaignTeams = getCampaignTeams();

            Collections.sort(greenDaoCampaignTeams,new sortCampaignTeam());
            Collections.reverse(greenDaoCampaignTeams);

            int rank = 0;
            for(CampaignTeams team: greenDaoCampaignTeams){
                rank ++;
                team.setLeaderboardPosition(rank);
            }
        }

        //get My Campaign Team User Details
        public static List<CampaignTeamMemberLeaderboard> getMyCampaignTeamMemberLeaderboard(int limit) {
            // Reads the user's team through T5DBHelper; when none is stored the team id stays 0
            // and the query below matches rows whose TeamId is 0.
            Optional<CampaignMyTeam> campaignMyTeam = T5DBHelper.getCampaignMyTeam();
            int teamId = 0;
            if(campaignMyTeam.isPresent()){
                teamId = campaignMyTeam.get().getId().intValue();
            }
            QueryBuilder<CampaignTeamMemberLeaderboard> queryBuilder = T5DBHelper.getDaoSession().getCampaignTeamMemberLeaderboardDao().queryBuilder();
            queryBuilder.where(CampaignTeamMemberLeaderboardDao.Properties.TeamId.eq(teamId));
            queryBuilder.orderAsc(CampaignTeamMemberLeaderboardDao.Properties.LeaderboardPosition);

            // Only a positive limit caps the result; 0 or a negative value returns every member of
            // the team. Example: limit 3 returns positions 1 to 3 where they exist.
            if(limit > 0){
                queryBuilder.limit(limit);
            }
            return queryBuilder.list();
        }

        //get Logged in Campaign Team User Details
        public static CampaignTeamMemberLeaderboard getMyCampaignTeamUser() {
            CampaignTeamMemberLeaderboard campaignTeamMemberLeaderboard = null;
            Optional<CampaignMyTeam> campaignMyTeam = T5DBHelper.getCampaignMyTeam();
            int teamId = 0;
            if(campaignMyTeam.isPresent()){
                teamId = campaignMyTeam.get().getId().intValue();
            }
            QueryBuilder<CampaignTeamMemberLeaderboard> queryBuilder = T5DBHelper.getDaoSession().getCampaignTeamMemberLeaderboardDao().queryBuilder();
            // Matches on the IsMe flag; the first row in query order is returned, or null when no
            // row is flagged.
            queryBuilder.where(CampaignTeamMemberLeaderboardDao.Properties.IsMe.eq(true));

            List<CampaignTeamMemberLeaderboard> memberLeaderboards = queryBuilder.list();
            if(null != memberLeaderboards && !memberLeaderboards.isEmpty()){
                campaignTeamMemberLeaderboard = memberLeaderboards.get(0);
            }

            return campaignTeamMemberLeaderboard;
        }

        public static List<CampaignTeamMemberLeaderboard> getCampaignTeamMemberLeaderboard(int teamId) {
            // Members of one team by ascending LeaderboardPosition, with UserID breaking ties so
            // members sharing a position come back in a fixed order.
            return T5DBHelper.getDaoSession().getCampaignTeamMemberLeaderboardDao().queryBuilder()
                    .where(CampaignTeamMemberLeaderboardDao.Properties.TeamId.eq(teamId))
                    .orderAsc(CampaignTeamMemberLeaderboardDao.Properties.LeaderboardPosition)
                    .orderAsc(CampaignTeamMemberLeaderboardDao.Properties.UserID)
                    .list();
        }


        public static long insertOrReplaceCampaignTeamLeaderboard(CampaignTeamMemberLeaderboard campaignTeamMemberLeaderboard) {
            // Single-row save that returns the row id.
            return T5DBHelper.getDaoSession().getCampaignTeamMemberLeaderboardDao().insertOrReplace(campaignTeamMemberLeaderboard);
        }

        public static void insertOrReplaceCampaignTeamMemberLeaderboard(List<CampaignTeamMemberLeaderboard> campaignTeamMemberLeaderboards){
            // Saves the whole list in one transaction, unlike the per-row loops above.
            T5DBHelper.getDaoSession().getCampaignTeamMemberLeaderboardDao().insertOrReplaceInTx(campaignTeamMemberLeaderboards);
        }
}
