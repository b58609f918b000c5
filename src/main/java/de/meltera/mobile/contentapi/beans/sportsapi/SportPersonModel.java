/*
 * Models a sports person from JSON, with nested countries, meta entries, a detail object and team
 * memberships. Identity rests on id alone: equals and hashCode both use it. Logo URLs are built
 * from the id and an ImageSize, with unsupported sizes replaced by a default.
 * performancesSortedInArray parses "PERFORMANCES" meta content into label/value pairs.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import android.util.Pair;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.ImageSize;
import de.meltera.mobile.contentapi.constants.MetaKindType;
import de.meltera.mobile.contentapi.toolbox.CopyArray;

import java.util.ArrayList;
import java.util.List;

public class SportPersonModel extends BaseModel
{
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "firstname")
    public String firstname;

    @JSONField(name = "surname")
    public String surname;

    @JSONField(name = "fullname")
    public String fullname;

    @JSONField(name = "gender")
    public String gender;

    @JSONField(name = "weight")
    public String weight;

    @JSONField(name = "height")
    public String height;

    @JSONField(name = "birthday")
    public String birthday;

    @JSONField(name = "country")
    public ArrayList<CountryModel> country;

    @JSONField(name = "person_meta")
    public ArrayList<MetaModel> personMeta;

    @JSONField(name = "person_detail")
    public SportPersonDetailModel personDetail;

    @JSONField(name = "team_person")
    public ArrayList<TeamPersonModel> teamPerson;

    public SportPersonModel() {}

    /**
     * id and personMeta are not assigned, so a copy has id 0 and null meta. Given id-based equals,
     * such a copy equals any other person with id 0 rather than its source.
     */
    public SportPersonModel(SportPersonModel data) {
        if (data != null) {
            this.firstname = data.firstname;
            this.fullname = data.fullname;
            this.gender = data.gender;
            this.height = data.height;
            this.name = data.name;
            this.surname = data.surname;
            this.weight = data.weight;
            this.birthday = data.birthday;

            // Always creates a detail object; a null source detail becomes an empty
            // SportPersonDetailModel through that class's null guard.
            this.personDetail = new SportPersonDetailModel(data.personDetail);

            if (data.country != null) {
                ArrayList<CountryModel> tempCountry = new ArrayList<CountryModel>();
                for (CountryModel countryModel : data.country)
                    tempCountry.add(new CountryModel(countryModel));
                this.country = tempCountry;
            }

            if (data.teamPerson != null) {
                ArrayList<TeamPersonModel> tempTeamPerson = new ArrayList<TeamPersonModel>();
                for (TeamPersonModel teamPersonModel : data.teamPerson)
                    tempTeamPerson.add(new TeamPersonModel(teamPersonModel));
                this.teamPerson = tempTeamPerson;
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // personDetail is cloned, and country and teamPerson go through CopyArray, taking element
        // 0 of the result; personMeta stays shared with the original.
        SportPersonModel tbmcCopy = (SportPersonModel) super.clone();

        if (this.personDetail != null)
            tbmcCopy.personDetail = (SportPersonDetailModel) this.personDetail.clone();

        if (this.country != null)
            tbmcCopy.country = new CopyArray<CountryModel>().copyElementsOfArray(tbmcCopy.country).get(0);

        if (this.teamPerson != null)
            tbmcCopy.teamPerson = new CopyArray<TeamPersonModel>().copyElementsOfArray(tbmcCopy.teamPerson).get(0);

        return tbmcCopy;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SportPersonModel && this.id == ((SportPersonModel)obj).id;
    }

    /**
     * Based on the id only, matching equals.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    public String getLogo() {
        return getLogo(ImageSize.LARGE);
    }

    /**
     * LARGE, MEDIUM and SMALL are used as given, and any other size, such as a square one, falls
     * back to LARGE. A null size throws in the switch.
     */
    public String getLogo(ImageSize size) {
        switch (size) {
            case LARGE:
            case MEDIUM:
            case SMALL:
                return getLogoGeneric(size);
            default:
                return getLogoGeneric(ImageSize.LARGE);
        }
    }

    public String getSquaredLogo() {
        return getSquaredLogo(ImageSize.SQUARE_500);
    }

    /**
     * Only SQUARE_500 and SQUARE_300 are honoured; every other size is replaced by SQUARE_500.
     */
    public String getSquaredLogo(ImageSize size) {
        switch (size) {
            case SQUARE_500:
            case SQUARE_300:
                return getLogoGeneric(size);
            default:
                return getLogoGeneric(ImageSize.SQUARE_500);
        }
    }

    private String getLogoGeneric(ImageSize size) {
        // The path holds the size's getSize() value, the numeric id and the size's suffix as the
        // file extension. For example, id 42 ends in "/42." followed by that suffix.
        return String.format("http://media.example/gfx/person/%s/%s.%s", size.getSize(), String.valueOf(this.id), size.getSuffix());
    }

    public CountryModel getCountry(){
        // Returns only the first country, or null when the list is null or empty.
        return country != null && !country.isEmpty() ? country.get(0) : null;
    }


    /**
     * Meta entries whose kind matches PERFORMANCES, ignoring case, are split on "<br />" and then
     * on ":". Only pieces with exactly two parts are kept, and spaces are stripped from the value.
     * For example, "Goals: 12<br />Assists: 3" yields (Goals, 12) and (Assists, 3), while "Time:
     * 12:30" has three parts and is dropped. Entries keep the order of the meta list and content,
     * and nothing is sorted. A null kind throws.
     */
    public List<Pair<String, String>> performancesSortedInArray() {
        List<Pair<String, String>> orderedPerformances = new ArrayList<Pair<String, String>>();
        if (personMeta != null && !personMeta.isEmpty()) {
            for (MetaModel metaModel : personMeta) {
                if (metaModel.kind.equalsIgnoreCase(MetaKindType.PERFORMANCES.name())) {
                    String[] split = metaModel.content.split("<br />");
                    for (String data : split) {
                        String[] values = data.split(":");
                        if (values.length == 2) {
                            orderedPerformances.add(new Pair<String, String>(values[0], values[1].replaceAll(" ", "")));
                        }
                    }
                }
            }
        }
        return orderedPerformances;
    }

}
