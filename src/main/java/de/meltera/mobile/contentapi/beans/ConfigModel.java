/*
 * Raw config map whose lookup accepts ConfigType constants as well as strings and turns two
 * JSON-text entries into typed models.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.JSON;

import de.meltera.mobile.contentapi.constants.ConfigType;

import java.util.HashMap;

public class ConfigModel extends HashMap {

    public ConfigModel() {
    }

    /**
     * A ConfigType key is looked up by its getValue string. Keys of other types, null keys and
     * absent keys give null. The fallback-banner and app-list entries are parsed from their
     * toString on every call, and the stored value is left unchanged.
     */
    @Override
    public Object get(Object key) {
        if (key != null) {
            String keyAsString = null;
            if (key instanceof ConfigType) {
                keyAsString = ((ConfigType) key).getValue();
            } else if (key instanceof String) {
                keyAsString = (String) key;
            }

            if (keyAsString != null && super.containsKey(keyAsString)) {
                Object value = super.get(keyAsString);
                if (keyAsString.equals(ConfigType.ANDROID_FALLBACK_BANNER.getValue())) {
                    value = JSON.parseObject(value.toString(), BannersModel.class);
                } else if (keyAsString.equals(ConfigType.ANDROID_APP_LIST.getValue())) {
                    value = JSON.parseObject(value.toString(), AppsModel.class);
                }
                return value;
            }
        }
        return null;
    }
}
