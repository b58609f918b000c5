package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * Model class for the video ContentClassSwitcherModel type
 */
public class VideoModel extends TeaserableModel {
  @b(b = "media") public String media;
  @b(b = "headline") public String headline;
  @b(b = "thumbnail") public String thumbnail;
  @b(b = "url") public String url;
  @b(b = "content") public String content;
  @b(b = "kaltura_id") public String kaltura_id;

  /**
   * Asks for twice the given width, e.g. dimen 150 requests 300. A null kaltura_id becomes "null"
   * in the url.
   */
  public String getThumbnail(int dimen) {
    return "http://api.medianac.com/p/120/sp/12000/thumbnail/entry_id/" + kaltura_id + "/width/" + dimen*2;
  }
}
