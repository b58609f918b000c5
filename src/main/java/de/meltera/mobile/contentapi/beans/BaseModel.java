/*
 * Common base for the beans. It makes them Serializable and cloneable and renders them as JSON
 * text in toString.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class BaseModel implements Serializable, Cloneable {

    private static final String TAG = BaseModel.class.getSimpleName();

    /**
     * Object.clone makes a shallow copy, so lists, arrays and nested models are shared with the
     * original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Falls back to the simple class name, e.g. "AppModel", when fastjson throws JSONException
     * while serializing.
     */
    @Override
    public String toString() {
        String result;
        try {
            result = JSON.toJSONString(this);
        } catch (JSONException e) {
            result = getClass().getSimpleName();
        }

        return result;
    }
}
