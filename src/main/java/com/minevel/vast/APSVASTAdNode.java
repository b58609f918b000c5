package com.minevel.vast;

/**
 * An Ad element: either an InLine ad or a Wrapper.
 */
public class APSVASTAdNode extends APSVASTXMLNode {

    public APSVASTInLineNode getInline() {
        return (APSVASTInLineNode) firstChildNamed("InLine");
    }

    public APSVASTWrapperNode getWrapper() {
        return (APSVASTWrapperNode) firstChildNamed("Wrapper");
    }
}
