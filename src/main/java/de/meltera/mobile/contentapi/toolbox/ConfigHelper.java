/*
 * Splices a fixed JSON fragment, holding iOS and Android fallback banner settings, onto the end of
 * a JSON object string. getPostfix is the only method and keeps no state.
 */
package de.meltera.mobile.contentapi.toolbox;

public class ConfigHelper {


    /**
     * Starts with a comma and ends with a closing brace, so it only fits after an object body
     * whose own closing brace has been removed. It adds two keys, and each holds a banner list and
     * a rectangle list of entries with image, link and isRemote.
     */
    public static final String JSON_ATTACHMENT_CONFIG = ",\n" +
            "\"iosFallbackBanner\": {\n" +
            "    \"BannerAd\": [\n" +
            "      {\n" +
            "        \"image\": \"ad_banner_buli\",\n" +
            "        \"link\": \"https://itunes.apple.com/de/app/bundesliga-manager-von-sport1/id542168797?mt=8\",\n" +
            "        \"isRemote\":false\n" +
            "      }\n" +
            "    ],\n" +
            "    \"RectangleAd\": [\n" +
            "      {\n" +
            "        \"image\": \"https://upload.wikimedia.org/wikipedia/commons/2/24/Ad-MediumRectangle-300x250.jpg\",\n" +
            "        \"link\": \"https://itunes.apple.com/de/app/sport1-video-fu-ball-sport/id985262696?mt=8\",\n" +
            "        \"isRemote\":true\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "\"androidFallbackBanner\": {\n" +
            "    \"BannerAd\": [\n" +
            "      {\n" +
            "        \"image\": \"ad_banner_buli\",\n" +
            "        \"link\": \"https://itunes.apple.com/de/app/bundesliga-manager-von-sport1/id542168797?mt=8\",\n" +
            "        \"isRemote\":false\n" +
            "      }\n" +
            "    ],\n" +
            "    \"RectangleAd\": [\n" +
            "      {\n" +
            "        \"image\": \"https://upload.wikimedia.org/wikipedia/commons/2/24/Ad-MediumRectangle-300x250.jpg\",\n" +
            "        \"link\": \"https://itunes.apple.com/de/app/sport1-video-fu-ball-sport/id985262696?mt=8\",\n" +
            "        \"isRemote\":true\n" +
            "      }\n" +
            "    ]\n" +
            "  }\n" +
            "}";

    /**
     * Text that already contains androidFallbackBanner, or contains class anywhere, is returned
     * unchanged, so feeding a result back in does not append a second copy. Otherwise the last
     * character is dropped and the fragment appended: {"a":1} becomes {"a":1, followed by the two
     * banner keys and a closing brace. The input must end exactly with its closing brace. Null
     * input throws NullPointerException, and an empty string throws
     * StringIndexOutOfBoundsException from substring(0, -1).
     */
    public static String getPostfix(final String postfix) {

        final String ret;

        if (postfix.contains("androidFallbackBanner") || postfix.contains("class")) {
            ret = postfix;
        } else {
            ret = new StringBuffer(postfix.substring(0, postfix.length() - 1))
                    .append(JSON_ATTACHMENT_CONFIG).toString();
        }

        return ret;
    }

}
