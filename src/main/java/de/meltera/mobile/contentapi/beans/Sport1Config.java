/*
 * Extends the shared config with an image cache age, three ad slot switches and three string
 * settings. The JSON keys of the ad switches start with a capital letter, unlike the field names.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Sport1 related configuration.
 */
public class Sport1Config extends ConfigModel {
  @JSONField(name = "maxAgeImageCache") public int maxAgeImageCache;
  @JSONField(name = "AdRectangleActive") public boolean adRectangleActive;
  @JSONField(name = "AdBannerActive") public boolean adBannerActive;
  @JSONField(name = "AdSponsorActive") public boolean adSponsorActive;

  @JSONField(name = "breakingNews") public String breakingNews;
  @JSONField(name = "shareArticle") public String shareArticle;
  @JSONField(name = "careerURL") public String careerURL;
}
