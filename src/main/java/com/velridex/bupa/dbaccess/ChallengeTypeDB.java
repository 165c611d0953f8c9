/*
 * Stores and lists challenge types with their units through the greenDAO session, logging failures
 * with Timber rather than throwing. The save stamps each unit with its type's id, writes each
 * type's units in turn, and then writes all the types together.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.ChallengeType;
import com.velridex.com.gdao.ChallengeTypeDao;
import com.velridex.com.gdao.ChallengeUnit;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import timber.log.Timber;

public class ChallengeTypeDB {

    public static void insertOrReplaceChallengeTypes(List<ChallengeType> challengeTypesList){

        try {
            // Each type's units are saved in their own transaction inside the loop, and the types
            // only after the loop ends. An exception stops the rest, leaving earlier unit batches
            // stored and no types saved.
            for (int i = 0; i < challengeTypesList.size(); i++) {
                for (int j = 0; j < challengeTypesList.get(i).getChallengeUnitList().size(); j++) {
                    ((ChallengeUnit) challengeTypesList.get(i).getChallengeUnitList().get(j)).setChallengeTypeID(challengeTypesList.get(i).getId());

                }//for j loop end

                T5DBHelper.getDaoSession().getChallengeUnitDao().insertOrReplaceInTx(challengeTypesList.get(i).getChallengeUnitList());

            }//for i loop end

            T5DBHelper.getDaoSession().getChallengeTypeDao().insertOrReplaceInTx(challengeTypesList);

        }catch (Exception e){
            Timber.e(e,"error");
        }

    }

    /**
     * Types in ascending DisplayOrder; returns null when the query throws and an empty list when
     * there are no rows.
     */
    public static List<ChallengeType> getListOfChallengeTypes(){
        try {
            QueryBuilder<ChallengeType> queryBuilder = T5DBHelper.getDaoSession().getChallengeTypeDao().queryBuilder();
            queryBuilder.orderAsc(ChallengeTypeDao.Properties.DisplayOrder);

            return queryBuilder.list();
        }catch (Exception e){
            Timber.e(e,"error");
            return null;
        }
    }

}
