package com.drarotro.easycapture.core.business.document.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rewrites a date from one format to another.
 */
public class DateFormatter {

    /**
     * @param value     the date written in inPattern, e.g. "05/03/2021"
     * @param locale    the language of month and day names in both patterns
     * @param inPattern the SimpleDateFormat pattern of value, e.g. "dd/MM/yyyy"
     * @param outPattern the SimpleDateFormat pattern of the result, e.g. "yyyy-MM-dd"
     * @throws ParseException when value is null or not a date in inPattern
     */
    public static String FormatDate(String value, Locale locale, String inPattern, String outPattern) throws ParseException {
        if (value == null) {
            throw new ParseException("No date", 0);
        }
        SimpleDateFormat in = new SimpleDateFormat(inPattern, locale);
        in.setLenient(false);
        Date date = in.parse(value.trim());
        return new SimpleDateFormat(outPattern, locale).format(date);
    }
}
