package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * String fields start as empty strings; trackingUrl starts null and status starts at 0.
 */
public class RecommendedItems{
    @b(b ="objectid")
    public String id ="";

    @b(b ="img")
    public String imageUrl ="";

    @b(b ="url")
    public String mURl ="";

    @b(b ="title")
    public String title ="";

    @b(b ="text")
    public String text ="";

    @b(b ="status")
    public int status;

    @b(b ="tracking_url")
    public String trackingUrl;

    public String type = "";

    /**
     * Fills the :width and :height placeholders, e.g. 300 and 200 turn ":widthx:height" into
     * "300x200".
     */
    public String getImageUrl(int width, int height) {
        imageUrl = imageUrl.replace(":width", String.valueOf(width));
        imageUrl = imageUrl.replace(":height", String.valueOf(height));
        return imageUrl;
    }

}
