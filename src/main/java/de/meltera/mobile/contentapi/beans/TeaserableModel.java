/*
 * Parses the shared teaser fields from JSON and turns the raw published_at timestamp into a short
 * display label. It also offers a large main-image URL.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.ContentAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base class for teaserable content that contains an id, a title, a main image, a published date and a channel
 */
public class TeaserableModel extends ContentClassSwitcherModel {

  @JSONField(name = "id") public String id;
  @JSONField(name = "title") public String title;
  @JSONField(name = "main_image") public ImageFileModel mainImage;
  @JSONField(name = "published_at") public String publishedAt;
  @JSONField(name = "channel") public ChannelModel channel;

  public Boolean isAufmacher = false;

  public TeaserableModel() {}

  /**
   * Compares the part before T in publishedAt with today's date from ContentAPI.formatDateTime. On
   * the same day the time part goes through formatDate, so a time of 14:35:00 becomes '14:35 Uhr'.
   * On any other day the date part becomes day and month. A null publishedAt returns an empty
   * string, and both strings must use the same T-separated layout.
   */
  public String getPublishedAtExtended() {
    String publishedDate = "";
      if(publishedAt == null) {
          return "";
      } else if(publishedAt != null) {
      String dateStringToDate = ContentAPI.formatDateTime(new Date(System.currentTimeMillis()));
      String[] split = dateStringToDate.split("T");
      String[] publishedAtSplit = publishedAt.split("T");
      if(publishedAtSplit[0].equals(split[0])) {
        publishedDate = formatDate(publishedAtSplit[1], false) + " Uhr";
      } else {
        publishedDate = formatDate(publishedAtSplit[0], true);
      }
    }
    return publishedDate;
  }

  /**
   * For times, keeps the first two colon-separated parts, so the input needs at least one colon.
   * For dates, splits on '-', parses year, month and day as integers and prints 'dd.MM' in the
   * default locale and time zone. Non-numeric parts throw NumberFormatException.
   */
  private String formatDate(String stringDate, boolean isDate) {
    String formattedDate = "";
    if (!isDate) {
      String[] split = stringDate.split(":");
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append(split[0]).append(":").append(split[1]);
      return stringBuffer.toString();
    } else {
      SimpleDateFormat sdf = new SimpleDateFormat("dd.MM");
      Date date;
      String[] split = stringDate.split("-");
      // The deprecated Date constructor counts years from 1900 and months from zero, which is why
      // both values are reduced.
      date = new Date(Integer.parseInt(split[0]) - 1900, Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
      formattedDate = sdf.format(date);
    }
    return formattedDate;
  }

    public void setPublishedAt(String addAt) {
        publishedAt = addAt;
    }

    /**
     * Asks the main image for a 640 by 320 URL, or returns null when there is no main image.
     */
    public String bigImageURL() {
        ImageFileModel source = mainImage;
        return (mainImage != null) ? source.getImageUrl(640, 320) : null;
    }
}
