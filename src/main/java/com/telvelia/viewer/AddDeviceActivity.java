/*
 * Shows a form for adding a camera or server entry, or for editing a stored one when the starting
 * intent carries ServerType and ServerInfoIndex. serverType 0 takes the camera path, with a stream
 * choice and a port of 80 or 1024 to 65535; any other value takes the server path, with ports 1 to
 * 65535. On Add, the fields are checked, the name is compared against both stored lists, and the
 * form is locked behind a progress bar while a QueryDeviceInfo query runs with this activity's
 * handler. The reply message reaches activityHandleMessage, which saves the entry, renames layouts
 * when editing and unlocks the form. serverType, streamIndex and serverInfoIndex are shared by the
 * listeners, the click handler and the message handler.
 */
package com.telvelia.viewer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.bookworm.widget.segcontrol.SegmentedControlButton;

/**
 * The view fields are bound in initUI, so nothing may touch them before setContentView and initUI
 * have run in onCreate.
 */
public class AddDeviceActivity extends Activity{
    private EditText mName;
    private EditText mIP;
    private EditText mPort;
    private EditText mUserName;
    private EditText mPassword;
    private TextView mNameLabel;
    private TextView mIPLabel;
    private TextView mPortLabel;
    private TextView mUserNameLabel;
    private TextView mPasswordLabel;
    private TextView mStreamLabel;
    private SegmentedControlButton mSegmented1;
    private SegmentedControlButton mSegmented2;
    private SegmentedControlButton mSegmented3;
    private SegmentedControlButton mSegmented4;
    /**
     * Device type group: option1 sets serverType to 0 and option2 sets it to 1 in the listener
     * registered near the end of onCreate.
     */
    private RadioGroup mRadioGroup;
    private SegmentedControlButton mSegmentedOption1;
    private SegmentedControlButton mSegmentedOption2;
    private LinearLayout mStreamLayout;
    private ProgressBar mProgressBar1;
    private RelativeLayout mRootlayout;
    private Button mAddButton;
    private Button mCancelButton;
    /**
     * Group holding the four stream buttons; its checked id is mapped to streamIndex 1 to 4.
     */
    private RadioGroup mStreamID;
    
