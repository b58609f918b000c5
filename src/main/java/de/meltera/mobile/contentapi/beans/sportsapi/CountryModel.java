/*
 * Holds a country's id, codes and name, and builds flag image URLs from the numeric id.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.ImageSize;

/**
 * Model class for any country
 */
public class CountryModel extends BaseModel {
  @JSONField(name = "id") public int id;
  @JSONField(name = "code") public String code;
  @JSONField(name = "iso") public String iso;
  @JSONField(name = "name") public String name;

  public CountryModel(){}

  /**
   * Copies all four fields from the given model. A null source leaves the defaults: 0 for id and
   * null for the strings.
   */
  public CountryModel(final CountryModel countryModel) {
    if (countryModel != null) {
      this.id = countryModel.id;
      this.name = countryModel.name;
      this.code = countryModel.code;
      this.iso = countryModel.iso;
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return (CountryModel) super.clone();
  }

  public String getLogo() {
    return "http://sport1.weltsport.net/gfx/flags/l/%s.gif".replace("%s", String.valueOf(id));
  }

  /**
   * Requests SQUARE_500, which the switch below does not list, so it resolves to the SQUARE_150
   * image.
   */
  public String getSquaredLogo() {
    return getSquaredLogo(ImageSize.SQUARE_500);
  }

  /**
   * Sizes from SQUARE_20 up to SQUARE_150 pass through unchanged, and any other size falls back to
   * SQUARE_150.
   */
  public String getSquaredLogo(ImageSize size) {
    switch (size) {
      case SQUARE_150:
      case SQUARE_100:
      case SQUARE_90:
      case SQUARE_80:
      case SQUARE_70:
      case SQUARE_60:
      case SQUARE_50:
      case SQUARE_40:
      case SQUARE_30:
      case SQUARE_20:
        return getLogoGeneric(size);
      default:
        return getLogoGeneric(ImageSize.SQUARE_150);
    }
  }

  private String getLogoGeneric(ImageSize size) {
    // Fills in the size folder, the id and the file suffix, in that order, with folder and suffix
    // taken from the ImageSize.
    return String.format("http://sport1.weltsport.net/gfx/flags/common/%s/%s.%s", size.getSize(), String.valueOf(id), size.getSuffix());
  }
}
