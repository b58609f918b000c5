/*
 * Writes a CompetitionModel's fields to an Android Parcel and reads them back in exactly the same
 * order, so the two methods must be changed together. Nullable Integers get a presence byte in
 * front, and strings use writeString. Nested models, the season list and the table type enum go
 * through Java serialization. The boolean is packed into a single byte.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import android.os.Parcel;

import de.meltera.mobile.contentapi.constants.TableType;

import java.util.ArrayList;

public class CompetitionModelParcelablePlease {
  public static void writeToParcel(final CompetitionModel object, final Parcel dest, final int flags) {
    // One flag byte tells the reader whether an int follows: 1 means present, 0 means null.
    dest.writeByte((byte) ((object.id != null) ? 1 : 0));
    if (object.id != null) {
      dest.writeInt(object.id);
    }
    dest.writeSerializable(object.sport);
    dest.writeByte((byte) ((object.sportId != null) ? 1 : 0));
    if (object.sportId != null) {
      dest.writeInt(object.sportId);
    }
    dest.writeString(object.name);
    dest.writeString(object.shortname);
    dest.writeString(object.microname);
    // The table type is written after microname, even though it is declared first in the model.
    // The reader uses the same position.
    dest.writeSerializable(object.type);
    dest.writeString(object.gender);
    dest.writeString(object.currentSeasonId);
    dest.writeString(object.currentRoundId);
    dest.writeString(object.currentMatchday);
    dest.writeSerializable(object.policy);
    dest.writeSerializable(object.country);
    dest.writeSerializable(object.age);
    dest.writeSerializable(object.season);
    dest.writeSerializable(object.topic);
    dest.writeString(object.tracking_key);
    dest.writeString(object.banner);
    // The boolean is stored as one byte, 1 for true and 0 for false.
    dest.writeByte((byte) ((object.hasAlwaysApn == false) ? 0 : 1));
  }

  /**
   * Reads each value in the order writeToParcel wrote it. Any difference in order would shift
   * every following field.
   */
  public static void readFromParcel(final CompetitionModel object, final Parcel source) {
    if (source.readByte() == 1) {
      object.id = source.readInt();
    } else {
      object.id = null;
    }
    object.sport = (SportModel) source.readSerializable();
    if (source.readByte() == 1) {
      object.sportId = source.readInt();
    } else {
      object.sportId = null;
    }
    object.name = source.readString();
    object.shortname = source.readString();
    object.microname = source.readString();
    object.type = (TableType) source.readSerializable();
    object.gender = source.readString();
    object.currentSeasonId = source.readString();
    object.currentRoundId = source.readString();
    object.currentMatchday = source.readString();
    object.policy = (PolicyModel) source.readSerializable();
    object.country = (CountryModel) source.readSerializable();
    object.age = (AgeModel) source.readSerializable();
    // An unchecked cast that relies on the serialized object being the season list that
    // writeToParcel stored.
    object.season = (ArrayList<SeasonModel>) source.readSerializable();
    object.topic = (TopicModel) source.readSerializable();
    object.tracking_key = source.readString();
    object.banner = source.readString();
    object.hasAlwaysApn = source.readByte() == 1;
  }
}
