/*
 * Keeps one process-wide session and stores it with Gson as JSON under the preference key
 * "SessionData". init must run first so that prefs is set. getInstance then returns the cached
 * object or loads it. load replaces an unreadable or token-less entry with an empty session and
 * writes that back. save and clear build a fresh object, make it the shared instance and persist
 * it.
 */
package de.meltera.video.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import de.meltera.video.api.model.UserData;

/**
 * Hält eine Referenz auf die aktuelle Session und deren Informationen, persistiert diese Daten im Shared Preferences
 * und bietet Methoden zum Speichern und Laden an.
 */
public class SessionStore
{
    /**
     * Set only by init. Gson skips static fields, so neither this field nor instance ends up in
     * the stored JSON.
     */
    private static SharedPreferences prefs;
    private static SessionStore instance = null;

    private String userId = "";
    private String userName = "";
    private String profileId = "";
    private String profileName = "";
    private String sessionToken = "";

    /**
     * A null argument leaves all five fields null rather than empty. The getters turn null into
     * "", so a cleared session reads as empty strings.
     */
    public SessionStore(UserData userData)
    {
        if (userData != null)
        {
            userId = userData.getUserId();
            userName = userData.getFirstName();
            profileId = userData.getLastName();
            profileName = userData.getEmail();
            sessionToken = userData.getSessionId();
        }
        else
        {
            userId = null;
            userName = null;
            profileId = null;
            profileName = null;
            sessionToken = null;
        }
    }

    public static void init(Application application)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(application);
        // Loads the stored session right away so that later getInstance calls return the cached
        // object.
        instance = getInstance();
    }

    //region Accessors

    public static SessionStore getInstance()
    {
        return instance == null ? load() : instance;
    }

    private static SessionStore clear()
    {
        return save(null);
    }

    private static SessionStore save(UserData userData)
    {
        instance = new SessionStore(userData);
        persist();
        return instance;
    }

    private static void persist()
    {
        try
        {
            // Failures, including a null prefs before init, are only printed. The in-memory
            // instance stays set even when nothing was written.
            prefs.edit().putString("SessionData", new Gson().toJson(instance).toString()).apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static SessionStore load()
    {
        try
        {
            String sessionString = prefs.getString("SessionData", null);
            if (sessionString != null && !sessionString.equals(""))
            {
                instance = new Gson().fromJson(sessionString, SessionStore.class);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Also catches a stored session whose token is null or "". The next start then begins from
        // a freshly persisted empty session.
        if (instance == null || !instance.hasSession())
        {
            instance = clear();
        }
        return instance;
    }

    //endregion

    //region Instance

    public void reset()
    {
        clear();
    }

    public void update(UserData userData)
    {
        // Saves only when data is missing or when the session id or user id differs from the
        // stored one. For example, a stored token "t1" and user "u1", with the same values in
        // userData, leaves storage untouched. A null userData clears the session.
        if (userData == null || userData.getSessionId() == null || !userData.getSessionId().equals(getSessionToken()) ||
                userData.getUserId() == null || !userData.getUserId().equals(getUserId()))
        {
            save(userData);
        }
    }

    public boolean hasSession()
    {
        return sessionToken != null && !sessionToken.equals("");
    }

    public boolean hasCompleteSession()
    {
        return sessionToken != null && !sessionToken.equals("") && userId != null && !userId.equals("");
    }

    /**
     * Getter userId
     *
     * @return userId
     */
    public String getUserId()
    {
        return userId == null ? "" : userId;
    }

    /**
     * Getter profileName
     *
     * @return Profilname
     */
    public String getProfileName()
    {
        return profileName == null ? "" : profileName;
    }

    /**
     * Getter sessionToken
     *
     * @return Session-Token
     */
    public String getSessionToken()
    {
        return sessionToken == null ? "" : sessionToken;
    }

    //endregion
}
