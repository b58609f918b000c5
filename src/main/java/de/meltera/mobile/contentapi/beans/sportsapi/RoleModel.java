/*
 * Holds a role's id, name, group and order as read from JSON, with a field-by-field copy
 * constructor and a clone that defers to the superclass.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class RoleModel extends BaseModel {

    public RoleModel(){}

    /**
     * Copy constructor for RoleModel
     *
     * @param roleModel
     */
    public RoleModel(RoleModel roleModel) {
        // There is no null check here: passing null throws NullPointerException on this first
        // read.
        this.id = roleModel.id;
        this.name = roleModel.name;
        this.group = roleModel.group;
        this.order = roleModel.order;
    }

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "group")
    public String group;

    @JSONField(name = "order")
    public String order;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
