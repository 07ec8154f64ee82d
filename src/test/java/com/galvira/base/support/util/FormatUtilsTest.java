/*
 * Checks FormatUtils' formatters and helpers against exact expected strings. The tests cover
 * currency digits and symbol, the date patterns and strict parsing, bold spans between separators,
 * MD5 hex output, dp-to-pixel conversion and eight-digit zero padding.
 */
package com.galvira.base.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Robolectric runs in the en-US locale, which the currency and date expectations assume.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void currencyHasFixedDigitsAndASymbolOnlyWhenAsked() {
        // Even an integer gets two fraction digits.
        assertEquals("3.00", FormatUtils.getCurrencyFormat().format(3));
        // 3.456 rounds to 3.46.
        assertEquals("3.46", FormatUtils.getCurrencyFormat().format(3.456));
        // Negatives show a leading minus, not parentheses.
        assertEquals("-3.50", FormatUtils.getCurrencyFormat().format(-3.5));
        assertEquals("$3.00", FormatUtils.getCurrencyFormat(true).format(3));
        // With zero fraction digits, 3.6 rounds up to 4.
        assertEquals("4", FormatUtils.getCurrencyFormat(false, 0).format(3.6));
    }

    @Test
    public void dateFormatsGiveTheirPatternsAndRejectOutOfRangeDates() throws ParseException {
        // GregorianCalendar months are zero-based, so 0 is January; milliseconds are zero.
        Date date = new GregorianCalendar(2020, 0, 30, 14, 5, 9).getTime();
        assertEquals("30-01-2020", FormatUtils.getSimpleDateFormat().format(date));
        assertEquals("30-01-2020 14:05", FormatUtils.getSimpleDateTimeFormat().format(date));
        assertEquals("30-01 14:05", FormatUtils.getReducedDateTimeFormat().format(date));
        assertEquals("30-01-2020 14:05:09", FormatUtils.getFullDateFormat().format(date));
        assertEquals("14:05", FormatUtils.getSimpleTimeFormat().format(date));
        // The trace number is the same fields run together: year, month, day, hour, minute,
        // second.
        assertEquals("20200130140509", FormatUtils.getTraceNumberFormat().format(date));
        assertEquals("2020-01-30+14:05:09", FormatUtils.getServerDateFormat().format(date));
        assertEquals("2020-01-30", FormatUtils.getServerSimpleDateFormat().format(date));
        // The server pattern must round-trip; that works because the date has no milliseconds to
        // lose.
        assertEquals(date, FormatUtils.getServerDateFormat().parse("2020-01-30+14:05:09"));
        // Each call must return a new instance, since a SimpleDateFormat carries mutable parse
        // state that callers would otherwise share.
        assertNotSame(FormatUtils.getSimpleDateFormat(), FormatUtils.getSimpleDateFormat());
        try {
            // Lenient parsing would roll day 32 of January into February 1; the formatter must
            // refuse it instead.
            FormatUtils.getSimpleDateFormat().parse("32-01-2020");
            fail("a day out of range must not roll over");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void boldTextNeedsExactlyTwoSeparators() {
        CharSequence text = FormatUtils.formatBoldText("act *123* sent", "*");
        assertEquals("act 123 sent", text.toString());
        // The separators are removed and one bold span is left in their place.
        StyleSpan[] spans = ((Spanned) text).getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        // "act " is 4 characters, so "123" spans 4 to 7.
        assertEquals(4, ((Spanned) text).getSpanStart(spans[0]));
        assertEquals(7, ((Spanned) text).getSpanEnd(spans[0]));
        assertEquals("act", FormatUtils.formatBoldText("*act*", "*").toString());

        String oneSeparator = "act *123 sent";
        // With anything but exactly two separators, the very same input object comes back
        // unchanged.
        assertSame(oneSeparator, FormatUtils.formatBoldText(oneSeparator, "*"));
        String threeSeparators = "a*b*c*d";
        assertSame(threeSeparators, FormatUtils.formatBoldText(threeSeparators, "*"));
    }

    @Test
    public void md5IsThirtyTwoHexDigitsWithLeadingZerosKept() {
        // The empty string gives the well-known MD5 value.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", FormatUtils.getMD5Hash(""));
        // This input's digest begins with eight zeros, so the output must keep leading zeros to
        // stay 32 hex digits.
        assertEquals("0000000018e6137ac2caab16074784a6", FormatUtils.getMD5Hash("jk8ssl"));
    }

    @Test
    public void dpToPxTruncates() {
        // ldpi has a density of 0.75, so 10 dp is 7.5 px and truncates to 7, and 1 dp is 0.75 px
        // and truncates to 0.
        RuntimeEnvironment.setQualifiers("ldpi");
        assertEquals(7, FormatUtils.convertDpToPx(RuntimeEnvironment.getApplication(), 10));
        assertEquals(0, FormatUtils.convertDpToPx(RuntimeEnvironment.getApplication(), 1));
    }

    @Test
    public void longFormatPadsToEightDigitsAndKeepsLongerValues() {
        assertEquals("00000042", FormatUtils.getLongFormat().format(42));
        // A nine-digit value is kept whole, not cut to eight.
        assertEquals("123456789", FormatUtils.getLongFormat().format(123456789));
    }
}
