/*
 * Shows one camera cell: a RelativeLayout that stacks a stretched snapshot image, a centered small
 * spinner, and delete and reload buttons at the top right. The spinner and both buttons start
 * hidden. setImageBitmap reveals the buttons only when the view was built in edit mode, and
 * setEmptyLayout hides them again. Reload reads this cell's stored LayoutInfo by index, blanks the
 * cell, shows the spinner and queues a job on the LayoutSnapshotReader with this view as its
 * target. Delete goes through a confirmation dialog before deleteLayout clears the stored entry.
 */
package com.telvelia.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LayoutImageView extends RelativeLayout{
	private LayoutSnapshotReader layoutSnapshotReader = null;
	private ImageView			image = null;
	private ProgressBar 		progressBar = null;
	private ImageButton 		reloadButton = null;
	private ImageButton 		deleteButton = null;
	/**
	 * Position of this cell in the stored layout list, used by reload and delete.
	 */
	private int 				layoutIndex = 0;
	/**
	 * Copied from isEdit; it gates only whether setImageBitmap shows the two buttons.
	 */
	private boolean				enableUI = true;
	
	public LayoutImageView(Context context, int index, boolean isEdit, LayoutSnapshotReader reader) {
		super(context);
		this.layoutIndex = index;
		this.enableUI = isEdit;
		this.layoutSnapshotReader = reader;
		
		image = new ImageView(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		image.setAdjustViewBounds(false);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(param);
		image.setImageResource(R.drawable.cell_bg);
		this.addView(image);
		
		// progress bar
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_IN_PARENT);
		progressBar.setLayoutParams(layoutParams);
		progressBar.setVisibility(View.INVISIBLE);
		this.addView(progressBar);
		
		// delete button
		deleteButton = new ImageButton(context);
		deleteButton.setBackgroundResource(R.drawable.btn_delete);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		float scale = context.getResources().getDisplayMetrics().density;
		lp.topMargin = (int) (5*scale);
		lp.rightMargin = (int) (5*scale);
		deleteButton.setLayoutParams(lp);
		deleteButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.alertDialog("Do you want to delete this camera from the layout?", context, LayoutImageView.this, "deleteLayout");
			}
	    });	
		deleteButton.setVisibility(View.INVISIBLE);
		this.addView(deleteButton);
		
		// reload button
		reloadButton = new ImageButton(context);
		reloadButton.setBackgroundResource(R.drawable.btn_refresh);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.topMargin = (int) (5*scale);
		Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_delete);
		// Places reload to the left of delete: the delete icon's width plus 10 dp, which covers
		// delete's 5 dp margin and a 5 dp gap. For example, a 48 px icon at density 2 gives 48 +
		// 20 = 68 px. The resource is decoded only to measure that width.
		lp2.rightMargin = bMap.getWidth()+(int)(10*scale);
		reloadButton.setLayoutParams(lp2);
		reloadButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInfo layoutInfo = LayoutInfoEditer.getLayoutInfo(context, layoutIndex);
				// Clearing first hides the buttons, so they return only once setImageBitmap
				// delivers the new snapshot.
				setEmptyLayout();
				setProgressBarVisible(true);
				layoutSnapshotReader.AddJob(layoutInfo, LayoutImageView.this);
			}
	    });	
		reloadButton.setVisibility(View.INVISIBLE);
		this.addView(reloadButton);
	}

	public void setProgressBarVisible(boolean visibility) {
		if (visibility) {
			progressBar.setVisibility(View.VISIBLE);
		}
		else{
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setImageBitmap(Bitmap bmp) {
		image.setImageBitmap(bmp);
		if (this.enableUI) {
			reloadButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void setEmptyLayout() {
		image.setImageResource(R.drawable.cell_bg);
		reloadButton.setVisibility(View.INVISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	public void deleteLayout() {
		LayoutInfoEditer.deleteLayoutInfo(getContext(), layoutIndex);
		setEmptyLayout();
	}
	
	/**
	 * Assumes the displayed drawable is a BitmapDrawable and returns a resized bitmap rather than
	 * the one on screen.
	 */
	public Bitmap getBitmap() {
		BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
	    Bitmap bitmap = drawable.getBitmap();
	    return bitmapResize(bitmap);
	}
	
	public void setReader(LayoutSnapshotReader reader) {
		this.layoutSnapshotReader = reader;
	}
	
	/**
	 * Stretches to 160x100, or 320x200 on a tablet, without keeping the aspect ratio. For example,
	 * 640x480 gives scales of 0.25 and about 0.208, both landing on 160x100. Filtering is on for a
	 * smoother result.
	 */
	private Bitmap bitmapResize(Bitmap input) {
		int width = input.getWidth();
		int height = input.getHeight();
		float newWidth = 160;
		float newHeight = 100;
		if (TelveliaUtil.isTabletDevice(getContext())) {
			newWidth = 320;
			newHeight = 200;
		}
		float scaleWidth = newWidth/width;
		float scaleHeight = newHeight/height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(input, 0, 0, width, height, matrix, true);
	}
}
