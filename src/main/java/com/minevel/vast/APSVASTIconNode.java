package com.minevel.vast;

import java.util.ArrayList;

/**
 * An Icon of a linear ad (e.g. the AdChoices mark): image, clicks and view tracking.
 */
public class APSVASTIconNode extends APSVASTXMLNode {

    public String staticResource() {
        return valueAt("StaticResource");
    }

    public String clickThrough() {
        return valueAt("IconClicks/IconClickThrough");
    }

    public ArrayList<String> clickTrackingURLs() {
        return urlsAt("IconClicks", "IconClickTracking");
    }

    public ArrayList<String> viewTrackingURLs() {
        return urlsAt("", "IconViewTracking");
    }
}
