package de.meltera.video.common;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Country names for the country spinners of the registration and personal data forms: the ISO
 * countries with their German names, Germany, Austria and Switzerland first, then the others
 * sorted alphabetically.
 */
public class CountryProvider {

    public static List<String> getCountries() {
        List<String> countries = new ArrayList<String>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.GERMAN);
            if (name != null && !name.equals("") && !countries.contains(name)) {
                countries.add(name);
            }
        }
        Collections.sort(countries, Collator.getInstance(Locale.GERMAN));
        String[] first = {"CH", "AT", "DE"};
        for (String code : first) {
            String name = new Locale("", code).getDisplayCountry(Locale.GERMAN);
            countries.remove(name);
            countries.add(0, name);
        }
        return countries;
    }
}
