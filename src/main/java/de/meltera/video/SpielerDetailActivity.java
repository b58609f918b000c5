/*
 * Shows one player's detail page: it loads the player via ContentAPI, fills a hidden detail layout
 * with the player's picture, throwing side, a table of personal facts, order-of-merit text and
 * past performances, then makes it visible. refresh starts the chain and onModelLoaded is the
 * single entry point for every response. A player response triggers a second request for the
 * matches of the player's first team, and that response comes back through onModelLoaded as well,
 * so the match list is filled after, and independently of, the personal details.
 */
package de.meltera.video;

import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;

import de.meltera.mobile.contentapi.ContentAPI;
import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.beans.sportsapi.CountryModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchesBySeasonModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MetaModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportPersonDetailModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportPersonModel;
import de.meltera.mobile.contentapi.constants.ImageSize;
import de.meltera.video.api.AppState;
import de.meltera.video.common.NavUtils;
import de.meltera.video.util.CircleTransformation;
import de.meltera.video.view.ContentViewBuilder;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpielerDetailActivity extends BasicDartsActivity {
    LinearLayout detailView;
    /**
     * Day.month.year pattern passed to every match view built in showMatches.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Recreated on every refresh and used only by showMatches, which runs after a refresh has
     * started the request chain.
     */
    ContentViewBuilder matchBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they already hold these values while
        // the base class's onCreate runs.
        contentType = AppState.getText("spieler");
        contentId = AppState.getLocalizedText("spieler");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refresh() {
        super.refresh();
        matchBuilder = new ContentViewBuilder(this, null, null, layoutInflater, null, null, null);
        // The detail layout is inflated and added only when no view with this id is on screen yet.
        // On later refreshes the existing layout is reused instead of being stacked a second time.
        // It stays hidden until showPerson has filled it.
        if(findViewById(R.id.llSpielerDetail) == null) {
            detailView = (LinearLayout) layoutInflater.inflate(R.layout.spielerdetail, null);
            contentLayout.addView(detailView);
            detailView.setVisibility(View.GONE);
        }
        ContentAPI.getInstance(this).getPerson(personId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                final SportPersonModel personModel = (SportPersonModel)response;
                // Hands the parsed model to the UI thread, where onModelLoaded and the view
                // updates behind it run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onModelLoaded(personModel);
                    }
                });
            }
        }, errorListener);
    }

    /**
     * Dispatches on the model's type: SportPersonModel fills the details and SportPersonModel or
     * MatchesBySeasonModel fills the match list; any other type is ignored. Both kinds of response
     * end the refresh indicator.
     */
    public void onModelLoaded(final BaseModel model) {
        super.stopRefreshing();
        if(model instanceof SportPersonModel) {
            SportPersonModel personModel = (SportPersonModel) model;
            if(personModel.teamPerson != null && personModel.teamPerson.size() > 0) {
                // Only the first team of the player is used. With an empty or missing list, teamId
                // keeps whatever value it already had.
                teamId = personModel.teamPerson.get(0).id;
            }
            // The match request is skipped when teamId is 0, so the tournament section then stays
            // as it was. showPerson below runs right away and does not wait for this response.
            if(teamId != 0) {
                ContentAPI.getInstance(this).getMatchesBySeasonTeam(competitionId, seasonId, teamId, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        final MatchesBySeasonModel matchesModel = (MatchesBySeasonModel)response;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onModelLoaded(matchesModel);
                            }
                        });
                    }
                }, errorListener);
            }
            showPerson(personModel);
        }
        else if(model instanceof MatchesBySeasonModel) {
            showMatches((MatchesBySeasonModel) model);
        }
    }

    private void showPerson(SportPersonModel person) {
        if(person != null) {
            RelativeLayout linksCircle = (RelativeLayout) detailView.findViewById(R.id.rlLinksCircle);
            TextView linksWurfhand = (TextView) detailView.findViewById(R.id.tvLinksWurfhand);
            RelativeLayout rechtsCircle = (RelativeLayout) detailView.findViewById(R.id.rlRechtsCircle);
            TextView rechtsWurfhand = (TextView) detailView.findViewById(R.id.tvRechtsWurfhand);
            ImageView ivPlayer = (ImageView) detailView.findViewById(R.id.ivPlayer);
            ImageView ivBackground = (ImageView) detailView.findViewById(R.id.ivBackground);
            RelativeLayout rliconPlayer = (RelativeLayout) detailView.findViewById(R.id.rliconPlayer);
            LinearLayout llOrderOfMerit = (LinearLayout) detailView.findViewById(R.id.llOrderOfMerit);

            TextView tvOrderOfMerit = (TextView) detailView.findViewById(R.id.tvOrderOfMerit);
            LinearLayout llErfolge = (LinearLayout) detailView.findViewById(R.id.llErfolge);

            TableLayout tlPersonStats = (TableLayout) detailView.findViewById(R.id.tlPersonStats);
            TableLayout tlErfolge = (TableLayout) detailView.findViewById(R.id.tlErfolge);
            TextView tvErfolgeTitlePraefix = (TextView) detailView.findViewById(R.id.tvErfolgeTitlePraefix);

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Each side of the square player icon is half the screen width minus
            // NavUtils.dpToPx(this, 20). For example, a 1080 px screen with a result of 60 gives
            // 540 - 60 = 480 px.
            int squareWidth = screenWidth / 2 - NavUtils.dpToPx(this, 20);
            rliconPlayer.setLayoutParams(new LinearLayout.LayoutParams(squareWidth, squareWidth));

            NavUtils.setActionBarTitle(this, person.name, null);
            picassoTarget = picasso.load(person.getSquaredLogo(ImageSize.SQUARE_500));
            picassoTarget.transform(new CircleTransformation(this));
            picassoTarget.fit().tag("Player Image").into(ivPlayer);

            if(person.personDetail != null) {
                SportPersonDetailModel personDetail = person.personDetail;
                if(personDetail.preferredSide != null) {
                    // "right" shows only the right-hand marker, "left" only the left one, and
                    // "both" shows both. Other values show neither. Nothing here hides a marker
                    // again, so visibility set on an earlier refresh stays.
                    if(personDetail.preferredSide.equals("right") || personDetail.preferredSide.equals("both")) {
                        rechtsCircle.setVisibility(View.VISIBLE);
                        rechtsWurfhand.setVisibility(View.VISIBLE);
                    }
                    if(personDetail.preferredSide.equals("left") || personDetail.preferredSide.equals("both")) {
                        linksCircle.setVisibility(View.VISIBLE);
                        linksWurfhand.setVisibility(View.VISIBLE);
                    }
                }
            }
            tlPersonStats.removeAllViews();
            // row title -> {text, optional image url}
            LinkedHashMap<String, String[]> tvPersonDetails = new LinkedHashMap<String, String[]>();

            // The LinkedHashMap keeps insertion order, so the rows appear in the order they are
            // put here. A repeated meta kind overwrites the text but keeps the row's first
            // position.
            tvPersonDetails.put("Name", new String[]{person.fullname, null});

            if(person.birthday != null && !person.birthday.equals(""))
                tvPersonDetails.put("Geburtsdatum", new String[]{person.birthday, null});
            // Only the first country is shown, together with its 150 px square logo in the row's
            // image slot.
            if(person.country.size() > 0) {
                CountryModel country = person.country.get(0);
                tvPersonDetails.put("Nation", new String[]{country.name, country.getSquaredLogo(ImageSize.SQUARE_150)});
            }
            if(person.personMeta != null && person.personMeta.size() > 0) {
                for (int i = 0; i < person.personMeta.size(); i++) {
                    MetaModel meta = person.personMeta.get(i);
                    if(meta.kind.equals("nickname")) {
                        tvPersonDetails.put("Spitzname", new String[]{meta.content, null});
                    }
                    else if(meta.kind.equals("walk_on_music")) {
                        tvPersonDetails.put("Walk-On Musik", new String[]{meta.content, null});
                    }
                    else if(meta.kind.equals("description")) {
                    }
                    else if(meta.kind.equals("order_of_merit")) {
                        // Order of merit goes into its own HTML block rather than a table row. If
                        // several such entries exist, the last one wins.
                        llOrderOfMerit.setVisibility(View.VISIBLE);
                        tvOrderOfMerit.setText(Html.fromHtml(meta.content));
                    }
                }

            }
            List<Pair<String, String>> performances = person.performancesSortedInArray();
            // The performance table is cleared and rebuilt only when there are entries. With none,
            // the rows and visibility from an earlier call are left untouched.
            if(performances != null && performances.size() > 0) {
                tlErfolge.removeAllViews();
                tvErfolgeTitlePraefix.setVisibility(View.VISIBLE);
                tvErfolgeTitlePraefix.setText("PDC WM");

                for(int i=0;i<performances.size();i++) {
                    Pair<String, String> e = performances.get(i);
                    TableRow tr = (TableRow) layoutInflater.inflate(R.layout.spielerdetail_stats_row, null);
                    TextView tvStatsTitle = (TextView) tr.findViewById(R.id.tvStatPlayerTitle);
                    TextView tvStatsText = (TextView) tr.findViewById(R.id.tvStatPlayerText);
                    tvStatsTitle.setText(Html.fromHtml(e.first.trim()));
                    tvStatsText.setText(Html.fromHtml(e.second.trim()));
                    tlErfolge.addView(tr);
                }
                llErfolge.setVisibility(View.VISIBLE);
            }
            for (Map.Entry<String, String[]> entry : tvPersonDetails.entrySet()) {
                TableRow tr = (TableRow) layoutInflater.inflate(R.layout.spielerdetail_stats_row, null);
                TextView tvStatsTitle = (TextView) tr.findViewById(R.id.tvStatPlayerTitle);
                TextView tvStatsText = (TextView) tr.findViewById(R.id.tvStatPlayerText);
                ImageView ivStatsImage = (ImageView) tr.findViewById(R.id.ivStatPlayerImage);
                tvStatsText.setText(Html.fromHtml(entry.getValue()[0]));
                // The image slot is shown and loaded only for rows that carry a URL, which is only
                // the Nation row.
                if(entry.getValue()[1] != null) {
                    ivStatsImage.setVisibility(View.VISIBLE);
                    // picassoTarget is a shared field and is overwritten on each loop pass, so it
                    // ends up holding the last request.
                    picassoTarget = picasso.load(entry.getValue()[1]);
                    picassoTarget.fit().tag("Player Stat Image").into(ivStatsImage);
                }
                tvStatsTitle.setText(entry.getKey());
                tlPersonStats.addView(tr);
            }
            detailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the list and adds one view per match, passing the match index and the shared date
     * format. The section is made visible only when at least one match exists; an empty result
     * does not hide it again.
     */
    private void showMatches(MatchesBySeasonModel matches) {
        LinearLayout llTurnierVerlauf = (LinearLayout) detailView.findViewById(R.id.llTurnierVerlauf);
        LinearLayout llTurnierVerlaufList = (LinearLayout) detailView.findViewById(R.id.llTurnierVerlaufList);
        llTurnierVerlaufList.removeAllViews();
        if(matches.match != null && matches.match.size() > 0) {
            for (int i = 0, ii = matches.match.size(); i < ii; i++) {
                MatchModel match = matches.match.get(i);
                View matchView = matchBuilder.createMatchView(match, true, i, competitionId, seasonId, false, dateFormat);
                llTurnierVerlaufList.addView(matchView);
            }
            llTurnierVerlauf.setVisibility(View.VISIBLE);
        }
    }

}
