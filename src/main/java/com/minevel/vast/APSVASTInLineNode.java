/*
 * Reads an ad's creatives, impression URLs and error URLs from its child nodes, and folds a
 * wrapper's tracking into it. aggregateWithWrapper appends copies of the wrapper's Impression and
 * Error nodes. Then, for each pair of a wrapper creative and an own creative that both have a
 * linear part, or both have non-linear ads, it copies the wrapper's tracking into the own
 * creative, creating the container when needed.
 */
package com.minevel.vast;

import java.util.ArrayList;

/**
 * An InLine ad (also the base of a Wrapper): impressions, error URLs and creatives.
 */
public class APSVASTInLineNode extends APSVASTXMLNode {

    public static final String kAPSVASTErrorCodeMacro = "[ERRORCODE]";

    public int sourceIndex;
    public String sourceUrl;
    public String adId;

    public ArrayList<Object> creatives() {
        APSVASTXMLNode creatives = firstChildNamed("Creatives");
        // An empty list, not null, when there is no Creatives child.
        return creatives != null ? creatives.childrenNamed("Creative") : new ArrayList<>();
    }

    public ArrayList<String> impressionURLs() {
        return urlsAt("", "Impression");
    }

    /**
     * The Error URLs with the [ERRORCODE] macro replaced by the code; null when there are none.
     */
    public ArrayList<String> errorURLsWithCode(int code) {
        ArrayList<String> urls = urlsAt("", "Error");

        // urlsAt gives null both when there are no Error children and when all of them are empty.
        if (urls == null) {
            return null;
        }

        ArrayList<String> replaced = new ArrayList<>();

        for (String url : urls) {
            // With code 303, an Error value ending in e?c=[ERRORCODE] becomes e?c=303.
            replaced.add(url.replace(kAPSVASTErrorCodeMacro, String.valueOf(code)));
        }

        return replaced;
    }

    /**
     * Takes over a wrapper's impressions and errors, and the tracking events and click trackings
     * of its linear and non-linear creatives, so they fire with this ad's.
     */
    public void aggregateWithWrapper(APSVASTWrapperNode wrapper) {
        for (Object node : wrapper.childrenNamed("Impression")) {
            // Copies, because addChild would reparent the wrapper's own nodes; the copies land
            // after this ad's own nodes.
            addChild(copy((APSVASTXMLNode) node));
        }

        for (Object node : wrapper.childrenNamed("Error")) {
            addChild(copy((APSVASTXMLNode) node));
        }

        for (Object wrapperCreative : wrapper.creatives()) {
            APSVASTCreativeNode source = (APSVASTCreativeNode) wrapperCreative;

            // Every wrapper creative is tried against every own creative: a wrapper linear with
            // three Tracking nodes and two own linear creatives gives each of them three copies.
            for (Object object : creatives()) {
                APSVASTCreativeNode creative = (APSVASTCreativeNode) object;

                if (source.getLinear() != null && creative.getLinear() != null) {
                    appendChildren(source.getLinear(), creative.getLinear(), "TrackingEvents", "Tracking");
                    appendChildren(source.getLinear(), creative.getLinear(), "VideoClicks", "ClickTracking");
                }

                if (source.getNonlinearAds() != null && creative.getNonlinearAds() != null) {
                    appendChildren(source.getNonlinearAds(), creative.getNonlinearAds(), "TrackingEvents", "Tracking");
                }
            }
        }
    }

    private static void appendChildren(APSVASTXMLNode from, APSVASTXMLNode to, String container, String name) {
        APSVASTXMLNode source = from.firstChildNamed(container);

        if (source == null) {
            return;
        }

        APSVASTXMLNode target = to.firstChildNamed(container);

        if (target == null) {
            target = new APSVASTXMLNode();
            target.name = container;
            to.addChild(target);
        }

        for (Object node : source.childrenNamed(name)) {
            target.addChild(copy((APSVASTXMLNode) node));
        }
    }

    /**
     * Copies name, value and attributes only, not children, and gives the copy its own attribute
     * map.
     */
    private static APSVASTXMLNode copy(APSVASTXMLNode node) {
        APSVASTXMLNode copy = new APSVASTXMLNode();
        copy.name = node.name;
        copy.value = node.value;
        copy.attributes = new java.util.HashMap<>(node.attributes);
        return copy;
    }
}
