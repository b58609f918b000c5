/*
 * Lists the squads of a season as a searchable list sorted by player surname, and opens the player
 * detail screen when an entry is tapped. onCreate builds the list, scroll, click and search wiring
 * once. Each refresh fetches the teams, sorts them and installs a new adapter that is filtered
 * with the current search text. The click handler reads from that adapter, so taps only act after
 * the first load.
 */
package de.meltera.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.volley.Response;

import de.meltera.mobile.contentapi.ContentAPI;
import de.meltera.mobile.contentapi.beans.sportsapi.SportTeamModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SquadModel;
import de.meltera.video.api.AppState;
import de.meltera.video.common.NavUtils;
import de.meltera.video.view.TeamListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpielerListeActivity extends BasicDartsActivity {
    TeamListAdapter squadAdapter;
    List<SportTeamModel> teams = new ArrayList<SportTeamModel>();
    ListView listView;
    LinearLayout listLayout;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contentType = AppState.getText("spielerliste");
        contentId = AppState.getLocalizedText("spielerliste");
        // Set before super.onCreate, like contentType and contentId, so it already holds false
        // while the base class's onCreate runs.
        defaultLayout = false;
        super.onCreate(savedInstanceState);
        listLayout = (LinearLayout) layoutInflater.inflate(R.layout.spielerliste_liste, null);
        listView = (ListView) listLayout.findViewById(R.id.lvSpielerListe);
        searchView = (SearchView) listLayout.findViewById(R.id.searchView);
        NavUtils.setActionBarTitle(this, "Spieler", null);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the list is at its very top: first item
                // visible and its top edge not scrolled above the list. For example, a first child
                // at top -30 disables it.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0)? 0 : listView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the full team list, while the team itself is
                // taken from the adapter's getTeam.
                if(teams != null && teams.size() > position) {
                    SportTeamModel team = squadAdapter.getTeam(position);
                    if(team != null && team.getPerson() != null) {
                        // The detail screen receives both the person id and the team id of the
                        // tapped entry.
                        Intent intent = createIntentWithIds(SpielerDetailActivity.class);
                        intent.putExtra("person_id", team.getPerson().id);
                        intent.putExtra("team_id", team.id);
                        NavUtils.startIntent(SpielerListeActivity.this, intent);
                    }
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Before the first load there is no adapter and the
                // text is ignored.
                if(squadAdapter != null) squadAdapter.getFilter().filter(newText);
                return false;
            }
        });
        contentLayout.addView(listLayout);
        // Off until the scroll listener sees the list at its top.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void refresh() {
        super.refresh();
        ContentAPI.getInstance(this).getTeamSquadsBySeason(seasonId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                final List<SportTeamModel> teams = (List<SportTeamModel>)response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTeamsLoaded(teams);
                    }
                });
            }
        }, errorListener);
    }

    public void onTeamsLoaded(final List<SportTeamModel> teams) {
        super.stopRefreshing();
        this.teams = teams;
        sortTeamsByName();

        // A new adapter is built on each load, so the query already typed is reapplied on the next
        // line to keep the search in effect after a refresh.
        squadAdapter = new TeamListAdapter(this, android.R.layout.simple_list_item_1, teams);
        listView.setAdapter(squadAdapter);
        squadAdapter.getFilter().filter(searchView.getQuery());
        listView.setDivider(getResources().getDrawable(R.drawable.child_divider));
    }

    /**
     * Sorts teams in place, case-insensitively, by the surname of the person in the first squad
     * entry, falling back to the team name. Example: a team "Alpha" whose first squad person is
     * "Zed" sorts after a team "Beta" with no squad.
     */
    private void sortTeamsByName() {
        Collections.sort(teams, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareTeams((SportTeamModel)o1, (SportTeamModel)o2);
            }
            public int compareTeams(SportTeamModel o1, SportTeamModel o2) {
                String name1 = o1.name;
                String name2 = o2.name;
                if(o1.squad != null && o1.squad.size() > 0) {
                    SquadModel squad1 = o1.squad.get(0);
                    if(squad1.person != null) name1 = squad1.person.surname;
                }
                if(o2.squad != null && o2.squad.size() > 0) {
                    SquadModel squad2 = o2.squad.get(0);
                    if(squad2.person != null) name2 = squad2.person.surname;
                }
                return name1.compareToIgnoreCase(name2);
            }
        });
    }

}
