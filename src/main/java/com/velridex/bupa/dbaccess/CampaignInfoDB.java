/*
 * Reads and writes campaign info rows through the shared DAO session from T5DBHelper. Writes
 * replace the whole table, so right after an insert only the given record is stored; reads return
 * every stored row, highest id first.
 */
package com.velridex.bupa.dbaccess;

import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.CampaignInfo;
import com.velridex.com.gdao.CampaignInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public final class CampaignInfoDB {


    /**
     * Returns an empty list when nothing is stored.
     */
    public static List<CampaignInfo> getCampaignInfo() {
        QueryBuilder<CampaignInfo> queryBuilder = T5DBHelper.getDaoSession().getCampaignInfoDao().queryBuilder();
        queryBuilder.orderDesc(CampaignInfoDao.Properties.Id);
        List<CampaignInfo> campaignInfoList = queryBuilder.list();

        return campaignInfoList;
    }

    public static long insertOrReplaceCampaignInfo(CampaignInfo campaignInfo){
        CampaignInfoDao camapignInfoDao = T5DBHelper.getDaoSession().getCampaignInfoDao();
        // Clearing the table first leaves only this record, whose row id is returned.
        camapignInfoDao.deleteAll();
        return camapignInfoDao.insertOrReplace(campaignInfo);

    }

    public static void deleteAllCampaignInfo(){
        CampaignInfoDao camapignInfoDao = T5DBHelper.getDaoSession().getCampaignInfoDao();
        camapignInfoDao.deleteAll();
    }

}
