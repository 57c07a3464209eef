/*
 * Runs the screen for editing a multi-page camera layout, where each page is a 2x2 grid of
 * snapshot cells and cell index is page*4 + column*2 + row. The user opens the device list and
 * picks either the single-camera group or a server, and QueryDeviceInfo reports back through
 * handler with QUERY_DONE or QUERY_ERROR. On QUERY_DONE a horizontal strip of thumbnails appears,
 * and cameras reach the grid either by dragging a thumbnail upward onto a cell or by the add
 * button filling empty cells in order. Every placement and title edit is stored through
 * LayoutInfoEditer, and the modify* methods recompute geometry for the current orientation on
 * creation and on each configuration change.
 */
package com.telvelia.viewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import greendroid.widget.PageIndicator;
import greendroid.widget.PagedAdapter;
import greendroid.widget.PagedView;
import greendroid.widget.PagedView.OnPagedViewChangeListener;

public class LayoutEdit extends Activity {

	/**
	 * Saves the title on every text change, under whichever page the indicator marks as active at
	 * that moment.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LayoutInfoEditer.saveLayoutTitle(LayoutEdit.this, pageIndicatorOther.getActiveDot(), s.toString());
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * Keeps the indicator dot and the title field in step with the page the pager settles on.
	 */
	private OnPagedViewChangeListener mOnPagedViewChangedListener = new OnPagedViewChangeListener() {

        @Override
        public void onStopTracking(PagedView pagedView) {
            // Nothing to do
        }

        @Override
        public void onStartTracking(PagedView pagedView) {
            // Nothing to do
        }

        @Override
        public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
        	// The dot has to move before the title is set, because setText fires the watcher,
        	// which saves under the active dot; in the other order the new page's title would be
        	// written onto the previous page.
        	pageIndicatorOther.setActiveDot(newPage);
        	EditText lableView = (EditText)findViewById(R.id.lableView);
        	lableView.setText( LayoutInfoEditer.getLayoutTitle(LayoutEdit.this, newPage));
        }
    };
    
    
	/**
	 * Feeds snapshots to the grid cells; removeAllDeviceFromLayout swaps in a fresh instance so
	 * that pending work for cleared cells is dropped.
	 */
	private LayoutSnapshotReader 	layoutSnapshotReader = null;
	/**
	 * Feeds snapshots to the thumbnails in the device-list strip, kept apart from the grid reader.
	 */
	private LayoutSnapshotReader    listSnapshotReader = null;
	/**
	 * Base text size, raised to 24 on tablets in onCreate; the title field uses it plus 16.
	 */
	private int textSize = 16;
	private PageIndicator pageIndicatorOther = null;
	/**
	 * One prebuilt page view per page, inflated on the first onResume and reused afterwards; the
	 * pager adapter hands these out directly.
	 */
	private LinearLayout pageLayout[] = new LinearLayout[Config.pageCount];
	private Handler 	handler = null;
	private Menu		menu = null;
	/**
	 * Four cells per page, addressed by page*4 + column*2 + row, so for example page 1, column 1,
	 * row 0 is 6.
	 */
	private LayoutImageView  imgView[]  = new LayoutImageView[Config.pageCount * 4];
	/**
	 * After bitmapResize it is 160x100 or 320x200, and its size sets the size of each thumbnail in
	 * the device-list strip.
	 */
	private Bitmap connectFailImage = null;
    /**
     * Builds the static parts of the screen and hides the add-device panel, both buttons, the
     * device list and the spinner until the menu or a query shows them. The grid cells and device
     * rows are built later, in onResume.
     */
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_edit);
        layoutSnapshotReader = new LayoutSnapshotReader();
        listSnapshotReader   = new LayoutSnapshotReader();
        if( TelveliaUtil.isTabletDevice(this) ){
			textSize = 24;
			connectFailImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.cell_failed_320)).getBitmap();
		}else{			
			connectFailImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.cell_failed_160)).getBitmap();
		}
        // Scales the failure image to the thumbnail size, so a 320-wide tablet source stays 320
        // wide while a 160-wide phone source stays 160 wide.
        connectFailImage = bitmapResize(connectFailImage);
        
        PagedView pagedView = (PagedView)findViewById(R.id.paged_view);
        pagedView.setOnPageChangeListener(mOnPagedViewChangedListener);
        pagedView.setAdapter(new PhotoSwipeAdapter());
        pageIndicatorOther = (PageIndicator) findViewById(R.id.page_indicator_other);
        pageIndicatorOther.setDotCount( Config.pageCount );
		pageIndicatorOther.setDotSpacing(15);
        ScrollView addDeviceLayout = (ScrollView)findViewById(R.id.addDeviceScrollView );
        addDeviceLayout.setVisibility(ScrollView.INVISIBLE);
        
        EditText lableView = (EditText)findViewById(R.id.lableView);
        lableView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD );
        lableView.setTextSize(textSize + 16);
        lableView.addTextChangedListener(watcher);
        lableView.setGravity(Gravity.CENTER);
        
        Button newButton = (Button)findViewById(R.id.newButton);
        newButton.setVisibility(Button.INVISIBLE);
        newButton.setTextSize(textSize);
        // Swaps the pressed and normal backgrounds and opens AddDeviceActivity on release;
        // returning false leaves the event to the button's own handling.
        newButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				if( me.getAction() == MotionEvent.ACTION_DOWN ) {
                	v.setBackgroundResource(R.drawable.btn_bottom_down); 
                } else if( me.getAction() == MotionEvent.ACTION_UP  ) {		
                	Intent intent = new Intent();
                	intent.setClass(LayoutEdit.this, AddDeviceActivity.class );
                	startActivity( intent );
                	v.setBackgroundResource(R.drawable.btn_bottom); 
                }else {
                	v.setBackgroundResource(R.drawable.btn_bottom); 
                }
				return false;
			}
		});
        
        
        Button addButton = (Button)findViewById(R.id.addButton);
        addButton.setTextSize(textSize);
        addButton.setVisibility(Button.INVISIBLE);
        addButton.setOnTouchListener( new addAllTouchListener() );
        

		// A Handler built with no arguments binds to the looper of the thread that creates it,
		// here the main thread, so query results reach activityHandleMessage where views may be
		// changed.
		handler = new Handler() {
		    @Override
		    public void handleMessage( Message msg ) {
		    	activityHandleMessage(msg);
				super.handleMessage(msg);
		    }
		};
		
		MyLinearLayout deviceListLayout = (MyLinearLayout)findViewById(R.id.deviceListLayout);
		deviceListLayout.setVisibility(LinearLayout.INVISIBLE);
		
		ProgressBar spinner = (ProgressBar)findViewById(R.id.circleProgressBar);
		spinner.setVisibility(ProgressBar.GONE);
		
        lableView.setText(LayoutInfoEditer.getLayoutTitle(this, 0));
        ImageView image = (ImageView)findViewById(R.id.cellAllView);
        image.setScaleType(ScaleType.FIT_XY);
        
        // Sizes the title, grid, add-device panel and device list for the current orientation; the
        // same calls run again in onConfigurationChanged.
        modifyTitleLayout();
        modifyPageLayout();
        modifyAddDeviceLayout();
        modifyDeviceListLayout();
        // The caller passes the page to open under "PageIndex", and onKeyDown hands the current
        // page back under the same key.
        int index = this.getIntent().getExtras().getInt("PageIndex");
        pagedView.smoothScrollToPage(index);
        
    }
    
    /**
     * Stops any running device query and both snapshot readers before the activity goes away.
     */
    public void onDestroy(){        
        if( null != QueryDeviceInfo.getInstance() ){
        	QueryDeviceInfo.getInstance().stop();
        }
        layoutSnapshotReader.stopReader();
        listSnapshotReader.stopReader();
        super.onDestroy();
    }
    
    /**
     * Rebuilds the device rows and the grid cells on every resume, so servers added or removed in
     * other screens show up on return.
     */
    public void onResume(){
        super.onResume();        
        LinearLayout deviceLayout = (LinearLayout)findViewById(R.id.deviceLayout);
        deviceLayout.removeAllViews();
        
        //AllSingleCamera Layout
        RelativeLayout deviceItem = null;
        
        // A null server list is shown as zero cameras rather than skipped.
        ServerInfoList serverInfo = ServetInfoEdit.getServerInfo(this, ServetInfoEdit.SERVER_TYPE_CAMERA);
        if( serverInfo == null  ){
        	deviceItem = createDeviceItem("All single cameras (0)", R.drawable.indicator_video);	
        }else{	
        	deviceItem = createDeviceItem("All single cameras (" + serverInfo.getServerInfoList().size() +")", R.drawable.indicator_video);
        }
        // Highlights the row while pressed; on release it hides the add-device panel and starts a
        // query over all single cameras, or reports that the group is empty. Returning true keeps
        // the later events of the gesture coming here.
        deviceItem.setOnTouchListener( new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                	v.setBackgroundColor(Color.argb(0x1a,0xba,0xba,0xba));

                } else if( event.getAction() == MotionEvent.ACTION_UP ) {
                	v.setBackgroundColor(0x00000000);
                	ScrollView addDeviceLayout = (ScrollView)findViewById(R.id.addDeviceScrollView );
                	addDeviceLayout.setVisibility(ScrollView.INVISIBLE);
                	Button newButton = (Button)findViewById(R.id.newButton);
                	newButton.setVisibility(Button.INVISIBLE);
                	
                	
                		
                	ServerInfoList serverInfo = ServetInfoEdit.getServerInfo( LayoutEdit.this, ServetInfoEdit.SERVER_TYPE_CAMERA);
                	// The query runs only when the camera group has at least one entry, so an
                	// empty group never shows the spinner.
                	if( serverInfo != null && serverInfo.getServerInfoList().size() != 0 ){
                		MyLinearLayout deviceListLayout = (MyLinearLayout)findViewById(R.id.deviceListLayout);
                		deviceListLayout.setVisibility(LinearLayout.VISIBLE);
                		LinearLayout imageListLayout = (LinearLayout)findViewById(R.id.imageListLayout);
                		imageListLayout.removeAllViews();
                		
                		ProgressBar spinner = (ProgressBar)findViewById(R.id.circleProgressBar);
                		spinner.setVisibility(ProgressBar.VISIBLE);
                		// The "add device" item is disabled until activityHandleMessage or
                		// endQueryDeviceUI turns it back on, which keeps the add-device panel shut
                		// while a query runs.
                		menu.getItem(0).setEnabled(false);
                		QueryDeviceInfo.queryAllCameras(handler, LayoutEdit.this);
                	}else{
                		Dialog.infoDialog("No camera has been selected from the camera group.", LayoutEdit.this);
                	}

                } else if( event.getAction() == MotionEvent.ACTION_CANCEL ){
                	v.setBackgroundColor(0x00000000);
                
                }
				return true;
			}
		});
        deviceLayout.addView(deviceItem);
        
        
        serverInfo = ServetInfoEdit.getServerInfo(this, ServetInfoEdit.SERVER_TYPE_VAST);
        // A server list that cannot be read adds no rows; the pages below are built all the same.
        if( serverInfo == null  ){
        		serverInfo = new ServerInfoList();
        }
        

        for( int i = 0 ; i < serverInfo.getServerInfoList().size() ; i++  ){
        	ServerInfo info = serverInfo.getServerInfoList().get(i);
        	deviceItem = createDeviceItem( info.ServerName, R.drawable.indicator_server);
        	// The row keeps its position in the server list, and on release the list is read again
        	// and indexed by this tag.
        	deviceItem.setTag(i);
        	deviceItem.setOnTouchListener( new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if( event.getAction() == MotionEvent.ACTION_DOWN ) {
						v.setBackgroundColor(Color.argb(0x1a,0xba,0xba,0xba));

					} else if( event.getAction() == MotionEvent.ACTION_UP  ) {
						v.setBackgroundColor(0x00000000);
						ScrollView addDeviceLayout = (ScrollView)findViewById(R.id.addDeviceScrollView );
						addDeviceLayout.setVisibility(ScrollView.INVISIBLE);
						Button newButton = (Button)findViewById(R.id.newButton);
						newButton.setVisibility(Button.INVISIBLE);
						MyLinearLayout deviceListLayout = (MyLinearLayout)findViewById(R.id.deviceListLayout);
						deviceListLayout.setVisibility(LinearLayout.VISIBLE);
						LinearLayout imageListLayout = (LinearLayout)findViewById(R.id.imageListLayout);
						imageListLayout.removeAllViews();
						
						ProgressBar spinner = (ProgressBar)findViewById(R.id.circleProgressBar);
						spinner.setVisibility(ProgressBar.VISIBLE);
						menu.getItem(0).setEnabled(false);
						ServerInfoList serverInfo = ServetInfoEdit.getServerInfo(LayoutEdit.this, ServetInfoEdit.SERVER_TYPE_VAST);
						// Only the position was stored on the row, so the connection details come
						// from a fresh read of the list.
						ServerInfo info = serverInfo.getServerInfoList().get( (Integer)v.getTag() );
	                	QueryDeviceInfo.queryVASTServer( info.ServerName, info.IP, info.Port, info.UserName, info.Password, handler, LayoutEdit.this);
					
					} else if( event.getAction() == MotionEvent.ACTION_CANCEL ){
                    	v.setBackgroundColor(0x00000000);
                    
                    }
					return true;
				}
			});
	        deviceLayout.addView(deviceItem);
	        modifyAddDeviceTextColor();
        }
        
		// The first resume inflates each page; later resumes empty the same page views and fill
		// them again with new cells, each queuing its snapshot job again.
		for( int i = 0 ; i < Config.pageCount ; i++ ){
			if( pageLayout[i] == null ){
				pageLayout[i] =  (LinearLayout)getLayoutInflater().inflate( R.layout.paged_view_item, (ViewGroup)findViewById(R.id.paged_view), false );
			}else{	
				pageLayout[i].removeAllViews();
			}
			createStreamViewLayout( pageLayout[i], i);
		}
    }
   
    /**
     * Reapplies every orientation-dependent size, margin, fullscreen flag and text colour without
     * recreating views.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	modifyTitleLayout();
    	modifyPageLayout();
    	modifyAddDeviceLayout();
    	modifyDeviceListLayout();
        modifyAddDeviceTextColor();
    }

    /**
     * Item ids 0, 1 and 2 match the cases in onOptionsItemSelected, and the menu is kept because
     * the query code enables and disables item 0 and relies on this method having run.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuItem item = menu.add(Menu.NONE, 0, 0, "add device");
    	item.setIcon( R.drawable.ic_menu_add );
    	item = menu.add(Menu.NONE, 1, 1, "device list");
    	item.setIcon( R.drawable.ic_menu_list );
    	item = menu.add(Menu.NONE, 2, 2, "remove all");
    	item.setIcon( R.drawable.ic_menu_trashcan );
    	this.menu = menu;
    	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Returns true for every item, the unhandled ones included.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch ( item.getItemId() ) {
        // Shows or hides the add-device panel and the new button together, and hides the device
        // list and add button in either case.
        case 0:
        	{
        		
            	ScrollView addDeviceLayout = (ScrollView)findViewById(R.id.addDeviceScrollView );
            	Button newButton = (Button)findViewById(R.id.newButton);
            	if( addDeviceLayout.getVisibility() == ScrollView.INVISIBLE ){
            		addDeviceLayout.setVisibility(ScrollView.VISIBLE);
            		newButton.setVisibility(Button.VISIBLE);
            	}else{	
            		addDeviceLayout.setVisibility(ScrollView.INVISIBLE);
            		newButton.setVisibility(Button.INVISIBLE);
            	}
            	MyLinearLayout deviceListLayout = (MyLinearLayout)findViewById(R.id.deviceListLayout);
            	deviceListLayout.setVisibility(LinearLayout.INVISIBLE);
            	
            	Button addButton = (Button)findViewById(R.id.addButton);
            	addButton.setVisibility(Button.INVISIBLE);
            	
            	modifyAddDeviceLayout();
        	}
            break;
        // Closes any device list, stops the query in progress, then opens the server list screen;
        // onResume rebuilds the rows on return.
        case 1:
        		endQueryDeviceUI();
        		
        		if( null != QueryDeviceInfo.getInstance() ){
                	QueryDeviceInfo.getInstance().stop();
                }
        		
        		Intent intent = new Intent();
            	intent.setClass(LayoutEdit.this, ServerInfoListActivity.class );
            	startActivity( intent );
        	break;
        // With nothing placed only a notice is shown; otherwise the dialog is given this class's
        // method name "removeAllDeviceFromLayout" to run on confirmation.
        case 2:
        		if( LayoutInfoEditer.isEmptyLayout(this) ){
        			Dialog.infoDialog("No camera selected for the layout!", this );
        			break;
        		}
        		Dialog.alertDialog("Do you want to remove all cameras from the layout?", this, "removeAllDeviceFromLayout" );
            break;
        default:
            break;
        }
        return true; 
    }
    
    /**
     * Public so that it can be reached by the name passed to Dialog.alertDialog. Stops the old
     * grid reader before replacing it, wipes all stored cell info, then clears every cell on every
     * built page and points each at the new reader.
     */
    public void removeAllDeviceFromLayout(){
    	layoutSnapshotReader.stopReader();
        layoutSnapshotReader = new LayoutSnapshotReader();
    	LayoutInfoEditer.deleteAllLayoutInfo(this);
    	// Pages not yet inflated are null and are skipped.
    	for( LinearLayout layout : pageLayout ){
    		if( layout == null ){
    			continue;
    		}
    		for(int i =0 ; i < layout.getChildCount() ; i++ ){
    			LinearLayout verticallayout = (LinearLayout)layout.getChildAt(i);
    			for( int j = 0 ; j < verticallayout.getChildCount() ; j++ ){
    				LayoutImageView image = (LayoutImageView)verticallayout.getChildAt(j);
    				image.setEmptyLayout();
    				image.setReader(layoutSnapshotReader);
    			}
    		}
    	}
    }
    
    /**
     * Portrait leaves fullscreen and gives the title a 20 dp top margin; landscape goes fullscreen
     * with a 5 dp top margin. At density 1.5, 20 dp is 30 px and 5 dp is 7 px.
     */
    public void modifyTitleLayout(){
    	int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        EditText lableView = (EditText)findViewById(R.id.lableView);
        if( width < height ){
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            
            params.bottomMargin = (int)(5 * getResources().getDisplayMetrics().density);
            params.topMargin = (int)(20 * getResources().getDisplayMetrics().density);
            params.rightMargin = (int)(10 * getResources().getDisplayMetrics().density);
            params.leftMargin = (int)(10 * getResources().getDisplayMetrics().density);
            
            lableView.setLayoutParams(params);
            lableView.setPadding(0,0,10,10);
        	pageIndicatorOther.setPadding(0,0,20,20);
        }else{
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            
            params.bottomMargin = (int)(5 * getResources().getDisplayMetrics().density);
            params.topMargin = (int)(5 * getResources().getDisplayMetrics().density);
            params.rightMargin = (int)(10 * getResources().getDisplayMetrics().density);
            params.leftMargin = (int)(10 * getResources().getDisplayMetrics().density);
            
            lableView.setLayoutParams(params);
            lableView.setPadding(0,0,0,0);
        	pageIndicatorOther.setPadding(0,0,10,10);
        }
    }
    
    
    /**
     * Sizes the backing image to two cell rows and each cell to half the width. Portrait 480x800
     * gives 240x150 cells under a 300-tall backing; landscape 800x480 gives 400x180 cells under a
     * 360-tall backing.
     */
    public void modifyPageLayout(){
        RelativeLayout.LayoutParams param = null;
    	int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        
        if ( width < height ) {
            param = new RelativeLayout.LayoutParams(width,(int) (height * (3.0 / 16.0) * 2));
        } else {
            param = new RelativeLayout.LayoutParams(width,(int) (height * (3.0 / 16.0) * 4));
        }
        
        ImageView image = (ImageView)findViewById(R.id.cellAllView);
        image.setLayoutParams(param);
        
        for( int pageIndex = 0; pageIndex < Config.pageCount ; pageIndex++ ){
        	for( int i = 0 ; i < 2 ; i++ ){
        		for( int j = 0 ; j < 2 ; j++ ){
        			int index = pageIndex*4 + i * 2 + j;
        			LinearLayout.LayoutParams params = null; 
        			if ( width < height ) {
        				// Portrait cells take 3/16 of the screen height and landscape cells take
        				// 3/8, matching the sizes used in createStreamViewLayout.
        				params = new LinearLayout.LayoutParams(  width/2,(int) (height * (3.0 / 16.0)) );
        			}else{
            	    	params = new LinearLayout.LayoutParams( width/2,(int) (height * (3.0 / 16.0) *2) );
            	    }
            	    
            	    if ( j == 0 ){
            	    	params.bottomMargin = 2;
            	    }
            	    // Cells are created only in onResume, so slots that do not exist yet are
            	    // skipped.
            	    if ( imgView[index] != null ){
            	    	imgView[index].setLayoutParams(params);
            	    }
        		}
        	}
        }
    }
    
    /**
     * In portrait the add-device panel fills the space between the grid and the new button; in
     * landscape it is a third of the height above the button, for example 160 px on a 480 px-tall
     * screen.
     */
    public void modifyAddDeviceLayout(){
    	ScrollView scrollView = (ScrollView)findViewById( R.id.addDeviceScrollView );
    	int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
    	RelativeLayout.LayoutParams params;
    	if( width < height ) {
    		 params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT,  RelativeLayout.LayoutParams.FILL_PARENT);
    		 params.addRule(RelativeLayout.BELOW,R.id.cellAllView );
    		 params.addRule(RelativeLayout.ABOVE,R.id.newButton );
    	}else {
    		params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, height/3);
    		params.addRule(RelativeLayout.ABOVE, R.id.newButton );
    	}
    	scrollView.setLayoutParams(params);
    }
    
    /**
     * Same placement as the add-device panel, but anchored above the add button, and in landscape
     * it wraps its content instead of taking a fixed height.
     */
    public void modifyDeviceListLayout(){
    	MyLinearLayout deviceListLayout = (MyLinearLayout)findViewById(R.id.deviceListLayout);
    	int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
    	RelativeLayout.LayoutParams params;
    	if( width < height ) {
    		 params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT,  RelativeLayout.LayoutParams.FILL_PARENT);
    		 params.addRule(RelativeLayout.BELOW,R.id.cellAllView );
    		 params.addRule(RelativeLayout.ABOVE,R.id.addButton );
    	}else {
    		params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.ABOVE, R.id.addButton );
    	}
    	deviceListLayout.setLayoutParams( params );
    }
    
    /**
     * Rows are grey in portrait and white in landscape.
     */
    public void modifyAddDeviceTextColor(){
    	LinearLayout deviceLayout = (LinearLayout)findViewById(R.id.deviceLayout);
    	int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int textColor ;
        if ( width < height ) {
    		textColor = Color.argb(0xff,0x88,0x88,0x88);
    	}else {
    		textColor= Color.WHITE;
    	}
        for( int i = 0 ; i < deviceLayout.getChildCount() ; i++ ){
        	RelativeLayout layout = (RelativeLayout)deviceLayout.getChildAt(i);
        	// 802 is the id createDeviceItem gives each row's name text.
        	TextView text = (TextView)layout.findViewById(802);
        	text.setTextColor(textColor);
        }
    }
    
    /**
     * Builds two vertical columns of two cells each on the given page and queues a snapshot job
     * for every cell that has stored layout info.
     */
    private void createStreamViewLayout( LinearLayout layout, int pageIndex ){
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        
        for( int i = 0 ; i < 2 ; i++ ){
        	LinearLayout verticallayout = new LinearLayout(this);
    	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
    	            ViewGroup.LayoutParams.WRAP_CONTENT,
    	            ViewGroup.LayoutParams.WRAP_CONTENT);
    	    verticallayout.setOrientation(LinearLayout.VERTICAL);
    	    verticallayout.setLayoutParams(params);
    	    layout.addView(verticallayout);
    	    for( int j = 0 ; j < 2 ; j++ ){
    	    	// The outer loop picks the column and the inner loop the row, so index runs
    	    	// 0,1,2,3 down the first column and then the second.
    	    	int index = pageIndex*4 + i * 2 + j;
    	    	LayoutInfo layoutInfo = LayoutInfoEditer.getLayoutInfo( this, index );
    	        // The slot is overwritten on each call, so imgView always refers to the cells of
    	        // the latest build.
    	        imgView[index] = new LayoutImageView(this, index, true, layoutSnapshotReader );
    	        
    	        LinearLayout.LayoutParams imageParams = null;
    	        if ( width < height ) {
    	        	imageParams = new LinearLayout.LayoutParams(width/2,(int) (height * (3.0 / 16.0)) );
    	        }else {
    	        	imageParams = new LinearLayout.LayoutParams( width/2,(int) (height * (3.0 / 16.0) *2) );
    	        }
    	        
    	        imgView[index].setLayoutParams(imageParams);
    	        verticallayout.addView( imgView[index] );
    	        
    	        // An empty cell stays blank with no progress bar and no job.
    	        if( layoutInfo == null ){
    	        	continue;
    	        }
    	        imgView[index].setProgressBarVisible( true );
    	        layoutSnapshotReader.AddJob(layoutInfo, imgView[index]);
    	    }
        }
    }
    
    /**
     * One device row: the icon on the left, the name to its right, and a 15x15 spacer below the
     * name that adds to the row height.
     */
    private RelativeLayout createDeviceItem( String deviceName, int deviceIconID ){
		RelativeLayout layout = new RelativeLayout(this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
	    layout.setLayoutParams(params);
	    
	    ImageView image = new ImageView( this );
	    image.setBackgroundResource( deviceIconID );
	    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    iconParams.leftMargin = 20;
	    image.setLayoutParams(iconParams);
	    // Fixed ids let the name be laid out relative to the icon and found again by
	    // modifyAddDeviceTextColor.
	    image.setId(801);
	    layout.addView(image);
	    
	    TextView text = new TextView(this);
	    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    textParams.addRule(RelativeLayout.RIGHT_OF,  image.getId() );
	    textParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    textParams.leftMargin = 20;
	    text.setLayoutParams(textParams);
	    text.setTextColor(Color.argb(0xff,0x88,0x88,0x88));
	    text.setTextSize(20);
	    text.setId(802);
	    text.setText(deviceName);
	    text.setTextSize(textSize);
	    layout.addView(text);
	    
	    View v = new View(this);
	    RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams( 15 , 15);
	    separatorParams.addRule(RelativeLayout.BELOW,  text.getId() );
	    v.setLayoutParams(separatorParams);
	    layout.addView(v);
	    
		return layout;
	}
    
    /**
     * Copies entry deviceIndex of the parallel lists in the current query result into a
     * LayoutInfo, so deviceIndex must be in range for every list.
     */
    private LayoutInfo  createLayoutInfo( int deviceIndex  ){
		LayoutInfo layoutInfo = new LayoutInfo();
		
		layoutInfo.ModelName = QueryDeviceInfo.getInstance().serverNodeList.getModel().get( deviceIndex );
		// A server connection gives DeviceType 1 with the server's address, login and the node's
		// live, playback and channel names; a direct camera gives DeviceType 0 with per-camera
		// channel, PTZ, input count, playback and RTSP fields.
		if( QueryDeviceInfo.getInstance().isConnectVASTserver()){
			layoutInfo.DeviceType = 1;
			layoutInfo.VASTIP = QueryDeviceInfo.getInstance().IP;
			layoutInfo.VASTPort = QueryDeviceInfo.getInstance().port;
			layoutInfo.VASTUserName	= QueryDeviceInfo.getInstance().username;
			layoutInfo.VASTPassword =  QueryDeviceInfo.getInstance().password;
			layoutInfo.UserDefineName = QueryDeviceInfo.getInstance().serverName;

			layoutInfo.VASTLiveName =  QueryDeviceInfo.getInstance().serverNodeList.getName().get( deviceIndex );
			layoutInfo.VASTPlaybackName = QueryDeviceInfo.getInstance().serverNodeList.getLocName().get( deviceIndex );
			layoutInfo.UserSetChannel = Integer.valueOf( QueryDeviceInfo.getInstance().serverNodeList.getChannel().get( deviceIndex ));
		}else{
			layoutInfo.DeviceType = 0;
			layoutInfo.UserDefineName = QueryDeviceInfo.getInstance().serverNodeList.getUserDefineName().get( deviceIndex );
			layoutInfo.UserSetChannel = QueryDeviceInfo.getInstance().serverNodeList.getUserSetChannel().get( deviceIndex );
			layoutInfo.ISPTZ = QueryDeviceInfo.getInstance().serverNodeList.getISPTZ().get( deviceIndex );
			layoutInfo.NVideoIn = QueryDeviceInfo.getInstance().serverNodeList.getNVideoIn().get( deviceIndex );
			layoutInfo.SupportPlayBack = QueryDeviceInfo.getInstance().serverNodeList.getSupportPlayBack().get(deviceIndex);
			layoutInfo.RtspPort = Integer.valueOf(QueryDeviceInfo.getInstance().serverNodeList.getRtspPort().get(deviceIndex));
		}
		layoutInfo.CameraIP = QueryDeviceInfo.getInstance().serverNodeList.getIP().get( deviceIndex );
		layoutInfo.CameraPort = Integer.valueOf(QueryDeviceInfo.getInstance().serverNodeList.getPort().get(deviceIndex));
		layoutInfo.CameraUserName = QueryDeviceInfo.getInstance().serverNodeList.getUser().get( deviceIndex );
		layoutInfo.CameraPassword = QueryDeviceInfo.getInstance().serverNodeList.getPwd().get( deviceIndex );
		layoutInfo.Stream = Integer.valueOf(QueryDeviceInfo.getInstance().serverNodeList.getNStream().get(deviceIndex));
		layoutInfo.UserSetStream = QueryDeviceInfo.getInstance().serverNodeList.getUserSetStream().get( deviceIndex );
		
        // A blank PTZ capability becomes version 0 instead of being parsed.
        if( QueryDeviceInfo.getInstance().serverNodeList.getPTZCap().get(deviceIndex).isEmpty() ){
        	layoutInfo.PTZVersion = 0;
        }else{
        	layoutInfo.PTZVersion = Integer.valueOf(QueryDeviceInfo.getInstance().serverNodeList.getPTZCap().get(deviceIndex));
        }
        
		layoutInfo.ISFisheye = QueryDeviceInfo.getInstance().serverNodeList.getISFisheye().get( deviceIndex );

		return layoutInfo;
	}
	
 
	/**
	 * Stores the query result at deviceIndex into grid cell layoutIndex; only the stored data
	 * changes, so callers set the cell's bitmap themselves.
	 */
	private void saveLayoutInfo( int layoutIndex, int deviceIndex ){
		LayoutInfo layoutInfo = createLayoutInfo( deviceIndex );
		LayoutInfoEditer.setLayoutInfo( this, layoutIndex, layoutInfo );
	}
	
	/**
	 * Adds one thumbnail to the strip for result deviceIndex and requests its snapshot through
	 * listSnapshotReader.
	 */
	private void addSnapshotToImageList( int deviceIndex ){
		LinearLayout imageListLayout = (LinearLayout)findViewById(R.id.imageListLayout);
		LayoutImageView mImageView = new LayoutImageView(this, deviceIndex, false, listSnapshotReader );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( connectFailImage.getWidth(), connectFailImage.getHeight());
	    // The 15 px gap plus the 160 or 320 px thumbnail width gives the 175 or 335 px stride that
	    // getTouchDeviceItem divides by.
	    params.rightMargin = 15;

		mImageView.setLayoutParams(params);
		
		// The tag carries the result index, which moveImageTouchListener reads back when the copy
		// is dropped.
		mImageView.setTag( Integer.valueOf(deviceIndex) );
		mImageView.setOnTouchListener( new imageItemTouchListener() );
		
		LayoutInfo layoutInfo = createLayoutInfo( deviceIndex );
		mImageView.setProgressBarVisible( true );
        listSnapshotReader.AddJob(layoutInfo, mImageView );
		imageListLayout.addView(mImageView);
	}
	
	/**
	 * Handles the outcome of a device query started from a device row.
	 */
	private void activityHandleMessage( Message msg ) {
        switch ( msg.what ) {
        // Shows the add button, re-enables "add device", hides the spinner and adds one thumbnail
        // per result in result order, which addAllTouchListener relies on when it maps strip
        // position to result index.
        case QueryDeviceInfo.QUERY_DONE:
        	{      		
        		Button addButton = (Button)findViewById(R.id.addButton);
        		addButton.setVisibility(Button.VISIBLE);
        		menu.getItem(0).setEnabled(true);
        		ProgressBar spinner = (ProgressBar)findViewById(R.id.circleProgressBar);
        		spinner.setVisibility(ProgressBar.GONE);
        		for( int i = 0 ; i < QueryDeviceInfo.getInstance().serverNodeList.getIP().size() ; i++ ){
        			addSnapshotToImageList(i);
        		}
        		// No results hides the list again and tells the user.
        		if ( QueryDeviceInfo.getInstance().serverNodeList.getIP().size() == 0 ){
        			MyLinearLayout deviceListLayout = (MyLinearLayout)findViewById(R.id.deviceListLayout);
        			deviceListLayout.setVisibility(LinearLayout.INVISIBLE);
        			Dialog.infoDialog("No cameras found", this );
        		}
        	}
            break;
        // arg1 carries the error code for the dialog, and endQueryDeviceUI then puts the controls
        // back as they were before the query.
        case QueryDeviceInfo.QUERY_ERROR:
        	Dialog.showErrorDialog(msg.arg1, this);
            endQueryDeviceUI();
            break;
        }
    }
	
	/**
	 * Hides the spinner, device list and add button and re-enables "add device"; shared by the
	 * error path and the "device list" menu item.
	 */
	private void endQueryDeviceUI(){
		ProgressBar spinner = (ProgressBar)findViewById(R.id.circleProgressBar);
		spinner.setVisibility(ProgressBar.GONE);
		menu.getItem(0).setEnabled(true);
		
    	MyLinearLayout deviceListLayout = (MyLinearLayout)findViewById(R.id.deviceListLayout);
    	deviceListLayout.setVisibility(LinearLayout.INVISIBLE);
    	
    	Button addButton = (Button)findViewById(R.id.addButton);
    	addButton.setVisibility(Button.INVISIBLE);
	}
    
    /**
     * Back returns the active page under "PageIndex" with RESULT_OK and finishes; other keys go to
     * the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isExit = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Bundle bundle = new Bundle();
    		bundle.putInt( "PageIndex" , pageIndicatorOther.getActiveDot());
    		Intent intent = new Intent();
    		intent.putExtras(bundle);
    		setResult(RESULT_OK, intent);
    		this.finish();
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }
    
    /**
     * Stretches the bitmap to exactly 160x100, or 320x200 on tablets, without keeping its
     * proportions.
     */
    private Bitmap bitmapResize( Bitmap snapshot ){
        
    	int orgWidth = snapshot.getWidth();  
        int orgHeight = snapshot.getHeight();  
           
        float newWidth  = (float)160;  
        float newHeight = (float)100;  
        
        if( TelveliaUtil.isTabletDevice(this) ){
        	newWidth  = (float)320;  
        	newHeight = (float)200; 
        } 
        // The two axes scale separately, for example 200x125 to 160x100 scales both by 0.8, while
        // 200x200 gives 0.8 and 0.5.
        float scaleWidth = (newWidth / orgWidth);  
        float scaleHeight = (newHeight / orgHeight);  
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        return Bitmap.createBitmap(snapshot, 0, 0, orgWidth, orgHeight, matrix, true);  
    }
    /**
     * Watches a thumbnail for an upward drag; once the finger has moved more than 25 px up from
     * where it went down, the device list enters dragging mode and gets deviceListTouchListener to
     * carry the drag.
     */
    private class imageItemTouchListener implements OnTouchListener {
    	private float startY = 0;
 		@Override
 		public boolean onTouch(View v, MotionEvent me) {
 			if( me.getAction() == MotionEvent.ACTION_DOWN ){
 				startY = me.getRawY();
 			
 			}else if( me.getAction() == MotionEvent.ACTION_MOVE && ( 25 < startY - me.getRawY()  ) ){
 				MyLinearLayout deviceListLayout = (MyLinearLayout)findViewById(R.id.deviceListLayout);
 				
 				deviceListLayout.startDragging();
 				deviceListLayout.setOnTouchListener( new deviceListTouchListener() );
 				return false;
 			}
 			
 			// Consuming the other events keeps the gesture on this thumbnail until the drag
 			// starts.
 			return true;
 		}
     }
    
    /**
     * On release fills the empty grid cells, in index order across all pages, with the thumbnails
     * in strip order. For example, with three results and cells 0 and 2 already used, results 0, 1
     * and 2 go to cells 1, 3 and 4, and the pager then shows page 1.
     */
    private class addAllTouchListener implements OnTouchListener{
    	@Override
		public boolean onTouch(View v, MotionEvent me) {
			if( me.getAction() == MotionEvent.ACTION_DOWN ) {
            	v.setBackgroundResource(R.drawable.btn_bottom_down); 
            } else if( me.getAction() == MotionEvent.ACTION_UP  ) {
            	v.setBackgroundResource(R.drawable.btn_bottom);
        		PagedView pagedView = (PagedView)findViewById(R.id.paged_view);
            	
        		// Counts the results placed so far and is also the position of the next thumbnail
        		// in the strip.
        		int streamIndexOnPage = 0;
            	// With no results, release only restores the background.
            	if( QueryDeviceInfo.getInstance().serverNodeList.getIP().size() != 0 ){
                	int i = 0,j=0, k = 0;
                	for( i = 0 ; i < Config.pageCount ; i++ ){
                		for( j = 0 ; j < pageLayout[i].getChildCount() ; j++ ){
                			LinearLayout verticallayout = (LinearLayout)pageLayout[i].getChildAt(j);
                			for( k = 0 ; k < verticallayout.getChildCount() ; k++ ){
                				int layoutIndex = i*4 + j * 2 + k;
                				// Whether a cell is empty is decided by the stored info, not by
                				// what the cell is showing.
                				LayoutInfo layoutInfo = LayoutInfoEditer.getLayoutInfo( LayoutEdit.this, layoutIndex);
                				if( layoutInfo == null ){
                					LayoutImageView image = (LayoutImageView)verticallayout.getChildAt(k);
                					LinearLayout imageListLayout = (LinearLayout)findViewById(R.id.imageListLayout);
                					// Stops if the strip holds fewer thumbnails than expected.
                					LayoutImageView listImage = (LayoutImageView)imageListLayout.getChildAt(streamIndexOnPage);
                					if( listImage == null ){
                						return false;
                					}
                					Bitmap snapshot = listImage.getBitmap();
                					image.setImageBitmap(snapshot);
                					saveLayoutInfo( layoutIndex , streamIndexOnPage);
                					streamIndexOnPage++;
                					// Once every result is placed, the pager moves to the page of
                					// the last one filled.
                					if( streamIndexOnPage == QueryDeviceInfo.getInstance().serverNodeList.getIP().size()  ){
                    					pagedView.smoothScrollToPage(i);
                    					return false;
                    				}
                				}
                			}
                		}
                	}
                	// Reaching this point means results remain after every empty cell has been
                	// filled.
                	pagedView.smoothScrollToPage(i);
                	Dialog.infoDialog("Layout is full.", LayoutEdit.this);
            	}
            } else {
            	v.setBackgroundResource(R.drawable.btn_bottom); 
            }
			return false;
		}
    }

    /**
     * Installed on the device list while a thumbnail is being dragged. The first touch builds a
     * floating copy of the thumbnail under the finger in the root layout, and every event is then
     * forwarded to that copy.
     */
    private class deviceListTouchListener implements OnTouchListener {
    	public ImageView image 			 = null;
    	private LinearLayout imageListLayout = (LinearLayout)findViewById(R.id.imageListLayout);
		RelativeLayout rootlayout = (RelativeLayout)findViewById(R.id.relativeLayout);
    	
		/**
		 * Maps the touch to a strip position by fixed stride, adding the strip's scroll offset to
		 * the raw x; on a phone, scroll 100 and x 300 give 400/175 = 2, the third thumbnail. Only
		 * x is used and r is left untouched.
		 */
		private int getTouchDeviceItem( MotionEvent me, Rect r ){
			MyHorizontalScrollView scrollView = (MyHorizontalScrollView)findViewById(R.id.imageScrollView);
    		
			int touchIndex = 0;
			if( TelveliaUtil.isTabletDevice(LayoutEdit.this) ){
				touchIndex = (int) ((scrollView.getScrollX() + me.getRawX())/335);
    		}else{
    			touchIndex = (int) ((scrollView.getScrollX() + me.getRawX())/175);
    		}
    		return touchIndex;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			// image stays null until the copy exists and is reset by moveImageTouchListener on
			// release, so each drag builds exactly one copy.
			if( image == null ){
				if( imageListLayout.getChildCount() < 1 ){
					return true;
				}
				Rect r = new Rect();
				int index = getTouchDeviceItem( me, r);
				// A touch past the last thumbnail picks up nothing.
				if( index == -1 || index >= imageListLayout.getChildCount() ){
					return true;
				}
				LayoutImageView mImageView = (LayoutImageView)imageListLayout.getChildAt(index);
				Bitmap snapshot = mImageView.getBitmap();
				
				// The copy keeps the strip position in its tag so the drop can find the original
				// thumbnail and its result index.
				image = new ImageView(LayoutEdit.this);
				image.setImageBitmap(snapshot);
				image.setTag(Integer.valueOf(index));
				// r was never filled, so the copy starts with zero padding and takes its position
				// from the first ACTION_MOVE.
				image.setPadding( (int)(r.left * getResources().getDisplayMetrics().density) , (int)(r.top * getResources().getDisplayMetrics().density), 0, 0);
		    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    	// Half the bitmap size is passed so the copy is centred on the finger while it
		    	// moves.
		    	image.setOnTouchListener( new moveImageTouchListener( this, snapshot.getWidth() / 2 , snapshot.getHeight()/2) );
		       	rootlayout.addView(image, params );
			
			}
		    // Forwarding lets the copy's moveImageTouchListener handle the gesture even though the
		    // device list received it.
		    image.dispatchTouchEvent(me);  
			return true;
		}
	}
 
    /**
     * Moves the floating copy with the finger and, on release, drops it onto the grid cell under
     * the finger on the active page.
     */
    private class moveImageTouchListener implements OnTouchListener {
    	private RelativeLayout 	  rootLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
    	private MyLinearLayout 	  deviceListLayout = (MyLinearLayout)findViewById(R.id.deviceListLayout);
    	private deviceListTouchListener deviceListTouch 	= null;
    	private LinearLayout      imageListLayout = (LinearLayout)findViewById(R.id.imageListLayout);
    	private int paddingX = 0;
    	private int paddingY = 0;
    	/**
    	 * width and height are half the copy's size and are subtracted from the finger position on
    	 * each move.
    	 */
    	moveImageTouchListener( deviceListTouchListener listener, int width, int height ){
    		deviceListTouch = listener;
    		paddingX = width;
    		paddingY = height;
    	}
       
    	/**
    	 * Hit-tests the release point against each cell's on-screen rectangle on the active page;
    	 * a hit copies the thumbnail's bitmap into the cell and stores the matching result there.
    	 * A drop outside every cell changes nothing.
    	 */
    	private void addDeviceToLayout( View v , MotionEvent me ){
    		Rect r = new Rect();
    		for( int i = 0 ; i < pageLayout[pageIndicatorOther.getActiveDot()].getChildCount() ; i++ ){
    			LinearLayout verticallayout = (LinearLayout)pageLayout[pageIndicatorOther.getActiveDot()].getChildAt(i);
    			for( int j = 0 ; j < verticallayout.getChildCount() ; j++ ){
    				 LayoutImageView image = (LayoutImageView)verticallayout.getChildAt(j);
    				 image.getGlobalVisibleRect( r );
    				 // Both sides use screen coordinates, so the test holds whatever the scroll or
    				 // window position.
    				 if( r.left <= me.getRawX() && me.getRawX() <= r.right && r.top <= me.getRawY() && me.getRawY() <= r.bottom ){
    					LayoutImageView mImageView = (LayoutImageView)imageListLayout.getChildAt( (Integer) v.getTag() );
    					Bitmap snapshot = mImageView.getBitmap();
    					image.setImageBitmap(snapshot);

    					// break ends the scan of that column only; the outer loop goes on to the
    					// next column.
    					int index = pageIndicatorOther.getActiveDot()*4 + i * 2 + j;
    					saveLayoutInfo( index , (Integer) v.getTag()  );
    					break;
    				 }
    			}
    		}
    	}
	    
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			// On release the copy is removed first, dragging stops, then the drop is resolved.
			if( me.getAction() == MotionEvent.ACTION_UP  ) {
				rootLayout.removeView(v);
				deviceListLayout.stopDragging();
				addDeviceToLayout( v , me );
				// Clearing these lets the next upward drag from a thumbnail start a new copy, and
				// gives list touches back their normal handling.
				deviceListTouch.image = null;
				deviceListLayout.setOnTouchListener( null );
			} else if( me.getAction() == MotionEvent.ACTION_MOVE  ) {
				// Padding stands in for position: with a 160x100 copy and the finger at (300,
				// 500), the padding becomes (220, 450), so the copy's centre sits under the
				// finger.
				v.setPadding( (int)me.getRawX()- paddingX, (int)me.getRawY() - paddingY, 0, 0  );
				v.invalidate();
		    }
			return true;
		}
	} 
    
    
    /**
     * Supplies the pager with the prebuilt page views; getItem returns null because only the views
     * are used.
     */
    private class PhotoSwipeAdapter extends PagedAdapter {
        
        @Override
        public int getCount() {
            return Config.pageCount;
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
        	// The same view is returned for a position every time, and convertView is ignored.
        	return pageLayout[position];
        }
    }
}
