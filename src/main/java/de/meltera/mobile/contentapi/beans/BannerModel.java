package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

public class BannerModel extends BaseModel {

    /**
     * No-argument constructor used for JSON mapping; the other constructor builds banners in code.
     */
    public BannerModel() {
    }

    public BannerModel(String image, String link, boolean isRemote) {
        this.image = image;
        this.link = link;
        this.isRemote = isRemote;
    }

    /**
     * Image name or url
     */
    @b(b = "image")
    public String image;


    /**
     * Target / clicklink
     */
    @b(b = "link")
    public String link;
    @b(b = "isRemote")
    public boolean isRemote;

}
