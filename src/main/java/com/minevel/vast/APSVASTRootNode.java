package com.minevel.vast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The VAST element. Ads with a sequence attribute form the ad pod, played in sequence order; the
 * others are stand-alone ads. Without a pod the fallback decides: all stand-alone ads, the first
 * one, or none.
 */
public class APSVASTRootNode extends APSVASTXMLNode {

    public enum APSAdPodFallback {
        APSAdPodFallbackSelectAll,
        APSAdPodFallbackSelectFirst,
        APSAdPodFallbackDrop
    }

    /**
     * All ads: the pod's in sequence order, then the stand-alone ones in document order.
     */
    public ArrayList<Object> allAds() {
        ArrayList<Object> ads = new ArrayList<>(pod());

        for (Object ad : childrenNamed("Ad")) {
            if (sequence((APSVASTAdNode) ad) == null) {
                ads.add(ad);
            }
        }

        return ads;
    }

    private ArrayList<Object> pod() {
        ArrayList<Object> pod = new ArrayList<>();

        for (Object ad : childrenNamed("Ad")) {
            if (sequence((APSVASTAdNode) ad) != null) {
                pod.add(ad);
            }
        }

        Collections.sort(pod, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return Integer.compare(sequence((APSVASTAdNode) a), sequence((APSVASTAdNode) b));
            }
        });

        return pod;
    }

    public ArrayList<Object> getAdsWithFallback(APSAdPodFallback fallback) {
        ArrayList<Object> pod = pod();

        if (pod.size() > 0) {
            return pod;
        }

        ArrayList<Object> standalone = childrenNamed("Ad");

        if (fallback == null || fallback == APSAdPodFallback.APSAdPodFallbackSelectAll) {
            return standalone;
        }

        if (fallback == APSAdPodFallback.APSAdPodFallbackSelectFirst && standalone.size() > 0) {
            return new ArrayList<>(Collections.singletonList(standalone.get(0)));
        }

        return new ArrayList<>();
    }

    private static Integer sequence(APSVASTAdNode ad) {
        try {
            return Integer.valueOf(ad.attributes.get("sequence").trim());
        } catch (Exception e) {
            return null;
        }
    }
}
