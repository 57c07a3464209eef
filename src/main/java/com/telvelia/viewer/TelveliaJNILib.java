package com.telvelia.viewer;

/** 
 * TelveliaJNILib provides several functions to control the streaming.
 */
public class TelveliaJNILib {

	/** 
	 * Initialize the native object and use OpenGLES1.0.
	 *
	 * @return long, Handle of the native object.
	 */
	public native static long initWithES1();


	/** 
	 * Initialize the native object and use OpenGLES2.0.
	 * 
	 * @return long, Handle of the native object.
	 */
	public native static long initWithES2();
	
	
	/** 
	 * Use to stop the streaming.
	 * The function is called from StreamingView.endStreaming().
	 *
	 * @param handle long, Handle of the native object.
	 */
	public native static void endStreaming(long handle);


	/**
	 * Use to enable or disable using fisheye lens.
	 *
	 * @param handle long, Handle of the native object.
	 * @param use boolean, Use a fisheye image or not.
	 */
	public native static void setUseFisheye(long handle, boolean use);


	/**
	 * Set the mounting type of the camera.
	 *
	 * @param handle long, Handle of the native object.
	 * @param type int, The mounting type.
	 *
	 * @return int, The state of setting.
	 */
	public native static int setMountType(long handle, int type);
	

	/**
	 * Get the disconnection status.
	 *
	 * @param handle long, Handle of the native object.
	 *
	 * @return int, The disconnection status.
	 */
	public native static int getDisconnectStatus(long handle);
	
	
	/**
	 * Get the camera mount type.
	 *
	 * @param handle long, Handle of the native object.
	 *
	 * @return int, The mount type.
	 */
	public native static int getMountType(long handle);
	
	
	/**
	 * Get the width of the frame.
	 *
	 * @param handle long, Handle of the native object.
	 *
	 * @return int, The width.
	 */
	public native static int getFrameWidth(long handle);
	

	/**
	 * Get the height of the frame.
	 *
	 * @param handle long, Handle of the native object.
	 *
	 * @return int, The height.
	 */
	public native static int getFrameHeight(long handle);


	/**
	 * Resizes the viewport.
	 * The function is called from the renderer's onSurfaceChanged() in StreamingView.
	 *
	 * @param handle long, Handle of the native object.
	 * @param width int, The width of GLView.
	 * @param height int, The height of GLView.
	 */
	public native static void resize(long handle, int width, int height);

	
	/**
	 * Renders the current frame.
	 * The function is called from the renderer's onDrawFrame() in StreamingView.
	 *
	 * @param handle long, Handle of the native object.
	 * 
	 * @return int, The render state.
	 */
	public native static int render(long handle);

	
	/**
	 * Starts the streaming using the VAST protocol.
	 * The function is called from StreamingView.startVASTStreaming().
	 *
	 * @param handle long, Handle of the native object.
	 * @param ip String, The IP address of the camera.
	 * @param username String, The account of the camera.
	 * @param password String, The password of the camera.
	 * @param httpport int, The HTTP port number of the camera.
	 * @param url String, The stream URL.
	 * @param useaudio boolean, Determines whether audio is used.
	 */
	public native static void startVASTStreaming(long handle, String ip, String username, String password, int httpport, String url, boolean useaudio);

	
	/**
	 * Starts the streaming from a camera.
	 * The function is called from StreamingView.startCameraStreaming().
	 * 
	 * @param handle long, Handle of the native object.
	 * @param ip String, The IP address of the camera.
	 * @param username String, The account of the camera.
	 * @param password String, The password of the camera.
	 * @param httpport int, The HTTP port number of the camera.
	 * @param streamidx int, The index of the stream.
	 * @param channelidx int, The index of the channel.
	 * @param useaudio boolean, Determines whether audio is used.
	 */
	public native static void startCameraStreaming(long handle, String ip, String username, String password, int httpport, int streamidx, int channelidx, boolean useaudio);
	
	
	/**
	 * Set stream type.
	 *
	 * @param handle long, Handle of the native object.
	 * @param type int, Streaming type.
	 */
	public native static void setStreamType(long handle, int type);
	
	
	/**
	 * Pause the streaming.
	 * 
	 * @param handle long, Handle of the native object.
	 */
	public native static void pauseStreaming(long handle);

	
	/**
	 * Resume the streaming.
	 *
	 * @param handle long, Handle of the native object.
	 */
	public native static void resumeStreaming(long handle);
	
	
	/** 
	 * The function is used to set dewarp type.
	 * 
	 * @param handle long, Handle of the native object.
	 * @param type int, The dewarping type.
	 */
	public native static void setDewarpType(long handle, int type);


	/**
	 * Reset the scaled video to the default scale.
	 *
	 * @param handle long, Handle of the native object.
	 */
	public native static void resetVideoScale(long handle);

	
	/**
	 * Scale the video.
	 *
	 * @param handle long, Handle of the native object.
	 * @param x float, The changes in the x direction.
	 * @param y float, The changes in the y direction.
	 */
	public native static void videoScale(long handle, float x, float y);
	

	/**
	 * Translate the video.
	 *
	 * @param handle long, Handle of the native object.
	 * @param x float, The changes in the x direction.
	 * @param y float, The changes in the y direction.
	 */
	public native static void videoTranslate(long handle, float x, float y);

	
	/**
	 * Move the video back to its origin position.
	 *
	 * @param handle long, Handle of the native object.
	 */
	public native static void resetVideoTranslate(long handle);
	
	
	/**
	 * Read the file in ASSET to the buffer.
	 *
	 * @param handle long, Handle of the native object.
	 * @param filename String, The filename in the ASSET folder.
	 */
	public native static void readAssetData(long handle, String filename);
	
	
	/**
	 * Set the buffer size of the pixel.
	 *
	 * @param handle long, Handle of the native object.
	 * @param width int, The width of the pixel buffer.
	 * @param height int, The height of the pixel buffer.
	 */
	public native static void setPixelBufferSize(long handle, int width, int height);

	
	/**
	 * Release the resource before closing the view.
	 * The function is called from StreamingView.release().
	 *
	 * @param handle long, Handle of the native object.
	 */
	public native static void release(long handle);
	
	
	static {
		// Loads the native library when this class is first initialized, before any native method
		// here can run. On Android the name maps to libTelveliaSDK-JNI.so. If the library cannot be
		// loaded, System.loadLibrary throws UnsatisfiedLinkError, class initialization fails, and
		// every later use of this class fails as well.
		System.loadLibrary("TelveliaSDK-JNI");
	}
}
