/*
 * Reads and writes challenge detail rows and their member rows through the greenDAO session,
 * catching every exception and logging it with Timber instead of passing it to the caller. Saving
 * a challenge first stamps each member with the challenge id so the member rows point at their
 * parent, then writes the members before the parent.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.ChallengeDetails;
import com.velridex.com.gdao.ChallengeDetailsUser;
import com.velridex.com.gdao.ChallengeDetailsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import timber.log.Timber;

public class ChallengeDetailsDB {

    public static ChallengeDetails getChallengeDetails(long challengeDetailsId){
        ChallengeDetails challengeDetails = null;
        try {
            QueryBuilder<ChallengeDetails> queryBuilder = T5DBHelper.getDaoSession().getChallengeDetailsDao().queryBuilder();
            // Returns null when nothing matches or the query throws.
            queryBuilder.where(ChallengeDetailsDao.Properties.Id.eq(challengeDetailsId));
            List<ChallengeDetails> list = queryBuilder.list();
            if(null != list && list.size() > 0){
                challengeDetails = list.get(0);
            }

        }catch (Exception e){
            Timber.e(e,"error");
        }

        return challengeDetails;
    }

    public static void insertOrReplaceChallengeDetail(ChallengeDetails challengeDetails){

        // A null challenge is ignored without any logging.
        if(challengeDetails != null){
            try {
                // Sets the parent id on every member so the stored member rows link back to this
                // challenge, which means getId() must already hold the challenge id here.
                for (int i = 0; i < challengeDetails.getChallengeDetailsUserList().size(); i++) {
                    challengeDetails.getChallengeDetailsUserList().get(i).setChallengeDetailsID(challengeDetails.getId());
                }
                // Members are written in one transaction before the parent row; if the parent save
                // then throws, the members stay stored and the error is only logged.
                T5DBHelper.getDaoSession().getChallengeDetailsUserDao().insertOrReplaceInTx(challengeDetails.getChallengeDetailsUserList());

                T5DBHelper.getDaoSession().getChallengeDetailsDao().insertOrReplace(challengeDetails);
            }catch (Exception e){
                Timber.e(e, "error");
            }
        }

    }

    public static void insertOrReplaceChallengeMembers(long challengeID, List<ChallengeDetailsUser> challengeDetailsUser){
        try{
            // Skips the save when the id is not positive or the list is null or empty, so an id of
            // 0 is never stamped on members.
            if(challengeID > 0 && null != challengeDetailsUser && !challengeDetailsUser.isEmpty()) {
                for (int i = 0; i < challengeDetailsUser.size(); i++) {
                    challengeDetailsUser.get(i).setChallengeDetailsID(challengeID);
                }
                T5DBHelper.getDaoSession().getChallengeDetailsUserDao().insertOrReplaceInTx(challengeDetailsUser);
            }
        }catch (Exception e){
            Timber.e(e, "insertOrReplaceChallengeMembers error");
        }
    }
}
