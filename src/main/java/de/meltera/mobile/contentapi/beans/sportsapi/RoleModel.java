package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class RoleModel extends BaseModel {

    public RoleModel(){}

    /**
     * Copy constructor for RoleModel
     *
     * @param roleModel
     */
    public RoleModel(RoleModel roleModel) {
        // There is no null check here: the source must not be null, or reading its id throws
        // NullPointerException.
        this.id = roleModel.id;
        this.name = roleModel.name;
        this.group = roleModel.group;
        this.order = roleModel.order;
    }

    @b(b = "id")
    public int id;

    @b(b = "name")
    public String name;

    @b(b = "group")
    public String group;

    @b(b = "order")
    public String order;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
