/*
 * Alphabetical list of teams or players with fast-scroll sections and name filtering. Each row's
 * letter comes from the first squad member's surname when there is one, otherwise from the team
 * name. buildSectionIndex maps each letter to its first row and sorts the letters, and getView
 * draws a letter header where the letter changes. The filter matches against the full list, swaps
 * in the visible list and rebuilds the index, so sections describe what is shown.
 */
package de.meltera.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import de.meltera.mobile.contentapi.beans.sportsapi.SportTeamModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SquadModel;
import de.meltera.video.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TeamListAdapter extends ArrayAdapter implements SectionIndexer {

    /**
     * getCount, getItem and getView read this list. The filter replaces it, while the parent
     * ArrayAdapter keeps the constructor's list.
     */
    private List<SportTeamModel> visibleTeams;
    /**
     * Unfiltered source for every filter pass. It starts as the same list object as visibleTeams.
     */
    private List<SportTeamModel> allTeams;
    LayoutInflater inflater;
    private HashMap<String, Integer> sectionIndexMap;
    private String[] sections;

    public TeamListAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allTeams = objects;
        visibleTeams = objects;

        buildSectionIndex();
    }

    /**
     * Expects rows already ordered by the letter used here. For rows Baum, Adler, Bach the map is
     * B to 0 and A to 1, sections become A, B, and the position for section 0 is 1.
     */
    private void buildSectionIndex() {
        sectionIndexMap = new HashMap<String, Integer>();

        for (int i = 0; i < visibleTeams.size(); i++) {
            String name = visibleTeams.get(i).name;

            // A team without a squad keeps its team name.
            if (visibleTeams.get(i).squad != null && visibleTeams.get(i).squad.size() > 0) {
                SquadModel squadMember = visibleTeams.get(i).squad.get(0);
                if (squadMember.person != null)
                    name = squadMember.person.surname;
            }

            // Needs a non-empty name or surname, because substring throws on an empty string.
            name = name.substring(0, 1).toUpperCase(); // first letter

            // Only the first row with each letter is kept, so a letter that appears again later
            // still points to its first row.
            if (!sectionIndexMap.containsKey(name))
                sectionIndexMap.put(name, i);
        }

        Set<String> sectionLetters = sectionIndexMap.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        for (int i = 0; i < sectionList.size(); i++)
            sections[i] = sectionList.get(i);
    }

    @Override
    public Object getItem(int index) {
        return getTeam(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SportTeamModel team = getTeam(position);
        // At position 0 the previous team is null, which the checks below treat as no previous
        // letter.
        SportTeamModel previousTeam = getTeam(position - 1);

        // A new row is inflated every time, so the visibility changes below never carry over to
        // other rows.
        convertView = inflater.inflate(R.layout.spieler_item, parent, false);

        String nameText = team.name;
        String currentFirstLetter = null;
        String previousFirstLetter = null;

        if (team != null && team.squad != null && team.squad.size() > 0) {
            SquadModel squadMember = team.squad.get(0);
            if (squadMember.person != null) {
                currentFirstLetter = squadMember.person.surname;
                nameText = squadMember.person.surname + ", " + squadMember.person.firstname;
            }
        }

        if (previousTeam != null && previousTeam.squad != null && previousTeam.squad.size() > 0) {
            SquadModel previousSquadMember = previousTeam.squad.get(0);
            if (previousSquadMember.person != null) {
                previousFirstLetter = previousSquadMember.person.surname;
            }
        }

        // A header shows when the row has a surname and the previous row either has none or starts
        // with a different letter, ignoring case. Adler, Arndt, Baum show A, nothing, B. Rows
        // without a squad surname never show a header, although the section index counts their
        // team name.
        if ((currentFirstLetter != null) &&
                (previousFirstLetter == null ||
                        !String.valueOf(currentFirstLetter.charAt(0)).equalsIgnoreCase(String.valueOf(previousFirstLetter.charAt(0))))) {
            ImageView divider = (ImageView) convertView.findViewById(R.id.ivDivider);
            divider.setVisibility(View.GONE);

            TextView capitalLetter = (TextView) convertView.findViewById(R.id.tvCapital);
            capitalLetter.setVisibility(View.VISIBLE);
            capitalLetter.setText(String.valueOf(currentFirstLetter.charAt(0)).toUpperCase());
        }

        TextView name = (TextView) convertView.findViewById(R.id.tvName);
        name.setText(nameText);

        return convertView;
    }

    public SportTeamModel getTeam(int index) {
        if (index >= 0 && index < visibleTeams.size())
            return visibleTeams.get(index);
        else
            return null;
    }

    @Override
    public int getCount() {
        return visibleTeams.size();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex must lie within sections, or the lookup throws.
        return sectionIndexMap.get(sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 1 for every position, whatever its letter.
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast needs an ArrayList. The filtered case always supplies one, but the
                // unfiltered case returns allTeams, so the list passed to the constructor must be
                // an ArrayList too.
                visibleTeams = (ArrayList<SportTeamModel>) results.values;
                buildSectionIndex();
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<SportTeamModel> temp = new ArrayList<SportTeamModel>();

                // If allTeams is ever null, a source list is rebuilt by copying the current
                // visible rows.
                if (allTeams == null)
                    allTeams = new ArrayList<SportTeamModel>(visibleTeams);

                if (constraint != null && constraint.length() != 0) {
                    // Matching is a case-insensitive substring test on the team name only, not the
                    // surname, so the token nor keeps a team named North.
                    String token = constraint.toString().toLowerCase();
                    for (int i = 0; i < allTeams.size(); i++) {
                        if (allTeams.get(i).name.toLowerCase().contains(token))
                            temp.add(allTeams.get(i));
                    }
                    results.count = temp.size();
                    results.values = temp;
                } else {
                    results.count = allTeams.size();
                    // A null or empty query restores the full list.
                    results.values = allTeams;
                }

                return results;
            }
        };

        return filter;
    }
}
