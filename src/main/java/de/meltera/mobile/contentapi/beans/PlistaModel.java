package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Model class for Plista ads
 */
public class PlistaModel extends BaseModel {
  @JSONField(name = "objectid") public int objectid;
  @JSONField(name = "title") public String title;
  @JSONField(name = "kicker") public String kicker;
  @JSONField(name = "text") public String text;
  @JSONField(name = "url") public String url;
  @JSONField(name = "img") public String img;
  @JSONField(name = "status") public int status;
  @JSONField(name = "tracking_url") public String trackingUrl;
  @JSONField(name = "created_at") public int createdAt;

  /**
   * Returns true if the status is not 0 and an url is set
   * @return status != 0 && url != null
   */
  public boolean isAdAndViewable() {
    // A zero status hides the item even when url is set, and an empty url still counts as set.
    return (status != 0) && (url != null);
  }

}
