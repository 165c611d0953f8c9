package com.velridex.com.gdao;

/**
 * A stored bar chart: its series and categories flattened to comma-separated strings, which
 * BarChartResponse splits again when the chart is read back.
 */
public class ChartResponseDB {

    private Long id;
    private String title;
    /**
     * Values are joined by commas and split on commas when read back, so no single value may
     * contain a comma.
     */
    private String seriesCSV;
    private String categoriesCSV;

    public ChartResponseDB() {
    }

    public ChartResponseDB(Long id, String title, String seriesCSV, String categoriesCSV) {
        this.id = id;
        this.title = title;
        this.seriesCSV = seriesCSV;
        this.categoriesCSV = categoriesCSV;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getSeriesCSV() {
        return seriesCSV;
    }

    public String getCategoriesCSV() {
        return categoriesCSV;
    }
}
