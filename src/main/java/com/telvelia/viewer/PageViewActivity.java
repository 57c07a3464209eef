package com.telvelia.viewer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import greendroid.widget.PageIndicator;
import greendroid.widget.PagedAdapter;
import greendroid.widget.PagedView;
import greendroid.widget.PagedView.OnPagedViewChangeListener;

/**
 * The live view and home activity: Config.pageCount pages of 2x2 cells, each saved cell a
 * StreamingView. A cell's index is page*4 + column*2 + row, as in LayoutEdit. Only the shown page
 * streams, and only while the activity is resumed.
 */
public class PageViewActivity extends Activity {

	/**
	 * Uptime at which the free limit ends. It is kept for the whole process, so a new start of
	 * this activity does not restart the limit.
	 */
	private static long timeOutTime = 0;

	private LinearLayout pages[] = null;
	private View cells[] = null;
	private LayoutInfo infos[] = null;
	private int shownPage = 0;
	private boolean resumed = false;
	private boolean fullScreen = false;
	private boolean ptzMode = false;
	private Handler handler = null;

	private OnPagedViewChangeListener mOnPagedViewChangedListener = new OnPagedViewChangeListener() {

		@Override
		public void onStopTracking(PagedView pagedView) {
		}

		@Override
		public void onStartTracking(PagedView pagedView) {
		}

		@Override
		public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
			showPage(newPage);
		}
	};

	/**
	 * Ends the free version's live view: every stream stops and none starts again in this process.
	 */
	private Runnable timeOut = new Runnable() {
		public void run() {
			streamPage(false);
			Config.isTimeOut = true;
			Dialog.infoDialog("The live view of the free version is limited to " + Config.timeOutInterval / 60000 + " minutes.", PageViewActivity.this);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageview);

		// Also pads a stored layout to Config.pageCount*4 cells, so it must run before any cell or
		// title is read.
		fullScreen = LayoutInfoEditer.getFullScreen(this);
		setFullScreen();

		// PTZSender reports a 401 reply with message 2.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					Dialog.showErrorDialog(401, PageViewActivity.this);
				}
				super.handleMessage(msg);
			}
		};

		PageIndicator pageIndicator = (PageIndicator)findViewById(R.id.page_indicator_other);
		pageIndicator.setDotCount(Config.pageCount);
		pageIndicator.setDotSpacing(15);

		loadPages();
		PagedView pagedView = (PagedView)findViewById(R.id.paged_view);
		pagedView.setOnPageChangeListener(mOnPagedViewChangedListener);
		pagedView.setAdapter(new PageAdapter());
		showPage(0);

		ImageView tip = (ImageView)findViewById(R.id.tipLiveView);
		if (!LayoutInfoEditer.getMenuTip(this)) {
			tip.setVisibility(View.GONE);
		}
		tip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				LayoutInfoEditer.setMenuTip(PageViewActivity.this, false);
			}
		});

		if (Config.useTimer) {
			if (timeOutTime == 0) {
				timeOutTime = SystemClock.uptimeMillis() + Config.timeOutInterval;
			}
			handler.postAtTime(timeOut, timeOutTime);
		}
	}

	public void onResume() {
		super.onResume();
		resumed = true;
		streamPage(true);
	}

	public void onPause() {
		streamPage(false);
		resumed = false;
		super.onPause();
	}

	public void onDestroy() {
		handler.removeCallbacks(timeOut);
		releaseAll();
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 0, 0, "Layout").setIcon(R.drawable.ic_menu_edit);
		menu.add(Menu.NONE, 1, 1, "Full screen").setIcon(R.drawable.ic_menu_fullscreen);
		menu.add(Menu.NONE, 2, 2, "PTZ").setIcon(R.drawable.ic_menu_move);
		menu.add(Menu.NONE, 3, 3, "Auto start").setIcon(R.drawable.ic_menu_setting);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The titles and the PTZ icon tell the current state of each setting.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(1).setTitle(fullScreen ? "Exit full screen" : "Full screen");
		menu.findItem(2).setTitle(ptzMode ? "PTZ: on" : "PTZ: off");
		menu.findItem(2).setIcon(ptzMode ? R.drawable.ic_menu_move_e : R.drawable.ic_menu_move);
		menu.findItem(3).setTitle(getSharedPreferences("Auto_Start", 0).getBoolean("ToggleOnOff", false) ? "Auto start: on" : "Auto start: off");
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// LayoutEdit opens on the shown page and gives back its own page in PageIndex.
			Intent intent = new Intent(this, LayoutEdit.class);
			intent.putExtra("PageIndex", shownPage);
			startActivityForResult(intent, 0);
			break;
		case 1:
			fullScreen = !fullScreen;
			LayoutInfoEditer.setFullScreen(this, fullScreen);
			setFullScreen();
			break;
		case 2:
			ptzMode = !ptzMode;
			break;
		case 3:
			// BootBroadcastReceiver reads this preference.
			SharedPreferences autoStart = getSharedPreferences("Auto_Start", 0);
			autoStart.edit().putBoolean("ToggleOnOff", !autoStart.getBoolean("ToggleOnOff", false)).commit();
			break;
		}
		return true;
	}

	/**
	 * Back from LayoutEdit: the saved cells are read again and its page is shown. onResume starts
	 * the streams afterwards.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		releaseAll();
		loadPages();
		PagedView pagedView = (PagedView)findViewById(R.id.paged_view);
		pagedView.setAdapter(new PageAdapter());
		showPage(data.getExtras().getInt("PageIndex"));
		pagedView.smoothScrollToPage(shownPage);
	}

	private void setFullScreen() {
		int visibility = View.VISIBLE;
		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			visibility = View.GONE;
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		findViewById(R.id.lableView).setVisibility(visibility);
		findViewById(R.id.page_indicator_other).setVisibility(visibility);
	}

	/**
	 * Builds every page from the saved layout: a StreamingView for each saved cell and the
	 * empty-cell image for the others.
	 */
	private void loadPages() {
		pages = new LinearLayout[Config.pageCount];
		cells = new View[Config.pageCount * 4];
		infos = new LayoutInfo[Config.pageCount * 4];
		for (int page = 0; page < Config.pageCount; page++) {
			pages[page] = new LinearLayout(this);
			for (int i = 0; i < 2; i++) {
				LinearLayout column = new LinearLayout(this);
				column.setOrientation(LinearLayout.VERTICAL);
				pages[page].addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1));
				for (int j = 0; j < 2; j++) {
					int index = page*4 + i*2 + j;
					infos[index] = LayoutInfoEditer.getLayoutInfo(this, index);
					if (infos[index] == null) {
						ImageView image = new ImageView(this);
						image.setImageResource(R.drawable.cell_empty);
						image.setScaleType(ScaleType.FIT_XY);
						cells[index] = image;
					} else {
						cells[index] = new StreamingView(this);
						if (infos[index].DeviceType == 1 || infos[index].ISPTZ == 1 || infos[index].PTZVersion != 0) {
							cells[index].setOnTouchListener(new PTZTouchListener(infos[index]));
						}
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1);
					params.setMargins(1, 1, 1, 1);
					column.addView(cells[index], params);
				}
			}
		}
	}

	private void releaseAll() {
		for (View cell : cells) {
			if (cell instanceof StreamingView) {
				((StreamingView)cell).release();
			}
		}
	}

	private void showPage(int page) {
		streamPage(false);
		shownPage = page;
		((PageIndicator)findViewById(R.id.page_indicator_other)).setActiveDot(page);
		((TextView)findViewById(R.id.lableView)).setText(LayoutInfoEditer.getLayoutTitle(this, page));
		streamPage(true);
	}

	/**
	 * Starts or ends the streams of the shown page's saved cells, only while the activity is
	 * resumed (onPause has ended them). Nothing starts once the free limit is over.
	 */
	private void streamPage(boolean start) {
		if (!resumed) {
			return;
		}
		for (int index = shownPage*4; index < shownPage*4 + 4; index++) {
			LayoutInfo info = infos[index];
			if (info == null) {
				continue;
			}
			StreamingView view = (StreamingView)cells[index];
			if (!start) {
				view.endStreaming();
			} else if (Config.isTimeOut) {
				return;
			} else if (info.DeviceType == 1) {
				view.startVASTStreaming(info.VASTIP, info.VASTUserName, info.VASTPassword, info.VASTPort, "/Live?Name=" + info.VASTLiveName + "&Channel=" + info.UserSetChannel + "&Stream=" + info.UserSetStream, false);
			} else {
				view.startCameraStreaming(info.CameraIP, info.CameraUserName, info.CameraPassword, info.CameraPort, info.UserSetStream, info.UserSetChannel, false);
			}
		}
	}

	/**
	 * In PTZ mode a drag over the cell moves the device that way and a two-finger pinch zooms:
	 * fingers apart ZoomIn, together ZoomOut.
	 */
	private class PTZTouchListener implements OnTouchListener {
		private LayoutInfo layoutInfo = null;
		private float startX = 0;
		private float startY = 0;
		private float startDistance = 0;
		private boolean zoom = false;

		PTZTouchListener(LayoutInfo _layoutInfo) {
			layoutInfo = _layoutInfo;
		}

		private float distance(MotionEvent me) {
			return (float)Math.hypot(me.getX(0) - me.getX(1), me.getY(0) - me.getY(1));
		}

		@Override
		public boolean onTouch(View v, MotionEvent me) {
			if (!ptzMode) {
				return false;
			}
			switch (me.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps the page from swiping while the finger moves the device.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				startX = me.getX();
				startY = me.getY();
				zoom = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				zoom = true;
				startDistance = distance(me);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (me.getPointerCount() == 2 && 20 < Math.abs(distance(me) - startDistance)) {
					new PTZSender(layoutInfo, startDistance < distance(me) ? "ZoomIn" : "ZoomOut", handler);
				}
				break;
			case MotionEvent.ACTION_UP:
				float dx = me.getX() - startX;
				float dy = me.getY() - startY;
				if (zoom || (Math.abs(dx) <= 20 && Math.abs(dy) <= 20)) {
					break;
				}
				if (Math.abs(dy) < Math.abs(dx)) {
					new PTZSender(layoutInfo, dx < 0 ? "Left" : "Right", handler);
				} else {
					new PTZSender(layoutInfo, dy < 0 ? "Up" : "Down", handler);
				}
				break;
			}
			return true;
		}
	}

	private class PageAdapter extends PagedAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return pages[position];
		}
	}
}
