/*
 * One banner ad: an image name or URL, its click target and an isRemote flag.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerModel extends BaseModel {

    public BannerModel() {
    }

    /**
     * Builds a banner in code; the empty constructor serves fastjson.
     */
    public BannerModel(String image, String link, boolean isRemote) {
        this.image = image;
        this.link = link;
        this.isRemote = isRemote;
    }

    /**
     * Image name or url
     */
    @JSONField(name = "image")
    public String image;


    /**
     * Target / clicklink
     */
    @JSONField(name = "link")
    public String link;
    @JSONField(name = "isRemote")
    public boolean isRemote;

}
