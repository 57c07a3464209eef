/*
 * Shows one stored device list, cameras or servers, as table rows, and lets the user switch lists,
 * edit an entry, or delete one or all entries. ServerType is set by a two-option radio group and
 * picks the list that ServetInfoEdit reads for every rebuild, delete and edit request. Each
 * rebuild first clears the table and then reads the list again. Each row's delete and edit buttons
 * carry the row position as a tag, which is also the entry's index in the stored list.
 */
package com.telvelia.viewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import at.bookworm.widget.segcontrol.SegmentedControlButton;

public class ServerInfoListActivity extends Activity {
	/**
	 * Position of the row whose delete button was last released, or -1 until one is.
	 * deleteOneServerInfoAndRedraw reads it, so it must be set before that method runs.
	 */
	private int deleteIndex = -1;
	/**
	 * Selected list: 0 for cameras and 1 for servers, matching ServetInfoEdit's SERVER_TYPE_CAMERA
	 * and SERVER_TYPE_VAST. Only the radio group listener changes it.
	 */
	private int ServerType = 0;
	/**
	 * Text size in scaled pixels for every label; onCreate raises it to 28 on tablets before any
	 * view reads it.
	 */
	private int textSize = 16;

	/**
	 * Sizes the two segmented options' labels to match textSize. Their textPaint takes raw pixels,
	 * unlike TextView.setTextSize, so textSize is scaled by screen density: 16 at density 2.0
	 * gives 32 px, and a tablet's 28 at density 1.5 gives 42 px.
	 */
	private void modifyDeviceTypeRadioGroupUISize() {
		SegmentedControlButton option1 = (SegmentedControlButton) this.findViewById(R.id.option1);
		final float scale = getResources().getDisplayMetrics().density;
		option1.textPaint.setTextSize(textSize * scale);
		SegmentedControlButton option2 = (SegmentedControlButton) this.findViewById(R.id.option2);
		option2.textPaint.setTextSize(textSize * scale);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_info_list);
		// The tablet check has to come before modifyDeviceTypeRadioGroupUISize, which reads
		// textSize once; the table rows built later read it too.
		if (TelveliaUtil.isTabletDevice(this)) {
			textSize = 28;
		}
		modifyDeviceTypeRadioGroupUISize();
		// ServerType is still 0 here because only the listener below changes it, so the title is
		// set to "Camera List". The listener sets it again for the chosen type.
		if (ServerType == 0)
			setTitle("Camera List");
		else
			setTitle("Server List");
		final RadioGroup deviceType = (RadioGroup) this.findViewById(R.id.radioGroup1);
		// Switching options resets ServerType, the title and the table, so later rows, deletes and
		// edit requests all use the newly chosen list. A checkedId that matches neither option
		// leaves ServerType unchanged.
		deviceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
				if (checkedId == R.id.option1 ) {
					ServerType = 0;
				} else if (checkedId == R.id.option2 ) {
					ServerType = 1;
				}
				setTitle(ServerType == 0 ? "Camera List" : "Server List");
				// The clear is needed because createTableViewFromServerInfoList only appends;
				// without it the old list's rows would stay above the new ones.
				clearTableView();
				createTableViewFromServerInfoList();
			}});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds each time the screen resumes so that edits made in AddDeviceActivity appear;
		// the clear stops rows from being added twice.
		clearTableView();
		createTableViewFromServerInfoList();
	}

	@Override 
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}  
	
	
	/**
	 * Runs for the remove-all confirmation. It deletes each entry's layout info by server name and
	 * then empties the stored list. The table is cleared first and is not rebuilt, which leaves it
	 * matching the now empty list.
	 */
	public void deleteAllServerInfoAndRedraw() {
		clearTableView();
		ServerInfoList serverInfoList = ServetInfoEdit.getServerInfo(this, ServerType);
		// Layout info is removed before the list is emptied, because the names used to find it
		// come from that list.
		for (int i=0; i<serverInfoList.getServerInfoList().size(); i++) {
			ServerInfo serverInfo = serverInfoList.getServerInfoList().get(i);
			LayoutInfoEditer.deleteLayoutInfoByName(this, serverInfo.ServerName);
		}
		ServetInfoEdit.deleteAllServerInfo(this, ServerType);
	}

	/**
	 * Removes the entry at deleteIndex together with its layout info, then rebuilds the table. The
	 * index is valid because rows are built in stored-list order from the same file; a value
	 * outside 0 to size-1, such as the initial -1, makes get throw.
	 */
	public void deleteOneServerInfoAndRedraw() {
		clearTableView();
		ServerInfoList serverInfoList = ServetInfoEdit.getServerInfo(this, ServerType);
		ServerInfo serverInfo = serverInfoList.getServerInfoList().get(deleteIndex);
		LayoutInfoEditer.deleteLayoutInfoByName(this, serverInfo.ServerName);
		ServetInfoEdit.deleteServerInfo(this, ServerType, deleteIndex);
		createTableViewFromServerInfoList();
	}
	
	private void clearTableView() {
		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
		tableLayout.removeAllViews();
	}
	
	/**
	 * Builds one row per stored entry of the current ServerType: name, IP, username and port
	 * labels stacked in a RelativeLayout, a blank spacer, delete and edit buttons on the right,
	 * and a thin separator. Rows follow the stored order, which ServetInfoEdit keeps sorted by
	 * name, so row i is entry i.
	 */
	private void createTableViewFromServerInfoList() {
		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
		ServerInfoList serverInfoList = ServetInfoEdit.getServerInfo(this, ServerType);
		if (serverInfoList != null) {
			for (int i=0; i<serverInfoList.getServerInfoList().size(); i++) {
				ServerInfo serverInfo = serverInfoList.getServerInfoList().get(i);

				RelativeLayout outerMostRelativeLayout = new RelativeLayout(this);
				RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				outerMostRelativeLayout.setLayoutParams(rowParams);

				TextView tv = new TextView(this);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);
				tv.setTextColor(Color.argb(255, 186, 186, 186));
				tv.setTextSize(textSize);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText(serverInfo.ServerName);
				// Ids 1 to 4 only need to be unique among this row's RelativeLayout children,
				// where the BELOW rules resolve, so every row reuses them.
				tv.setId(1);

				RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				nameParams.topMargin = 20;
				tv.setLayoutParams(nameParams);
				outerMostRelativeLayout.addView(tv);

        tv = new TextView(this);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setTextColor(Color.argb(255, 186, 186, 186));
        tv.setTextSize(textSize);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(String.format("IP: %s", serverInfo.IP));
        tv.setId(2);

        RelativeLayout.LayoutParams ipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        ipParams.addRule(RelativeLayout.BELOW, 1);
        ipParams.topMargin = 5;
        tv.setLayoutParams(ipParams);
        outerMostRelativeLayout.addView(tv);

        tv = new TextView(this);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setTextColor(Color.argb(255, 186, 186, 186));
        tv.setTextSize(textSize);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(String.format("Username: %s", serverInfo.UserName));
        tv.setId(3);

        RelativeLayout.LayoutParams userNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        userNameParams.addRule(RelativeLayout.BELOW, 2);
        userNameParams.topMargin = 5;
        tv.setLayoutParams(userNameParams);
        outerMostRelativeLayout.addView(tv);

        tv = new TextView(this);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setTextColor(Color.argb(255, 186, 186, 186));
        tv.setTextSize(textSize);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(String.format("Port: %s", serverInfo.Port));
        tv.setId(4);

        RelativeLayout.LayoutParams portParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        portParams.addRule(RelativeLayout.BELOW, 3);
        portParams.topMargin = 5;
        tv.setLayoutParams(portParams);
        outerMostRelativeLayout.addView(tv);
				
				tv = new TextView( this );
        params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams( params );
        tv.setTextColor( Color.argb( 255, 186, 186, 186 ) );
        tv.setTextSize( textSize );
        tv.setGravity( Gravity.CENTER_VERTICAL );
        // A single space gives this spacer one line of height under the port label, which pads the
        // bottom of the row.
        tv.setText(" ");
        RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        spacerParams.addRule(RelativeLayout.BELOW, 4);
		    tv.setLayoutParams(spacerParams);
        outerMostRelativeLayout.addView(tv);  
				
				ImageButton ib = new ImageButton(this);
				ib.setBackgroundResource(R.drawable.btn_delete);
				RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				deleteParams.topMargin = 20;
				ib.setLayoutParams(deleteParams);
				// The loop index goes into the tag because the listener cannot capture the
				// changing i; the handlers cast it back to Integer.
				ib.setTag(i);
				// A fixed id lets the edit button be placed LEFT_OF this one; like the label ids,
				// it only has to be unique within the row.
				ib.setId(1201);
				// Press shows the pressed drawable. Release records the row in deleteIndex and
				// opens a confirmation dialog, passing this activity and the name
				// deleteOneServerInfoAndRedraw. Any other action, such as move or cancel, restores
				// the normal drawable.
				ib.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN)  {

							v.setBackgroundResource(R.drawable.btn_delete_down);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							deleteIndex = (Integer)v.getTag();
							Dialog.alertDialog("Do you want to delete this information?\nDoing this will remove this device from the layout page!", ServerInfoListActivity.this, "deleteOneServerInfoAndRedraw" );
							v.setBackgroundResource(R.drawable.btn_delete);
						} else {
							v.setBackgroundResource(R.drawable.btn_delete);
						}
						// Returning false leaves the event to the button's own touch handling
						// instead of consuming it here.
						return false;
					}});
				
				outerMostRelativeLayout.addView(ib);

				ImageButton editBtn = new ImageButton(this);
				editBtn.setBackgroundResource(R.drawable.btn_edit);
				RelativeLayout.LayoutParams paramsEdit = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Puts the edit button just left of the delete button, 15 px apart, with the same
				// 20 px top margin.
				paramsEdit.addRule(RelativeLayout.LEFT_OF, ib.getId());
				paramsEdit.rightMargin = 15;
				paramsEdit.topMargin = 20;
				editBtn.setLayoutParams(paramsEdit);
				editBtn.setTag(i);
				editBtn.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN)  {

							v.setBackgroundResource(R.drawable.btn_edit_down);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							v.setBackgroundResource(R.drawable.btn_edit);
							Intent it = new Intent();
							it.setClass(ServerInfoListActivity.this, AddDeviceActivity.class);
							Bundle bData = new Bundle();
							// AddDeviceActivity receives the entry index under ServerInfoIndex and
							// the list under ServerType; together they identify the entry in
							// ServetInfoEdit's stored list for that type.
							bData.putInt("ServerInfoIndex", (Integer)v.getTag());
							bData.putInt("ServerType", ServerType);
							it.putExtras(bData);
							startActivity(it);
						} else {
							v.setBackgroundResource(R.drawable.btn_edit);
						}
						return false;
					}});
				outerMostRelativeLayout.addView(editBtn);
				tableLayout.addView(outerMostRelativeLayout);

				// separator line below each entry
				View separator = new View(this);
				RelativeLayout.LayoutParams paramsLine = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 2);
				paramsLine.addRule(RelativeLayout.BELOW, 4);
				separator.setLayoutParams(paramsLine);
				separator.setBackgroundColor(Color.argb(50, 186, 186, 186));
				outerMostRelativeLayout.addView(separator);

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi = menu.add(0, 0, 0, "remove all");
		mi.setIcon(R.drawable.ic_menu_trashcan);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
      switch ( item.getItemId() )
      {
      case 0: // remove all
        // An empty list gets an information dialog instead of the confirmation, so
        // deleteAllServerInfoAndRedraw is offered only when there is something to remove.
        if ( ServetInfoEdit.isEmptyServerInfo( this, ServerType ) ) {
        	Dialog.infoDialog( "No device added for the list!", this );
        } else {
        	Dialog.alertDialog( "Doing this will remove this device from the layout page!", this, "deleteAllServerInfoAndRedraw" );
        }
        break;
      }
      return super.onOptionsItemSelected( item );
    }	
}
