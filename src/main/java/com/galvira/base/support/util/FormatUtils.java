/*
 * Static helpers that turn numbers, dates, text and sizes into display or wire strings. Every
 * formatter getter builds a new instance on each call, so callers never share one. The date
 * getters all route through getDateFormat with one of the pattern constants, and the currency
 * getters all route through the three-argument overload.
 */
package com.galvira.base.support.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class FormatUtils {

    /**
     * Default for currency formats: exactly two decimals, as in 3.456 printing as 3.46.
     */
    public static final int DEFAULT_CURRENCY_FRACTION_DIGITS = 2;
    public static final boolean DEFAULT_CURRENCY_USE_SYMBOL = false;

    private static final String SIMPLE_DATE_FORMAT = "dd-MM-yyyy";
    private static final String SIMPLE_DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm";
    private static final String SIMPLE_TIME_FORMAT = "HH:mm";
    private static final String REDUCED_DATE_TIME_FORMAT = "dd-MM HH:mm";
    private static final String REDUCED_DATE_FORMAT = "dd-MM";
    private static final String FULL_DATE_TIME_FORMAT = SIMPLE_DATE_FORMAT + " " + "HH:mm:ss";
    /**
     * Gives fourteen digits, year first, with no separators, suitable as a numeric trace value.
     */
    private static final String TRACE_NUMBER_FORMAT = "yyyyMMddHHmmss";

    /**
     * The plus sign is not a pattern letter, so it is printed and parsed as a literal between date
     * and time.
     */
    private static final String SERVER_GET_DATE_FORMAT = "yyyy-MM-dd+HH:mm:ss";
    private static final String SERVER_GET_SIMPLE_DATE_FORMAT = "yyyy-MM-dd";


    private static final String MD5_MESSAGE_DIGEST = "MD5";

    /**
     * Pads to at least eight digits: 42 formats as "00000042", while longer numbers print in full.
     */
    private static final String DEFAULT_LONG_FORMAT = "00000000";

    public static NumberFormat getCurrencyFormat() {
        return getCurrencyFormat(DEFAULT_CURRENCY_USE_SYMBOL, DEFAULT_CURRENCY_FRACTION_DIGITS);
    }

    public static NumberFormat getCurrencyFormat(boolean useSymbol) {
        return getCurrencyFormat(useSymbol, DEFAULT_CURRENCY_FRACTION_DIGITS);
    }

    /**
     * Starts from the default locale's currency format, so grouping and decimal marks follow the
     * device settings.
     */
    public static NumberFormat getCurrencyFormat(boolean useSymbol, int fractionDigits) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Only a DecimalFormat can be adjusted; any other NumberFormat is returned with the
        // locale's symbol and digits.
        if (format instanceof DecimalFormat) {
            DecimalFormat decFormat = (DecimalFormat) format;

            // Without the symbol, the locale prefix and suffix are replaced, so -3.5 prints as
            // -3.50 with no currency sign.
            if (!useSymbol) {
                decFormat.setPositivePrefix("");
                decFormat.setPositiveSuffix("");
                decFormat.setNegativePrefix("-");
                decFormat.setNegativeSuffix("");
            }
            // Setting both minimum and maximum fixes the decimal count: with 2, 7 prints as 7.00
            // and 3.456 as 3.46.
            decFormat.setMinimumFractionDigits(fractionDigits);
            decFormat.setMaximumFractionDigits(fractionDigits);
        }
        return format;
    }

    public static DateFormat getSimpleDateFormat() {
        return getDateFormat(SIMPLE_DATE_FORMAT);
    }

    public static DateFormat getSimpleDateTimeFormat() {
        return getDateFormat(SIMPLE_DATE_TIME_FORMAT);
    }

    public static DateFormat getReducedDateTimeFormat() {
        return getDateFormat(REDUCED_DATE_TIME_FORMAT);
    }

    public static DateFormat getDateFormat(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        // Strict parsing makes "31-02-2020" throw a ParseException instead of rolling over into
        // March.
        dateFormat.setLenient(false);
        return dateFormat;
    }

    public static DateFormat getFullDateFormat() {
        return getDateFormat(FULL_DATE_TIME_FORMAT);
    }

    public static DateFormat getSimpleTimeFormat() {
        return getDateFormat(SIMPLE_TIME_FORMAT);
    }

    public static DateFormat getTraceNumberFormat() {
        return getDateFormat(TRACE_NUMBER_FORMAT);
    }

    public static DateFormat getServerSimpleDateFormat() {
        return getDateFormat(SERVER_GET_SIMPLE_DATE_FORMAT);
    }

    public static DateFormat getServerDateFormat() {
        return getDateFormat(SERVER_GET_DATE_FORMAT);
    }

    public static CharSequence formatBoldText(String string, String separator) {
        CharSequence boldText = string;
        // Only exactly two separators mark a bold middle part: "a*b*c" with "*" bolds b, and any
        // of the three parts may be empty. Any other count returns the text unchanged.
        if (StringUtils.countMatches(string, separator) == 2) {
            // Preserving all tokens keeps empty parts, so "*b*" still yields three elements: "",
            // "b" and "".
            String[] result = StringUtils.splitByWholeSeparatorPreserveAllTokens(string, separator);
            SpannableString leftString = new SpannableString(result[0]);

            SpannableString boldString = new SpannableString(result[1]);
            boldString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldString.length(), 0);
            SpannableString rightString = new SpannableString(result[2]);

            // concat keeps each part's spans, so only the middle part stays bold.
            boldText = TextUtils.concat(leftString, boldString, rightString);
        }

        return boldText;
    }

    public static String getMD5Hash(String string) {
        String hash = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(MD5_MESSAGE_DIGEST);
            messageDigest.reset();
            // getBytes() without a charset uses the platform default, and a null string throws
            // here.
            messageDigest.update(string.getBytes());
            byte[] resultByte = messageDigest.digest();
            // Signum 1 reads the digest as a positive number, so the hex form has no minus sign.
            BigInteger bigInt = new BigInteger(1, resultByte);
            hash = bigInt.toString(16);
            // toString(16) drops leading zeros; padding restores the full 32 hex characters of the
            // 16-byte digest, e.g. a digest starting 0x0a gains one zero.
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
        } catch (NoSuchAlgorithmException nsae) {
            // On this failure the method returns the initial empty string.
            nsae.printStackTrace();
        }
        return hash;
    }

    public static int convertDpToPx(Context context, float dp) {
        // The cast truncates: 10dp at density 1.5 gives 15, but 1dp gives 1.5 and becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static NumberFormat getLongFormat() {
        return new DecimalFormat(DEFAULT_LONG_FORMAT);
    }
}
