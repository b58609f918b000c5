package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a tutorial with its title and image urls
 */
public class Tutorial implements Serializable {
  /**
   * Image urls of the tutorial; the list may be null.
   */
  @JSONField(name = "image_android") public List<String> imageUrls;
  @JSONField(name = "title") public String title;
}
