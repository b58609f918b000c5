/*
 * Shows a week's programme schedule, with a dropdown of week labels in the action bar and one
 * pager tab per day. Choosing a week moves the DateSelector to that week, rebuilds the dropdown
 * around it and asks the ApiClient for that week's schedule. The reply arrives in onResponse,
 * which renders it and then fills an EpgPagerAdapter. Day items from a block of type 1010 become
 * tabs, and each block of type 1006 is stored by name as the page content for days whose type
 * matches that name.
 */
package de.meltera.video;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.util.Log;
import android.widget.ArrayAdapter;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.ScheduleQuery;
import de.meltera.video.common.DateSelector;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.NavUtils;
import de.meltera.video.view.ContentViewBuilder;

import java.util.LinkedHashMap;

public class WochenEPGActivity extends BasicActivity implements ActionBar.OnNavigationListener, BaseFragment.Listener, StartseiteFragment.FragmentListener {

	/**
	 * Set just before onNavigationItemSelected changes the dropdown selection itself, so the
	 * callback that change causes is skipped once and cleared, instead of reloading the week
	 * again.
	 */
	private Boolean ignoreNavigation = false;

	private ArrayAdapter<String> navAdapter;

	private ActionBar actionBar;

	private DateSelector epgSelection = new DateSelector(null);

	private ApiClient requestService;

