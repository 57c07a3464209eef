package com.telvelia.viewer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A view container where OpenGL ES graphics can be drawn on screen.
 * It renders the video stream through the native library.
 */
class StreamingView extends GLSurfaceView {
	
	/**
	 * Handle of the native instance created by initWithES1.
	 */
	private long m_handle = 0;
	
	/** Logs connection state changes reported by the native library. */
	private void callback(int type){
		// Only types 0 and 1 are logged; any other value passes without output.
		if (type==0)
			Log.i("StreamingView", "connected");
		else if (type==1)
			Log.i("StreamingView", "disconnected");
	}
	
    
    /**
     * Instantiates a new streaming view.
     * Initializes the native object and uses RGB888 for the GL view.
     *
     * @param context , Interface to global information about an application environment.
     * @param attrs , A collection of attributes, as found associated with a tag in an XML document.
     */
    public StreamingView(Context context, AttributeSet attrs) {
    	// m_handle must be set before setRenderer, because the renderer passes it to every resize
    	// and render call on the GL thread.
    	super(context, attrs);
    	
    	// Initialize the native object.
    	m_handle = TelveliaJNILib.initWithES1();
        
		// Sets the renderer.
	    setRenderer(new MyRenderer());
	    
	    // Requests the focus.
	    requestFocus();
	    
	    // Makes the view finds the focus when the view is in touch mode.
	    setFocusableInTouchMode(true);

	    // Surface pixel format.
	    getHolder().setFormat(PixelFormat.RGB_888);
	}
    
    
    /**
     * Instantiates a new streaming view.
     *
     * @param context , Interface to global information about an application environment.
     */
    public StreamingView(Context context) {
        // Same setup as the XML constructor; keep the two in step, since a view built either way
        // renders through the same MyRenderer.
        super(context);

        // Initialize the native object.
    	m_handle = TelveliaJNILib.initWithES1();
		
		// Sets the renderer.
	    setRenderer(new MyRenderer());
	    
	    // Requests the focus.
	    requestFocus();
	    
	    // Makes the view finds the focus when the view is in touch mode.
	    setFocusableInTouchMode(true);
	    
	    // Surface pixel format.
	    getHolder().setFormat(PixelFormat.RGB_888);
    }
    
    
    /**
     * Release the resource before closing the view.
     */
    public void release(){
    	// Each constructor creates one native instance, so each view needs exactly one release
    	// call for it.
    	TelveliaJNILib.release(m_handle);
    }
    
    
    /**
     * Starts the streaming using the VAST protocol.
     *
     * @param ip String, The IP address of the camera.
     * @param username String, The account of the camera.
     * @param password String, The password of the camera.
     * @param httpport int, The HTTP port number of the camera.
     * @param url String, The stream URL.
     * @param useaudio boolean, Determines whether audio is used.
     */
    public void startVASTStreaming(String ip, String username, String password, int httpport, String url, boolean useaudio) {
    	TelveliaJNILib.startVASTStreaming(m_handle, ip, username, password, httpport, url, useaudio);
    }
    

    /**
     * Starts the streaming from a camera.
     *
     * @param ip String, The IP address of the camera.
     * @param username String, The account of the camera.
     * @param password String, The password of the camera.
     * @param httpport int, The HTTP port number of the camera.
     * @param streamidx int, The index of the stream.
     * @param channelidx int, The index of the channel.
     * @param useaudio boolean, Determines whether audio is used.
     */
    public void startCameraStreaming(String ip, String username, String password, int httpport, int streamidx, int channelidx, boolean useaudio) {
    	TelveliaJNILib.startCameraStreaming(m_handle, ip, username, password, httpport, streamidx, channelidx, useaudio);
    }
    
    
    /**
     * Use to stop the streaming.
     */
    public void endStreaming(){
    	TelveliaJNILib.endStreaming(m_handle);
    }
    
    
    /**
     * All three callbacks run on the render thread that setRenderer starts, not on the UI thread.
     */
    class MyRenderer implements Renderer {
	    /**
	     * time is the current uptime, frameTime is the start of the current one-second window, and
	     * framerate counts the frames drawn in it.
	     */
	    public long      time = 0;
	    public short     framerate = 0;
	    public long      frameTime = 0;
	    
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}
		
		
		public void onSurfaceChanged(GL10 gl, int width, int height) {
		    // Called once the surface exists and again on every size change; width and height are
		    // in pixels.
		    TelveliaJNILib.resize(m_handle, width, height);
		}

		
		public void onDrawFrame(GL10 gl) {
			// Log the frame rate once per second.
			time = SystemClock.uptimeMillis();
		    // frameTime starts at 0, so the first frame already logs, with a count of 0. Example:
		    // with frameTime 5000, the next log comes on the first frame at time 6000 or later.
		    if (time >= (frameTime+1000.0f)) {
				frameTime = time;
    			// The logged count covers the window just ended and excludes the current frame.
    			Log.d("GLBUFEX", "FPS: " + Float.toString(framerate));
				framerate  = 0;
			}
			// Counted after the reset, so the current frame belongs to the new window.
			framerate++;
			
			// Called once per frame; the returned render state is not used here.
			TelveliaJNILib.render(m_handle);
		}
	}
}
