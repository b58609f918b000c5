/*
 * Groups the NonLinear children by the type resourceType reports, keeping document order within
 * each type.
 */
package com.minevel.vast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * NonLinearAds: its NonLinear children sorted by resource type ("image", "script", "html",
 * "iframe").
 */
public class APSVASTNonLinearAdsNode extends APSVASTXMLNode {

    public HashMap<String, ArrayList<APSVASTNonLinearNode>> nonLinearsByType() {
        HashMap<String, ArrayList<APSVASTNonLinearNode>> sorted = new HashMap<>();

        for (Object object : childrenNamed("NonLinear")) {
            APSVASTNonLinearNode nonlinear = (APSVASTNonLinearNode) object;
            String type = nonlinear.resourceType();

            // A NonLinear with no StaticResource, HTMLResource or IFrameResource child is left out
            // of every list; no children at all gives an empty map.
            if (type != null) {
                if (sorted.get(type) == null) {
                    sorted.put(type, new ArrayList<APSVASTNonLinearNode>());
                }

                sorted.get(type).add(nonlinear);
            }
        }

        return sorted;
    }
}
