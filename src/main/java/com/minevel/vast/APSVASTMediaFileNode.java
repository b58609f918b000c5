package com.minevel.vast;

/**
 * A MediaFile element: its MIME type and URL.
 */
public class APSVASTMediaFileNode extends APSVASTXMLNode {

    public String type() {
        return attributes.get("type");
    }

    public String url() {
        return value != null && value.length() > 0 ? value : null;
    }
}
