/*
 * Base for content items that carry a server "class" name and a path. getClazz resolves that name
 * to a Java model class through a shared static table, either by exact key or by the first key
 * that prefixes it.
 */
package de.meltera.mobile.contentapi.beans;

import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentClassSwitcherModel extends BaseModel {

    private static final String TAG = ContentClassSwitcherModel.class.getName();

    /**
     * Several server names share one model; for example "link", "sportsapi_url", "competitionId"
     * and "playlist_url" all resolve to LinkModel.
     */
    public static Map<String, Class> classMapping = new HashMap<String, Class>() {
        {
            put("widget", WidgetModel.class);
            put("dashboard", DashboardModel.class);
            put("dashboard_default", DashboardModel.class);
            put("article", ArticleModel.class);
            put("video", VideoModel.class);
            put("gallery", GalleryModel.class);
            put("link", LinkModel.class);
            put("sportsapi_url", LinkModel.class);
            put("competitionId", LinkModel.class);
            put("playlist_url", LinkModel.class);
            put("text", TextModel.class);
            put("inline_social", InlineSocialModel.class);
            put("image", ImageFileModel.class);
            put("image_file", ImageFileModel.class);
            put("person", PersonModel.class);
        }
    };

    /**
     * Extra model classes kept beside the name table; PageModel is its only entry.
     */
    public static ArrayList<Class> additionalMappings = new ArrayList<Class>() {
        {
            add(PageModel.class);
        }
    };

    @JSONField(name = "path")
    public String path;

    @JSONField(name = "class")
    public String className;

    /**
     * Exact lookup is the default; setRequiresExactMatch(false) switches getClazz to prefix
     * matching.
     */
    public boolean requiresExactMatch = true;

    /**
     * In prefix mode, HashMap key order is unspecified. Overlapping keys here map to the same
     * class ("dashboard_default" and "dashboard", "image_file" and "image"), so "image_file_2"
     * resolves to ImageFileModel either way. An unknown name gives null in both modes, and prefix
     * mode needs a non-null className.
     */
    public Class getClazz() {
        if (!requiresExactMatch) {
            // first mapping key that prefixes the class name wins
            for (String key : classMapping.keySet()) {
                if (className.startsWith(key)) {
                    return classMapping.get(key);
                }
            }
            Log.d(TAG, "!!Warning!! ContentClassSwitcherModel did not find a class for className = " + className);
            return null;

        } else {
            return classMapping.get(className);
        }
    }

    public void setRequiresExactMatch(boolean requiresExactMatch) {
        this.requiresExactMatch = requiresExactMatch;
    }
}
