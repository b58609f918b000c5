package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a tutorial with its title and image urls
 */
public class Tutorial implements Serializable {
  /**
   * Image urls of the tutorial; the list may be null.
   */
  @b(b = "image_android") public List<String> imageUrls;
  @b(b = "title") public String title;
}
