/*
 * Builds the choices for a date and time-of-day picker around a reference day held as yyyy-MM-dd
 * text: five week ranges, seven day labels and four German day-period labels. Each list is an
 * insertion-ordered map from a key to its display label. The constructor derives the reference day
 * and the default period, then fills the maps. setCurrentDate rebuilds the week and day maps,
 * while setSelectedDate only stores the value, so callers must call buildDayLabels themselves to
 * refresh the day list. Menus read the label lists, and the keyForLabel and index methods map a
 * chosen label back to its key, or a key to its position.
 */
package de.meltera.video.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DateSelector {
    /**
     * Keys are the yyyy-MM-dd first day of each week and values are "dd. MMM - dd. MMM" labels;
     * insertion order is the menu order.
     */
    private LinkedHashMap<String, String> weekRanges = new LinkedHashMap<String, String>();
    /**
     * Keys are yyyy-MM-dd days; values are the German weekday name, or "Heute" for the real
     * current day.
     */
    private LinkedHashMap<String, String> dayLabels = new LinkedHashMap<String, String>();
    /**
     * Maps the period keys n, v, m and a to their labels, in the order they are put in the
     * constructor.
     */
    private LinkedHashMap<String, String> periodLabels = new LinkedHashMap<String, String>();

    private String currentDate = "";
    private String selectedDate = "";
    private String dayPeriod = "";

    /**
     * SimpleDateFormat is not thread-safe and these formatters are per instance, so one
     * DateSelector should only be used from one thread at a time.
     */
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat ("yyyy-MM-dd");
    private SimpleDateFormat hourFormat = new SimpleDateFormat ("HH");
    private SimpleDateFormat dayMonthFormat = new SimpleDateFormat ("dd. MMM", Locale.GERMAN);
    private SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.GERMAN);

    /**
     * The real date at construction, used only to mark "Heute" in the day labels; setCurrentDate
     * does not change it.
     */
    private Calendar today;


    public DateSelector(String fromDate) {
        //defer to today if no date was given
        today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();

        // With a null fromDate the day stays at the current moment. If parsing fails, the lenient
        // Calendar moves DATE 0 to the last day of the previous month, so for example the 15th
        // becomes the last day of the month before.
        if (fromDate != null) {
            try {
                day.setTime(isoDateFormat.parse(fromDate));
            } catch (ParseException e) {
                day.set(Calendar.DATE, 0);
            }
        }

        //read current hour for default in hour menu
        int hour = Integer.valueOf(hourFormat.format(day.getTime()));

        //set current date
        currentDate = isoDateFormat.format(day.getTime());
        //set selected date
        selectedDate = isoDateFormat.format(day.getTime());

        //default hour where to return to
        if (hour < 6) {
            // A parsed fromDate has the time 00:00, so the hour is 0 and the period is n; only a
            // null fromDate uses the current hour (0-5 n, 6-11 v, 12-17 m, 18-23 a).
            dayPeriod = "n";
        } else if (hour < 12) {
            dayPeriod = "v";
        } else if (hour < 18) {
            dayPeriod = "m";
        } else {
            dayPeriod = "a";
        }

        // Both builders parse currentDate and selectedDate, so they must run after those fields
        // are set above.
        buildWeekRanges();
        buildDayLabels();

        periodLabels.put("n", "Nachts");
        periodLabels.put("v", "Vormittags");
        periodLabels.put("m", "Mittags");
        periodLabels.put("a", "Abends");
    }


    public void buildWeekRanges() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();;
        try  {
            start.setTime(isoDateFormat.parse(currentDate));
            end.setTime(isoDateFormat.parse(currentDate));
        } catch (ParseException e) {
            start.set(Calendar.DATE, 0);
            end.set(Calendar.DATE, 0);
        }

        // The first range runs from day -14 to day -8, seven days inclusive, and each pass adds 7.
        // This gives -14..-8, -7..-1, 0..6, 7..13 and 14..20, so the third entry starts on
        // currentDate.
        start.add(Calendar.DATE, -14);
        end.add(Calendar.DATE, -8);

        // Clearing first makes repeated calls replace the ranges instead of appending more.
        weekRanges.clear();

        for (int i = 0; i < 5; i++) {
            weekRanges.put(isoDateFormat.format(start.getTime()), dayMonthFormat.format(start.getTime()) + " - " + dayMonthFormat.format(end.getTime()));

            start.add(Calendar.DATE, 7);
            end.add(Calendar.DATE, 7);
        }
    }

    /**
     * Fills seven consecutive days starting at selectedDate; an unparsable selectedDate falls back
     * the same way as in the constructor.
     */
    public void buildDayLabels() {
        Calendar day = Calendar.getInstance();;
        try  {
            day.setTime(isoDateFormat.parse(selectedDate));
        } catch (ParseException e) {
            day.set(Calendar.DATE, 0);
        }

        dayLabels.clear();
        for (int i = 0; i < 7; i++) {
            // The days are compared as yyyy-MM-dd strings, so differences in time of day do not
            // stop the match.
            if (isoDateFormat.format(today.getTime()).equals(isoDateFormat.format(day.getTime())))
                dayLabels.put(isoDateFormat.format(day.getTime()), "Heute");
            else
                dayLabels.put(isoDateFormat.format(day.getTime()), weekdayFormat.format(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
    }



    public String getSelectedDate() {
        return selectedDate;
    }

    public String getDayPeriod() {
        return dayPeriod;
    }

    /**
     * Also resets selectedDate, so the day list is rebuilt to start at the new current date.
     */
    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
        this.selectedDate = currentDate;
        buildWeekRanges();
        buildDayLabels();
    }

    /**
     * Stores the value only; the day labels still show the old range until buildDayLabels is
     * called.
     */
    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setDayPeriod(String dayPeriod) {
        this.dayPeriod = dayPeriod;
    }

    public List<String> getWeekLabels() {
        return new ArrayList<String>(weekRanges.values());
    }

    /**
     * Searches the values in order and returns the first key whose label matches, or null if none
     * does. A null label throws a NullPointerException.
     */
    public String weekKeyForLabel(String label) {
        for (Map.Entry<String, String> i : weekRanges.entrySet()) {
            if (label.equals(i.getValue()))
                return i.getKey();
        }
        return null;
    }

    public List<String> getDayLabels() {
        return new ArrayList<String>(dayLabels.values());
    }

    public String dayKeyForLabel(String label) {
        for (Map.Entry<String, String> i : dayLabels.entrySet()) {
            if (label.equals(i.getValue()))
                return i.getKey();
        }
        return null;
    }

    /**
     * Returns the key's position in insertion order (0 to 6). An unknown key also yields 0, so it
     * cannot be told apart from the first day.
     */
    public int dayIndex(String key) {
        int i = 0;
        for (Map.Entry<String, String> x : dayLabels.entrySet()) {
            if (key.equals(x.getKey()))
                return i;
            i++;
        }
        return 0;
    }

    public List<String> getPeriodLabels() {
        return new ArrayList<String>(periodLabels.values());
    }

    public String periodKeyForLabel(String label) {
        for (Map.Entry<String, String> i : periodLabels.entrySet()) {
            if (label.equals(i.getValue()))
                return i.getKey();
        }
        return null;
    }

    /**
     * Returns a position from 0 to 3 in n, v, m, a order; an unknown key gives 0, the same as n.
     */
    public int periodIndex(String key) {
        int i = 0;
        for (Map.Entry<String, String> x : periodLabels.entrySet()) {
            if (key.equals(x.getKey()))
                return i;
            i++;
        }
        return 0;
    }
}
