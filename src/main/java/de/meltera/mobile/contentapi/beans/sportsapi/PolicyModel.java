package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;

/**
 * Policy entry. Meta and order both arrive as strings and are not parsed.
 */
public class PolicyModel extends BaseModel {

    public PolicyModel() {
    }


    @b(b = "id")
    public int id;

    @b(b = "policy_meta")
    public String policyMeta;

    @b(b = "policy_order")
    public String policyOrder;
}
