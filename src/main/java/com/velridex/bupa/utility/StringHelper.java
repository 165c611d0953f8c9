package com.velridex.bupa.utility;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String helpers: emptiness checks, number display, ordinal suffixes and the comma separated
 * strings that arrays are stored as in the database (e.g. "1,2,3", no spaces).
 */
public final class StringHelper {

    private static final String CSV_SEPARATOR = ",";

    private StringHelper() {
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotNullOrEmpty(CharSequence value) {
        return !isNullOrEmpty(value);
    }

    /**
     * Groups thousands and keeps at most two decimals, dropping trailing zeros:
     * 12345 gives "12,345" and 70.5f gives "70.5". A null number gives an empty string.
     */
    public static String formatNumber(Number number) {
        if (number == null) {
            return "";
        }
        // Grouping and decimal marks follow the default locale: 12345 gives "12.345" in German.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        // The format would otherwise allow three decimals; with two, 12.3456 gives "12.35".
        format.setMaximumFractionDigits(2);
        return format.format(number);
    }

    /**
     * English ordinal suffix for a position: 1 "st", 2 "nd", 3 "rd", 4 "th", 11 to 13 "th",
     * 21 "st" and so on. Other languages than English get no suffix.
     */
    public static String getNumberSuffix(Context context, int number) {
        // Uses the app's configured language when a context is given, otherwise the device
        // default.
        Locale locale = context != null
                ? context.getResources().getConfiguration().locale : Locale.getDefault();
        if (locale != null && !Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            return "";
        }
        // Negative numbers get the suffix of their absolute value, so -2 gives "nd".
        int n = Math.abs(number);
        // Checked before the last digit, so 112 gives "th", not "nd".
        if (n % 100 >= 11 && n % 100 <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        // FROM_HTML_MODE_LEGACY keeps the same output as the one-argument call used on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /**
     * Date shown in place of a time left, e.g. "5 Mar 2017"; null gives an empty string.
     */
    public static String getFormattedStringFromDate(Date date) {
        if (date == null) {
            return "";
        }
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Joins the values' string forms with commas; null entries become empty fields and a null
     * array gives an empty string.
     */
    public static String getCSVStringOfArray(Object[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // The separator goes before every entry but the first, so {1, null, 3} gives "1,,3".
            if (i > 0) {
                builder.append(CSV_SEPARATOR);
            }
            if (values[i] != null) {
                builder.append(values[i]);
            }
        }
        return builder.toString();
    }

    public static String getCSVStringfromLongArray(long[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(CSV_SEPARATOR);
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * Splits on commas, trims each entry and drops empty ones, so "1,2," and " 1, 2" both give
     * {"1", "2"}. Null or empty gives an empty array.
     */
    public static String[] getStringArrayFromCSVString(String csv) {
        List<String> result = new ArrayList<>();
        if (csv != null) {
            // Empty fields are dropped, so "1,,3" gives {"1", "3"} and positions from
            // getCSVStringOfArray are not kept.
            for (String part : csv.split(CSV_SEPARATOR)) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    result.add(trimmed);
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Team ids are positive. The database default for goals stored before the privacy column
     * existed is "-1", which stands for no teams, so negative ids are left out.
     */
    public static long[] getLongArrayFromCSVString(String csv) {
        String[] parts = getStringArrayFromCSVString(csv);
        List<Long> ids = new ArrayList<>();
        for (String part : parts) {
            // Throws NumberFormatException on any entry that is not a whole number.
            long id = Long.parseLong(part);
            // Keeps 0. "-1" gives an empty array, and "3,-1" gives {3}.
            if (id >= 0) {
                ids.add(id);
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public static int[] getIntArrayFromCSVString(String csv) {
        String[] parts = getStringArrayFromCSVString(csv);
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Throws NumberFormatException on any entry that is not an int.
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    public static Double[] getDoubleArrayFromCSVString(String csv) {
        String[] parts = getStringArrayFromCSVString(csv);
        Double[] result = new Double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Throws NumberFormatException on an entry that is not a number.
            result[i] = Double.valueOf(parts[i]);
        }
        return result;
    }
}
