package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.List;

/**
 * Fallback banners read from config under the JSON keys BannerAd and RectangleAd.
 */
public class BannersModel extends BaseModel {

    @b(b = "BannerAd")
    public List<BannerModel> bannerAd;

    @b(b = "RectangleAd")
    public List<BannerModel> rectangleAd;

}
