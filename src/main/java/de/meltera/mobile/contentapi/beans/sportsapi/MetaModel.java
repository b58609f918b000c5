package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

/**
 * A meta entry of a person, team or match: its kind (e.g. "nickname", "walk_on_music",
 * "order_of_merit", "performances", stream urls) and its content.
 */
public class MetaModel extends BaseModel {

    @JSONField(name = "kind")
    public String kind;

    @JSONField(name = "content")
    public String content;

    public MetaModel() {
    }

    /**
     * Copy constructor; a null source leaves both fields null.
     */
    public MetaModel(MetaModel o) {
        if (o != null) {
            this.kind = o.kind;
            this.content = o.content;
        }
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
