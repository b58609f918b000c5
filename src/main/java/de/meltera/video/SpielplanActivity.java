/*
 * Shows a season's schedule as swipeable pages, one page per round, each holding a RoundFragment.
 * refresh adds the pager once and requests the season, and showSeason puts it into a
 * RoundPagerAdapter. On later refreshes the adapter swaps in the new season and moves its item ids
 * forward, so the pager replaces every page instead of reusing fragments built from old data.
 */
package de.meltera.video;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;

import de.meltera.mobile.contentapi.ContentAPI;
import de.meltera.mobile.contentapi.beans.sportsapi.RoundModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SeasonModel;
import de.meltera.video.api.AppState;
import de.meltera.video.common.NavUtils;

import java.util.ArrayList;
import java.util.List;

public class SpielplanActivity extends BasicDartsActivity {
    ViewPager pager;
    RoundPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contentType = AppState.getText("spielplan");
        contentId = AppState.getLocalizedText("spielplan");
        defaultLayout = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The pager is inflated and added only on the first refresh; later calls reuse the
        // existing one.
        if(findViewById(R.id.spielplan_pager) == null) {
            pager = (ViewPager) layoutInflater.inflate(R.layout.spielplan_pager, null);
            contentLayout.addView(pager);
        }
        ContentAPI.getInstance(this).getMatchesBySeason(competitionId, seasonId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                final SeasonModel season = (SeasonModel)response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The single season is wrapped in a list because showSeason takes a list
                        // and reads only its first element.
                        List<SeasonModel> seasons = new ArrayList<SeasonModel>();
                        seasons.add(season);
                        showSeason(seasons);
                    }
                });
            }
        }, errorListener);
    }

    public void showSeason(List<SeasonModel> seasons) {
        super.stopRefreshing();
        SeasonModel season = seasons.get(0);
        if(season != null) {
            NavUtils.setActionBarTitle(this, season.name, null);
            NavUtils.styleTabStrip(this, (PagerTabStrip)findViewById(R.id.pager_tab_strip), null);
            // The adapter is created on the first load and reused after that. Each new season
            // gets fresh item ids, so every page is rebuilt with the new round data.
            if(pagerAdapter == null) {
                pagerAdapter = new RoundPagerAdapter(getFragmentManager(), season);
                pager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.setSeason(season);
            }
        }
    }

    public class RoundPagerAdapter extends FragmentPagerAdapter {
        private SeasonModel season;
        private long baseId = 0;

        public RoundPagerAdapter(FragmentManager fm, SeasonModel season) {
            super(fm);
            this.season = season;
        }

        public void setSeason(SeasonModel season) {
            // The old page count is added to baseId before the season is swapped. For example, 5
            // old rounds used ids 0 to 4, and the new rounds then get ids 5, 6 and so on. Because
            // FragmentPagerAdapter looks up existing fragments by item id, fresh ids stop it from
            // reusing fragments built from the old rounds.
            baseId += getCount();
            this.season = season;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return baseId + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as gone, so after notifyDataSetChanged the pager drops all
            // current pages and asks for new ones.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            if(season != null) {
                // Returns null when there is no season or the round entry is null. Position is an
                // index into season.round, whose size getCount reports.
                RoundModel round = season.round.get(position);

                if (round != null)
                    return RoundFragment.newInstance(round, Integer.valueOf(season.competitionId), season.id);
            }
            return null;
        }

        @Override
        public int getCount() {
            // With no season the pager shows no pages.
            return season != null? season.round.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(season != null && season.round != null) {
                RoundModel round = season.round.get(position);
                if (round != null)
                    return round.name;
            }
            // Missing seasons or rounds give an empty tab title rather than null.
            return "";
        }
    }

}
