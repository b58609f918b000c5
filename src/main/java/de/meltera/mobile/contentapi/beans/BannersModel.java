/*
 * Groups banner lists under the "BannerAd" and "RectangleAd" keys; ConfigModel parses the
 * fallback-banner entry into it.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BannersModel extends BaseModel {

    @JSONField(name = "BannerAd")
    public List<BannerModel> bannerAd;

    @JSONField(name = "RectangleAd")
    public List<BannerModel> rectangleAd;

}
