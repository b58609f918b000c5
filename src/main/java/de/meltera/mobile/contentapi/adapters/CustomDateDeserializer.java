/*
 * Turns a JSON value into a Date, or into a Calendar when that is the requested type, for use as a
 * fastjson ObjectDeserializer. deserialze reads the next value and cast picks a path by the
 * value's runtime type. Dates and numbers go straight to toTarget. Strings are tried as ISO 8601
 * first, then against a pattern chosen by DateTimeUtils, and last as epoch milliseconds. Empty
 * strings and "0000-00-00" become null, and any other value type raises JSONException.
 */
package de.meltera.mobile.contentapi.adapters;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import de.meltera.mobile.contentapi.toolbox.DateTimeUtils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Custom deserializer for parsing dates.
 */
public class CustomDateDeserializer implements ObjectDeserializer {

    /**
     * The class keeps no fields, so this one shared instance can serve every registration.
     */
    public final static CustomDateDeserializer instance = new CustomDateDeserializer();

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type clazz, Object fieldName) {
        // The served fastjson has no date deserializer base class: the value is read here and
        // handed to cast, as that base class did.
        return cast(parser, clazz, fieldName, parser.parse());
    }

    protected <T> T cast(DefaultJSONParser parser, Type clazz, Object fieldName, Object val) {

        if (val == null) {
            return null;
        }

        if (val instanceof Date) {
            return (T) toTarget(clazz, (Date) val);
        }

        // A number is read as milliseconds since the epoch; longValue drops any fraction.
        if (val instanceof Number) {
            return (T) toTarget(clazz, new Date(((Number) val).longValue()));
        }

        if (val instanceof String) {
            String strVal = (String) val;

            // Both the empty string and the all-zero date mean "no date" and are not treated as
            // errors.
            if (strVal.length() == 0 || strVal.equalsIgnoreCase("0000-00-00")) {
                return null;
            }

            JSONLexer lexer = new JSONLexer(strVal);

            try {
                // On a match the parsed value sits in lexer.calendar. It is returned as is for
                // Calendar targets and as its Date otherwise.
                if (lexer.scanISO8601DateIfMatch(false)) {
                    Calendar calendar = lexer.calendar;
                    if (clazz == Calendar.class) {
                        return (T) calendar;
                    }

                    return (T) calendar.getTime();
                }
            } finally {
                // Closing in finally releases the lexer whether the scan matched, missed or threw.
                lexer.close();
            }

            // fall back to a pattern derived from the value, then to epoch millis
            String formatPattern = DateTimeUtils.getFormatPattern(strVal);
            DateFormat dateFormat = new SimpleDateFormat(formatPattern);
            Date dateVal = null;
            try {
                dateVal = dateFormat.parse(strVal);
            } catch (ParseException e) {
                // "1500000000000" becomes that many milliseconds after the epoch. A string the
                // derived pattern cannot parse and that is not a whole number makes Long.parseLong
                // throw NumberFormatException out of cast.
                long longVal = Long.parseLong(strVal);
                dateVal = new Date(longVal);
            }

            return (T) toTarget(clazz, dateVal);
        }

        throw new JSONException("parse error");
    }

    /**
     * A Calendar request gets a fresh Calendar in the default time zone, set to the same instant;
     * every other target type receives the Date itself.
     */
    private static Object toTarget(Type clazz, Date date) {
        if (clazz == Calendar.class) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        }
        return date;
    }
}
