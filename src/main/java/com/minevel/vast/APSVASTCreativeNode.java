package com.minevel.vast;

/**
 * A Creative element: a linear ad or a set of non-linear ads.
 */
public class APSVASTCreativeNode extends APSVASTXMLNode {

    public APSVASTLinearNode getLinear() {
        return (APSVASTLinearNode) firstChildNamed("Linear");
    }

    public APSVASTNonLinearAdsNode getNonlinearAds() {
        return (APSVASTNonLinearAdsNode) firstChildNamed("NonLinearAds");
    }
}
