package com.minevel.vast;

import org.jdom2.Attribute;
import org.jdom2.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A node of a parsed VAST document: its name, attributes, trimmed text value and child nodes,
 * copied from a jdom2 element. Children named Ad, InLine, Wrapper, Creative, Linear, MediaFile,
 * NonLinearAds, NonLinear and Icon become the matching typed nodes.
 */
public class APSVASTXMLNode implements Serializable {

    public String name;
    public String value;
    public HashMap<String, String> attributes = new HashMap<>();
    public APSVASTXMLNode parent;

    protected ArrayList<APSVASTXMLNode> children = new ArrayList<>();

    public void initWithTBXMLElement(Element element) {
        this.name = element.getName();
        this.value = element.getTextTrim();

        for (Attribute attribute : element.getAttributes()) {
            this.attributes.put(attribute.getName(), attribute.getValue());
        }

        for (Element child : element.getChildren()) {
            APSVASTXMLNode node = nodeNamed(child.getName());
            node.initWithTBXMLElement(child);
            addChild(node);
        }
    }

    /**
     * Takes over name, value, attributes and children of another node.
     */
    public void initWithNode(APSVASTXMLNode node) {
        if (node == null) {
            return;
        }

        this.name = node.name;
        this.value = node.value;
        this.attributes = new HashMap<>(node.attributes);

        for (APSVASTXMLNode child : node.children) {
            addChild(child);
        }
    }

    protected static APSVASTXMLNode nodeNamed(String name) {
        switch (name) {
            case "Ad": return new APSVASTAdNode();
            case "InLine": return new APSVASTInLineNode();
            case "Wrapper": return new APSVASTWrapperNode();
            case "Creative": return new APSVASTCreativeNode();
            case "Linear": return new APSVASTLinearNode();
            case "MediaFile": return new APSVASTMediaFileNode();
            case "NonLinearAds": return new APSVASTNonLinearAdsNode();
            case "NonLinear": return new APSVASTNonLinearNode();
            case "Icon": return new APSVASTIconNode();
            default: return new APSVASTXMLNode();
        }
    }

    public void addChild(APSVASTXMLNode child) {
        child.parent = this;
        children.add(child);
    }

    public ArrayList<String> childrenNames() {
        ArrayList<String> names = new ArrayList<>();

        for (APSVASTXMLNode child : children) {
            names.add(child.name);
        }

        return names;
    }

    public APSVASTXMLNode firstChildNamed(String name) {
        for (APSVASTXMLNode child : children) {
            if (name.equals(child.name)) {
                return child;
            }
        }

        return null;
    }

    public ArrayList<Object> childrenNamed(String name) {
        ArrayList<Object> named = new ArrayList<>();

        for (APSVASTXMLNode child : children) {
            if (name.equals(child.name)) {
                named.add(child);
            }
        }

        return named;
    }

    /**
     * The non-empty values of the children with that name.
     */
    public ArrayList<String> urlsForChildrenNamed(String name) {
        ArrayList<String> urls = new ArrayList<>();

        for (Object child : childrenNamed(name)) {
            String url = ((APSVASTXMLNode) child).value;

            if (url != null && url.length() > 0) {
                urls.add(url);
            }
        }

        return urls;
    }

    /**
     * Values of the children with that name below the child path, or null when there are none.
     */
    protected ArrayList<String> urlsAt(String path, String name) {
        APSVASTXMLNode node = nodeAt(path);

        if (node == null) {
            return null;
        }

        ArrayList<String> urls = node.urlsForChildrenNamed(name);
        return urls.size() > 0 ? urls : null;
    }

    protected String valueAt(String path) {
        APSVASTXMLNode node = nodeAt(path);
        return node != null && node.value != null && node.value.length() > 0 ? node.value : null;
    }

    /**
     * The node at the child path ("A/B"; "" is this node), or null.
     */
    private APSVASTXMLNode nodeAt(String path) {
        APSVASTXMLNode node = this;

        for (String step : path.split("/")) {
            if (node == null) {
                return null;
            }
            node = step.isEmpty() ? node : node.firstChildNamed(step);
        }

        return node;
    }

    /**
     * Tracking URLs of the TrackingEvents child by event name; "progress" events are keyed by
     * their offset. Null when there are none.
     */
    public HashMap<String, ArrayList<String>> trackingURLsByType() {
        APSVASTXMLNode events = firstChildNamed("TrackingEvents");

        if (events == null) {
            return null;
        }

        HashMap<String, ArrayList<String>> tracking = new HashMap<>();

        for (Object object : events.childrenNamed("Tracking")) {
            APSVASTXMLNode event = (APSVASTXMLNode) object;
            String type = event.attributes.get("event");

            if ("progress".equals(type) && event.attributes.get("offset") != null) {
                type = event.attributes.get("offset");
            }

            if (type != null && event.value != null && event.value.length() > 0) {
                ArrayList<String> urls = tracking.get(type);

                if (urls == null) {
                    urls = new ArrayList<>();
                    tracking.put(type, urls);
                }

                urls.add(event.value);
            }
        }

        return tracking;
    }

    /**
     * This node's value as a VAST time, in whole seconds; -1 if it is not one.
     */
    public int duration() {
        return durationFromString(value);
    }

    public int durationFromAttributeNamed(String attribute) {
        return durationFromString(attributes.get(attribute));
    }

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm" to whole seconds (milliseconds are dropped); anything else,
     * percentages included, gives -1.
     */
    public static int durationFromString(String time) {
        if (time == null) {
            return -1;
        }

        String[] parts = time.trim().split(":");

        if (parts.length != 3) {
            return -1;
        }

        try {
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            double seconds = Double.parseDouble(parts[2]);

            if (hours < 0 || minutes < 0 || minutes > 59 || seconds < 0 || seconds >= 60) {
                return -1;
            }

            return hours * 3600 + minutes * 60 + (int) Math.floor(seconds);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
