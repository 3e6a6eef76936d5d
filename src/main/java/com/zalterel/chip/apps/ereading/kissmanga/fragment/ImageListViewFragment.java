/*
 * Shows one chapter's pages as a vertical list of images loaded through Universal Image Loader,
 * each with a page-number label that is hidden once its image finishes loading. The chapter
 * arrives in the fragment arguments, and its episode list becomes the adapter's backing list.
 * Further chapters are appended to that same list, taken from the local chapter table when a close
 * match exists and otherwise fetched over HTTPS, parsed with Gson and stored locally first.
 * Scrolling and taps report the current page to the host, which the casts require to be a
 * SimpleImageActivity.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.entity.NetWorkItem;
import com.zalterel.base.utils.AppHelper;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.SimpleImageActivity;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.EpisodesItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ImageListViewFragment extends AbsListViewBaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	public static final int INDEX = 0;
	public ChapterItem mChapterItem;

	public ImageAdapter mAdapter;
	/**
	 * Set only when a row is tapped and returned by getCurrentItemPostion, so it does not follow
	 * scrolling.
	 */
	public int currentPostion = 0;

	public static ImageListViewFragment newInstance(ChapterItem item) {
		ImageListViewFragment fragment = new ImageListViewFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_ITEM, item);
		fragment.setArguments(args);
		return fragment;
	}

	public int getCurrentItemPostion() {
		return currentPostion;

	}

	int currentFirstVisibleItem = 0;
	int currentVisibleItemCount = 0;

	int currentScrollState = 0;
	boolean isLoading;
	/**
	 * Bundle key shared by newInstance, which stores the chapter as a Serializable, and
	 * onCreateView, which reads it back.
	 */
	public static final String ARG_ITEM = "arg_item";
	int totalItemCount = 0;
	int borderRange = 10;
	/**
	 * Cleared when a network lookup in that direction returns no chapters.
	 */
	boolean next;
	boolean prev;
	boolean load_more;

	/**
	 * A failure clears isLoading, and a success does nothing.
	 */
	private INetWorkListener listenerChapter = new INetWorkListener() {
		@Override
		public void onFail(int errorCode) {
			isLoading = false;
		}

		@Override
		public void onSucces(BaseEntity entity) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fr_image_list, container, false);
		listView = ((ListView) rootView.findViewById(R.id.list));

		// With no arguments or no chapter, no adapter is set and the list stays empty, but the
		// click listener is still attached.
		if (getArguments() != null) {
			mChapterItem = (ChapterItem) getArguments().get(ARG_ITEM);
			if (mChapterItem != null) {
				mAdapter = new ImageAdapter(getActivity());

				mAdapter.setChapterItem(mChapterItem);
				mAdapter.setListEpisode(mChapterItem.toEpisodeItemList());
				listView.setAdapter(mAdapter);
				LogUtils.e("lastPage", "" + mChapterItem.current_page);
			}
		}
		listView.setOnItemClickListener(this);
		load_more = true;
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here rather than in onCreateView, so scroll callbacks start only once the
		// host activity exists.
		listView.setOnScrollListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The set of already shown URIs is static and shared by every listener, so clearing it
		// makes images fade in again in the next fragment.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The casts below throw ClassCastException if the host is any other activity.
		this.currentPostion = position;
		((SimpleImageActivity) getActivity()).fadeInOrFadeOut();
		((SimpleImageActivity) getActivity()).updateChapterName(mChapterItem, position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.currentScrollState = scrollState;
		LogUtils.e("onScrollStateChanged", "scrollState " + scrollState);
		this.isScrollCompleted();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.currentFirstVisibleItem = firstVisibleItem;
		this.currentVisibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		int lastVisibleItem = view.getLastVisiblePosition();
		// Pick the page reported as current from the visible range
		if (firstVisibleItem != lastVisibleItem) {
			if (lastVisibleItem == totalItemCount - 1) {
				firstVisibleItem = lastVisibleItem;
			} else {
				switch (visibleItemCount) {
					case 0:
						firstVisibleItem = 0;
						break;
					case 1:
						break;
					default:
						firstVisibleItem += 1;
						break;
				}
			}
		}
		LogUtils.e("onScroll", "current_page " + firstVisibleItem);
		((SimpleImageActivity) getActivity()).seflUpdate(mChapterItem, firstVisibleItem, false);
	}

	public void isScrollCompleted() {

	}

	private void onCountDown() {
		requestForChapterItem(mChapterItem.id, mChapterItem.film_id, "next", mChapterItem.sort);
	}

	/**
	 * "prev" selects condition "<" and sort minus one; any other direction selects ">" and sort
	 * plus one. For sort 5 going next, the target is 6.
	 */
	public void requestForChapterItem(final String chapter_id, final String film_id, final String direction, float sort) {
		String condition = null;
		if (direction == "prev") condition = "<";
		else condition = ">";
		try {
			isLoading = true;

			String url = null;
			float sort_id = 0;
			if (condition == "<") sort_id = sort - 1;
			else sort_id = sort + 1;

			String[] field = new String[] { "film_id", "sort" };
			String[] where = new String[] { film_id, String.valueOf(sort_id) };

			ChapterItem lastChapter = ChapterItemDataSource.getInstance(getContext()).rawQuery(chapter_id, film_id, condition, String.valueOf(sort_id));
			// A local chapter is used only when its sort is within 1 of the target: for target 6,
			// sort 6.5 is appended and sort 8 falls through to the network.
			if (lastChapter != null && Math.abs(lastChapter.sort - sort_id) <= 1) {
				this.updateChapterItemInList(lastChapter);
			} else {
				url = GlobalUtils.buildChapterStringRequest("chapter", chapter_id, film_id, direction);
				LoadChapter request = new LoadChapter(getContext(), new INetWorkListener() {
					@Override
					public void onSucces(BaseEntity entity) {
						isLoading = false;
						try {
							Gson gson = new Gson();
							ChapterItem.ListChapterWraper wraper = gson.fromJson(entity.raw, ChapterItem.ListChapterWraper.class);
							if (wraper != null && wraper.data != null && wraper.data.size() > 0) {
								// Results are stored before the first one is appended, so a later
								// lookup in the same direction can find them in the local table.
								ChapterItemDataSource.getInstance(getContext()).insertAll(wraper.data);
								updateChapterItemInList(wraper.data.get(0));
							} else {
								// equalsIgnoreCase here means "NEXT" also clears next, while any
								// other text clears prev.
								if (direction.equalsIgnoreCase("next")) next = false;
								else prev = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode) {
						isLoading = false;
					}
				});
				request.setAsyn(true);
				request.execute(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instead of appending, this restarts the reader on the given chapter by launching a new
	 * SimpleImageActivity and finishing the current one.
	 */
	private void updateChapterItem(ChapterItem item) {
		if (item == null) return;
		isLoading = false;
		Intent it = new Intent(getContext(), SimpleImageActivity.class);
		it.putExtra(AppData.INPUT_TRACKINGITEM, item);
		startActivity(it);
		getActivity().finish();
	}

	private void updateChapterItemInList(ChapterItem item) {
		if (item == null) return;
		isLoading = false;
		// Pages are appended after the existing ones, so positions of already loaded pages do not
		// change; the notify call makes the ListView recount and redraw.
		mAdapter.addAll(item.toEpisodeItemList());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Caches a row's label and image so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvPageIndex;
		ImageView image;
	}

	/**
	 * Fetches one URL off the UI thread and reports back on the UI thread through the listener:
	 * onSucces with the parsed item, or onFail with ErrorCode.
	 */
	private static class LoadChapter extends AsyncTask<String, Void, NetWorkItem> {
		Context mContext;
		INetWorkListener mCallback;
		ProgressDialog mProgress;
		/**
		 * Set to 1 when there is no connection; otherwise 0, so a failed fetch or an empty body
		 * reaches onFail(0).
		 */
		int ErrorCode;
		boolean isAsyn;

		public LoadChapter(Context context, INetWorkListener listener) {
			this.mCallback = listener;
			this.mContext = context;
		}

		public void setAsyn(boolean async) {
			this.isAsyn = async;
		}

		@Override
		protected NetWorkItem doInBackground(String... params) {
			// onPreExecute runs first on the UI thread, so a missing connection skips the request
			// entirely and ends in onFail(1).
			if (ErrorCode == 1) return null;
			String request = params[0];
			try {
				String body = getDataFromUrl(request);
				if (body != null && !body.isEmpty()) {
					Log.e("INetWorkBiz Background", body);
					return toNetWorkItem(body);
				} else {
					return null;
				}
			} catch (Exception e) {
				Log.e("INetWorkBiz ex", e.toString());
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			if (!AppHelper.isInternetConnected(mContext)) {
				ErrorCode = 1;
			}
			// The progress dialog appears only when async mode was set and a context exists.
			if (mContext != null && isAsyn) {
				mProgress = new ProgressDialog(mContext);
				mProgress.setTitle("Getting data...");
				mProgress.setMessage("Please wait....");
				mProgress.show();
			}
		}

		@Override
		protected void onPostExecute(NetWorkItem result) {
			if (mProgress != null) {
				if (mProgress.isShowing()) {
					// Dismissing a dialog whose activity is finishing or destroyed can throw, so
					// those cases are skipped; isDestroyed exists only from API 17, which is why
					// older versions check isFinishing alone.
					Context context = ((ContextWrapper) mProgress.getContext())
							.getBaseContext();
					if (context instanceof Activity) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							if (!((Activity) context).isFinishing()
									&& !((Activity) context).isDestroyed())
								dismissWithTryCatch(mProgress);
						} else {
							if (!((Activity) context).isFinishing())
								dismissWithTryCatch(mProgress);
						}
					} else
						dismissWithTryCatch(mProgress);
				}
			}
			if (mCallback == null) return;

			if (result != null) mCallback.onSucces(result);
			else mCallback.onFail(this.ErrorCode);
		}

		/**
		 * The raw body is kept in every case. If it is not JSON or lacks msgNo or data, msgNo
		 * becomes 3 but the item is still returned, so the caller's onSucces runs and must check
		 * the content itself.
		 */
		private NetWorkItem toNetWorkItem(String raw_data) {
			Log.e("INetWorkBiz NewWorkItem", raw_data);
			NetWorkItem item = new NetWorkItem();
			item.raw = raw_data;
			try {
				JSONObject result = new JSONObject(raw_data);

				item.setMsgNo(result.getInt("msgNo"));
				item.setData(result.getString("data"));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("toNetWorkItem", e.toString());
				item.setMsgNo(3);

			}
			return item;
		}

		public void dismissWithTryCatch(Dialog dialog) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns the body only for HTTP 200, with a newline after each line; any other code or an
		 * IOException gives null. A non-HTTPS URL fails the cast with an exception outside this
		 * catch, which doInBackground turns into null.
		 */
		private String getDataFromUrl(String url) {
			String result = null;
			HttpsURLConnection httpConnection = null;
			Log.e("getDataFromUrl", url);
			try {
				URL mUrl = new URL(url);
				httpConnection = (HttpsURLConnection) mUrl.openConnection();
				httpConnection.setAllowUserInteraction(false);
				httpConnection.setInstanceFollowRedirects(true);
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();
				int responseCode = httpConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream in = httpConnection.getInputStream();
					// The 8-character buffer makes the reader refill often, but the text read is
					// the same.
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					in.close();
					result = sb.toString();
				} else
					Log.e("INET", "" + responseCode);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("INET", e.toString());
			} finally {
				// also closes the stream a read error leaves open
				if (httpConnection != null) httpConnection.disconnect();
			}
			return result;
		}
	}

	/**
	 * The backing list must be set before the adapter is attached, since getCount reads it
	 * directly.
	 */
	private static class ImageAdapter extends BaseAdapter {

		public Context mContext;
		public List<EpisodesItem> listEpisode;
		public ChapterItem mChapterItem;
		private LayoutInflater inflater;
		private DisplayImageOptions options;

		public void setListEpisode(List<EpisodesItem> listEpisode) {
			this.listEpisode = listEpisode;

		}

		public void setChapterItem(ChapterItem item) {
			this.mChapterItem = item;

		}

		ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			// A loading drawable shows while fetching and a broken-image drawable for an empty URI
			// or a failure; results are cached in memory and on disk and faded in over 300 ms.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_image)
					.showImageForEmptyUri(R.drawable.broken_image).showImageOnFail(R.drawable.broken_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
			mContext = context;
		}

		public void add(EpisodesItem episodesItem) {
			listEpisode.add(episodesItem);
		}

		public void addAll(List<EpisodesItem> episodesItems) {
			listEpisode.addAll(episodesItems);
		}

		@Override
		public int getCount() {
			return listEpisode.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the episode.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View itemLayout = view;
			ViewHolder holder = null;
			if (itemLayout == null) {
				holder = new ViewHolder();
				itemLayout = inflater.inflate(R.layout.item_list_image, parent, false);
				holder.tvPageIndex = (TextView) itemLayout.findViewById(R.id.tvPageIndex);
				holder.image = (ImageView) itemLayout.findViewById(R.id.image);

				itemLayout.setTag(holder);
			} else {
				holder = (ViewHolder) itemLayout.getTag();
			}

			// Labels are 1-based, and the label is shown again on every bind because a recycled
			// row may have had it hidden by an earlier load.
			holder.tvPageIndex.setText(String.valueOf(position + 1));
			holder.tvPageIndex.setVisibility(View.VISIBLE);
			// A new listener per bind hides this row's label when the load completes.
			ImageLoader.getInstance().displayImage(listEpisode.get(position).getStreamUrl(), holder.image, options, new AnimateFirstDisplayListener(holder.tvPageIndex));
			return itemLayout;
		}

	}

	/**
	 * Fades an image in for 500 ms only the first time its URI is displayed, so rows scrolled back
	 * into view appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		public View loadDingView;

		public AnimateFirstDisplayListener(View loadingView) {
			loadDingView = loadingView;
		}

		public void setLoadingView(View loadingView) {
			loadDingView = loadingView;
		}

		/**
		 * Synchronized because it is static and used by every listener instance; contains scans it
		 * linearly.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The label is hidden even when loading completes without a bitmap.
			if (loadDingView != null) loadDingView.setVisibility(View.GONE);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}
	}

	@Override
	public void selfhandlerData() {

	}

}
