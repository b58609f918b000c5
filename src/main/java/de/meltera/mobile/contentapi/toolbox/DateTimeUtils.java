package de.meltera.mobile.contentapi.toolbox;

public class DateTimeUtils {

    /**
     * A SimpleDateFormat pattern for the shape of a date text that is not plain ISO: German dotted
     * dates ("28.12.2017", "28.12.2017 20:15", with seconds), slashed dates ("28/12/2017"), ISO
     * with a zone offset or milliseconds, a bare time ("20:15"). Other texts get
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String getFormatPattern(String value) {
        String v = value.trim();
        if (v.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4}")) {
            return "dd.MM.yyyy";
        }
        if (v.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4} \\d{1,2}:\\d{2}")) {
            return "dd.MM.yyyy HH:mm";
        }
        if (v.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4} \\d{1,2}:\\d{2}:\\d{2}")) {
            return "dd.MM.yyyy HH:mm:ss";
        }
        if (v.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            return "dd/MM/yyyy";
        }
        if (v.matches("\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}:\\d{2}\\.\\d{3}([+-]\\d{2}:?\\d{2}|Z)")) {
            String zone = v.matches(".*[+-]\\d{4}") ? "XX" : "XXX";
            return (v.charAt(10) == 'T' ? "yyyy-MM-dd'T'HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss.SSS") + zone;
        }
        if (v.matches("\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}:\\d{2}\\.\\d{3}.*")) {
            return v.charAt(10) == 'T' ? "yyyy-MM-dd'T'HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss.SSS";
        }
        if (v.matches("\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}:\\d{2}([+-]\\d{2}:?\\d{2}|Z)")) {
            return v.charAt(10) == 'T' ? "yyyy-MM-dd'T'HH:mm:ssXXX" : "yyyy-MM-dd HH:mm:ssXXX";
        }
        if (v.matches("\\d{4}-\\d{2}-\\d{2} \\d{1,2}:\\d{2}")) {
            return "yyyy-MM-dd HH:mm";
        }
        if (v.matches("\\d{1,2}:\\d{2}")) {
            return "HH:mm";
        }
        return "yyyy-MM-dd HH:mm:ss";
    }
}
