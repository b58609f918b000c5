/*
 * Represents a competition that fastjson parses and that is passed between Android components as a
 * Parcelable, with parceling delegated to CompetitionModelParcelablePlease. Its seasons hold
 * rounds and matches, and most helpers walk that tree: they flatten matches, find the first round
 * or the round of a match, count detailed matches and check for live tables. The JSON values type
 * and has_always_apn arrive as strings and are converted by annotated setters. Further helpers
 * build logo URLs, extract ad ids from the banner string and sort lists by policy order.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.SportType;
import de.meltera.mobile.contentapi.constants.TableType;
import de.meltera.mobile.contentapi.toolbox.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model class for any competition
 */
public class CompetitionModel extends BaseModel implements Parcelable{
  /**
   * Set by setType from the JSON string through TableType.fromValue, not parsed directly.
   */
  public TableType type;

  /**
   * Recreates an instance from a parcel by reading the fields in the order writeToParcel wrote
   * them.
   */
  public static final Parcelable.Creator<CompetitionModel> CREATOR =
          new Parcelable.Creator<CompetitionModel>() {
            public CompetitionModel createFromParcel(final Parcel source) {
              final CompetitionModel target = new CompetitionModel();
              CompetitionModelParcelablePlease.readFromParcel(target, source);
              return target;
            }

            public CompetitionModel[] newArray(final int size) {
              return new CompetitionModel[size];
            }
          };

  @JSONField(name = "id") public Integer id;
  @JSONField(name = "sport") public SportModel sport;
  @JSONField(name = "sport_id") public Integer sportId;
  @JSONField(name = "name") public String name;
  @JSONField(name = "shortname") public String shortname;
  @JSONField(name = "microname") public String microname;
  @JSONField(name = "gender") public String gender;
  @JSONField(name = "current_season_id") public String currentSeasonId;
  @JSONField(name = "current_round_id") public String currentRoundId;
  @JSONField(name = "current_matchday") public String currentMatchday;
  @JSONField(name = "policy") public PolicyModel policy;
  @JSONField(name = "country") public CountryModel country;
  @JSONField(name = "age") public AgeModel age;
  @JSONField(name = "season") public ArrayList<SeasonModel> season;
  @JSONField(name = "topic") public TopicModel topic;
  @JSONField(name = "tracking_key") public String tracking_key;
  @JSONField(name = "banner") public String banner;

  /**
   * Filled by setHasAlwaysApn, which turns the JSON string into a boolean through
   * Utils.getBoolean.
   */
  public boolean hasAlwaysApn;

  @JSONField(name = "type")
  public void setType(String type) {
    this.type = TableType.fromValue(type);
  }

  @JSONField(name = "has_always_apn")
  public void setHasAlwaysApn(String hasAlwaysApn) {
    this.hasAlwaysApn = Utils.getBoolean(hasAlwaysApn);
  }

  /**
   * Collects the matches of every season through the season's two-argument getFlatMatches, passing
   * this competition and its sport type. Seasons whose plain match list is null or empty are
   * skipped. A null or empty season list gives an empty list, never null.
   */
  public ArrayList<MatchModel> getFlatMatches() {
    SportType sportType = getSportType();
    ArrayList<MatchModel> all = new ArrayList<>();
    if (season != null && season.size() > 0) {
      for (SeasonModel s : season) {
        if (s.getFlatMatches() != null && s.getFlatMatches().size() > 0) {
          all.addAll(s.getFlatMatches(this, sportType));
        }
      }
    }
    return all;
  }

  /**
   * Puts the id into a fixed 50x50 path, so id 12 gives a file named 12.png. A null id becomes the
   * text null.
   */
  public String getLogo() {
    return "http://sport1.weltsport.net/gfx/competition/png/normal/50x50/%s.png".replace("%s", String.valueOf(id));
  }

  /**
   * replaceFirst puts size into the first %s, and replace puts the id into the remaining one. size
   * is used as a regex replacement, so a '$' or '\' in it is treated specially.
   */
  public String getLogo(final String size) {
    return "http://sport1.weltsport.net/gfx/competition/png/normal/%s/%s.png".replaceFirst("%s", size).replace("%s", String.valueOf(id));
  }

  /**
   * Returns the first round of the first season that has any round, or null. Each season's round
   * list must not be null here.
   */
  public RoundModel getFirstRound(){
    if(season != null && season.size() > 0) {
      for(SeasonModel s:season) {
        if(s.round.size() > 0) {
          return s.round.get(0);
        }
      }
    }
    return null;
  }

