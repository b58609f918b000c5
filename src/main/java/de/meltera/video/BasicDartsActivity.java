/*
 * Base for darts screens: it builds a pull-to-refresh page, reads the sport, competition, season,
 * match, person and team ids from the launching intent, and can pass all of them on to the next
 * screen. refresh is the hook subclasses extend to load data; this version only shows the loading
 * dialog when the swipe spinner is not already visible. Request errors go through errorListener to
 * onVolleyError, which stops both indicators and shows an error dialog with
 * NavUtils.createFinishListener attached.
 */
package de.meltera.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.meltera.video.api.LoadingDialog;
import de.meltera.video.common.NavUtils;

public class BasicDartsActivity extends BasicActivity {


    SwipeRefreshLayout swipeRefreshLayout;
    LayoutInflater layoutInflater;
    LinearLayout contentLayout;
    Picasso picasso;
    RequestCreator picassoTarget;
    int sportId;
    int competitionId;
    int seasonId;
    int matchId;
    int personId;
    int teamId;
    Activity activity;

    Response.ErrorListener errorListener;
    /**
     * Read in onCreate after super.onCreate, so a subclass must set it before that point, for
     * example in a field initializer, to get the darts layout.
     */
    protected boolean defaultLayout = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets activity_basic and assigns intent, which the id reads below depend
        // on; the setContentView below replaces that layout, so the views found afterwards come
        // from activity_page or activity_page_darts.
        super.onCreate(savedInstanceState);
        activity = this;

        if (defaultLayout)
            setContentView(R.layout.activity_page);
        else
            setContentView(R.layout.activity_page_darts);

        layoutInflater = getLayoutInflater();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        contentLayout = (LinearLayout) swipeRefreshLayout.findViewById(R.id.layoutContent);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BasicDartsActivity.this.refresh();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.SPORT1_ORANGE);

        picasso = Picasso.get();

        // Missing extras default to 0, so 0 means the id was not passed.
        sportId = intent.getIntExtra("sport_id", 0);
        competitionId = intent.getIntExtra("competition_id", 0);
        seasonId = intent.getIntExtra("season_id", 0);
        matchId = intent.getIntExtra("match_id", 0);
        personId = intent.getIntExtra("person_id", 0);
        teamId = intent.getIntExtra("team_id", 0);

        errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                BasicDartsActivity.this.onVolleyError(error);
            }
        };

        // Runs at the end of onCreate, after the views and errorListener exist, so subclass
        // overrides can use them.
        refresh();
    }

    public void refresh() {
        // The dialog is skipped during a swipe refresh so only one loading indicator shows;
        // stopRefreshing clears both.
        if (!swipeRefreshLayout.isRefreshing())
            LoadingDialog.show(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.startseite, menu);
        profileMenuItem = menu.findItem(R.id.action_profil);
        NavUtils.updateProfileMenuIcon(profileMenuItem);
        return true;
    }

    public void stopRefreshing() {
        LoadingDialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);
    }

    public void onVolleyError(VolleyError error) {
        stopRefreshing();
        Log.e("ContentAPI Error", "API Call failed - " + error.getLocalizedMessage());
        NavUtils.showErrorDialogResource(this, R.string.server_nicht_erreichbar, NavUtils.createFinishListener(this));
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Copies all six ids, zeros included, under the same extra keys that onCreate reads, so the
     * target screen starts with the same context.
     */
    protected Intent createIntentWithIds(Class target) {
        Intent targetIntent = new Intent(this, target);
        targetIntent.putExtra("sport_id", sportId);
        targetIntent.putExtra("competition_id", competitionId);
        targetIntent.putExtra("season_id", seasonId);
        targetIntent.putExtra("match_id", matchId);
        targetIntent.putExtra("person_id", personId);
        targetIntent.putExtra("team_id", teamId);
        return targetIntent;
    }
}
