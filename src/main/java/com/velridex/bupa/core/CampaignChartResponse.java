/*
 * Parses three comma-separated strings into immutable lists for a campaign chart: two lists of
 * scores and one of category labels. A null input yields an empty list instead of an exception.
 * The score parser turns blank or unparseable entries into 0.0, so every comma-separated position
 * still produces one number.
 */
package com.velridex.bupa.core;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class CampaignChartResponse {
    private final List<Double> myScores, averageScores;
    private final List<String> xLabels;

    /**
     * @param myScoresCsv      eg 1,0,2
     * @param averageScoresCsv eg 1,0,2
     */
    public CampaignChartResponse(final String myScoresCsv, final String averageScoresCsv, final String categoriesCsv) {
        // Shared by both score strings so they parse the same way. Splitter keeps empty pieces, so
        // "1,,2" becomes [1.0, 0.0, 2.0] and "1,2," becomes [1.0, 2.0, 0.0].
        final Function<String, ImmutableList<Double>> csvToScoreList = new Function<String, ImmutableList<Double>>() {
            @Override
            public ImmutableList<Double> apply(String input) {
                return FluentIterable.from(Splitter.on(',').split(input))
                        .transform(new Function<String, Double>() {
                            @Override
                            public Double apply(String input) {
                                if (Strings.isNullOrEmpty(input)) {
                                    return 0D;
                                }
                                // Any exception maps to 0.0, so a token like "abc" in "1,abc,3"
                                // yields [1.0, 0.0, 3.0] instead of failing the whole list.
                                try {
                                    return Double.valueOf(input);
                                } catch (Exception e) {
                                    return 0D;
                                }
                            }
                        }).toList();
            }
        };

        myScores = Optional.fromNullable(myScoresCsv).transform(csvToScoreList).or(ImmutableList.<Double>of());
        averageScores = Optional.fromNullable(averageScoresCsv).transform(csvToScoreList).or(ImmutableList.<Double>of());
        // Labels are kept verbatim, empty pieces included. Their count therefore lines up
        // one-to-one with the score entries whenever the strings have the same number of commas.
        xLabels = Optional.fromNullable(categoriesCsv).transform(new Function<String, ImmutableList<String>>() {
            @Override
            public ImmutableList<String> apply(final String input) {
                return ImmutableList.copyOf(Splitter.on(',').split(input));
            }
        }).or(ImmutableList.<String>of());
    }

    public List<Double> getMyScores() {
        return myScores;
    }

    public List<Double> getAverageScores() {
        return averageScores;
    }

    public List<String> getCategories() {
        return xLabels;
    }
}
