/*
 * Checks how fastjson turns a "tickertime" value into a Date once FastJsonRequest has registered
 * its date adapter and set its parser features. The cases are local date patterns, epoch
 * milliseconds as a number and as a string, zone offsets with and without a colon, and values that
 * give null. A direct call to CustomDateDeserializer covers the empty string, which cannot be
 * reached through a bean.
 */
package de.meltera.mobile.contentapi.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;

import de.meltera.mobile.contentapi.beans.sportsapi.TickerModel;
import de.meltera.mobile.contentapi.toolbox.FastJsonRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomDateDeserializerTest {

    /**
     * Wraps the raw JSON value in a one-field object, parses it as a TickerModel and returns only
     * its tickertime.
     */
    private static Date tickertime(String jsonValue) {
        // as every FastJsonRequest sets it up
        FastJsonRequest.registerTypeAdapter();
        FastJsonRequest.setFeatures();
        // jsonValue is inserted verbatim, so callers supply the quotes for string values.
        return JSON.parseObject("{\"tickertime\":" + jsonValue + "}", TickerModel.class).tickertime;
    }

    @Test
    public void readsIsoDerivedPatternsAndEpochMillis() throws Exception {
        // Parsed in the JVM's default zone, as the offset-free patterns below are expected to be.
        Date expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-12-28 20:15:00");
        assertEquals(expected, tickertime("\"2017-12-28T20:15:00\""));
        assertEquals(expected, tickertime("\"28.12.2017 20:15\""));
        // The same instant comes back whether the milliseconds are a JSON number or a quoted
        // string.
        assertEquals(new Date(1514488500000L), tickertime("1514488500000"));
        assertEquals(new Date(1514488500000L), tickertime("\"1514488500000\""));
        // a zone offset after milliseconds is applied, with or without its colon
        assertEquals(new Date(1514472300000L), tickertime("\"2017-12-28T20:15:00.000+05:30\""));
        assertEquals(new Date(1514472300000L), tickertime("\"2017-12-28T20:15:00.000+0530\""));
    }

    @Test
    public void emptyNullAndZeroDatesGiveNull() {
        // An all-zero date string gives null, not an exception.
        assertNull(tickertime("\"0000-00-00\""));
        // A JSON null leaves the field null.
        assertNull(tickertime("null"));
        // fastjson's own field scan rejects "" inside a bean before any deserializer runs
        assertNull(CustomDateDeserializer.instance.deserialze(new DefaultJSONParser("\"\""), Date.class, null));
    }
}
