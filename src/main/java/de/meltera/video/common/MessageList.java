package de.meltera.video.common;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Collects messages in the order added and joins them with the separator.
 */
public class MessageList  {
    /**
     * Liste der zu Übermittelnden Meldungen.
     */
    ArrayList<String> messages = new ArrayList<String>();
    /**
     * Zeichen, welches zur Trennung der Meldungen verwendet werden soll
     */
    private String separator;
    /**
     * Referenz auf Activity, zur Ermittlung der Meldungstexte
     */
    private Activity activity;

    /**
     * Erzeugt die MessageList
     *
     * @param activity Activity zur Ermittlung der Meldungstexte
     * @param separator Trennzeichen
     */
    public MessageList(Activity activity, String separator) {
        this.separator = separator;
        this.activity = activity;
    }

    /**
     * Ladet eine Meldung auf Basis der übergebenen ResourceId.
     *
     * @param resourceId ResourceId der Nachricht
     */
    public void addResourceMessage(Integer resourceId) {
        addMessage((String) activity.getApplicationContext().getText(resourceId));
    }

    /**
     * Fügt eine Meldung hinzu.
     *
     * @param message Meldungs-Text
     */
    public void addMessage(String message) {
        messages.add(message);
    }

    /**
     * Zeigt an, ob ein gültiger Nachrichtenliste vorhanden ist
     *
     * @return true, wenn gültige Nachricht vorhanden ist
     */
    public boolean hasMessages() {
        // Null entries count as messages too.
        return messages.size() != 0;
    }

    /**
     * Fasst alle Einzelmeldungen zu einem String zusammen.
     *
     * @return Gesamtes Meldungs-Konstrukt
     */
    public String toString() {
        // The separator goes only between messages: "a", "b", "c" with ", " gives "a, b, c". One
        // message comes back unchanged, none gives "", and a null entry appears as "null".
        String out = "";
        for (int i = 0; i < messages.size(); i++) {
            //Ab der zweiten Meldung jeweils das Trennzeichen voranstellen.
            if (i != 0) {
                out += separator;
            }
            out += messages.get(i);
        }
        return out;
    }
}
