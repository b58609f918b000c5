/*
 * Schedule entry for an audio broadcast, turned into sports-model objects so it can be shown like
 * a match. getMatch builds a MatchModel from the entry and a given time, and getVirtualSeasons
 * wraps that match in a one-round SeasonModel. shouldInjectMatch tells whether the entry starts on
 * the same day as the given time and not after it. startzeit is the source of the start time:
 * getMatch and getStartziteDate both parse it and store the result in startziteDate.
 */
package de.meltera.mobile.contentapi.beans;

import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MetaModel;
import de.meltera.mobile.contentapi.beans.sportsapi.RoundModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SeasonModel;
import de.meltera.mobile.contentapi.constants.ThreeState;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DabisModel extends BaseModel {
    private static final String TAG = "DabisModel";

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "dauer")
    public String dauer;

    @JSONField(name = "startzeit")
    public String startzeit;

    @JSONField(name = "titel")
    public String titel;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "typ")
    public String typ;

    /**
     * Kept as Object; getMatch turns it into text with String.valueOf.
     */
    @JSONField(name = "reporter")
    public Object reporter;

    // additional properties
    @JSONField(name = "startziteDate")
    public Date startziteDate;

    @JSONField(name = "stream_url")
    public String streamUrl;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "end_time")
    public Date endTime;

    public DabisModel() {
    }

    /**
     * Field-by-field copy that shares the reporter object and the Date instances with the source.
     * A null source yields an all-default model.
     */
    public DabisModel(DabisModel anotherModel) {
        if (anotherModel != null) {
            this.id = anotherModel.id;
            this.dauer = anotherModel.dauer;
            this.reporter = anotherModel.reporter;
            this.startzeit = anotherModel.startzeit;
            this.titel = anotherModel.titel;
            this.typ = anotherModel.typ;
            this.url = anotherModel.url;
            this.startzeit = anotherModel.startzeit;
            this.startziteDate = anotherModel.startziteDate;
            this.streamUrl = anotherModel.streamUrl;
            this.image = anotherModel.image;
            this.content = anotherModel.content;
            this.endTime = anotherModel.endTime;
        }
    }

    /**
     * now only decides finished; the date and time strings come from startzeit.
     */
    public MatchModel getMatch(final Date now) {
        final MatchModel match = new MatchModel();

        match.id = id;
        match.topTitle = titel;

        try {
            // String.valueOf on a null reporter gives the text "null", not an empty string.
            match.bottomTitle = String.valueOf(reporter);
        } catch (final Exception ignored) {
            match.bottomTitle = "";
        }

        match.type = "audioTeaser";

        try {
            // startzeit must match "yyyy-MM-dd'T'HH:mm:ss" in the default time zone; on success
            // the match gets date "dd.MM.yyyy" and time "HH:mm", e.g. a start ending in T18:30:00
            // gives "18:30". On any failure, including a null startzeit, both strings stay unset
            // and the error is only logged.
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            final Date tDate = formatter.parse(startzeit);
            startziteDate = tDate;
            final Calendar c = Calendar.getInstance();
            c.setTime(tDate);

            match.matchDate = new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
            match.matchTime = new SimpleDateFormat("HH:mm").format(c.getTime());
        } catch (final ParseException e) {
            Log.d(TAG, "parse error exception on DabisModel");
            e.printStackTrace();
        } catch (final Exception e) {
            Log.d(TAG, "error exception on DabisModel");
            e.printStackTrace();
        }

        // An end time before now marks the match finished YES. An end time at or after now, or no
        // end time, gives FALSE.
        if (endTime != null) {
            if (endTime.before(now)) {
                match.finished = ThreeState.YES;
            } else if (endTime.after(now)) {
                match.finished = ThreeState.FALSE;
            } else {
                match.finished = ThreeState.FALSE;
            }
        } else {
            match.finished = ThreeState.FALSE;
        }

        // Live status is always "none", and the match meta holds one fixed conference playlist
        // entry.
        match.setLiveStatus("none");
        final MetaModel matchMeta = new MetaModel();
        matchMeta.setContent("http://playerservices.streamtheworld.com/pls/SPORT1FM_24_7.pls");
        matchMeta.setKind("sport1.fm-conference-url");
        match.matchMeta = new ArrayList<MetaModel>() {{
            add(matchMeta);
        }};

        // content-typ welchen Typ hat der content
        match.addToAdditionalInfoForKey("type", typ);
        // content falls vorhanden
        if (content != null) {
            match.addToAdditionalInfoForKey("content", content);
        }
        // image falls vorhanden
        if (image != null) {
            match.addToAdditionalInfoForKey("image", image);
        }
        // titel
        if (titel != null) {
            match.addToAdditionalInfoForKey("titel", titel);
        }
        // Every match built here carries stream id "1".
        match.addToAdditionalInfoForKey("streamId", "1");

        return match;
    }

    /**
     * Builds a season holding one round with the match from getMatch(now); round order, season id
     * and matchday are 0 and the round name is empty. The season is of type NOW, and its start and
     * end both take the current clock rather than now. Its name is typ and its competition id is
     * "-1". typ must be non-null.
     */
    public SeasonModel getVirtualSeasons(Date now) {
        // Create virtual match
        final MatchModel virtualMatch = getMatch(now);

        // create normal round ...
        final RoundModel virtualRound = new RoundModel();

        virtualRound.match = new ArrayList<MatchModel>() {{
            add(virtualMatch);
        }};

        virtualRound.roundOrder = 0L;
        virtualRound.seasonId = 0L;
        virtualRound.currentMatchday = 0L;
        virtualRound.name = "";

        // .. and embed into virtual season
        final SeasonModel season = new SeasonModel();
        season.round = new ArrayList<RoundModel>() {{
            add(virtualRound);
        }};
        season.seasonType = SeasonModel.SeasonType.NOW;


        // sensible defaults
        season.setLogo("");
        season.end = new Date();
        season.start = new Date();
        season.name = typ;
        season.competitionId = "-1";

        season.setCompetitionLabelSuffix("");
        season.setCurrentMatchDay("");

        // A typ of "SW" labels the competition "Spielwiederholung"; any other typ uses titel.
        if (typ.equals("SW")) {
            season.setCompetitionLabel("Spielwiederholung");
        } else {
            season.setCompetitionLabel(titel);
        }

        return season;
    }

    /**
     * Parses startzeit anew on each call and stores the result. If parsing fails, the current time
     * is used instead, so a value set through setStartziteDate is overwritten here.
     */
    public Date getStartziteDate() {
        final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date tDate = new Date();
        try {
            tDate = formatter.parse(startzeit);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        startziteDate = tDate;
        return startziteDate;
    }

    public void setStartziteDate(Date startziteDate) {
        this.startziteDate = startziteDate;
    }

    /**
     * Truncates both dates to midnight in the default time zone and compares them. 09:00 and 23:59
     * on one calendar day give true; 23:59 and 00:01 the next day give false.
     */
    public boolean isSameDay(final Date referenceDate, final Date anotherDate) {
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTime(referenceDate);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        final Date reference00 = cal2.getTime();

        final Calendar cal3 = Calendar.getInstance();
        cal3.setTime(anotherDate);
        cal3.set(Calendar.HOUR_OF_DAY, 0);
        cal3.set(Calendar.MINUTE, 0);
        cal3.set(Calendar.SECOND, 0);
        cal3.set(Calendar.MILLISECOND, 0);
        final Date another00 = cal3.getTime();

        return !(reference00.before(another00) || reference00.after(another00));
    }

    /**
     * getStartziteDate must run first because the return line reads the refreshed field. The
     * expression reduces to "start not after now": on the same day, a start at 08:00 with now at
     * 10:00 gives true, and a start at 20:00 gives false.
     */
    public boolean shouldInjectMatch(final Date now) {
        if (isSameDay(getStartziteDate(), now)) {
            return !(!startziteDate.before(now) && startziteDate.after(now));
        }

        return false;
    }
}
