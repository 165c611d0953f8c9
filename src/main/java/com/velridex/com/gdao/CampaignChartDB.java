/*
 * Holds three strings that form one row of a keyless table; they are set once, through the
 * constructor, and only read afterwards.
 */
package com.velridex.com.gdao;

/**
 * Entity mapped to table "CAMPAIGN_CHART_DB".
 */
public class CampaignChartDB {

    private String myScoresCSV;
    private String averageScoresCSV;
    private String categoriesCSV;

    public CampaignChartDB() {
    }

    /**
     * Any argument may be null; the DAO leaves a null unbound, so it is stored as SQL NULL.
     */
    public CampaignChartDB(String myScoresCSV, String averageScoresCSV, String categoriesCSV) {
        this.myScoresCSV = myScoresCSV;
        this.averageScoresCSV = averageScoresCSV;
        this.categoriesCSV = categoriesCSV;
    }

    public String getMyScoresCSV() {
        return myScoresCSV;
    }

    public String getAverageScoresCSV() {
        return averageScoresCSV;
    }

    public String getCategoriesCSV() {
        return categoriesCSV;
    }

}
