/*
 * Holds one bar chart's title, numeric series and category labels, built from comma-separated
 * strings.
 */
package com.velridex.bupa.core;

public class BarChartResponse {
  private Double[] series;
  private String[] categories;
  private String title;

  public BarChartResponse(String title, String series, String categories) {
    this.title = title;

    // "1.5,2,3" becomes [1.5, 2.0, 3.0]; a non-numeric item throws NumberFormatException.
    String[] vals = series.split(",");
    this.series = new Double[vals.length];
    for (int i = 0; i < vals.length; i++) {
      this.series[i] = Double.valueOf(vals[i]);
    }
    this.categories = categories.split(",");
  }

  /**
   * Matching ignores case: weekly gives 1, monthly 2, alltime 3, and any other title also gives 1.
   */
  public long getID() {
    if (title.equalsIgnoreCase("weekly")) return 1;
    if (title.equalsIgnoreCase("monthly")) return 2;
    if (title.equalsIgnoreCase("alltime")) return 3;
    return 1; //default to weekly
  }

  public String getTitle() { return title;}
  public Double[] getSeries() { return series; }
  public void setSeries(Double[] series) { this.series = series; }
  public String[] getCategories() { return categories; }
}