  /**
   * Checks if there are conferences for the competition.
   * Returns true as soon as two matches with details are found over all seasons.
   *
   * @return has conference
   */
  public boolean hasConference() {
    if (season == null || season.isEmpty()) {
      return false;
    }
    int maxLimit = 2;
    int count = 0;
    for (SeasonModel s : season) {
      if (s.getFlatMatches() != null && !s.getFlatMatches().isEmpty()) {
        for (MatchModel m : s.getFlatMatches()) {
          if (m.hasDetail()) {
            count++;
          }
          if (count == maxLimit) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Prefers the explicit sportId, then the nested sport's id, and falls back to 0 when neither is
   * set.
   */
  public int getSportId(){
    return sportId != null ? sportId :
       ((sport != null) ? sport.id : 0);
  }

  /**
   * Prefers the nested sport's type. Otherwise it asks SportType.fromId with sportId, which may be
   * null at this point.
   */
  public SportType getSportType() {
    return (sport != null) ? sport.getType() :
      SportType.fromId(sportId);
  }

  /**
   * Returns if the current competition has any live tables
   */
  public boolean getHasLiveTable() {
    if (season == null) {
      return false;
    }
    for(SeasonModel s:season) {
      if(s.hasTables) {
        return true;
      }
    }
    return false;
  }

  /**
   * Finds every 'android_<placeholderName>:<digits>,<digits>' entry in banner and appends both
   * numbers. For example, banner 'android_top:12,34' with name 'top' gives [12, 34]. No match
   * gives an empty list, and placeholderName goes into the pattern unescaped.
   */
  public List<String> getAdInfo(String placeholderName) {
    // check if an ad is set
    if (banner == null) {
      return null;
    }
    // found key, we need to extract values
    List<String> adData = new ArrayList<>();
    Pattern pattern = Pattern.compile("android_" + placeholderName + ":([0-9]+),([0-9]+)");
    Matcher matcher = pattern.matcher(banner);
    while (matcher.find()) {
      adData.add(matcher.group(1));
      adData.add(matcher.group(2));
    }
    return adData;
  }

  /**
   * Returns the {@link RoundModel} for the given match id
   * @param matchId id of match
   * @return {@link RoundModel} or null
   */
  public RoundModel getRoundByMatchId(int matchId) {
    // Scans seasons, rounds and matches in list order and returns the first round that holds the
    // id, skipping null or empty lists.
    if (season != null && !season.isEmpty()) {
      for(SeasonModel s : season){
        if(s.round != null && s.round.size() > 0) {
          for(RoundModel r : s.round){
            if(r.match != null && r.match.size() > 0) {
              for(MatchModel m : r.match){
                if (m.id == matchId){
                  return r;
                }
              }
            }
          }
        }
      }
    }

    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Delegates to the helper, whose write order must stay identical to the read order that CREATOR
   * uses.
   */
  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    CompetitionModelParcelablePlease.writeToParcel(this, dest, flags);
  }

  /**
   * Starts from the name and appends the country's string form in parentheses only when the
   * country has a non-empty name.
   */
  public String getGameDayDescription(){
    StringBuffer sb = new StringBuffer();
    sb.append(this.name);
    if (this.country != null && !TextUtils.isEmpty(this.country.name)){
      sb.append(" (").append(this.country).append(")");
    }
    return sb.toString();
  }

  /**
   * Uses only the first round of the first season, so both lists must be non-empty. A matchday of
   * 5 with round name 'Final' gives '5. Final'. A zero matchday leaves just a leading space before
   * the name.
   */
  public String getGameDayMatchday(){
    StringBuffer sb = new StringBuffer();
    RoundModel round = this.season.get(0).round.get(0);
    if (round != null && round.currentMatchday != 0l){
      sb.append(round.currentMatchday).append(".");
    }
    sb.append(" ").append(round.name);
    return sb.toString();
  }

  /**
   * Sorts the list in place by numeric policyOrder, ascending. Competitions whose order cannot
   * be read sort last, and equal pairs keep their list order.
   */
  public static void policySort(List<CompetitionModel> competitionModelList){
    // Sort array
    Collections.sort(competitionModelList, new Comparator<CompetitionModel>() {
      public int compare(CompetitionModel o1, CompetitionModel o2) {
        int order1 = policyOrderOf(o1);
        int order2 = policyOrderOf(o2);
        // Compares instead of subtracting, because unreadable orders map to Integer.MAX_VALUE and
        // a difference could overflow.
        if (order1 == order2)
          return 0;
        return order1 < order2 ? -1 : 1;
      }
    });
  }

  /**
   * Any failure, such as a null policy or a non-numeric policyOrder, yields Integer.MAX_VALUE, so
   * such entries sort after all readable ones.
   */
  private static int policyOrderOf(CompetitionModel c) {
    try {
      return Integer.parseInt(c.policy.policyOrder);
    } catch (Exception e) {
      return Integer.MAX_VALUE;
    }
  }
}
