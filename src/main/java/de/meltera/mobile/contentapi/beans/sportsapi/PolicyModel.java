/*
 * Holds a policy's numeric id together with its policy_meta and policy_order values, both of which
 * fastjson reads as strings.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class PolicyModel extends BaseModel {

    public PolicyModel() {
    }


    @JSONField(name = "id")
    public int id;

    @JSONField(name = "policy_meta")
    public String policyMeta;

    @JSONField(name = "policy_order")
    public String policyOrder;
}
