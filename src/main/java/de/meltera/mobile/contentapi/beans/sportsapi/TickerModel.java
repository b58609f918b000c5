/*
 * Holds one ticker entry and splits its content at an HTML line-break tag into a headline part and
 * a description part. All three accessors use the same regular expression, and headlineFromContent
 * also stores what it finds in headline.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TickerModel extends BaseModel {
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "match_id")
    public int matchid;

    @JSONField(name = "tickertime")
    public Date tickertime;

    @JSONField(name = "minute")
    public String minute;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "event")
    public MatchEventModel event;

    @JSONField(name = "syndicate")
    public String syndicate;

    @JSONField(name = "headline")
    public String headline;

    public TickerModel() {
    }

    /**
     * The copy constructor.
     */
    public TickerModel(TickerModel o) {
        if (o != null) {
            this.id = o.id;
            this.matchid = o.matchid;
            this.headline = o.headline;
            // The Date object itself is shared with the source, not copied.
            this.tickertime = o.tickertime;
            this.minute = o.minute;
            this.content = o.content;
            this.syndicate = o.syndicate;
            this.event = new MatchEventModel(o.event);
        }
    }

    /**
     * Only fills headline when it is empty and content exists. With content "Goal<br/>Shot" it
     * stores and returns "Goal". The pattern's dots do not match line breaks and the match must
     * cover all of content, so multi-line content leaves headline unchanged.
     */
    public String headlineFromContent() {
        if (TextUtils.isEmpty(headline) && content != null) {
            Matcher m = Pattern.compile("(.*)<.?br\\s?.?>(.*)").matcher(content);
            if (m.matches()) {
                headline = m.group(1);
            }
        }
        return headline;
    }

    /**
     * Returns the text after the tag, or null when content is null or does not match. With several
     * tags the greedy first group puts the split at the last one.
     */
    public String descriptionFromContent() {
        String content = null;
        if (this.content != null) {
            Matcher m = Pattern.compile("(.*)<.?br\\s?.?>(.*)").matcher(this.content);
            if (m.matches()) {
                content = m.group(2);
            }
        }
        return content;
    }

    public String textFromContent(boolean filtered) {
        StringBuilder sb = new StringBuilder();
        if (this.content != null) {
            Matcher m = Pattern.compile("(.*)<.?br\\s?.?>(.*)").matcher(this.content);
            if (m.matches() == false) {
                return this.content;
            }
            // filtered starts at group 2 and keeps only the description. Otherwise groups 1 and 2
            // are joined with nothing between them, so "Goal<br/>Shot" becomes "GoalShot".
            for (int i = (filtered ? 2 : 1); i <= m.groupCount(); i++) {
                sb.append(m.group(i));
            }
        }
        return sb.toString();
    }
}
