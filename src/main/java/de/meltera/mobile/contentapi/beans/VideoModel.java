/*
 * Adds video fields to a teaser and builds a thumbnail URL from kaltura_id.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Model class for the video ContentClassSwitcherModel type
 */
public class VideoModel extends TeaserableModel {
  @JSONField(name = "media") public String media;
  @JSONField(name = "headline") public String headline;
  @JSONField(name = "thumbnail") public String thumbnail;
  @JSONField(name = "url") public String url;
  @JSONField(name = "content") public String content;
  @JSONField(name = "kaltura_id") public String kaltura_id;

  /**
   * Doubles the requested dimension for the width path segment, so 150 yields width 300. A null
   * kaltura_id is inserted as the text null.
   */
  public String getThumbnail(int dimen) {
    return "http://api.medianac.com/p/120/sp/12000/thumbnail/entry_id/" + kaltura_id + "/width/" + dimen*2;
  }
}
