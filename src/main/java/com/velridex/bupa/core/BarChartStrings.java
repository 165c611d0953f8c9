/*
 * Holds the weekly, monthly and all-time bar charts, either as JSON strings or as parsed responses
 * depending on the constructor used, and hands each out as a Guava Optional.
 */
package com.velridex.bupa.core;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velridex.bupa.utility.JSONHelper;

public final class BarChartStrings {

  private final String weekly;
  private final String monthly;
  private final String allTime;

  private final BarChartResponse weeklyResponse;
  private final BarChartResponse monthlyResponse;
  private final BarChartResponse allTimeResponse;

  /**
   * The parsed-response fields stay null, so the getters fall through to parsing these strings.
   */
  public BarChartStrings(String weekly, String monthly, String allTime) {
    this.weekly = weekly;
    this.monthly = monthly;
    this.allTime = allTime;
    weeklyResponse = null;
    monthlyResponse = null;
    allTimeResponse = null;
  }

  /**
   * The string fields stay null, so the getters return these responses directly, or absent where
   * one is null.
   */
  public BarChartStrings(BarChartResponse weekly, BarChartResponse monthly, BarChartResponse allTime) {
    this.weeklyResponse = weekly;
    this.monthlyResponse = monthly;
    this.allTimeResponse = allTime;
    this.weekly = null;
    this.monthly = null;
    this.allTime = null;
  }

  /**
   * A parsed response wins. Otherwise a non-empty JSON string is parsed again on every call, with
   * nothing cached, and a null or empty string gives absent. Guava's transform throws
   * NullPointerException if the parser returns null. getMonthly and getAllTime follow the same
   * rule.
   */
  public Optional<BarChartResponse> getWeekly() {
    return Optional.fromNullable(weeklyResponse)
            .or(
                Optional.fromNullable(
                    Strings.emptyToNull(weekly)
                )
                    .transform(s -> JSONHelper.fromJson(s, BarChartResponse.class))
            );
  }

  public  Optional<BarChartResponse> getMonthly() {
    return Optional.fromNullable(monthlyResponse)
        .or(
            Optional.fromNullable(
                Strings.emptyToNull(monthly)
            )
                .transform(s -> JSONHelper.fromJson(s, BarChartResponse.class))
        );
  }

  public  Optional<BarChartResponse> getAllTime() {
    return Optional.fromNullable(allTimeResponse)
        .or(
            Optional.fromNullable(
                Strings.emptyToNull(allTime)
            )
                .transform(s -> JSONHelper.fromJson(s, BarChartResponse.class))
        );
  }
}
