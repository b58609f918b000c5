/*
 * Represents one match event mapped from JSON, with team, person and minute data plus the action
 * and kind strings that classify it. Besides plain accessors it offers a copy constructor and a
 * clone that also clones the nested person, additional person and team. getTypeId folds action and
 * kind into one number: the action code times 100 plus the kind code. The action and kind strings
 * it recognises are listed as private constants.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MatchEventModel extends BaseModel{

    public MatchEventModel(){}

    /**
     * Copy constructor for MatchEventModel
     *
     * @param matchEventModel
     */
    public MatchEventModel(MatchEventModel matchEventModel) {
        // A null source leaves every field at its default. Person, additional person and team are
        // built fresh through their copy constructors, so the copy does not hold the source's
        // instances. The created Date, content text and team person are shared.
        if(matchEventModel != null){

            this.id = matchEventModel.getId();
            this.teamId = matchEventModel.getTeamId();
            this.personId = matchEventModel.getPersonId();
            this.action = matchEventModel.getAction();
            this.kind = matchEventModel.getKind();
            this.minute = matchEventModel.getMinute();
            // A new SportPersonModel is created even when the source has no additional person,
            // because the source value is passed straight to the copy constructor.
            this.additionalPerson = new SportPersonModel(matchEventModel.getAdditionalPerson());
            this.created = matchEventModel.created;
            this.person = new SportPersonModel(matchEventModel.getPerson());
            this.team = new SportTeamModel(matchEventModel.getTeam());
            this.content = matchEventModel.getContent();
            this.headline = matchEventModel.getHeadline();
            this.contentText = matchEventModel.contentText;
            this.teamPerson = matchEventModel.getTeamPerson();

        }
    }

    @JSONField(name = "id")
    public int id;    //Event ID

    @JSONField(name = "team_id")
    public String teamId;//Unique ID of the team

    @JSONField(name = "person_id")
    public int personId; //Unique ID of a valid person with the current team

    @JSONField(name = "action")
    public String action;//Event action: playing; goal; card; special; match; pso (penalty shoot-out)

    @JSONField(name = "kind")
    public String kind;//Event kind, e.g. lineup, bench, substitute-in, substitute-out; penalty shoot-out shots: goal and miss

    @JSONField(name = "minute")
    public int minute;//Minute in which the event occured

    @JSONField(name = "additional_person")
    public SportPersonModel additionalPerson;//Additional person who is related to the event. For example the person that did assist a goal
    // or the person that was substituted in a player substitution.

    @JSONField(name = "created")
    public Date created;//Date and time when record was created or changed last

    /**
     * Person the event belongs to; MatchEventTacticalModel matches events to players by this
     * object's id, not by personId.
     */
    @JSONField(name = "person")
    public SportPersonModel person;

    @JSONField(name = "team")
    public SportTeamModel team;

    @JSONField(name = "headline")
    public String headline;
    @JSONField(name = "content")
    public String content;

    @JSONField(name = "content_text")
    public TeamPersonModel contentText;

    @JSONField(name = "team_person")
    public TeamPersonModel teamPerson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public SportPersonModel getAdditionalPerson() {
        return additionalPerson;
    }

    public void setAdditionalPerson(SportPersonModel additionalPerson) {
        this.additionalPerson = additionalPerson;
    }

    public SportPersonModel getPerson() {
        return person;
    }

    public void setPerson(SportPersonModel person) {
        this.person = person;
    }

    public SportTeamModel getTeam() {
        return team;
    }

    public void setTeam(SportTeamModel team) {
        this.team = team;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public TeamPersonModel getTeamPerson() {
        return teamPerson;
    }

    public void setTeamPerson(TeamPersonModel teamPerson) {
        this.teamPerson = teamPerson;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // Nested models are replaced below by their own clones, so the copy can change them
        // without touching this event; created, contentText, teamPerson and the strings are left
        // as the superclass clone set them.
        MatchEventModel matchEventModel = (MatchEventModel) super.clone();

        if(additionalPerson != null)
            matchEventModel.setAdditionalPerson((SportPersonModel) matchEventModel.getAdditionalPerson().clone());

        // Person and team follow the same pattern; any of the three that is null stays null in the
        // copy.
        if(person != null)
            matchEventModel.setPerson((SportPersonModel) matchEventModel.getPerson().clone());

        if(team != null)
            matchEventModel.setTeam((SportTeamModel) matchEventModel.getTeam().clone());

        return matchEventModel;
    }

    /**
     * Action strings; each is a key in the action map of getTypeId and sets the hundreds part of
     * the result.
     */
    private static String TYPE_PLAYING = "playing";
    private static String TYPE_GOAL = "goal";
    private static String TYPE_CARD = "card";
    private static String TYPE_SPECIAL = "special";
    private static String TYPE_MATCH = "match";
    private static String TYPE_PSO = "pso";

    /**
     * Kind strings, grouped by the action they belong to. KIND_GOAL_GOAL and KIND_PSO_GOAL are the
     * same text, so in getTypeId they form one map key; both map to 1, so the result is the same
     * either way.
     */
    private static String KIND_LINEUP = "lineup";
    private static String KIND_SUBSTITUTE_IN = "substitute-in";
    private static String KIND_SUBSTITUTE_OUT = "substitute-out";
    private static String KIND_BENCH = "bench";
    private static String KIND_GOAL_GOAL = "goal";
    private static String KIND_GOAL_PENALTY = "penalty";
    private static String KIND_GOAL_RIGHT_FOOT = "right-foot";
    private static String KIND_GOAL_LEFT_FOOT = "left-foot";
    private static String KIND_GOAL_DIRECT_FREE_KICK = "direct-free-kick";
    private static String KIND_GOAL_FREE_KICK = "free-kick";
    private static String KIND_GOAL_HEAD = "head";
    private static String KIND_GOAL_OWN_GOAL = "own-goal";
    private static String KIND_GOAL_OVERHEAD_KICK = "overhead-kick";
    private static String KIND_CARD_YELLOW = "yellow";
    private static String KIND_CARD_YELLOW_RED = "yellow-red";
    private static String KIND_CARD_RED = "red";
    private static String KIND_SPECIAL_MISSED_PENALTY = "missed-penalty";
    private static String KIND_SPECIAL_SENT_TO_TRIBUNE = "sent-to-tribune";
    private static String KIND_MATCH_GAME_START = "game-start";
    private static String KIND_MATCH_FIRST_HALF_END = "first-half-end";
    private static String KIND_MATCH_SECOND_HALF_START = "second-half-start";
    private static String KIND_MATCH_SECOND_HALF_END = "second-half-end";
    private static String KIND_MATCH_FIRST_EXTRA_START = "first-extra-start";
    private static String KIND_MATCH_FIRST_EXTRA_END = "first-extra-end";
    private static String KIND_MATCH_SECOND_EXTRA_START = "second-extra-start";
    private static String KIND_MATCH_SECOND_EXTRA_END = "second-extra-end";
    private static String KIND_MATCH_PENALTY_START = "penalty-start";
    private static String KIND_MATCH_GAME_END = "game-end";
    private static String KIND_PSO_GOAL = "goal";
    private static String KIND_PSO_MISS = "miss";

    /**
     * Returns action code * 100 + kind code. For example, action "goal" with kind "penalty" gives
     * 2 * 100 + 2 = 202, and action "match" with kind "game-end" gives 510, so known pairs fall
     * between 101 and 610. If action or kind is null or not in its map, the lookup yields null and
     * unboxing it throws. The method then returns 1, which no known pair can produce.
     */
    public int getTypeId() {

        // Action codes 1 to 6 become the hundreds digit of the result.
        Map<String, Integer> modelActionHashMap = new HashMap<String, Integer>();
        modelActionHashMap.put(TYPE_PLAYING, 1); //typeId = 1
        modelActionHashMap.put(TYPE_GOAL, 2);   //typeId = 2
        modelActionHashMap.put(TYPE_CARD, 3);//typeId = 3
        modelActionHashMap.put(TYPE_SPECIAL, 4);//typeId = 4
        modelActionHashMap.put(TYPE_MATCH, 5);  //typeId = 5
        modelActionHashMap.put(TYPE_PSO, 6);  //typeId = 6

        // Kinds are looked up without regard to the action, so a kind gets the same number
        // whatever action it comes with; action "card" with kind "lineup" still yields 301.
        Map<String, Integer> modelKindHashMap = new HashMap<String, Integer>();
        modelKindHashMap.put(KIND_LINEUP, 1);
        modelKindHashMap.put(KIND_SUBSTITUTE_IN, 2);
        modelKindHashMap.put(KIND_SUBSTITUTE_OUT, 3);
        modelKindHashMap.put(KIND_BENCH, 4);
        // Same key as KIND_PSO_GOAL below, which later overwrites this entry with the same value
        // 1.
        modelKindHashMap.put(KIND_GOAL_GOAL, 1);
        modelKindHashMap.put(KIND_GOAL_PENALTY, 2);
        modelKindHashMap.put(KIND_GOAL_RIGHT_FOOT, 3);
        modelKindHashMap.put(KIND_GOAL_LEFT_FOOT, 4);
        modelKindHashMap.put(KIND_GOAL_DIRECT_FREE_KICK, 5);
        modelKindHashMap.put(KIND_GOAL_FREE_KICK, 6);
        modelKindHashMap.put(KIND_GOAL_HEAD, 7);
        modelKindHashMap.put(KIND_GOAL_OWN_GOAL, 8);
        modelKindHashMap.put(KIND_GOAL_OVERHEAD_KICK, 9);
        modelKindHashMap.put(KIND_CARD_YELLOW, 1);
        modelKindHashMap.put(KIND_CARD_YELLOW_RED, 2);
        modelKindHashMap.put(KIND_CARD_RED, 3);
        modelKindHashMap.put(KIND_SPECIAL_MISSED_PENALTY, 1);
        modelKindHashMap.put(KIND_SPECIAL_SENT_TO_TRIBUNE, 2);
        modelKindHashMap.put(KIND_MATCH_GAME_START, 1);
        modelKindHashMap.put(KIND_MATCH_FIRST_HALF_END, 2);
        modelKindHashMap.put(KIND_MATCH_SECOND_HALF_START, 3);
        modelKindHashMap.put(KIND_MATCH_SECOND_HALF_END, 4);
        modelKindHashMap.put(KIND_MATCH_FIRST_EXTRA_START, 5);
        modelKindHashMap.put(KIND_MATCH_FIRST_EXTRA_END, 6);
        modelKindHashMap.put(KIND_MATCH_SECOND_EXTRA_START, 7);
        modelKindHashMap.put(KIND_MATCH_SECOND_EXTRA_END, 8);
        modelKindHashMap.put(KIND_MATCH_PENALTY_START, 9);
        modelKindHashMap.put(KIND_MATCH_GAME_END, 10);
        modelKindHashMap.put(KIND_PSO_GOAL, 1);
        modelKindHashMap.put(KIND_PSO_MISS, 2);

        // The starting 1 is replaced by 0 as soon as the try block begins, so 1 is only returned
        // through the catch.
        int id = 1;

        try{
            id = 0;
            // HashMap.get returns null for a missing or null action, and multiplying that null
            // Integer throws NullPointerException, which the catch below turns into 1.
            id = id + (modelActionHashMap.get(getAction()) * 100);
            // A failed kind lookup throws the same way after the action part has already been
            // added; the catch then discards that partial sum.
            id = id + modelKindHashMap.get(getKind());
        }
        catch (Exception e){
            id = 1;
        }

        return id;
    }

}