	EpgPagerAdapter pagerAdapter;

	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wochen_epg);

		// Set up the action bar to show a dropdown list.
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// On a new activity the client is created; otherwise the existing one is pointed back at
		// this activity as context and listener.
		if (requestService == null) {
			requestService = ApiClient.create(this, this);
		} else {
			requestService.setContextAndListener(this, this);
		}
		// initialize action bar with the week labels
		navAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, epgSelection.getWeekLabels());

		actionBar.setListNavigationCallbacks(navAdapter, this);

		// Picks the middle label using integer division, e.g. 5 labels gives (5 - 1) / 2 = 2.
		// Because ignoreNavigation starts false, a callback from this selection is handled as a
		// real choice and loads that week.
		actionBar.setSelectedNavigationItem(Math.round((navAdapter.getCount() - 1) / 2));
	}

	public DateSelector getEpgSelection() {
		return epgSelection;
	}

	@Override
	public boolean isContentShown() {
		return false;
	}

	@Override
	public void onResponse(BaseResponse response) {
		try {
			if (response instanceof PageBlocksResponse) {
				if (response.isOk()) {
					// init content view builder
					contentView = new ContentViewBuilder(this, null, response, null, null, null, null);
					// render page into contentview
					contentView.render();

					// Stays 0 when no 1010 block has days; the pager then opens on its first page.
					int currentSelection = 0;

					LinkedHashMap<Integer, PageBlock> blocks = ((PageBlocksResponse) response).getBlocks();

					if (blocks.size() > 0) {
						for (PageBlock block : blocks.values()) {
							if (block.getTypeId() == 1010) {
								LinkedHashMap<Integer, ContentItem> daysInWeek = block.getElements();
								if (daysInWeek != null && daysInWeek.size() > 0) {

									pagerAdapter = new EpgPagerAdapter(getFragmentManager(), daysInWeek);

									// preselect the first selected day, else the middle one
									int current = 0;
									int totalpages = daysInWeek.size();
									// Defaults to the middle day, e.g. 7 days gives 7 / 2 = 3,
									// unless the loop finds a day marked selected first. Days are
									// looked up by Integer keys 0 to size - 1, the same keys
									// getItem and getPageTitle use.
									currentSelection = Math.round(totalpages / 2);
									for (current = 0; current < totalpages; current++) {
										ContentItem day = daysInWeek.get(current);
										if (day.isSelected()) {
											currentSelection = current;
											break;
										}
									}
								}
							} else if (block.getTypeId() == 1006) {
								LinkedHashMap<Integer, ContentItem> dayRows = block.getElements();
								if (dayRows != null && dayRows.size() > 0) {
									// Stores the block under its name; getItem later shows this
									// block for any day whose type equals that name.
									pagerAdapter.addPage(block.getName(), block);
								}
							}

						}
						PagerTabStrip tabs = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
						
						viewPager = (ViewPager) findViewById(R.id.wochen_epg_pager);
						// The adapter must be attached before the tab strip is styled and the
						// current item is set.
						viewPager.setAdapter(pagerAdapter);

						NavUtils.styleTabStrip(this, tabs, pagerAdapter);
						
						viewPager.setCurrentItem(currentSelection);
					}
				} else {
					NavUtils.showErrorDialog(this, response.getErrorText(), NavUtils.createFinishListener(this));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure while building the pager shows the server-unreachable message with the
			// same finish listener as the error reply.
			NavUtils.showErrorDialogResource(this, R.string.server_nicht_erreichbar, NavUtils.createFinishListener(this));
		}

	}

	/**
	 * Maps pager positions to days: titles come from the day items, and page content comes from
	 * blocks stored under each day's type.
	 */
	public class EpgPagerAdapter extends FragmentStatePagerAdapter {

		private LinkedHashMap<Integer, ContentItem> entries;

		private LinkedHashMap<String, PageBlock> pagesByKey = new LinkedHashMap<String, PageBlock>();

		public EpgPagerAdapter(FragmentManager fm, LinkedHashMap<Integer, ContentItem> entries) {
			super(fm);
			this.entries = entries;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (entries != null) {
				ContentItem item = entries.get(position);
				// A day with no stored block still gets a fragment, built with a null block, so
				// each position has a page.
				if (item != null && pagesByKey != null && pagesByKey.containsKey(item.getType())) {
					fragment = WochenEPGFragment.newInstance(pagesByKey.get(item.getType()));
				} else {
					fragment = WochenEPGFragment.newInstance((PageBlock) null);
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return (entries != null?entries.size():0);
		}

		/**
		 * Returns the name of the entry at the given position, or an empty
		 * string if there is none.
		 * 
		 * @param position
		 *            The position of the title requested
		 * @return A title for the requested page
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence title = "";
			if (entries != null) {
				ContentItem item = entries.get(position);
				if (item != null) {
					title = item.getName();
				}
			}
			return title;
		}

		public void addPage(String title, PageBlock pageBlock) {
			pagesByKey.put(title, pageBlock);
		}

	}

	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		// The else-if test is always true when reached, so it acts as a plain else.
		if (ignoreNavigation) {
			// skip the selection triggered by resetting the navigation below
			ignoreNavigation = false;
		} else if (!ignoreNavigation) {
			// disable listener since we will change the item selection
			ignoreNavigation = true;
			// Turns the chosen label into a week key and makes it the current date, so the labels
			// rebuilt next are centred on the chosen week.
			String weekLabel = navAdapter.getItem(position).toString();
			String weekKey = epgSelection.weekKeyForLabel(weekLabel);
			epgSelection.setCurrentDate(weekKey);

			// load new navAdapter based on selected week
			navAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, epgSelection.getWeekLabels());

			actionBar.setListNavigationCallbacks(navAdapter, this);

			actionBar.setSelectedNavigationItem(Math.round((navAdapter.getCount() - 1) / 2));

			// Asks for the chosen week's schedule using the selector's day period, its selected
			// date and an empty third value.
			ScheduleQuery scheduleQuery = new ScheduleQuery(epgSelection.getDayPeriod(), epgSelection.getSelectedDate(), "");
			if (DebugHelper.isDebugEnabled()) {
				Log.d("requestEPGPage", "requestEPGPage by onNavigationItemSelected");
			}
			requestEpg(scheduleQuery);
		}
		// Returning false reports the navigation event as not handled.
		return false;
	}

	public void requestEpg(ScheduleQuery scheduleQuery) {
		requestService.loadEpgWeek(new ApiRequest(scheduleQuery));
	}

}
