/*
 * Describes display and video ad settings that fastjson reads from a nested JSON document, split
 * into a displayAd branch and a videoAd branch. Each branch nests small holder classes. Display
 * ads carry per-page ad unit mappings, a frequency cap for prestitials and interstitials, and
 * targeting lists. Video ads carry placeholder lists, a preroll frequency, format names and a
 * separate showroom variant. The getters only return the public fields, so any sub-object missing
 * from the JSON comes back null.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SevenOneBannerConfig implements Serializable {

    public DisplayAd getDisplayAd() {
        return displayAd;
    }

    @JSONField(name = "displayAd")
    public DisplayAd displayAd;

    public VideoAd getVideoAd() {
        return videoAd;
    }

    @JSONField(name = "videoAd")
    public VideoAd videoAd;

    /**
     * Groups the display ad settings. The JSON key mapping fills adConfigs with one entry per
     * page.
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

        @JSONField(name = "mapping")
        public List<AdConfig> adConfigs;
        @JSONField(name = "frequency")
        public AdFrequency frequency;
        @JSONField(name = "target")
        public Target target;

        /**
         * Pairs a page name with a map of ad unit ids whose keys and values come straight from the
         * JSON object.
         */
        public static class AdConfig {
            @JSONField(name = "page")
            public String page;
            @JSONField(name = "adUnitId")
            public HashMap<String, String> adUnitId;

        }

        /**
         * Holds frequency caps. The nested Frequency type is also reused for the video preroll
         * cap.
         */
        public static class AdFrequency{
            /**
             * Pairs a count with a long interval. Both are zero when the JSON omits them.
             */
            public static class Frequency{
                public int getNumber() {
                    return number;
                }

                @JSONField(name = "number")
                public int number;

                public long getInterval() {
                    return interval;
                }

                @JSONField(name = "interval")
                public long interval;
            }
            public Frequency getPreAndInterstitial() {
                return preAndInterstitial;
            }

            @JSONField(name = "preAndInterstitial")
            public Frequency preAndInterstitial;


        }

        /**
         * Keeps targeting values per ad slot as lists of string lists, parsed from JSON arrays of
         * arrays, plus a list of key/value events.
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

            @JSONField(name = "events")
            public List<SomEvent> events;
            @JSONField(name = "banner")
            public List<List<String>> banner;
            @JSONField(name = "sponsor")
            public List<List<String>> sponsor;
            @JSONField(name = "prestitial")
            public List<List<String>> prestitial;
            @JSONField(name = "interstitial")
            public List<List<String>> interstitial;
            @JSONField(name = "rectangle")
            public List<List<String>> rectangle;

            /**
             * One targeting event, with its id, key and value all kept as strings.
             */
            public static class SomEvent{
                @JSONField(name = "id")
                public String id;
                @JSONField(name = "key")
                public String key;
                @JSONField(name = "value")
                public String value;

            }

        }

    }

    /**
     * Groups the video ad settings. placeholders and preContent have no getters and are read
     * through the public fields.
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

        @JSONField(name = "placeholders")
        public List<String> placeholders;
        @JSONField(name = "preContent")
        public List<String> preContent;
        @JSONField(name = "frequency")
        public VideoAdFrequency frequency;
        @JSONField(name = "target")
        public VideoTarget target;
        @JSONField(name = "format")
        public Format format;
        @JSONField(name = "showroom")
        public Showroom showroom;


        /**
         * Repeats the placeholder, preContent and format fields of VideoAd for the showroom
         * variant.
         */
        public static class Showroom {
            @JSONField(name = "placeholders")
            public List<String> placeholders;
            @JSONField(name = "preContent")
            public List<String> preContent;

            public Format getFormat() {
                return format;
            }

            @JSONField(name = "format")
            public Format format;
        }

        /**
         * Maps the JSON keys preroll1a and postroll1a onto preroll and postroll. Renaming those
         * JSON keys only requires changing the annotations.
         */
        public static class Format {
            public String getPreroll() {
                return preroll;
            }

            public String getPostroll() {
                return postroll;
            }

            @JSONField(name = "preroll1a")
            public String preroll;
            @JSONField(name = "postroll1a")
            public String postroll;
        }

        public static class VideoTarget{


        }

        /**
         * Reuses the display Frequency type, so a preroll cap has the same number-and-interval
         * pair as the interstitial cap.
         */
        public static class VideoAdFrequency{


            public DisplayAd.AdFrequency.Frequency getPreroll() {
                return preroll;
            }

            @JSONField(name = "preroll")
            public DisplayAd.AdFrequency.Frequency preroll;
        }
    }
}
