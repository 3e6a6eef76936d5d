/*
 * Shows one chapter's pages as a vertical list of images inside SimpleImageActivity, loading each
 * page through Universal Image Loader. newInstance puts a ChapterItem into the arguments, and
 * onCreateView builds the adapter from that chapter's episode list; if a saved page exists, it
 * jumps there after the first layout. A scroll listener works out which page is current and
 * reports each change to the activity. A gesture detector on the list toggles the activity
 * controls on a centre tap and opens the current page in SingleActivity on a double tap.
 * requestForChapterItem runs NextBiz, which looks up the previous or next chapter in the local
 * database and then over HTTPS; the listener saves the chapters it gets back and opens the first
 * one in a new SimpleImageActivity.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.zalterel.chip.apps.ereading.kissmanga.SingleActivity;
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
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ImageRecyleViewAutoFragment extends Fragment implements
		android.widget.AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which newInstance stores the ChapterItem and onCreateView reads it back.
	 */
	public static final String ARG_ITEM = "arg_item";
	public static final int INDEX = 0;
	/**
	 * Index of the page last reported as current by the scroll listener or onItemClick; a double
	 * tap opens the page at this index.
	 */
	public int currentPostion = 0;
	public ImageAdapter mAdapter;
	/**
	 * Passed unchanged to the activity's seflUpdate on every page change; this class never assigns
	 * it.
	 */
	public boolean scroll;
	private LinearLayoutManager mLayoutManager;
	private GestureDetectorCompat mDetector;
	/**
	 * Read by the scroll listener and the double tap. requestForChapterItem changes its display
	 * and read fields before handing it to NextBiz.
	 */
	public ChapterItem mChapterItem; // lay chapter item hien tai
	RecyclerView listView;
	int currentFirstVisibleItem = 0;
	int currentVisibleItemCount = 0;
	int currentScrollState = 0;
	int totalItemCount = 0;
	boolean load_more ;
	boolean isLoading;
	boolean up , down;
	MotionEvent  e1,e2;

	int borderRange = 10;

	/** Call by fragment manager */
	public ImageRecyleViewAutoFragment() {

	}

	/**
	 * Keeps the chapter in the arguments bundle rather than a field, so the framework can rebuild
	 * the fragment through the empty constructor with the same chapter.
	 */
	public static ImageRecyleViewAutoFragment newInstance(ChapterItem mItem) {
		ImageRecyleViewAutoFragment mFragment = new ImageRecyleViewAutoFragment();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(ARG_ITEM, mItem);
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	// xem xem dang o vi tri nao
	public int getCurrentItemPostion() {
		return currentPostion;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.fr_recyle_list, container,
				false);

		listView = (RecyclerView) rootView.findViewById(R.id.list);
		// mTouch passes every touch on the list to this detector and returns its result.
		mDetector = new GestureDetectorCompat(this.getContext(), new MyGestureListener());// gesture
		Bundle mBundle = this.getArguments();

		if (mBundle != null) {
			// The adapter, layout manager and touch listener are set only when a chapter arrives
			// in the arguments; otherwise the list stays without an adapter.
			mChapterItem = (ChapterItem) mBundle.get(ARG_ITEM);

			if (mChapterItem != null) {
				mAdapter = new ImageAdapter(getActivity());
				mAdapter.setChapterItem(mChapterItem);
				mLayoutManager = new LinearLayoutManager(getContext());
				listView.setLayoutManager(mLayoutManager);
				mAdapter.setListEpisode(mChapterItem.toEpisodeItemList());
				listView.setAdapter(mAdapter);
				listView.setOnTouchListener(mTouch);

				final int lastPage = mChapterItem.current_page;

				// Only a positive saved page triggers the jump. The listener removes itself on its
				// first call, so later layouts do not pull the list back to that page.
				if(lastPage>0){
					/* Current page */
					listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){

						@Override
						public void onLayoutChange(View v, int left, int top, int right,
												   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

							listView.removeOnLayoutChangeListener(this);

							// Posted so the scroll runs after the current layout pass. For
							// example, saved page 4 scrolls to position 5, while the seek bar is
							// given 4.
							listView.post(() -> listView.scrollToPosition(lastPage + 1 ));

							((SimpleImageActivity)getActivity()).handlerSeekBar(lastPage);
						}
					});
				}

			}
		}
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
		// Attached once the activity exists, because every page change the listener detects casts
		// getActivity() to SimpleImageActivity.
		listView.addOnScrollListener(onScroll);
		((SimpleImageActivity) this.getActivity()).fadeInOrFadeOut(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the static record of URIs that have already faded in, so pages shown after this
		// fragment is destroyed fade in again.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	// UI
	static class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

		// Adapter
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		/**
		 * add and addAll change this list in place and call no notify method, so the view
		 * refreshes only when the caller notifies the adapter.
		 */
		public List<EpisodesItem> listEpisode;
		public ChapterItem mChapterItem;
		public Activity mContext;

		public void setListEpisode(List<EpisodesItem> listEpisode) {
			this.listEpisode = listEpisode;
		}

		public void setChapterItem(ChapterItem mChapterItem) {
			this.mChapterItem = mChapterItem;
		}

		ImageAdapter(Activity context) {

			inflater = LayoutInflater.from(context);

			// Shared by every bind: a placeholder while loading, a broken-image drawable for an
			// empty or failed URI, memory and disk caching, and a 300 ms fade.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_image)
					.showImageForEmptyUri(R.drawable.broken_image)
					.showImageOnFail(R.drawable.broken_image).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();

			mContext = context;
		}

		public void add(EpisodesItem item) {
			listEpisode.add(item);
		}

		public void addAll(List<EpisodesItem> list) {
			listEpisode.addAll(list);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each page row comes from item_list_image, and every holder gets the adapter's
			// activity so it can start SingleActivity.
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_image, parent, false);

			return new ViewHolder(v, mContext);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// The adapter position doubles as the page index shown on the row.
			holder.setData(listEpisode.get(position), position, options);
		}

		@Override
		public int getItemCount() {
			// Needs setListEpisode to have run first; onCreateView calls it before setAdapter.
			return listEpisode.size();
		}

		static class ViewHolder extends RecyclerView.ViewHolder {

			EpisodesItem item;
			TextView tvPageIndex;
			ImageView image;
			Activity mContext;

			public ViewHolder(View view, Activity context) {
				super(view);
				this.init(view);
				mContext = context;

			}

			public void init(View view) {
				tvPageIndex = (TextView) view.findViewById(R.id.tvPageIndex);
				image = (ImageView) view.findViewById(R.id.image);
			}

			/**
			 * Same as the fragment's openSingleActivity, but started from the holder's activity.
			 */
			public void openSingActivity(EpisodesItem item) {
				Intent intent = new Intent(mContext, SingleActivity.class);
				intent.putExtra(AppData.INPUT_TRACKINGITEM, item);
				mContext.startActivity(intent);
			}

			public void setData(final EpisodesItem mItem, int position,
					DisplayImageOptions options) {
				// The label is 1-based, so position 0 shows "1". It is made visible on every bind
				// because the loading listener hides it, and a recycled row would otherwise keep
				// it hidden.
				tvPageIndex.setText(String.valueOf(position + 1));
				tvPageIndex.setVisibility(View.VISIBLE);
				this.item = mItem;

				// A new listener per bind ties completion to this row's own label.
				ImageLoader.getInstance().displayImage(mItem.getStreamUrl(),
						image, options,
						new AnimateFirstDisplayListener(tvPageIndex));

			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int currentPosition,
			long id) {

		// Records the clicked index as the current page.
		currentPostion = currentPosition;

	}

	// mo single activity
	public void openSingleActivity(final EpisodesItem item) {

		Intent intent = new Intent(getContext(), SingleActivity.class);
		intent.putExtra(AppData.INPUT_TRACKINGITEM, item);
		startActivity(intent);

	}

	public void handerListScroll(int position) {
		if (this.listView != null) {
			// Does nothing until onCreateView has assigned the list.
			listView.scrollToPosition(position);
		}

	}

	public void handlerSmoothScrool(boolean prev) {
		int direction = 1;
		if (prev) {
			direction = -1;
		}
		// Moves by one screen height minus 100 px in the chosen direction. With a height of 1920,
		// forward scrolls 1820 px and prev scrolls -1920 - 100 = -2020 px.
		int pixcel = direction * AppData.height;
		listView.smoothScrollBy(0, pixcel - 100);

	}

	boolean prev, next;

	/*
	 * Touch
	 */

	View.OnTouchListener mTouch = new View.OnTouchListener() { // check touch

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns the detector's verdict, so gestures the detector reports as handled are
			// consumed here.
			return mDetector.onTouchEvent(event);
		}
	};

	/*
	 * Scroll Listener
	 */

	RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			// The current page is derived from which rows are visible, not from a stored offset.
			int last = mLayoutManager.findLastVisibleItemPosition();
			int first = mLayoutManager.findFirstVisibleItemPosition();
			int total = mLayoutManager.getItemCount();

			int range = 0;

			int cPostion = last; // current postion

			// view ref
			View  itemView;

			// When a single page fills the screen, it is the current page.
			if (first == last) {
				range = 0;
				cPostion = first;

			} else {

				// range is one less than the number of visible rows: first 3 and last 5 give range
				// 2 with three pages on screen.
				range = last - first;	// so item the hien

				// At the end of the list the last item can never reach the middle of the screen,
				// so the top edge of the first visible page decides the current page instead.
				if (last == (total - 1)) {

					LogUtils.e("see last view", first + " last " + last+" total "+total);

					switch (range) {
						case 0:
							break ;

						case 1  :
						{
							// Two pages visible at the end: if the first page's top is above
							// mid-screen (for example top -300 with a 1920 height, since -300 <
							// 960), that page is current; otherwise the last page stays current.
							itemView = mLayoutManager.findViewByPosition(first);
							if (itemView != null) {
								if(itemView.getTop()<AppData.height/2)
									cPostion = first ;
							}
						}
						
						break;
						
						case 2 : {
							
							// Three pages visible at the end: a first-page top above mid-screen
							// picks the middle page, first + 1; otherwise the first page is
							// current. If the view is not found, the midpoint is used, so first 7
							// and last 9 give 8.
							itemView = mLayoutManager.findViewByPosition(first);
							if (itemView != null) {
								if(itemView.getTop()<AppData.height/2)
									cPostion = first + 1 ;
								else
									cPostion = first ;
							}
							else{
								cPostion = (last+first)/2 ;
							}
							
						}
						
						break ;
						
					}

				} else {

					// Away from the end, two visible pages pick the first, and three or more pick
					// the one after it. For example, first 3 and last 6 give 4.
					switch (range) {
						case 0:
							cPostion = 0; // tam thong thang fix lai
							break;

						case 1:
							cPostion = first;
							break;

						default:
							cPostion = first + 1;
					}

				}

			}

			// Reports only when the page changes, so repeated scroll events within one page don't
			// call seflUpdate again. The size check keeps get() inside the episode list.
			if (currentPostion != cPostion) {
				currentPostion = cPostion;

				if (currentPostion < mChapterItem.toEpisodeItemList().size()) {

					((SimpleImageActivity) ImageRecyleViewAutoFragment.this
							.getActivity()).seflUpdate(mChapterItem
							.toEpisodeItemList().get(cPostion), cPostion, scroll);
				}
			}

			super.onScrolled(recyclerView, dx, dy);
		}
	};

	/*
	 * Network
	 */

	// next biz
	class NextBiz extends AsyncTask<ChapterItem, Void, NetWorkItem> {

		/**
		 * Gets onSucces with the parsed reply, or onFail with ErrorCode, on the UI thread.
		 */
		INetWorkListener mCallback;
		Context mContext;
		ProgressDialog mProgress;
		/**
		 * 1 when onPreExecute found no connection; otherwise it stays 0.
		 */
		int ErrorCode;
		/**
		 * When true, a non-cancelable progress dialog is shown for the length of the task.
		 */
		boolean isAsyn;
		String message;

		public NextBiz(Context context, INetWorkListener listener) {

			mCallback = listener;
			mContext = context;

		}

		public void setAsyn(boolean asyn) {

			this.isAsyn = asyn;

		}

		public void setMessage(String msg) {

			message = msg;

		}

		@Override
		protected NetWorkItem doInBackground(ChapterItem... params) {

			// Offline skips the local lookup as well and goes straight to onFail(1).
			if (ErrorCode == 1)
				return null;

			// check local

			ChapterItem mItem = params[0];

			String[] qField = {"film_id" , "sort"} ;
			String[] qValue = {mItem.film_id , String.valueOf(mItem.sort)} ;

			// The local database is checked first, by chapter id, the display label ("<" or ">")
			// and sort. A hit is turned back into JSON, so it goes through the same parsing as a
			// network reply.
			ChapterItem localData = ChapterItemDataSource.getInstance(
					ImageRecyleViewAutoFragment.this.getContext()).rawQuery(
					mItem.id, mItem.id ,
					mChapterItem.display, String.valueOf(mItem.sort));

			if (localData != null) {
				return toNetWorkItem(localData.toJSON());
			}

			// On a miss, the request carries the chapter id, film_id and the read direction set by
			// requestForChapterItem.
			String url = GlobalUtils.buildChapterStringRequest(
					"chapter", mItem.id, mItem.film_id,
					mItem.read);

			try {
				String out = getDataFromUrl(url);

				// A null or empty body gives a null result and then onFail with ErrorCode, which
				// is 0 when online.
				if (out != null && !out.isEmpty()) {
					LogUtils.e("INetWorkBiz Background", out);

					return toNetWorkItem(out);
				}

			} catch (Exception e) {

				LogUtils.e("INetWorkBiz ex", e.toString());
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {

			// onPreExecute runs on the UI thread before doInBackground starts, so ErrorCode is set
			// before the background check reads it.
			if (!AppHelper.isInternetConnected(mContext)) {
				ErrorCode = 1;
			}

			// showProgress
			if (mContext != null && isAsyn) {
				mProgress = new ProgressDialog(mContext);
				mProgress.setTitle("Getting data...");
				mProgress.setMessage(this.message);
				mProgress.setCancelable(false);
				mProgress.show();
			}

		}

		@Override
		protected void onPostExecute(NetWorkItem result) {

			// The dialog is dismissed only while its activity is still alive. The dialog's context
			// is unwrapped one ContextWrapper layer to reach the activity. isDestroyed exists from
			// JELLY_BEAN_MR1, so older releases check isFinishing only.
			if (mProgress != null && mProgress.isShowing()) {
				Context ctx = ((ContextWrapper) mProgress.getContext())
						.getBaseContext();
				if (ctx instanceof Activity) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (!((Activity) ctx).isFinishing()
								&& !((Activity) ctx).isDestroyed())
							dismissWithTryCatch(mProgress);
					} else if (!((Activity) ctx).isFinishing()) {
						dismissWithTryCatch(mProgress);
					}
				} else {

					dismissWithTryCatch(mProgress);
				}
			}

			// Any non-null item counts as success, including one whose msgNo is 3 after a parse
			// failure.
			if (mCallback == null)
				return;

			if (result != null) {

				mCallback.onSucces(result);

			} else {
				mCallback.onFail(ErrorCode);
			}

		}

		/**
		 * Never returns null: raw always keeps the text, and a missing key or invalid JSON leaves
		 * msgNo at 3 with no data set.
		 */
		private NetWorkItem toNetWorkItem(String json) {

			LogUtils.e("INetWorkBiz NewWorkItem", json);

			NetWorkItem item = new NetWorkItem();
			item.raw = json;
			try {

				JSONObject mObj = new JSONObject(json);
				item.setMsgNo(mObj.getInt("msgNo"));
				item.setData(mObj.getString("data"));

				return item;

			} catch (Exception e) {

				e.printStackTrace();
				LogUtils.e("toNetWorkItem", e.toString());
				item.setMsgNo(3);

			}

			return item;

		}

		/**
		 * Swallows any exception from dismiss, such as IllegalArgumentException when the dialog's
		 * window is no longer attached.
		 */
		public void dismissWithTryCatch(Dialog dialog) {
			try {
				dialog.dismiss();
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
				// Do nothing.
			} catch (final Exception e) {
				e.printStackTrace();
				// Do nothing.
			}
		}

		/**
		 * Sends a GET that follows redirects, with a 15 s read timeout. It returns null on any
		 * non-200 code or IOException. A URL that does not open an HttpsURLConnection throws
		 * ClassCastException, which is caught in doInBackground.
		 */
		private String getDataFromUrl(String surl) {

			LogUtils.e("getDataFromUrl", surl);

			String data = null;

			InputStream iStream = null;
			HttpsURLConnection con = null;

			try {

				con = (HttpsURLConnection) (new URL(surl))
						.openConnection();

				con.setAllowUserInteraction(false);
				con.setInstanceFollowRedirects(true);
				con.setRequestMethod("GET");
				con.setReadTimeout(15000);
				con.connect();
				int responseCode = con.getResponseCode();

				if (responseCode == HttpsURLConnection.HTTP_OK) {
					iStream = con.getInputStream();

					// The body is decoded as UTF-8. Every line, the last included, ends with
					// '\n'.
					BufferedReader br = new BufferedReader(
							new InputStreamReader(iStream, "UTF-8"), 8);

					StringBuilder sb = new StringBuilder();

					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line).append("\n");
					}

					iStream.close();
					data = sb.toString();
				} else {
					LogUtils.e("INET", "" + responseCode);
				}

			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.e("INET", e.toString());

			} finally {
				// also closes the stream a read error leaves open
				if (con != null) con.disconnect();
			}
			return data;

		}

	}

	/**
	 * Both callbacks clear isLoading before anything else.
	 */
	private INetWorkListener listenerChapter = new INetWorkListener() {

		@Override
		public void onSucces(BaseEntity entity) {
			isLoading = false;
			try {

				Gson mGson = new Gson();
				// Gson reads the whole raw reply; msgNo from toNetWorkItem is not checked here.
				ChapterItem.ListChapterWraper wapper = mGson.fromJson(entity.raw,
						ChapterItem.ListChapterWraper.class);

				// Only a non-empty chapter list goes further. The list is saved so the next
				// request for the same chapter can be answered from the local lookup, and then the
				// first chapter is opened.
				if (wapper != null && wapper.data != null
						&& wapper.data.size() > 0) {
					// save to local

					ChapterItemDataSource.getInstance(
							ImageRecyleViewAutoFragment.this.getContext())
							.saveAll(wapper.data);

					updateChapterItem(wapper.data.get(0));
				}

			} catch (Exception ex) {

				// Parse or save errors are swallowed, leaving the reader on the current chapter.
				ex.printStackTrace();
			}

		}

		@Override
		public void onFail(int errorCode) {
			isLoading = false;

		}

	};

	public void requestForChapterItem(String read) {

		String label = ">";

		// The label and the message are chosen separately: only "prev" (any case) gives "<", and
		// only "next" gives the next-chapter message.
		if (read.equalsIgnoreCase("prev")) {

			label = "<";
		}

		String message = "Opening previous chapter";
		if (read.equalsIgnoreCase("next"))
			message = "Opening next chapter";

		// The shared chapter is changed before execute, because doInBackground reads read from its
		// parameter and display from this field.
		mChapterItem.display = label;
		mChapterItem.read = read;
		NextBiz nextBiz = new NextBiz(getContext(), listenerChapter);
		nextBiz.setAsyn(true);
		nextBiz.setMessage(message);
		nextBiz.execute(mChapterItem);

	}

	public void updateChapterItem(ChapterItem mChap) {

		if (mChap == null)
			return ;

		// Starts a fresh reader for the new chapter and finishes the current one, so Back does not
		// return to the old chapter.
		Intent intent = new Intent(this.getContext() , SimpleImageActivity.class);
		intent.putExtra(AppData.INPUT_TRACKINGITEM, mChap);
		this.startActivity(intent);
		this.getActivity().finish();

	}

	/*
	 * Gesture Detector
	 */

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		
		static final int NONE = 0, TOP_LEFT = 1, TOP = 2,
				TOP_RIGHT = 3, CENTER_LEFT = 5,
				CENTER_RIGHT = 6, BOTTOM_LEFT = 7,
				BOTTOM_RIGHT = 9, BOTTOM = 8,
				CENTER = 5;
		private static final String DEBUG_TAG = "Gestures";

		@Override
		public boolean onDown(MotionEvent e) {

			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			return super.onFling(e1, e2, velocityX, velocityY);

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return super.onSingleTapUp(e);

		}

		/**
		 * Toggles the activity controls when the tap lands in the central
		 * square of the screen.
		 *
		 * @param mot
		 *            The event to analyze
		 * @return True if the tap was in the center, false otherwise
		 */
		private boolean calculatePostion(MotionEvent mot){
			// The controls toggle only for CENTER; TOP, BOTTOM and NONE return false.
			int isInCenter = inCenter(mot.getX(), mot.getY());
			// Phan chia vi tri do vi
			if (isInCenter == CENTER) {

				((SimpleImageActivity) ImageRecyleViewAutoFragment.this.getActivity()).fadeInOrFadeOut();
				return true;
			}
			
			return false;
		}
		
		
		// Classifies a tap as CENTER, TOP, BOTTOM or NONE
		private int inCenter(float x, float y) {

			float boxSize = 200;
			// The box is 200 dp, converted to pixels and centred on AppData's screen size.
			boxSize = GlobalUtils.convertDpToPixel(boxSize, getContext());

			boolean isWidth = false;

			// For example, a 400 px box on a 1080x1920 screen gives x from 340 to 740 and y from
			// 760 to 1160 for CENTER.
			if (x >= (AppData.width / 2) - boxSize / 2
					&& x <= (AppData.width / 2) + boxSize / 2) {
				isWidth = true;

			}

			boolean isHeight = false;

			if (y >= (AppData.height / 2) - boxSize / 2
					&& y <= (AppData.height / 2) + boxSize / 2) {
				isHeight = true;
			}

			if (isWidth && isHeight) {

				return CENTER;
			}

			// Outside the box, y alone decides: above it is TOP, below it is BOTTOM, and a tap in
			// the middle band but to the side is NONE.
			if (y < (AppData.height / 2) - boxSize / 2) {

				return TOP;

			}

			if (y > (AppData.height / 2) + boxSize / 2) {

				return BOTTOM;
			}
			
			return NONE ; 

		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// onSingleTapConfirmed fires only when no second tap follows, so a double tap never
			// toggles the controls.
			return calculatePostion(e) ;

		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Opens whichever page the scroll listener last marked as current.
			openSingleActivity(mChapterItem.toEpisodeItemList().get(
					getCurrentItemPostion()));

			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onContextClick(MotionEvent e) {

			return super.onContextClick(e);
		}

	}

	/*
	 * Custom Animation
	 */

	long lastTimeClick ;
	
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A static, synchronized record shared by every listener. It grows with each new URI until
		 * onDestroy clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		public View loadDingView;

		public AnimateFirstDisplayListener(View loadingView) {
			this.loadDingView = loadingView;
		}

		public void setLoadingView(View loadView) {
			loadDingView = loadView;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			// The page-number label is hidden once loading finishes.
			if (loadDingView != null)
				loadDingView.setVisibility(View.GONE);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade runs only the first time a URI completes, so rebinding the same
				// page shows it without this animation.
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



}