    // Clears a leading "0" typed into the port field
    private TextWatcher watcher = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {          
            // Only an edit starting at index 0 that leaves the whole text equal to "0" is cleared;
            // typing 0 into an empty field clears it, but inserting 0 before "5" gives "05" and is
            // kept. The setText("") call runs this method again with empty text, which fails the
            // test, so there is no loop.
            if( start == 0 ) {
                if( s.toString().equalsIgnoreCase("0") && mPort!=null)
                    mPort.setText("");
            }
            
        }    
    };
    
    /**
     * 0 selects the camera list and camera query; other values select the server list and server
     * query.
     */
    private int serverType = 0;
    /**
     * Default used when the stream group is never touched in add mode; edit mode overwrites it
     * with the stored Stream value.
     */
    private int streamIndex = 3; 
    /**
     * Text size in sp; onCreate raises it to 24 on tablets before any of the sizing methods run.
     */
    private int textSize = 16;
    /**
     * -1 means add mode; otherwise the position of the edited entry in the stored list for
     * serverType, skipped in the duplicate-name check and used to replace the entry after a
     * successful query.
     */
    private int serverInfoIndex = -1;
    /**
     * Created in onCreate and passed to the query calls so their result comes back through
     * activityHandleMessage.
     */
    private Handler handler = null;

    private void initUI() {
		mName=(EditText) findViewById(R.id.editText1);
        mIP=(EditText) findViewById(R.id.editText2);
        mPort=(EditText) findViewById(R.id.editText3);
        mUserName=(EditText) findViewById(R.id.editText4);
        mPassword=(EditText) findViewById(R.id.editText5);
        
        mNameLabel=(TextView) findViewById(R.id.textView1);
        mIPLabel=(TextView) findViewById(R.id.textView2);
        mPortLabel=(TextView) findViewById(R.id.textView3);
        mUserNameLabel=(TextView) findViewById(R.id.textView4);
        mPasswordLabel=(TextView) findViewById(R.id.textView5);
        mStreamLabel=(TextView) findViewById(R.id.textView6);
       
        mSegmented1=(SegmentedControlButton) findViewById(R.id.streamoption1);
        mSegmented2=(SegmentedControlButton) findViewById(R.id.streamoption2);
        mSegmented3=(SegmentedControlButton) findViewById(R.id.streamoption3);
        mSegmented4=(SegmentedControlButton) findViewById(R.id.streamoption4);
        
        mRadioGroup=(RadioGroup) findViewById(R.id.radioGroup1);
        mSegmentedOption1=(SegmentedControlButton) findViewById(R.id.option1);
        mSegmentedOption2=(SegmentedControlButton) findViewById(R.id.option2);
        
        mStreamLayout =(LinearLayout) findViewById(R.id.streamLayout);
        mProgressBar1 =(ProgressBar) findViewById(R.id.progressBar1);
        mRootlayout =(RelativeLayout) findViewById(R.id.rootlayout);
        
        mAddButton =(Button) findViewById(R.id.button2);
        mCancelButton =(Button) findViewById(R.id.button1);
        
        mStreamID =(RadioGroup) findViewById(R.id.radioGroup2);
		
	}

	/**
	 * Besides sizing the fields and labels, this attaches the port watcher; onCreate calls it
	 * after filling the port in edit mode, so a prefilled port is not passed through the watcher.
	 */
	private void modifyTextEditTextSize() {
        mName.setTextSize(textSize);
        mIP.setTextSize(textSize);
        mPort.setTextSize(textSize);
        mPort.addTextChangedListener(watcher); 
        mUserName.setTextSize(textSize);        
        mPassword.setTextSize(textSize);
               
        mNameLabel.setTextSize(textSize);
        mIPLabel.setTextSize(textSize);
        mPortLabel.setTextSize(textSize);
        mUserNameLabel.setTextSize(textSize);
        mPasswordLabel.setTextSize(textSize);
        mStreamLabel.setTextSize(textSize);
      
    }
    
    /**
     * textPaint sizes are in pixels, so the sp value is scaled by density; 16 sp at density 2.0
     * gives 32 px.
     */
    private void modifyStreamIndexRadioGroupTextSize() {
        mSegmented1.textPaint.setTextSize(textSize*getResources().getDisplayMetrics().density);
        mSegmented2.textPaint.setTextSize(textSize*getResources().getDisplayMetrics().density);
        mSegmented3.textPaint.setTextSize(textSize*getResources().getDisplayMetrics().density);
        mSegmented4.textPaint.setTextSize(textSize*getResources().getDisplayMetrics().density);
    }
    
    /**
     * In edit mode the stored type's option is checked and the other is hidden, so the device type
     * cannot be switched; only the visible option is resized.
     */
    private void modifyDeviceTypeRadioForEditMode() {
        
        if ( serverType == 0 ) {
            mRadioGroup.check(R.id.option1);
            mSegmentedOption1.textPaint.setTextSize(textSize*getResources().getDisplayMetrics().density);
            mSegmentedOption2.setVisibility(View.GONE);
        } else {
            mRadioGroup.check(R.id.option2);
            mSegmentedOption1.setVisibility(View.GONE);
            mSegmentedOption2.textPaint.setTextSize(textSize*getResources().getDisplayMetrics().density);
        }
                
    }
    
    /**
     * Add mode keeps both type options visible, so both are sized.
     */
    private void modifyDeviceTypeRadioGroupUISize() {
        mSegmentedOption1.textPaint.setTextSize(textSize*getResources().getDisplayMetrics().density);
        mSegmentedOption2.textPaint.setTextSize(textSize*getResources().getDisplayMetrics().density);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device);
        initUI();

        // Screen width in pixels, halved below so Cancel and Add share the bottom row.
        int newWidth = getWindowManager().getDefaultDisplay().getWidth();
        
        // Messages are forwarded to activityHandleMessage; a Handler built without a Looper uses
        // the current thread's, here the UI thread, so the view updates there run on it.
        handler = new Handler(){
            
            @Override
            public void handleMessage(Message msg) 
            {
                activityHandleMessage(msg);
                super.handleMessage(msg);
            }
        };
        
        // Must precede the sizing calls further down, which all read textSize.
        if ( TelveliaUtil.isTabletDevice(this) ) {
            textSize = 24;
        }
        
        // Extras present means edit mode; getInt returns 0 for a missing key, so a missing
        // ServerInfoIndex selects the first entry.
        Bundle bData = getIntent().getExtras();   
        if( bData != null ) {
            serverType = bData.getInt("ServerType");
            serverInfoIndex = bData.getInt("ServerInfoIndex");
            ServerInfoList serverInfoList = ServetInfoEdit.getServerInfo(AddDeviceActivity.this, serverType);
            ServerInfo info = serverInfoList.getServerInfoList().get(serverInfoIndex);
            
            // Runs before the type listener is registered, so this check() does not fire it and
            // overwrite the stored port with 80 or 3454.
            modifyDeviceTypeRadioForEditMode();
            
            mName.setText(info.ServerName);
            mIP.setText(info.IP);
            mPort.setText(info.Port+"");
            mUserName.setText(info.UserName);
            mPassword.setText(info.Password);
            
            // Stream 1 to 3 checks the matching button and any other value checks option4, while
            // streamIndex keeps the raw stored value; Stream 7 shows option4 but keeps 7. The
            // stream listener is not yet registered, so these checks leave streamIndex alone.
            if ( serverType == 0 ) {
                streamIndex = info.Stream;
                if( info.Stream==1 ){
                    mStreamID.check(R.id.streamoption1);
                } 
                else if( info.Stream==2  ){
                    mStreamID.check(R.id.streamoption2);
                } 
                else if( info.Stream==3  ){
                    mStreamID.check(R.id.streamoption3);
                } 
                else{
                    mStreamID.check(R.id.streamoption4);
                }              
                
            } else {
                // Server entries carry no stream choice, so the stream section is hidden.
                mStreamLayout.setVisibility(View.GONE);
            }
            
        } else {
            modifyDeviceTypeRadioGroupUISize();
        }
        
        modifyTextEditTextSize();
        modifyStreamIndexRadioGroupTextSize();
        
        // Label shows how many entries are stored for the current type and is refreshed whenever
        // the type changes or a save completes.
        mAddButton.setText("Add("+ ServetInfoEdit.serverListSize(AddDeviceActivity.this, serverType)+")");
        mAddButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // equalsIgnoreCase("") is only an emptiness test; both address and port must be
                // filled before anything else is checked.
                if( !mIP.getText().toString().equalsIgnoreCase("") && !mPort.getText().toString().equalsIgnoreCase("")  ) {
                    ServerInfo serverinfo = new ServerInfo();
                    serverinfo.IP = mIP.getText().toString();
                    serverinfo.UserName = mUserName.getText().toString();
                    serverinfo.Password = mPassword.getText().toString();
                    serverinfo.Port = Integer.valueOf(mPort.getText().toString());
                    serverinfo.ServerName = mName.getText().toString();
                    
                    // Both lists are loaded because a name must be unique across cameras and
                    // servers alike.
                    ServerInfoList cameraList = ServetInfoEdit.getServerInfo(AddDeviceActivity.this, ServetInfoEdit.SERVER_TYPE_CAMERA);
                    ServerInfoList serverList = ServetInfoEdit.getServerInfo(AddDeviceActivity.this, ServetInfoEdit.SERVER_TYPE_VAST);
                    
                    // Editing a camera skips its own index only in the camera list; the server
                    // path below skips it only in the server list, since the entry lives in the
                    // list of its own type.
                    if ( serverType==0 ){                      
                        if( !mName.getText().toString().equalsIgnoreCase("") ) {                            
                            for ( int i = 0; i < cameraList.getServerInfoList().size(); i++ ) {
                            	if(serverInfoIndex != i) {
                                	ServerInfo oldInfo = cameraList.getServerInfoList().get(i);
	                                if( serverinfo.ServerName.equalsIgnoreCase(oldInfo.ServerName) ){
	                                    Dialog.infoDialog("The device name alreadly exists " , AddDeviceActivity.this);
	                                    return ;
	                                }
                            	}
                            }
                            
                            for ( int i = 0; i < serverList.getServerInfoList().size(); i++ ) {
                                ServerInfo oldInfo = serverList.getServerInfoList().get(i);
                                if( serverinfo.ServerName.equalsIgnoreCase(oldInfo.ServerName) ){
                                    Dialog.infoDialog("The device name alreadly exists " , AddDeviceActivity.this);
                                    return ;
                                }
                            }
                            
                            // Camera port rule: 80 passes, 443 fails, 1024 and 65535 pass, 65536
                            // fails.
                            if( serverinfo.Port==80 || (1024<=serverinfo.Port&&serverinfo.Port<=65535) ){
                                serverinfo.Stream =  streamIndex;
                                
                                // The whole form is disabled until activityHandleMessage receives
                                // QUERY_ERROR or QUERY_DONE and re-enables it.
                                mProgressBar1.setVisibility(View.VISIBLE);
                                enableDisableViewGroup(mRootlayout, false);
                                
                                // The query gets the handler so its outcome arrives as a message
                                // with QueryDeviceInfo's what codes.
                                QueryDeviceInfo.queryCamera(serverinfo.ServerName, serverinfo.IP, serverinfo.Port, serverinfo.UserName, serverinfo.Password, serverinfo.Stream, handler, AddDeviceActivity.this);
                                
                            } else {
                                Dialog.infoDialog("Please input the port value including 80, or any number from 1024 to 65535.", AddDeviceActivity.this);
                            }
                            
                        } else {
                            Dialog.infoDialog("The camera name cannot be empty.", AddDeviceActivity.this);
                        }                   
                    } else {
                        // Server path: same name checks with the skip moved to the server list.
                        if( !mName.getText().toString().equalsIgnoreCase("") ) {
                            for ( int i = 0; i < cameraList.getServerInfoList().size(); i++ ) {
                                ServerInfo oldInfo = cameraList.getServerInfoList().get(i);
                                if( serverinfo.ServerName.equalsIgnoreCase(oldInfo.ServerName) ){
                                    Dialog.infoDialog("The device name alreadly exists " , AddDeviceActivity.this);
                                    return ;
                                }
                            }
                            
                            for ( int i = 0; i < serverList.getServerInfoList().size(); i++ ) {
                                if(serverInfoIndex!=i){
                                	ServerInfo oldInfo = serverList.getServerInfoList().get(i);
                                    if( serverinfo.ServerName.equalsIgnoreCase(oldInfo.ServerName) ){
                                        Dialog.infoDialog("The device name alreadly exists " , AddDeviceActivity.this);
                                        return ;
                                    }
                                }
                            }
                            
                            // Server port rule: any value from 1 to 65535; 0 is rejected.
                            if( 0<serverinfo.Port && serverinfo.Port<=65535 ) {
                                
                                mProgressBar1.setVisibility(View.VISIBLE);
                                enableDisableViewGroup(mRootlayout, false);
                                
                                QueryDeviceInfo.queryVASTServer(serverinfo.ServerName, serverinfo.IP, serverinfo.Port, serverinfo.UserName, serverinfo.Password, handler, AddDeviceActivity.this);
                                
                            } else {
                                Dialog.infoDialog("Please input the port value from 1 to 65535.", AddDeviceActivity.this);
                            }  
                        } else {
                            Dialog.infoDialog("The server name cannot be empty.", AddDeviceActivity.this);
                        }
                    }                    
                } else {
                    Dialog.infoDialog(" The address/Port cannot be empty.", AddDeviceActivity.this);
                }
                
                
                
            }
        });
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((newWidth / 2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.button1);       
        mAddButton.setLayoutParams(params);
        mAddButton.setTextSize(textSize);
        
        mCancelButton.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // Cancel takes the left half of the bottom row and Add is placed to its right.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((newWidth / 2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);        
        mCancelButton.setLayoutParams(params1);
        mCancelButton.setTextSize(textSize);
        
        // Switching type resets the port to that type's default, 80 for option1 or 3454 for
        // option2, and shows or hides the stream section; an id matching neither leaves serverType
        // unchanged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.option1)
                {
                    serverType =0;
                    mPort.setText("80");
                    mStreamLayout.setVisibility(View.VISIBLE);
                }
                else if(checkedId == R.id.option2)
                {
                    serverType =1;
                    mPort.setText("3454");
                    mStreamLayout.setVisibility(View.GONE);
                }
                
                mAddButton.setText("Add("+ ServetInfoEdit.serverListSize(AddDeviceActivity.this, serverType)+")");
            }
        });
        
        // streamoption1 to 3 map to 1 to 3; any other checked id maps to 4.
        mStreamID.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                
                if(checkedId == R.id.streamoption1)
                {
                  streamIndex = 1;  
                }
                else if(checkedId == R.id.streamoption2)
                {
                  streamIndex = 2;   
                }
                else if(checkedId == R.id.streamoption3)
                {
                  streamIndex = 3;   
                }
                else
                {
                  streamIndex = 4;    
                }
                
            }
        });
        
        
        
    }
    
    @Override
    public void onDestroy()
    {
    	// Stops the shared query instance, if one exists, when the screen is destroyed.
    	if ( QueryDeviceInfo.getInstance() != null )
    		QueryDeviceInfo.getInstance().stop();
    	super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Recomputes the half-width button layout for the new screen width; text sizes are not
        // reapplied.
        int newWidth = getWindowManager().getDefaultDisplay().getWidth();
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((newWidth / 2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.button1);       
        mAddButton.setLayoutParams(params);
        
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((newWidth / 2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);        
        mCancelButton.setLayoutParams(params1);
    }
  
    
    /**
     * QUERY_ERROR shows the error code carried in arg1 and unlocks the form; QUERY_DONE saves the
     * entry and updates layouts; other what values are ignored.
     */
    private void activityHandleMessage(Message msg)
    {
        switch(msg.what)
        {
        case QueryDeviceInfo.QUERY_ERROR:
            Dialog.showErrorDialog(msg.arg1, AddDeviceActivity.this);
            
            mProgressBar1.setVisibility(View.INVISIBLE);
            enableDisableViewGroup(mRootlayout, true);
            
            break;
            
        case QueryDeviceInfo.QUERY_DONE:
                        
            // Rebuilt from the fields, which stayed disabled during the query, so they still hold
            // the values that were queried.
            ServerInfo serverinfo = new ServerInfo();
            serverinfo.IP = mIP.getText().toString();
            serverinfo.UserName = mUserName.getText().toString();
            serverinfo.Password = mPassword.getText().toString();
            serverinfo.Port = Integer.valueOf(mPort.getText().toString());
            serverinfo.ServerName = mName.getText().toString();
            serverinfo.Stream = streamIndex;
            
           // Edit mode only: when the name changed, the entry at serverInfoIndex is deleted and
           // the new one added, and layouts stored under the old name are then passed to
           // LayoutInfoEditer with the freshly queried node data.
           if(serverInfoIndex!=-1)
           {
        	  ServerInfoList serverInfoList = ServetInfoEdit.getServerInfo(AddDeviceActivity.this, serverType);
              ServerInfo oldInfo = serverInfoList.getServerInfoList().get(serverInfoIndex);
        	  
        	  if(!oldInfo.ServerName.equalsIgnoreCase(serverinfo.ServerName) ) {
              
                  ServetInfoEdit.deleteServerInfo(AddDeviceActivity.this, serverType, serverInfoIndex);
                  ServetInfoEdit.addServerInfo(AddDeviceActivity.this, serverType, serverinfo);        	    
                  
        	  }
        	  
        	  if ( serverType != 0 ) {
        	    	LayoutInfo layout = null;
        	    	// One layout per node in the query's IP list; after the loop layout holds the
        	    	// last node's data, or null when the list is empty, and that is what the
        	    	// default method receives.
        	    	for ( int i = 0 ; i<QueryDeviceInfo.getInstance().serverNodeList.getIP().size(); i++ ) {
        	    	    layout = createLayoutInfo(i);        	    	    
        	    	    LayoutInfoEditer.modifyLayoutNameForServer(AddDeviceActivity.this, oldInfo.ServerName, layout);
        	    	}
        	    	LayoutInfoEditer.modifyLayoutNameForServerDefault(AddDeviceActivity.this, oldInfo.ServerName, layout);
        	    	
				} else {
				    // For a camera, node 0's NVideoIn decides: 1 uses the camera method; otherwise
				    // nodes 0 through NVideoIn-1 each go to the video server method, so NVideoIn 4
				    // handles nodes 0, 1, 2 and 3.
				    LayoutInfo layout = createLayoutInfo(0);
				    if ( layout.NVideoIn == 1 )
				        LayoutInfoEditer.modifyLayoutNameForCamera(AddDeviceActivity.this, oldInfo.ServerName, layout);
				    else {
				        LayoutInfoEditer.modifyLayoutNameForVideoServer(AddDeviceActivity.this, oldInfo.ServerName, layout);
				        for ( int i = 1 ; i<layout.NVideoIn; i++ ) {
                            LayoutInfo videoServerLayout = createLayoutInfo(i);                          
                            LayoutInfoEditer.modifyLayoutNameForVideoServer(AddDeviceActivity.this, oldInfo.ServerName, videoServerLayout);
                        }
				    }
				        
				    	
				}
           }
           
           
            // The return value picks the message: 1 shows the saved text, any other value the
            // modified text.
            int saveResult = ServetInfoEdit.addServerInfo(AddDeviceActivity.this, serverType, serverinfo);
            if (saveResult==1 ){
                
                Dialog.infoDialog("The setting has been saved." , AddDeviceActivity.this); 
                
            }else{
                
                Dialog.infoDialog("The setting has been modified." , AddDeviceActivity.this);                
            }            
            
            mAddButton.setText("Add("+ ServetInfoEdit.serverListSize(AddDeviceActivity.this, serverType)+")");
            
            mProgressBar1.setVisibility(View.INVISIBLE);
            enableDisableViewGroup(mRootlayout, true);
            
            break;
            
        }
    }
       
    @Override
    public void onBackPressed() {
        finish();

    }
    
    /**
     * Walks the tree depth-first and sets every descendant; the group passed in is not itself
     * changed.
     */
    public void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }   
    }
    
    /**
     * Copies node deviceIndex from the query instance's serverNodeList; a server connection yields
     * DeviceType 1 with the server address, credentials and names, otherwise DeviceType 0 with the
     * per-camera name, channel, PTZ flag and NVideoIn, and both then get the shared camera,
     * stream, PTZ and fisheye fields.
     */
    private LayoutInfo createLayoutInfo(int deviceIndex) {
        LayoutInfo layoutInfo = new LayoutInfo();
        
        layoutInfo.ModelName = QueryDeviceInfo.getInstance().serverNodeList.getModel().get(deviceIndex);
        if ( QueryDeviceInfo.getInstance().isConnectVASTserver() ) {
            layoutInfo.DeviceType = 1;
            layoutInfo.VASTIP = QueryDeviceInfo.getInstance().IP;
            layoutInfo.VASTPort = QueryDeviceInfo.getInstance().port;
            layoutInfo.VASTUserName = QueryDeviceInfo.getInstance().username;
            layoutInfo.VASTPassword = QueryDeviceInfo.getInstance().password;
                        
            layoutInfo.UserDefineName =  QueryDeviceInfo.getInstance().serverName;
            layoutInfo.VASTLiveName = QueryDeviceInfo.getInstance().serverNodeList.getName().get(deviceIndex);
            layoutInfo.VASTPlaybackName = QueryDeviceInfo.getInstance().serverNodeList.getLocName().get(deviceIndex);
            layoutInfo.UserSetChannel = Integer.valueOf(QueryDeviceInfo.getInstance().serverNodeList.getChannel().get(deviceIndex));
        } else {
            layoutInfo.DeviceType = 0;
            layoutInfo.UserDefineName = QueryDeviceInfo.getInstance().serverNodeList.getUserDefineName().get(deviceIndex);
            layoutInfo.UserSetChannel = QueryDeviceInfo.getInstance().serverNodeList.getUserSetChannel().get(deviceIndex);
            layoutInfo.ISPTZ = QueryDeviceInfo.getInstance().serverNodeList.getISPTZ().get(deviceIndex);
            layoutInfo.NVideoIn = QueryDeviceInfo.getInstance().serverNodeList.getNVideoIn().get(deviceIndex);
        }
        
        layoutInfo.CameraIP = QueryDeviceInfo.getInstance().serverNodeList.getIP().get(deviceIndex);
        layoutInfo.CameraPort = Integer.valueOf(QueryDeviceInfo.getInstance().serverNodeList.getPort().get(deviceIndex));
        layoutInfo.CameraUserName = QueryDeviceInfo.getInstance().serverNodeList.getUser().get(deviceIndex);
        layoutInfo.CameraPassword = QueryDeviceInfo.getInstance().serverNodeList.getPwd().get(deviceIndex);
        
        layoutInfo.Stream = Integer.valueOf(QueryDeviceInfo.getInstance().serverNodeList.getNStream().get(deviceIndex));
        layoutInfo.UserSetStream = QueryDeviceInfo.getInstance().serverNodeList.getUserSetStream().get(deviceIndex);
        layoutInfo.PTZVersion= Integer.valueOf(QueryDeviceInfo.getInstance().serverNodeList.getPTZCap().get(deviceIndex));
        layoutInfo.ISFisheye = QueryDeviceInfo.getInstance().serverNodeList.getISFisheye().get(deviceIndex);
        
        
        return layoutInfo;
    }
    
}
