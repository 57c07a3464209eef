/*
 * Fetches camera snapshot JPEGs for layout cells on four background worker threads and hands each
 * result back to the thread that built the reader. Callers queue jobs with AddJob. Workers take
 * them from the shared lock-guarded queue, build one or two HTTP addresses from the LayoutInfo,
 * and decode the image through GetNetBitmap. They then post a message that handleSnapshotMessage
 * uses to show the bitmap and hide the cell's progress bar. stopReader makes a worker return only
 * once it finds the queue empty, and results finished after it are not posted.
 */
package com.telvelia.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

class LayoutSnapshotReader implements Runnable {
	private class QueueItem{
		public LayoutInfo layoutInfo = null;
		public LayoutImageView image = null;
		
		QueueItem(LayoutInfo _layoutinfo, LayoutImageView _image){
			layoutInfo = _layoutinfo;
			image = _image;
		}
	}
	
	private class CallbackItem{
		public Bitmap snapshot = null;
		public LayoutImageView image = null;
		
		CallbackItem(Bitmap _snapshot,LayoutImageView _image){
			snapshot = _snapshot;
			image = _image;
		}
	}
	private Handler handler = null;
	private ReentrantLock lock = new ReentrantLock(); 
	
	/**
	 * All four workers read this without the lock; it ends a worker only when that worker's poll
	 * finds the queue empty.
	 */
	private volatile boolean Exit = false;
	
    private LinkedList<QueueItem> queue = new LinkedList<QueueItem>();

    private final static int GET_SNAPSHOT = 100;
    
	public LayoutSnapshotReader(){
		Exit = false;
		// The no-argument Handler binds to the Looper of the constructing thread, so the reader
		// must be built on a thread that has one, where the image views may then be updated.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleSnapshotMessage(msg);
				super.handleMessage(msg);
			}
		};
		
		for (int i=0;i<4;i++){
			Thread t=new Thread(this);
			t.start();
		}
	}
	
	public void AddJob(LayoutInfo _layoutInfo,LayoutImageView _image){
		lock.lock();
		queue.add(new QueueItem(_layoutInfo,_image));
		lock.unlock();
	}
	
	public void stopReader(){
		Exit=true;
	}
	
	@Override
	public void run() {
		while (true)
		{
			lock.lock();
			QueueItem item = queue.pollFirst();
			lock.unlock();

			
			// An empty queue is polled again every 100 ms, and this is the only place a worker
			// checks Exit and returns.
			if (item == null){
				try {
					if (Exit == true)
					{
						Log.i("test","thread exit 1");
						return;
					}
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
							
				continue;
			}
			
			Bitmap bmp = null;
			String url = "";
			if (item.layoutInfo.DeviceType  == 1)
			{
				url = "http://"+item.layoutInfo.VASTIP+":"+Integer.toString(item.layoutInfo.VASTPort)+"/CamConfig/"+
							item.layoutInfo.VASTLiveName+"/cgi-bin/viewer/video.jpg";
				// Channel numbers above 1 are sent zero-based, e.g. UserSetChannel 3 gives
				// channelid=2; channel 1 sends no parameter at all.
				if (1 < item.layoutInfo.UserSetChannel)
					url = url+"?channelid="+Integer.toString(item.layoutInfo.UserSetChannel-1);
				
				bmp = GetNetBitmap(url,item.layoutInfo.VASTUserName,item.layoutInfo.VASTPassword);
				if (bmp == null)
				{
					url = "http://"+item.layoutInfo.VASTIP+":"+Integer.toString(item.layoutInfo.VASTPort)+"/CamConfig/"+
					item.layoutInfo.VASTLiveName+"/cgi-bin/video.jpg";
					if (1 < item.layoutInfo.UserSetChannel)
						url = url+"?channelid="+Integer.toString(item.layoutInfo.UserSetChannel-1);
					bmp = GetNetBitmap(url,item.layoutInfo.VASTUserName,item.layoutInfo.VASTPassword);
				}
			}else{
				// Only model names longer than three characters that start with VS8 get a
				// channelid, and here the channel is not shifted.
				if ((3<item.layoutInfo.ModelName.length()) && item.layoutInfo.ModelName.substring(0,3).equalsIgnoreCase("VS8"))
					url = "http://"+item.layoutInfo.CameraIP+":"+Integer.toString(item.layoutInfo.CameraPort)+"/cgi-bin/viewer/video.jpg?channelid="+Integer.toString(item.layoutInfo.UserSetChannel);
				else
					url = "http://"+item.layoutInfo.CameraIP+":"+Integer.toString(item.layoutInfo.CameraPort)+"/cgi-bin/viewer/video.jpg";
				bmp = GetNetBitmap(url,item.layoutInfo.CameraUserName,item.layoutInfo.CameraPassword);
				if (bmp == null)
				{
					url = "http://"+item.layoutInfo.CameraIP+":"+Integer.toString(item.layoutInfo.CameraPort)+"/cgi-bin/video.jpg";
					bmp = GetNetBitmap(url,item.layoutInfo.CameraUserName,item.layoutInfo.CameraPassword);
				}
			}
			
			// Both addresses gave no image, so the cell shows the bundled failure image instead.
			if (bmp == null){
				BitmapDrawable drawable = (BitmapDrawable)item.image.getContext().getResources().getDrawable(R.drawable.cell_failed);
				bmp = drawable.getBitmap();
			}
			
			// After stopReader, a finished job's bitmap is dropped rather than posted.
			if (Exit==false){
				Message m = new Message();
		        m.what = GET_SNAPSHOT;
		        m.obj = new CallbackItem(bmp,item.image);
		        handler.sendMessage(m);
			}
		}
	}
	
	private Bitmap GetNetBitmap(String url,String account,String pw) {
		Bitmap bitmap = null;
		try{
			HttpClient.HttpReturn httpreturn = HttpClient.get(url, account, pw);
			// Any status other than 200, or a missing body, leaves the result null so run tries
			// the next address.
			if ((httpreturn != null) && (httpreturn.returnCode == 200) && (httpreturn.entity != null))
			{
				InputStream instream;
				instream = httpreturn.entity.getContent();
				
				BitmapFactory.Options bfOptions=new BitmapFactory.Options();
		    	bfOptions.inPurgeable=true;
		    	bfOptions.inInputShareable=true;
		    	// A sample size of 4 decodes at a quarter of each dimension, e.g. a 640x480 frame
		    	// becomes 160x120.
		    	bfOptions.inSampleSize=4;
		    	bitmap = BitmapFactory.decodeStream(instream, null, bfOptions);
		    	instream.close();

				httpreturn.entity.consumeContent();
			}
		}catch(Exception e){
			// keep whatever was decoded; the caller falls back to the failure image on null
		}
		
		return bitmap;
	}
	
	/**
	 * Only GET_SNAPSHOT messages are handled.
	 */
	public static void handleSnapshotMessage(Message msg){
		switch(msg.what){
		case GET_SNAPSHOT:{
			CallbackItem _item = (CallbackItem)msg.obj;
			_item.image.setImageBitmap(_item.snapshot);
			_item.image.setProgressBarVisible(false);
			break;
		}
		default:
			break;
		}
	}
}
