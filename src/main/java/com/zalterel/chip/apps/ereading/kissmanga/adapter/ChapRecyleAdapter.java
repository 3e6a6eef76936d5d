/*
 * Lists a series' chapters and highlights the one currently being read, using a static id shared
 * by every instance. A tap on a row opens that chapter through the hosting TabActivity unless the
 * ads helper allows an ad. DTask queues every page image of one chapter into ImageLoader's disk
 * cache. It counts the started, succeeded, failed and cancelled loads. When every page has
 * finished, it sends a DownloadResult to the optional DialogListener.
 */
package com.zalterel.chip.apps.ereading.kissmanga.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterel.base.ads.LipConst;
import com.zalterel.base.listener.DialogListener;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.TabActivity;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.EpisodesItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ChapRecyleAdapter extends RecyclerView.Adapter<ChapRecyleAdapter.ItemViewHolder> {

	/**
	 * Static, so every adapter and holder sees the same value; each new adapter resets it to an
	 * empty string.
	 */
	public static String currnetReadingChap;

	public void setCurrentReadingId(String currentReadingId) {
		currnetReadingChap = currentReadingId;
	}

	private List<ChapterItem> mDataset;
	private Activity mContext;
	private int currentSort;
	public static final int VIEW_TYPE_ITEM = 1;
	public static final int VIEW_TYPE_BOTTOM = 2;

	public ChapRecyleAdapter(List<ChapterItem> mDataset, Activity mContext) {
		this.mDataset = mDataset;
		this.mContext = mContext;
		currnetReadingChap = "";
	}

	/**
	 * Appends without notifying, so new rows appear only after the caller notifies the adapter.
	 */
	public void updateDataSet(List<ChapterItem> itemListList) {
		if (itemListList == null) {
			return;
		}
		mDataset.addAll(itemListList);
	}

	public void clearDataSet() {
		if (mDataset == null) {
			return;
		}
		mDataset.clear();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_item_layout, parent, false);
		return new ItemViewHolder(view, mContext);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		holder.setData(mDataset.get(position));
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public void resortAdapter(int sort){

	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ChapterItem notes;
		public TextView tvItemTitle;
		public View rlWrapper;
		private Activity mContext;

		public ItemViewHolder(final View itemView, Activity context) {
			super(itemView);
			initData(itemView);
			mContext = context;
		}


		/**
		 * The color is set in both branches because holders are recycled, so a reused row must
		 * drop an earlier highlight. For example, with current id "c12", an item with id "C12"
		 * gets colorLightPrimary.
		 */
		public void setData(ChapterItem value) {
			tvItemTitle.setText(value.episode_name);
			if (value.id.equalsIgnoreCase(currnetReadingChap)) {
				tvItemTitle.setTextColor(mContext.getResources().getColor(R.color.colorLightPrimary));
			} else {
				tvItemTitle.setTextColor(mContext.getResources().getColor(R.color.colorTextPrimary));
			}
			notes = value;
		}

		public void initData(View view) {
			tvItemTitle = (TextView) view.findViewById(R.id.tvItemTitle);
			rlWrapper = view.findViewById(R.id.rlWrapper);

			// Clicks reach onClick only through the rlWrapper view.
			rlWrapper.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			v.getId();
			openComicItemActivity(notes);
		}

		private void downloadChapter(View view) {
		}

		/**
		 * Opens nothing when the ads helper exists and allows an ad now. Otherwise mContext must
		 * be a TabActivity, or the cast throws ClassCastException.
		 */
		private void openComicItemActivity(ChapterItem seriesItem) {
			if (LipConst.getCurrentAdsUils() != null &&  LipConst.getCurrentAdsUils().permitshowAds()) {
				return;
			}
			((TabActivity) mContext).openComicItemActivity(seriesItem);

		}
	}

	/**
	 * download chap
	 */
	public static class CountPage {
		/**
		 * Tallies for one chapter: dCount counts loads that started, and the other three count
		 * finished loads by outcome.
		 */
		int dSuccess;
		int dCancel;
		int dFails;
		int dCount;

	}

	/**
	 * The result handed to the DialogListener; doToast fills only success and fails, leaving
	 * cancel and msgNo at zero.
	 */
	public static class DownloadResult {
		int success;
		int cancel;
		int fails;
		int msgNo;
	}

	/**
	 * Downloads only the first chapter passed in. doInBackground just queues the loads, and
	 * ImageLoader reports each outcome later through the callbacks.
	 */
	static class DTask extends AsyncTask<ChapterItem, Void, Void> {
		private DisplayImageOptions options;

		@Override
		protected Void doInBackground(final ChapterItem... list) {
			final CountPage countPage = new CountPage();
			options = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).build();
			final ChapterItem chap = list[0];
			if (chap == null) {
				return null;
			}
			// The callbacks are synchronized on this one listener object, so the countPage
			// counters change one at a time even when loads finish on different threads.
			ImageLoadingListener load = new ImageLoadingListener() {

				@Override
				public synchronized void onLoadingStarted(String imageUri, View view) {
					LogUtils.e("onLoadingStarted", imageUri);
					countPage.dCount++;
				}

				@Override
				public synchronized void onLoadingComplete(String imageUri, View view, final Bitmap loadedBitmap) {
					countPage.dSuccess++;
					int total = countPage.dCancel + countPage.dFails + countPage.dSuccess;
					// Reports once the finished count reaches the page count. With 10 pages, the
					// tenth outcome of any kind triggers doToast.
					if (total == chap.toEpisodeItemList().size()) {
						doToast(countPage.dCount, countPage.dSuccess);
					}
					LogUtils.e("onLoadingComplete " + total + " count " + countPage.dCount, chap.id);
				}

				@Override
				public synchronized void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					countPage.dFails++;
					int total = countPage.dCancel + countPage.dFails + countPage.dSuccess;
					if (total == chap.toEpisodeItemList().size()) {
						doToast(countPage.dCount, countPage.dSuccess);
					}
					LogUtils.e("onLoadingFailed " + total + " count " + countPage.dCount, chap.id);
				}

				@Override
				public synchronized void onLoadingCancelled(String imageUri, View view) {
					countPage.dCancel++;
					int total = countPage.dCancel + countPage.dFails + countPage.dSuccess;
					if (total == chap.toEpisodeItemList().size()) {
						doToast(countPage.dCount, countPage.dSuccess);
					}
					LogUtils.e("onLoadingCancelled " + total + " count " + countPage.dCount, chap.id);
				}
			};
			// An exception while queuing stops the loop and is only logged, so later pages never
			// load. A chapter with no pages gets no callback and no report.
			try {
				for (EpisodesItem e : chap.toEpisodeItemList()) {
					ImageLoader.getInstance().loadImage(e.getStreamUrl(), options, load);
				}
			} catch (Exception e) {
				LogUtils.e("e", e.toString());
			}
			return null;
		}

		DialogListener listener;

		public void setListener(DialogListener msgListener) {
			this.listener = msgListener;

		}

		/**
		 * Fails is derived as started minus succeeded, so cancellations count as failures. For
		 * example, 10 started, 7 succeeded, 2 failed and 1 cancelled gives success 7 and fails 3.
		 */
		private void doToast(int dCount, int dSuccess) {
			LogUtils.e("onDownloadChapter Complete", dCount + " item downloaded, " + dSuccess + " has succecss");
			// With no listener set, the result is only logged.
			if (listener != null) {
				DownloadResult mResult = new DownloadResult();
				mResult.success = dSuccess;
				mResult.fails = dCount - dSuccess;
				listener.onListen(mResult, 1);
			}
		}
	}
	
}
