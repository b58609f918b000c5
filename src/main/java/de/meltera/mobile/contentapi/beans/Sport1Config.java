package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * Sport1 related configuration.
 */
public class Sport1Config extends ConfigModel {
  /**
   * Primitive fields read as 0 or false when unset, while the string fields stay null.
   */
  @b(b = "maxAgeImageCache") public int maxAgeImageCache;
  @b(b = "AdRectangleActive") public boolean adRectangleActive;
  @b(b = "AdBannerActive") public boolean adBannerActive;
  @b(b = "AdSponsorActive") public boolean adSponsorActive;

  @b(b = "breakingNews") public String breakingNews;
  @b(b = "shareArticle") public String shareArticle;
  @b(b = "careerURL") public String careerURL;
}
