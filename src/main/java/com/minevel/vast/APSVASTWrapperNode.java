package com.minevel.vast;

/**
 * A Wrapper ad: points at the next VAST document and carries its own tracking.
 */
public class APSVASTWrapperNode extends APSVASTInLineNode {

    public String nextURL() {
        return valueAt("VASTAdTagURI");
    }
}
