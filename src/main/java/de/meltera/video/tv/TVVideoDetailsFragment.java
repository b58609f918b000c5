/*
 * Shows a details screen for one ContentItem taken from the activity intent: a background image,
 * an overview row with action buttons and, for some type ids, further content rows from the API.
 * onCreate reads the item and starts a DetailsLoadTask. The task fetches data off the main thread
 * in loadRow and fills the rows adapter in updateRows, and onCreateView attaches the presenters to
 * that adapter. Action id 2 toggles playback through a MediaPlayer. The player, its URL and the
 * playback flags are static and so are shared by every instance of the fragment. Each playback
 * change rebuilds the rows, so the action reads Start or Pause.
 */
package de.meltera.video.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.Playlist;
import de.meltera.video.api.model.TargetRequest;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;
import de.meltera.video.util.BlurTransformation;
import de.meltera.video.view.ContentViewBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class TVVideoDetailsFragment extends DetailsFragment implements ApiClient.ApiListener  {
	private DisplayMetrics metrics;
	private Drawable defaultBackground;
	private ArrayObjectAdapter rowsAdapter;
	private ContentItem videoElement;
	/**
	 * Written by loadRow on the worker thread and read by updateRows on the main thread.
	 */
	private PageBlocksResponse response;
	private Context context;
	/**
	 * Kept in a field because Picasso holds targets only weakly, so a target referenced nowhere
	 * else could be collected before its load completes.
	 */
	private Target backgroundTarget;
	/**
	 * Static playback state. preparing is true while the playback thread creates and prepares the
	 * player. playbackStarted decides whether loadRow shows Start or Pause.
	 */
	private static Thread playbackThread = null;
	ContentViewBuilder viewHelper;
	private static MediaPlayer mediaPlayer = null;
	private static String playingUrl = null;
	private DetailsOverviewRowPresenter detailsPresenter;
	private DetailsLoadTask detailsTask;
	/**
	 * Set only for type ids 2006 and 2007 in loadRow; when true, updateRows turns the fetched page
	 * into rows or shows an error.
	 */
	private boolean showErrors = false;
	private boolean paused = false;
	private static boolean preparing = false;
	private static boolean playbackStarted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("TVVideoDetailsFragment", "onCreate DetailsFragment");
		super.onCreate(savedInstanceState);
		context = getActivity();
		viewHelper = new ContentViewBuilder(getActivity(), this, null, null, null, null, null);
		showErrors = false;
		paused  = false;
		detailsPresenter = new DetailsOverviewRowPresenter(new DescriptionPresenter());

		BackgroundManager bgManager = BackgroundManager.getInstance(getActivity());
		// The manager must be attached to the window before any background can be set through it.
		bgManager.attach(getActivity().getWindow());
		
		backgroundTarget = new BackgroundTarget(bgManager);
		defaultBackground = getResources().getDrawable(R.drawable.default_background);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The item arrives serialized under MY_VIEW_ELEMENT. When both the sendung_type and
		// sendung_id extras are present, they override the type and id, and sendung_image_url
		// overrides the image URL even if it is null.
		videoElement = (ContentItem) getActivity().getIntent().getSerializableExtra("MY_VIEW_ELEMENT");
		if (videoElement != null) {
			String sendung_type = getActivity().getIntent().getStringExtra("sendung_type");
			String sendung_id = getActivity().getIntent().getStringExtra("sendung_id");
			String sendung_image_url = getActivity().getIntent().getStringExtra("sendung_image_url");
			if (sendung_type != null && sendung_id != null) {
				videoElement.setType(sendung_type);
				videoElement.setId(sendung_id);
				videoElement.setImageUrl(sendung_image_url);
			}
		}
		if (videoElement != null) {
			buildRows();
			detailsPresenter.setSharedElementEnterTransition(getActivity(), "hero");
			// For type id 2006 no background load is started.
			if (videoElement.getTypeId() != 2006) {
				loadImage(videoElement.getUri(getActivity()));
			}
		}
		// Created after buildRows has queued the task; onPostExecute runs on the main thread only
		// after onCreate returns, so updateRows sees this adapter.
		rowsAdapter = new ArrayObjectAdapter();
		setOnItemViewClickedListener(new ItemClickListener());
	}

	/**
	 * Starts a fresh DetailsLoadTask on the thread pool executor and keeps the reference so onStop
	 * can cancel it. It is called again after each playback change, which reruns loadRow and its
	 * network fetches for the current item. Exceptions, including the missing-activity case, are
	 * only printed.
	 */
	private void buildRows() {
		try {
			if (getActivity() == null) {
				throw new Exception("getActivity not present in buildRows");
			}			

			detailsTask = new DetailsLoadTask();
			detailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ContentItem[]{videoElement});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after onCreate, so rowsAdapter and detailsPresenter already exist here.
		setUpRows();
		return view;
	}

	private void setUpRows() {
		ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
		
		detailsPresenter.setBackgroundColor(getResources().getColor(R.color.SPORT1_BACKGROUND));
		detailsPresenter.setStyleLarge(true);
		detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
			
			@Override
			public void onActionClicked(Action action) {
				// Action ids come from loadRow: 1 opens the player, 3 buys and 2 toggles playback;
				// any other id only shows a toast with the action text.
				if (action.getId() == 1) {
					NavUtils.startPlayer(context, videoElement.getType(), videoElement.getId());
				}
				else if (action.getId() == 3) {
					// Buying needs a complete session; without one a login dialog is shown
					// instead.
					if (SessionStore.getInstance().hasCompleteSession()) {
						NavUtils.startPurchase(getActivity(), videoElement);
					} else {
						viewHelper.showLoginDialog();
					}
				}
				else if (action.getId() == 2) {
					togglePlayback();
				} else {
					Toast.makeText(getActivity(), action.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		presenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
		presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());

		rowsAdapter.setPresenterSelector(presenterSelector);
		setAdapter(rowsAdapter);
	}
	
	@Override
	public void onStop() {
		// Cancelling with true interrupts the task's thread, and a cancelled AsyncTask skips
		// onPostExecute, so these rows are not filled after stop.
		if (detailsTask != null) {
			detailsTask.cancel(true);
		}
		stopPlayback();
		super.onStop();
	}

	/**
	 * The item image is resized to the full display size read into metrics and passed through
	 * BlurTransformation with argument 50. A null or empty URI, or a device for which the NavUtils
	 * platform check is true, gets the bundled default background at the same size, unblurred. A
	 * failed load shows defaultBackground through BackgroundTarget.
	 */
	protected void loadImage(URI uri) {
		if (uri != null && !uri.toString().equals("") && !NavUtils.isAmazonFireTv()) {
			Picasso.get()
			.load(uri.toString())
			.resize(metrics.widthPixels, metrics.heightPixels)
			.error(defaultBackground)
			.transform(new BlurTransformation(getActivity(), 50))
			.into(backgroundTarget);
		} else {
			Picasso.get()
			.load(R.drawable.default_background)
			.resize(metrics.widthPixels, metrics.heightPixels)
			.error(defaultBackground)
			.into(backgroundTarget);
		}
	}

	/**
	 * Does nothing while a player is preparing or when there is none; a screen left during
	 * preparation is seen by the preparing thread. Afterwards the rows are rebuilt so the action
	 * reads Start again.
	 */
	public void stopPlayback() {
		// Each step has its own try, so a failing interrupt or stop still reaches release and the
		// reset of the shared state.
		if (mediaPlayer != null && !preparing) {
			try {
				if (playbackThread != null) {
					playbackThread.interrupt();
				}
			} catch (Exception e) {}
			try {
				mediaPlayer.stop();
			} catch (Exception e) {}
			try {
				mediaPlayer.release();
			} catch (Exception e) {}
			mediaPlayer = null;
			playingUrl = null;
			playbackStarted = false;
			preparing = false;
			buildRows();
		}
	}

	/**
	 * Stops any current player first. A new one is then prepared on a separate thread, since
	 * MediaPlayer.prepare blocks until the source is ready. Nothing starts when the item's URL is
	 * empty.
	 */
	public void startPlayback() {
		stopPlayback();
		if (videoElement != null && !videoElement.getUrl().isEmpty()) {
			playbackThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Set before the player exists, so stopPlayback leaves this attempt alone
						// and togglePlayback only marks it as started.
						preparing = true;
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(videoElement.getUrl());
						mediaPlayer.prepare();
						// A screen that stopped meanwhile skipped this player in stopPlayback; the
						// catch below releases it instead of starting it.
						if (!isResumed()) throw new IOException("screen left while preparing");
						mediaPlayer.start();
						preparing = false;
						playingUrl = videoElement.getUrl();
						playbackStarted = true;
						// With playbackStarted now true, the rebuilt row shows Pause.
						buildRows();
					} catch (IOException e) {
						preparing = false;
						stopPlayback();
						e.printStackTrace();
					}
				}
			});
			playbackThread.start();
		}
	}

	/**
	 * While a player prepares, only playbackStarted is set, so a row rebuilt now shows Pause. When
	 * the playing URL equals this item's URL, playback stops. Otherwise a new playback starts and
	 * replaces any other URL still playing: for example, pressing the action on item B's screen
	 * while item A plays starts B.
	 */
	public void togglePlayback() {
		if (preparing) {
			playbackStarted = true;
		} else if (playingUrl != null && playingUrl.equals(videoElement.getUrl())) {
			stopPlayback();
		} else {
			startPlayback();
		}
	}

	/**
	 * Forwards clicks on items in content rows to NavUtils.onItemClicked, together with this
	 * fragment.
	 */
	private final class ItemClickListener implements OnItemViewClickedListener {

		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
			showItemDetails(itemViewHolder, item, rowViewHolder, row);
		}

		public void showItemDetails(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
			NavUtils.onItemClicked(getActivity(), TVVideoDetailsFragment.this, itemViewHolder, item, rowViewHolder, row);
		}
	}

	/* 
	 * Shows the result of a login attempt.
	 */
	@Override
	public void onResponse(BaseResponse response) {
		// Success is reported only when the response is ok and its user id equals the one in
		// SessionStore; any exception while reading the response is only printed, and no dialog
		// appears.
		try {
			if (response.isOk() && response.getUserData().getUserId().equals(SessionStore.getInstance().getUserId())) {
				NavUtils.showInfoDialog(getActivity(), "Erfolgreich eingeloggt", null);
			} else {
				NavUtils.showErrorDialog(getActivity(), response.getErrorText(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onStreamLoaded(InputStream stream, String error) {}
	@Override
	public void onConnectionError() {}
	/*
	 * Details page asynchronous task
	 */
	private class DetailsLoadTask extends AsyncTask {
		/**
		 * Built in loadRow on the worker thread and handed to updateRows on the main thread
		 * through onPostExecute.
		 */
		DetailsOverviewRow overviewRow;

		@Override
		protected Object doInBackground(Object[] params) {
			// The array passed in buildRows arrives here as params; its first element becomes the
			// fragment's current item.
			return loadRow((ContentItem[])params);
		}

		@Override
		protected void onPostExecute(Object row) {
			updateRows((DetailsOverviewRow) row);
		}

		/**
		 * Without an activity the row is returned with neither poster nor actions. Otherwise this
		 * may replace videoElement with a fetched element and write response, and updateRows reads
		 * both later.
		 */
		protected DetailsOverviewRow loadRow(ContentItem ...videoElement) {
			TVVideoDetailsFragment.this.videoElement = videoElement[0];
			overviewRow = new DetailsOverviewRow(TVVideoDetailsFragment.this.videoElement);
			if (getActivity() == null) {
				return overviewRow;
			}
			try {
				// The synchronous get() is possible because this runs off the main thread. The
				// poster is cropped to a 274 by 274 dp square. Any failure, a null image URL
				// included, is printed and the row keeps no image.
				if (!TVVideoDetailsFragment.this.videoElement.getImageUrl().isEmpty()) {
					Bitmap poster = Picasso.get().load(TVVideoDetailsFragment.this.videoElement.getImageUrl())
							.resize(NavUtils.dpToPx(getActivity().getApplicationContext(), 274), NavUtils.dpToPx(getActivity().getApplicationContext(), 274))
							.centerCrop()
							.get();
					overviewRow.setImageBitmap(getActivity(), poster);
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
			// Add images and action buttons to the details view
			switch(TVVideoDetailsFragment.this.videoElement.getTypeId()) {
			case 2001:
			case 2002:
			case 2011:
				try {
					boolean canWatch = false;
					// No price, null or empty, means the item can be watched. Type 2011 uses its
					// own buy-button flag. Types 2001 and 2002 fetch broadcast details; when there
					// are at least two blocks, they take the first element of the first block with
					// type id 1003, whose flag decides, but only with a complete session.
					// Otherwise canWatch stays false.
					if (TVVideoDetailsFragment.this.videoElement.getPrice() != null && !TVVideoDetailsFragment.this.videoElement.getPrice().equals("")) {
						if (TVVideoDetailsFragment.this.videoElement.getTypeId() == 2011) {
							canWatch = !TVVideoDetailsFragment.this.videoElement.isShowBuyButton();
						} else {
							String id = TVVideoDetailsFragment.this.videoElement.getId();
							String contentType = TVVideoDetailsFragment.this.videoElement.getType();
							String contentTypePlayList = TVVideoDetailsFragment.this.videoElement.getPlaylistId();
							response = ApiClient.fetchBroadcastDetail(new ApiRequest(new Playlist(contentType, id, contentTypePlayList)));
							if (response != null && response.getBlocks().size() >= 2) {
								PageBlock block = null;
								for(int blockNumber = 0; blockNumber < response.getBlocks().size(); blockNumber++) {
									if (response.getBlocks().get(blockNumber).getTypeId() == 1003) {
										block = response.getBlocks().get(blockNumber);
										break;
									}
								}
								if (block != null && block.getElements().size() > 0) {
									// From here on, the sku and price read below and the action
									// handlers use the fetched element.
									TVVideoDetailsFragment.this.videoElement = block.getElements().get(0);
									if (SessionStore.getInstance().hasCompleteSession()) {
										canWatch = !TVVideoDetailsFragment.this.videoElement.isShowBuyButton();
									}
								}
							}
						}
					} else {
						// Content without a price can be watched directly
						canWatch = true;
					}
					if (!canWatch) {
						String sku = TVVideoDetailsFragment.this.videoElement.getSku();
						String skuType = TVVideoDetailsFragment.this.videoElement.getSkType();
						// The label prefers the name NavUtils.getSkuName gives for the sku; when
						// that is null or empty, the item's price string is put into
						// article_kaufen instead.
						String priceForDisplay = NavUtils.getSkuName(getActivity(), sku);
						if (priceForDisplay == null || priceForDisplay.isEmpty() ) {
							priceForDisplay = TVVideoDetailsFragment.this.videoElement.getPrice();
						}
						overviewRow.addAction(new Action(3, getResources().getString(R.string.article_kaufen,  priceForDisplay),""));
					}
					else if (TVVideoDetailsFragment.this.videoElement.getTypeId() != 2011) {
						overviewRow.addAction(new Action(1, getResources().getString(R.string.watch_now), ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2009:
				// A single action id 2 whose label follows the static playbackStarted flag, so
				// each rebuild after a playback change switches between Start and Pause.
				if (!playbackStarted) {
					overviewRow.addAction(new Action(2, "", "Start", getResources().getDrawable(R.drawable.play)));
				} else {
					overviewRow.addAction(new Action(2, "", "Pause", getResources().getDrawable(R.drawable.pause)));
				}
				break;
			case 2006:
			case 2007:
				// The page is fetched by the item's target type and id. A failed fetch leaves
				// response at its earlier value, which is null on a first run.
				showErrors = true;
				try {
					ApiRequest request = new ApiRequest(new TargetRequest(TVVideoDetailsFragment.this.videoElement.getTargetType(), TVVideoDetailsFragment.this.videoElement.getTargetId()));
					response = ApiClient.fetchPage(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			
			return overviewRow;
		}

		/**
		 * Runs on the main thread and does nothing without an activity. It clears all rows, then
		 * adds the overview row only for type ids 2001, 2002, 2008, 2009, 2011 and 2012, so 2006
		 * and 2007 show only the page rows.
		 */
		protected void updateRows(DetailsOverviewRow row) {
			if (getActivity() != null) {
				rowsAdapter.removeItems(0, rowsAdapter.size());

				if (videoElement.getTypeId() == 2001 || videoElement.getTypeId() == 2002
						|| videoElement.getTypeId() == 2009 || videoElement.getTypeId() == 2011
						|| videoElement.getTypeId() == 2008
						|| videoElement.getTypeId() == 2012) {
					rowsAdapter.add(row);
				}
				// An error response shows its error text. A null response or an exception while
				// populating shows server_nicht_erreichbar. Each dialog gets the listener from
				// NavUtils.createFinishListener.
				if (showErrors) {
					try {
						if (response != null) {
							if (response.isOk()) {
								NavUtils.populateRows(rowsAdapter, response);
							} else {
								NavUtils.showErrorDialog(getActivity(), response.getErrorText(), NavUtils.createFinishListener(getActivity()));
							}
						} else {
							NavUtils.showErrorDialogResource(getActivity(), R.string.server_nicht_erreichbar, NavUtils.createFinishListener(getActivity()));
						}
					} catch (Exception e) {
						e.printStackTrace();
						NavUtils.showErrorDialogResource(getActivity(), R.string.server_nicht_erreichbar, NavUtils.createFinishListener(getActivity()));
					}
				}
			}
		}
	}
}
