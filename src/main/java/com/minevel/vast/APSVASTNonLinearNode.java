/*
 * Classifies a non-linear ad's resource and reads its values, click URLs and tracking, merging the
 * parent node's tracking with its own.
 */
package com.minevel.vast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A NonLinear ad: a static (image or script), HTML or iframe resource with click-through and
 * tracking. Tracking events sit on the NonLinearAds parent in VAST 3 and on the NonLinear itself
 * in some responses; both are read.
 */
public class APSVASTNonLinearNode extends APSVASTXMLNode {

    /**
     * Checks StaticResource first, then HTMLResource, then IFrameResource, so a node with both
     * static and HTML resources counts as static.
     */
    public String resourceType() {
        APSVASTXMLNode staticResource = firstChildNamed("StaticResource");

        if (staticResource != null) {
            String creativeType = staticResource.attributes.get("creativeType");
            // A creativeType such as application/javascript gives script; any other or missing
            // type gives image.
            return creativeType != null && creativeType.contains("javascript") ? "script" : "image";
        }

        if (firstChildNamed("HTMLResource") != null) {
            return "html";
        }

        if (firstChildNamed("IFrameResource") != null) {
            return "iframe";
        }

        return null;
    }

    public String imageResource() {
        return valueAt("StaticResource");
    }

    public String scriptResource() {
        return valueAt("StaticResource");
    }

    public String htmlResource() {
        return valueAt("HTMLResource");
    }

    public String iframeResource() {
        return valueAt("IFrameResource");
    }

    public String clickThrough() {
        return valueAt("NonLinearClickThrough");
    }

    public ArrayList<String> clickTrackingURLs() {
        return urlsAt("", "NonLinearClickTracking");
    }

    @Override
    public HashMap<String, ArrayList<String>> trackingURLsByType() {
        HashMap<String, ArrayList<String>> tracking = new HashMap<>();

        // Parent URLs are taken first, so an event that only the parent tracks keeps its list as
        // is.
        if (parent != null && parent.trackingURLsByType() != null) {
            tracking.putAll(parent.trackingURLsByType());
        }

        HashMap<String, ArrayList<String>> own = super.trackingURLsByType();

        if (own != null) {
            for (String type : own.keySet()) {
                ArrayList<String> urls = new ArrayList<>();
                // For an event in both, parent URLs come before own: parent start [a] with own
                // start [b] and complete [c] gives start [a, b] and complete [c].
                if (tracking.get(type) != null) {
                    urls.addAll(tracking.get(type));
                }
                if (own.get(type) != null) {
                    urls.addAll(own.get(type));
                }
                tracking.put(type, urls);
            }
        }

        // An empty map, never null, when neither node has tracking.
        return tracking;
    }
}
