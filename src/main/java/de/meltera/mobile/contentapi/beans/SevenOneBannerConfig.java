package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Root of the banner configuration, split into display ads and video ads. Getters return the
 * stored objects and lists themselves, not copies, so changes made by a caller show up in this
 * config. Any part may be null when it was never set, and no getter checks for that.
 */
public class SevenOneBannerConfig implements Serializable {

    public DisplayAd getDisplayAd() {
        return displayAd;
    }

    @b(b = "displayAd")
    public DisplayAd displayAd;

    public VideoAd getVideoAd() {
        return videoAd;
    }

    @b(b = "videoAd")
    public VideoAd videoAd;

    /**
     * Display ad settings: ad unit ids per page, how often prestitials and interstitials may
     * appear, and the targeting values per format.
     */
    public static class DisplayAd {
        public List<AdConfig> getAdConfigs() {
            return adConfigs;
        }

        public AdFrequency getFrequency() {
            return frequency;
        }

        public Target getTarget() {
            return target;
        }

        @b(b = "mapping")
        public List<AdConfig> adConfigs;
        @b(b = "frequency")
        public AdFrequency frequency;
        @b(b = "target")
        public Target target;

        /**
         * One entry per page. adUnitId maps string keys to ad unit id strings for that page.
         */
        public static class AdConfig {
            @b(b = "page")
            public String page;
            @b(b = "adUnitId")
            public HashMap<String, String> adUnitId;

        }

        public static class AdFrequency{
            /**
             * Shared by display and video settings, because VideoAdFrequency.preroll reuses this
             * type. number is an int and interval a long, and both read as 0 when unset.
             */
            public static class Frequency{
                public int getNumber() {
                    return number;
                }

                @b(b = "number")
                public int number;

                public long getInterval() {
                    return interval;
                }

                @b(b = "interval")
                public long interval;
            }
            public Frequency getPreAndInterstitial() {
                return preAndInterstitial;
            }

            @b(b = "preAndInterstitial")
            public Frequency preAndInterstitial;


        }

        /**
         * Targeting per ad format. Each format holds a list of string lists, and their sizes are
         * not checked here. events carries id, key and value strings.
         */
        public static class Target{


            public List<List<String>> getBanner() {
                return banner;
            }

            public List<List<String>> getSponsor() {
                return sponsor;
            }

            public List<List<String>> getPrestitial() {
                return prestitial;
            }

            public List<List<String>> getInterstitial() {
                return interstitial;
            }

            public List<List<String>> getRectangle() {
                return rectangle;
            }

            public List<SomEvent> getEvents() {
                return events;
            }

            @b(b = "events")
            public List<SomEvent> events;
            @b(b = "banner")
            public List<List<String>> banner;
            @b(b = "sponsor")
            public List<List<String>> sponsor;
            @b(b = "prestitial")
            public List<List<String>> prestitial;
            @b(b = "interstitial")
            public List<List<String>> interstitial;
            @b(b = "rectangle")
            public List<List<String>> rectangle;

            public static class SomEvent{
                @b(b = "id")
                public String id;
                @b(b = "key")
                public String key;
                @b(b = "value")
                public String value;

            }

        }

    }

    /**
     * Video ad settings. Showroom has its own placeholders, preContent and format, separate from
     * the ones on this class. The two top-level lists have no getters.
     */
    public static class VideoAd {
        public VideoAdFrequency getFrequency() {
            return frequency;
        }

        public  VideoTarget getTarget() {
            return target;
        }

        public Format getFormat() {
            return format;
        }

        public Showroom getShowroom() {
            return showroom;
        }

        @b(b = "placeholders")
        public List<String> placeholders;
        @b(b = "preContent")
        public List<String> preContent;
        @b(b = "frequency")
        public VideoAdFrequency frequency;
        @b(b = "target")
        public VideoTarget target;
        @b(b = "format")
        public Format format;
        @b(b = "showroom")
        public Showroom showroom;


        public static class Showroom {
            @b(b = "placeholders")
            public List<String> placeholders;
            @b(b = "preContent")
            public List<String> preContent;

            public Format getFormat() {
                return format;
            }

            @b(b = "format")
            public Format format;
        }

        public static class Format {
            public String getPreroll() {
                return preroll;
            }

            public String getPostroll() {
                return postroll;
            }

            @b(b = "preroll1a")
            public String preroll;
            @b(b = "postroll1a")
            public String postroll;
        }

        public static class VideoTarget{


        }

        /**
         * Holds only a preroll frequency, with the same number and interval shape as display ads.
         */
        public static class VideoAdFrequency{


            public DisplayAd.AdFrequency.Frequency getPreroll() {
                return preroll;
            }

            @b(b = "preroll")
            public DisplayAd.AdFrequency.Frequency preroll;
        }
    }
}
