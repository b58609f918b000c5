/*
 * Audio teaser for a match or replay stream, filled either by fastjson or from a MatchModel. The
 * string-valued finished, live_status and playable keys are turned by setters into ThreeState,
 * LiveStatusType and boolean. The getters derive display values: replay or live from type, a
 * low-quality feed name from the high-quality one, and a past, future or live state from
 * matchDateTime and finished. They also supply a fallback logo by type and a stream id that falls
 * back to the numeric id.
 */
package de.meltera.mobile.contentapi.beans;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.constants.LiveStatusType;
import de.meltera.mobile.contentapi.constants.MatchType;
import de.meltera.mobile.contentapi.constants.ThreeState;
import de.meltera.mobile.contentapi.toolbox.Utils;

import java.util.Date;

public class AudioTeaserModel extends BaseModel {

    public enum kAudioTeaserType
    {
        kAudioTeaserTypeReplay(0),
        kAudioTeaserTypeLive(1);

        private int value;

        // Constructor
        kAudioTeaserType(int i) {
            this.value = i;
        }
    }

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "top_title")
    public String topTitle;

    @JSONField(name = "audio_feed")
    public String audioFeed;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "logo")
    public String logo;

    @JSONField(name = "match_time")
    public String matchTime;

    @JSONField(name = "match_date_time")
    public Date matchDateTime;

    @JSONField(name = "stream_id")
    public String streamId;

    @JSONField(name = "weekday")
    public String weekday;

    @JSONField(name = "bottom_title")
    public String bottomTitle;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "author")
    public String author;
    @JSONField(name = "reporter")
    public String reporter;
    /**
     * Set through setFinished. getMatchType needs it to be non-null whenever matchDateTime is set.
     */
    public ThreeState finished;
    public LiveStatusType liveStatus;
    public boolean playable;
    @JSONField(name = "match_date")
    public String matchDate;
    @JSONField(name = "duration")
    public long duration;

    @JSONField(name = "finished")
    public void setFinished(@androidx.annotation.Nullable final String finishedStringValue) {
        this.finished = ThreeState.fromValue(finishedStringValue);
    }

    @JSONField(name = "live_status")
    public void setLiveStatus(@androidx.annotation.Nullable final String liveStatusStringValue) {
        this.liveStatus = LiveStatusType.fromValue(liveStatusStringValue);
    }

    @JSONField(name = "playable")
    public void setPlayable(@androidx.annotation.Nullable final String playableStringValue) {
        this.playable = Utils.getBoolean(playableStringValue);
    }

    public AudioTeaserModel() {
        super();
    }

    /**
     * Copies the match's id, titles, date and time strings and state. type, content, image, title,
     * logo and streamId come only from additionalInfo, so they stay null when that map is null or
     * empty, or when a key is absent.
     */
    public AudioTeaserModel(MatchModel matchModel)
    {
        this.id = matchModel.id;
        this.topTitle = matchModel.topTitle;
        this.bottomTitle = matchModel.bottomTitle;
        this.matchDate = matchModel.matchDate;
        this.matchTime = matchModel.matchTime;
        this.finished = matchModel.finished;
        this.liveStatus = matchModel.liveStatus;
        this.audioFeed = matchModel.getConferenceUrl();
        this.weekday = matchModel.getFutureDate();
        this.matchDateTime = matchModel.getMatchDateTime();
        this.audioFeed = matchModel.getConferenceUrl();

        if ((matchModel.additionalInfo != null) && (matchModel.additionalInfo.size() > 0)) {
            this.type = matchModel.additionalInfo.get("type");
            this.content = matchModel.additionalInfo.get("content");
            this.image = matchModel.additionalInfo.get("image");
            this.title = matchModel.additionalInfo.get("title");
            this.logo = matchModel.additionalInfo.get("logo");
            this.streamId = matchModel.additionalInfo.get("streamId");
        }

    }

    /**
     * Only a type of exactly "SW" counts as replay; anything else, including other casing, is
     * live. type must not be null here.
     */
    public kAudioTeaserType getKAudioType()
    {
        return type.equals("SW") ? kAudioTeaserType.kAudioTeaserTypeReplay : kAudioTeaserType.kAudioTeaserTypeLive;
    }

    /**
     * True only for a non-null, non-empty content string.
     */
    public boolean hasHighlight()
    {
        return (content != null) && (!content.equals(""));
    }

    public String getAudioFeedHQ()
    {
        return audioFeed;
    }
    /**
     * Drops the last four characters and appends "_low.pls", so "feed.pls" becomes "feed_low.pls".
     * A null feed returns null, and a feed shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getAudioFeedLQ()
    {
        if (getAudioFeedHQ() != null)
            return getAudioFeedHQ().substring(0,getAudioFeedHQ().length()-4)+"_low.pls";
        else
            return getAudioFeedHQ();
    }

    /**
     * A missing start time counts as past. Before the start with finished NO is future, and after
     * the start with finished YES is past. Any other mix, such as after the start but not
     * finished, or exactly at the start, is live.
     */
    public MatchType getMatchType()
    {
        if (matchDateTime == null)
            return MatchType.PAST_MATCH_TYPE;

        Date now = new Date();

        if(now.before(this.matchDateTime) && finished.equals(ThreeState.NO))
        {
            return MatchType.FUTURE_MATCH_TYPE;
        }
        else if(now.after(this.matchDateTime) && this.finished.equals(ThreeState.YES))
        {
            return MatchType.PAST_MATCH_TYPE;
        }
        else
        {
            return MatchType.LIVE_MATCH_TYPE;
        }
    }

    public String getLogo()
    {
        String string = logo;

        // A null or empty logo falls back to one of two fixed 100x100 image URLs: the first for
        // type "SI", the second for any other or null type.
        if (TextUtils.isEmpty(logo)) {
            if (type != null && type.equals("SI")) {
                string = String.format("http://assets.media-cdn.example/imagix/filter2/png/_set=dyn_size,width=%s,height=%s/imagix/61d81ad2-1f1c-11e5-acef-f80f41fc6a62",
                        "100",
                        "100"
                );
            } else {
                string = String.format("http://assets.media-cdn.example/imagix/filter2/png/_set=dyn_size,width=%s,height=%s/imagix/651e9475-1f1c-11e5-acef-f80f41fc6a62",
                        "100",
                        "100"
                );
            }
        }

        return string;
    }

    /**
     * Prefers the explicit stream id; otherwise the numeric id as text, so id 42 yields "42".
     */
    public String getStreamId()
    {
        if (streamId != null)
            return streamId;
        else
            return String.valueOf(id);
    }
}
