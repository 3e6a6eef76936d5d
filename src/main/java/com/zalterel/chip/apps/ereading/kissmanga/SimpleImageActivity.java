/*
 * Shows one chapter's page images in a hosted fragment and keeps the reader's place, the bars and
 * the seek bar in step. onCreate reads the chapter from the intent extras, restores the saved page
 * and rotation from local data sources, then adds the page list fragment. The fragment reports the
 * visible page through seflUpdate, which stores progress and moves the seek bar. Changing chapter
 * checks the local chapter table, then the network, and opens the result in a fresh instance of
 * this activity.
 */
package com.zalterel.chip.apps.ereading.kissmanga;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalterel.base.ads.LipConst;
import com.zalterel.base.biz.INetWorkBiz;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.listener.DialogListener;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.base.utils.ToastUtils;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.ImageRecyleViewAutoFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.ReportDialog;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ReadingTrackingDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ViewDirectionDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.EpisodesItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ReadingTrackingItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ViewDirectionItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SimpleImageActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = "MainActivity";
	private static final int PERMISSION_REQUEST_CAMERA = 0;
	View rlTopBar, rlBotBar;
	TextView tvChapterName;

	/**
	 * Zero-based index of the page last reported by the fragment or set by behaviourWithActionBar.
	 */
	public int currentFragmentPosition;
	SeekBar mSeekBar;

	boolean initerAdsAtLoad;
	List<TagItem> selectGenre;

	/**
	 * Handles replies to requestChapterNetwork and clears isLoading in both callbacks. A non-empty
	 * list is cached in the chapter table and its first entry is opened. An empty or unparsable
	 * reply marks the requested direction as exhausted and hides its button.
	 */
	private INetWorkListener listenerChapter = new INetWorkListener() {

		@Override
		public void onSucces(BaseEntity be) {

			isLoading = false;
			try {

				ChapterItem.ListChapterWraper response = new Gson().fromJson(be.raw, ChapterItem.ListChapterWraper.class);
				if (response != null && response.data != null && response.data.size() > 0) {
					ChapterItemDataSource.getInstance(SimpleImageActivity.this).insertAll(response.data);
					updateChapterItem(response.data.get(0));
				} else {

					// After a reload currentDirection is "", so neither branch runs and no button
					// is hidden.
					if (currentDirection.equalsIgnoreCase("next")) {
						nextChap = true;
						findViewById(R.id.imNexChapter).setVisibility(View.GONE);
					} else if (currentDirection.equalsIgnoreCase("prev")) {
						prevChap = true;
						findViewById(R.id.imPreChapter).setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				if (currentDirection.equalsIgnoreCase("next")) {
					nextChap = true;
					findViewById(R.id.imNexChapter).setVisibility(View.GONE);
				} else if (currentDirection.equalsIgnoreCase("prev")) {
					prevChap = true;
					findViewById(R.id.imPreChapter).setVisibility(View.GONE);
				}
			}

		}

		@Override
		public void onFail(int errorCode) {

			ToastUtils.show(SimpleImageActivity.this, errorCode);
			isLoading = false;

		}
	};
	/**
	 * Comic record for this chapter's film_id; updateTracking writes the reading time and rotation
	 * into it on every page change.
	 */
	ComicItem trackingItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_simple_image);
		// The bars start shown, so fadeInOrFadeOut(true) on the first page does nothing and the
		// first tap on rlTracking hides them.
		fade = true;

		initActionBar();
		initSeekBar();

		if (getIntent().getExtras() != null) {

			mChapterItem = (ChapterItem) getIntent().getExtras().get(AppData.INPUT_TRACKINGITEM);

			if (mChapterItem != null) {
				// Resumes at the saved page only when the saved record is for this same chapter; a
				// record for another chapter of the comic leaves current_page as it came.
				ReadingTrackingItem rtItem = ReadingTrackingDataSource.getInstance(SimpleImageActivity.this).get_by_id(mChapterItem.film_id);
				if (rtItem != null) {
					if (rtItem.chapter_id.equalsIgnoreCase(mChapterItem.id)) {
						mChapterItem.current_page = rtItem.page;
					}
				}

				try {
					trackingItem = ComicItemDataSource.getInstance(SimpleImageActivity.this).get_by_id(mChapterItem.film_id);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("x", e.toString());
				}

				// Rotation is kept per comic, keyed by film_id; a first visit stores 0 so
				// switchReadingDirection has a row to update.
				directionItem = ViewDirectionDataSource.getInstance(SimpleImageActivity.this).get_by_id(mChapterItem.film_id);

				if (directionItem != null) {

					rotation = directionItem.rotation;
				} else {

					directionItem = new ViewDirectionItem();
					directionItem.id = mChapterItem.film_id;
					directionItem.rotation = 0;
					ViewDirectionDataSource.getInstance(SimpleImageActivity.this).insert(directionItem);
				}

				mChapterItem.toEpisodeItemList();
				FragmentManager fm = getSupportFragmentManager();
				// Reuses the fragment the manager kept across recreation, if any, instead of
				// building a new one from the intent.
				fr = (ImageRecyleViewAutoFragment) fm.findFragmentByTag("ImageListViewFragment");
				if (fr == null) {
					fr = ImageRecyleViewAutoFragment.newInstance(mChapterItem);
				}
				getSupportFragmentManager().beginTransaction().replace(R.id.content, fr, "ImageListViewFragment").commit();
				// Reports page 0 right away so the title, counter, seek bar and stored progress
				// are set when the screen opens.
				behaviourWithActionBar(0);
				handlerGuild(false);
				// Max is the page count and handlerSeekBar sets position + 1, so the last page of
				// a 20-page chapter puts the bar at 20 of 20.
				mSeekBar.setMax(mChapterItem.toEpisodeItemList().size());
				if (LipConst.getCurrentPackage() != null) {

					// COUNT_ADS is static, so it counts these schedules across every instance of
					// this activity in the process.
					adsDelay.postDelayed(adsRunnAble, LipConst.getCurrentPackage().getDelaySecond());
					SimpleImageActivity.COUNT_ADS++;
				}
				handlerReportView();
			}
		}

	}

	private void showIniAds() {

		LipConst.getCurrentAdsUils();

	}

	public static int COUNT_ADS = 1;

	private void initActionBar() {
		rlTopBar = (View) findViewById(R.id.rlTopBar);
		rlBotBar = (View) findViewById(R.id.rlBotBar);
		tvChapterName = (TextView) findViewById(R.id.tvChapterName);
		tvTracking = (TextView) findViewById(R.id.tvTracking);
		findViewById(R.id.imBack).setOnClickListener(this);
		findViewById(R.id.imSettings).setOnClickListener(this);
		findViewById(R.id.imPreChapter).setOnClickListener(this);
		findViewById(R.id.imNexChapter).setOnClickListener(this);
		findViewById(R.id.rlTracking).setOnClickListener(this);
		findViewById(R.id.imReload).setOnClickListener(this);

	}

	/**
	 * A chapter already in AppData.reportMap shows no report button.
	 */
	private void handlerReportView() {

		if (AppData.reportMap.containsKey(mChapterItem.id)) {

			findViewById(R.id.imSettings).setVisibility(View.GONE);

		} else {

			findViewById(R.id.imSettings).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Direction of the last network request: "next", "prev", or "" for a reload; listenerChapter
	 * reads it to pick the button to hide.
	 */
	String currentDirection;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imBack:
			this.onBackPressed();
			break;

		case R.id.imNexChapter:

			// nextChap and prevChap turn true only when the server returns nothing for that
			// direction, and stay true for this instance; a new instance starts with both false.
			if (!nextChap) {
				requestForChapterItem(mChapterItem.id, mChapterItem.film_id, "next", mChapterItem.sort);
			}
			break;
		case R.id.imPreChapter:
			if (!prevChap) {
				requestForChapterItem(mChapterItem.id, mChapterItem.film_id, "prev", mChapterItem.sort);
			}
			break;
		// Reload asks the network for the current chapter with an empty direction, skipping the
		// local table.
		case R.id.imReload:
			requestChapterNetwork(mChapterItem.id, mChapterItem.film_id, "");
			break;

		case R.id.imSettings:
			openSettingMenu();
			break;

		case R.id.rlTracking:
			fadeInOrFadeOut();
			break;
		default:
			break;
		}

	}

	public void requestForNextChapter() {

		requestForChapterItem(mChapterItem.id, mChapterItem.film_id, "next", mChapterItem.sort);

	}

	boolean prevChap, nextChap;
	boolean isLoading;

	/**
	 * Looks up the neighbouring chapter by sort value, using > by default and < for "prev". Any
	 * exception is only printed, so the screen stays as it is.
	 */
	public void requestForChapterItem(final String chaperId, String id, final String direction, float sort) {
		String sortCompartion = ">";
		if (direction == "prev") {
			sortCompartion = "<";
		}
		try {

			String[] where_i = new String[2];
			String[] where_2 = new String[2];
			where_i[0] = "film_id";
			where_i[1] = "sort";
			where_2[0] = id;
			where_2[1] = String.valueOf(sort);
			LogUtils.e("sort", sort + "");

			ChapterItem item = ChapterItemDataSource.getInstance(this).rawQuery(chaperId, id, sortCompartion, String.valueOf(sort));

			// A local hit counts only if its sort is within 1.0 of the current one. From 12, a
			// local 13 opens at once, but a local 15 suggests a gap, so the network is asked.
			if (item != null && Math.abs(item.sort - sort) <= 1.0F) {

				LogUtils.e("sort", item.sort + "");
				updateChapterItem(item);

			} else {
				requestChapterNetwork(chaperId, id, direction);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the direction before the request so listenerChapter can read it; isLoading stays true
	 * until a callback clears it.
	 */
	private void requestChapterNetwork(String chaperId, String id, String direction) {

		currentDirection = direction;
		String url = GlobalUtils.buildChapterStringRequest("chapter", chaperId, id, direction);
		INetWorkBiz netWorkBiz = new INetWorkBiz(this, listenerChapter);
		netWorkBiz.setAsyn(true);
		netWorkBiz.execute(url);
		isLoading = true;

	}

	/**
	 * Opens the chapter in a new instance of this activity and finishes this one, so onCreate runs
	 * again with the new item; null is ignored.
	 */
	private void updateChapterItem(ChapterItem item) {

		if (item == null) {
			return;
		}
		Intent intent = new Intent(this, SimpleImageActivity.class);
		intent.putExtra(AppData.INPUT_TRACKINGITEM, item);
		startActivity(intent);
		finish();

	}

	private void showCameraPreview(ImageView v) {
		// Check if the storage write permission has been granted
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

			downloadImage(v);

		} else {
			requestCameraPermission();
		}
	}

	private void downloadImage(final ImageView iv) {
	}

	/**
	 * Loads every page image of the chapter through the image loader.
	 */
	private void downloadAllChapter() {
		try {
			// An exception on any page ends the loop, so the later pages are not loaded.
			for (EpisodesItem element : mChapterItem.toEpisodeItemList()) {
				ImageLoader.getInstance().loadImageSync(element.getStreamUrl());
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString());
		}
	}

	private void requestCameraPermission() {
	}

	/**
	 * fromSeekBar is true when the change came from the seek bar, so the bar is not pushed back while the
	 * user drags it.
	 */
	public void seflUpdate(ChapterItem item, int pos, boolean fromSeekBar) {

		this.currentFragmentPosition = pos;
		updateChapterName(item, pos);
		updateTracking(item, pos);

		if (!fromSeekBar)
			handlerSeekBar(pos);

		// Reaching the first or last page shows the bars again; in a 20-page chapter that is pos 0
		// or 19.
		if (pos == 0 || pos == item.toEpisodeItemList().size() - 1) {
			fadeInOrFadeOut(true);
		}
	}

	/**
	 * Title, counter and tracking here all come from mChapterItem.
	 */
	public void seflUpdate(EpisodesItem item, int pos, boolean fromSeekBar) {

		this.currentFragmentPosition = pos;
		updateChapterName("Chapter: " + mChapterItem.episode_no);
		// The counter is one-based: pos 4 in a 20-page chapter shows "(5/20)".
		updateTrackingName("(" + (pos + 1) + "/" + mChapterItem.toEpisodeItemList().size() + ")");
		updateTracking(mChapterItem, pos);
		if (!fromSeekBar)
			handlerSeekBar(pos);
		if (pos == 0 || pos == mChapterItem.toEpisodeItemList().size() - 1) {
			fadeInOrFadeOut(true);
		}
	}

	/**
	 * Saves progress on every call. The tracking row's id is the film_id, so each comic keeps one
	 * row, for its latest chapter and page. Requires trackingItem to have been loaded in onCreate.
	 */
	public void updateTracking(ChapterItem item, int pos) {

		ReadingTrackingItem rtItem = new ReadingTrackingItem();
		rtItem.chapter_id = item.id;
		rtItem.chapter_name = item.episode_name;
		rtItem.chapter_no = item.episode_no;
		rtItem.page = pos;
		rtItem.film_id = item.film_id;
		rtItem.id = item.film_id;
		rtItem.page = pos;
		trackingItem.last_time_reading = String.valueOf(System.currentTimeMillis());
		trackingItem.rotation = rotation;
		ComicItemDataSource.getInstance(SimpleImageActivity.this).update(trackingItem);
		ReadingTrackingDataSource.getInstance(SimpleImageActivity.this).update(rtItem);
		LogUtils.e("xx 2 page: ", rtItem.page + " " + rtItem.chapter_name);

	}

	ViewDirectionItem directionItem;

	private void handlerGuild(final boolean isVisible) {

	}

	/**
	 * Opens the report dialog unless this chapter is already in reportMap. Choosing a type records
	 * it, hides the button and sends the report.
	 */
	private void openSettingMenu() {
		if (AppData.reportMap.get(mChapterItem.id) != null) {
			ToastUtils.show(this, "This chapter had been reported");
		} else {
			ReportDialog reportDialog = new ReportDialog();
			reportDialog.setDialogListen(new DialogListener() {

				@Override
				public void onListen(Object object, int type) {

					AppData.reportMap.put(mChapterItem.id, String.valueOf(type));
					ToastUtils.show(SimpleImageActivity.this, "Thanks for reporting!");
					handlerReportView();
					sendReport(mChapterItem.id);
				}

				@Override
				public void onListen(String nameAlbum, String imagePhoto, int point) {

				}

				@Override
				public void onListen(String[] name, int[] addTime) {

				}
			});
			reportDialog.show(getSupportFragmentManager(), "Settings");
		}

	}

	private void sendReport(String chapter_id) {
		String url = GlobalUtils.buildChapterStringRequest("report", chapter_id);
		// No listener is passed, so nothing here handles the reply.
		INetWorkBiz netWorkBiz = new INetWorkBiz(SimpleImageActivity.this, null);
		netWorkBiz.setAsyn(false);
		netWorkBiz.execute(url);
	}

	boolean isLRT = true;

	/**
	 * RTL maps to rotation 180 and LTR to 0; any other value keeps the current rotation but still
	 * saves it. rotation is static, so every instance shares it, and updateTracking copies it into
	 * the comic record.
	 */
	public void switchReadingDirection(String direction) {
		LogUtils.e("switchReadingDirection", direction);
		if (direction.equalsIgnoreCase("RTL")) {
			rotation = 180;
		} else if (direction.equalsIgnoreCase("LTR")) {
			rotation = 0;
		}
		directionItem.rotation = rotation;
		ViewDirectionDataSource.getInstance(SimpleImageActivity.this).update(directionItem);
	}

	public static int rotation;

	ImageRecyleViewAutoFragment fr;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void initSeekBar() {
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
	}

	boolean updateSeekBar;

	/**
	 * setProgress calls the listener synchronously, so raising updateSeekBar around it stops the
	 * list from being scrolled back to the page it already shows.
	 */
	public void handlerSeekBar(int position) {

		updateSeekBar = true;
		mSeekBar.setProgress(position + 1);
		updateSeekBar = false;

	}

	boolean inProgess;

	/**
	 * Starting and stopping a drag set and clear fr.scroll; the progress value goes straight to
	 * fr.handerListScroll.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			fr.scroll = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			fr.scroll = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Ignore progress changes made by handlerSeekBar itself
			if (!updateSeekBar)
				fr.handerListScroll(progress);
		}
	};
	Handler adsDelay = new Handler();
	Runnable adsRunnAble = new Runnable() {
		@Override
		public void run() {
			showIniAds();
		}
	};

	/**
	 * Volume up and down scroll the page list instead of changing the volume. Only ACTION_DOWN is
	 * consumed; ACTION_UP falls through to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if (action == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				fr.handlerSmoothScrool(true);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				fr.handlerSmoothScrool(false);
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void updateChapterName(final ChapterItem item, int pos) {
		tvChapterName.setText("Chapter: " + item.episode_no);
		tvTracking.setText(" " + "(" + (pos + 1) + "/" + item.toEpisodeItemList().size() + ")");

	}

	public void updateChapterName(final String txt) {

		tvChapterName.setText(txt);
	}

	public void updateTrackingName(final String txt) {
		tvTracking.setText(txt);
	}

	TextView tvTracking;
	ChapterItem mChapterItem;
	boolean fade;

	public void behaviourWithActionBar(int pos) {

		this.currentFragmentPosition = pos;
		updateTracking(mChapterItem, pos);
		updateChapterName(mChapterItem, pos);

		handlerSeekBar(pos);

		if (pos == 0 || pos == mChapterItem.toEpisodeItemList().size() - 1) {
			fadeInOrFadeOut(true);
		}

	}

	/**
	 * Toggles both bars together; the rlTracking tap uses it.
	 */
	public void fadeInOrFadeOut() {
		fade = !fade;
		viewToAnimation(rlBotBar, fade);
		viewToAnimation(rlTopBar, fade);
	}

	/**
	 * Does nothing when the bars already match show, so repeated first- or last-page reports don't
	 * restart the animation.
	 */
	public void fadeInOrFadeOut(boolean show) {

		if (fade == show)
			return;
		fade = show;
		viewToAnimation(rlBotBar, fade);
		viewToAnimation(rlTopBar, fade);
	}

	/**
	 * Shown bars end at 0.6 alpha, not full opacity; visibility is set before the 600 ms animation
	 * starts.
	 */
	private void viewToAnimation(View v, boolean show) {

		float fadeTo = show ? 0.6f : 0;
		if (fadeTo > 0) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}

		v.animate().alpha(fadeTo).setDuration(600).setInterpolator(new DecelerateInterpolator()).start();
	}

	/**
	 * Reports RESULT_CANCELED to a caller waiting for a result, then closes.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, null);
		finish();
	}

}
