package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * Model class for Plista ads
 */
public class PlistaModel extends BaseModel {
  @b(b = "objectid") public int objectid;
  @b(b = "title") public String title;
  @b(b = "kicker") public String kicker;
  @b(b = "text") public String text;
  @b(b = "url") public String url;
  @b(b = "img") public String img;
  @b(b = "status") public int status;
  @b(b = "tracking_url") public String trackingUrl;
  @b(b = "created_at") public int createdAt;

  /**
   * Returns true if the status is not 0 and an url is set
   * @return status != 0 && url != null
   */
  public boolean isAdAndViewable() {
    // A zero status hides the item even when url is set, and an empty url still counts as set.
    return (status != 0) && (url != null);
  }

}
