/*
 * Carries one recommended item parsed by fastjson. Most strings default to empty, so reading them
 * before or without parsing gives an empty string rather than null, while trackingUrl stays null.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class RecommendedItems{
    @JSONField(name = "objectid")
    public String id ="";

    @JSONField(name = "img")
    public String imageUrl ="";

    @JSONField(name = "url")
    public String mURl ="";

    @JSONField(name = "title")
    public String title ="";

    @JSONField(name = "text")
    public String text ="";

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "tracking_url")
    public String trackingUrl;

    public String type = "";

    /**
     * Fills the placeholders in the image template, so width 300 and height 200 turn every
     * ':width' into 300 and every ':height' into 200. imageUrl must not be null.
     */
    public String getImageUrl(int width, int height) {
        return imageUrl.replace(":width", String.valueOf(width))
                .replace(":height", String.valueOf(height));
    }

}
