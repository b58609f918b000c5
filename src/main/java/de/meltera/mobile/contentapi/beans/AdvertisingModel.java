/*
 * Ad placeholder in a content list; its kind is an AdvertisingType that can be built from the
 * server's string name.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class AdvertisingModel extends ContentClassSwitcherModel {

    public enum AdvertisingType {
        CONTENT_AD1(0),
        SPONSOR_AD(1),
        MEDIUM_RECTANGLE(2);

        private int value;

        AdvertisingType(int i) {
            this.value = i;
        }
    }

    @JSONField(name = "type")
    public AdvertisingType type;

    /**
     * Maps the exact, case-sensitive names "Content1", "SponsporAd" and "MediumRectangle" to their
     * types. Any other name leaves type null, and a null stringType throws NullPointerException.
     */
    public static AdvertisingModel initWithType(String stringType)
    {
        AdvertisingModel adm = new AdvertisingModel();
        if (stringType.equals("Content1")) {
            adm.type = AdvertisingType.CONTENT_AD1;
        } else if (stringType.equals("SponsporAd")) {
            adm.type = AdvertisingType.SPONSOR_AD;
        } else if (stringType.equals("MediumRectangle")) {
            adm.type = AdvertisingType.MEDIUM_RECTANGLE;
        }

        return adm;
    }
}
