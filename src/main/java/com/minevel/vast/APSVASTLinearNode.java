/*
 * Reads a linear creative's media files, click URLs and icons from its child nodes.
 */
package com.minevel.vast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Linear creative: media files, video clicks, icons and tracking events.
 */
public class APSVASTLinearNode extends APSVASTXMLNode {

    public ArrayList<Object> mediaFiles() {
        APSVASTXMLNode files = firstChildNamed("MediaFiles");
        // Null, not an empty list, when there is no MediaFiles child.
        return files != null ? files.childrenNamed("MediaFile") : null;
    }

    public String clickThrough() {
        return valueAt("VideoClicks/ClickThrough");
    }

    public ArrayList<String> clickTrackingURLs() {
        return urlsAt("VideoClicks", "ClickTracking");
    }

    /**
     * Icons by their program attribute, in document order.
     */
    public HashMap<String, ArrayList<Object>> icons() {
        HashMap<String, ArrayList<Object>> icons = new HashMap<>();
        APSVASTXMLNode container = firstChildNamed("Icons");

        if (container != null) {
            for (Object icon : container.childrenNamed("Icon")) {
                // The cast holds because nodeNamed builds every Icon child as an APSVASTIconNode;
                // an icon without a program is filed under the empty string.
                String program = ((APSVASTIconNode) icon).attributes.get("program");
                program = program != null ? program : "";

                if (icons.get(program) == null) {
                    icons.put(program, new ArrayList<>());
                }

                // Icons sharing a program keep document order; the map itself keeps no order
                // between programs.
                icons.get(program).add(icon);
            }
        }

        return icons;
    }
}
