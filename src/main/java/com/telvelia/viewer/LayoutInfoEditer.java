package com.telvelia.viewer;

import android.content.Context;

/**
 * Every call rereads LayoutInfo.ini and writes back the whole list, and nothing is cached between
 * calls. A missing file reads as a fresh list of empty cells.
 */
public class LayoutInfoEditer {
	private static String layoutFilename = "LayoutInfo.ini";
	
	/**
	 * Read layout information.
	 * @param context Context.
	 * @param index Layout index.
	 * @return Layout information at the given index.
	 */
	public static LayoutInfo getLayoutInfo(Context context, int index) {
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		// The index must lie within the stored list, and an empty cell returns null.
		return layoutInfoList.getLayoutInfoList().get(index);
	}
	
	/**
	 * Write layout information.
	 * @param context Context.
	 * @param index Layout index.
	 * @param layout Layout information.
	 */
	public static void setLayoutInfo(Context context, int index, LayoutInfo layout) {
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		// A null layout empties the cell, the same as deleteLayoutInfo.
		layoutInfoList.getLayoutInfoList().set(index, layout);
		saveLayoutInfoList(context, layoutInfoList);
	}
	
	/**
	 * Check if every layout cell is empty.
	 * @param context Context.
	 * @return True if no layout cell holds information.
	 */
	public static boolean isEmptyLayout(Context context){
		boolean empty = true;
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		// A missing file also counts as empty, since a fresh list holds only nulls.
		for (int i = 0; i < layoutInfoList.getLayoutInfoList().size(); i++) {
			LayoutInfo layout = layoutInfoList.getLayoutInfoList().get(i);
			if (layout != null) {
				empty = false;
			}
		}
		return empty;
	}
	
	/**
	 * Delete layout configuration by index.This will also update the layout information.
	 * @param context Context.
	 * @param index Index
	 */
	public static void deleteLayoutInfo(Context context, int index){
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		layoutInfoList.getLayoutInfoList().set(index, null);
		saveLayoutInfoList(context, layoutInfoList);
	}
	
	/**
	 * Delete all of layout configuration. This will also update layout information.
	 * @param context Context
	 */
	public static void deleteAllLayoutInfo(Context context) {
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		for (int i=0; i<layoutInfoList.getLayoutInfoList().size(); i++) {
			layoutInfoList.getLayoutInfoList().set(i, null);
		}
		saveLayoutInfoList(context, layoutInfoList);
	}
	
	/**
	 * Delete layout configuration by layout name. This will also update layout information.
	 * @param context Context.
	 * @param Name Name.
	 */
	public static void deleteLayoutInfoByName(Context context, String Name) {
		boolean find = false;
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		
		// Clears every cell whose name matches, ignoring case. The file is rewritten even when
		// none matched.
		for (int i = 0; i < layoutInfoList.getLayoutInfoList().size(); i++) {
			LayoutInfo layout = layoutInfoList.getLayoutInfoList().get(i);
			find = false;
			if (layout != null) {
				find = layout.UserDefineName.equalsIgnoreCase(Name);
			}
			if( find ){
				layoutInfoList.getLayoutInfoList().set(i, null);
			}
		}
		saveLayoutInfoList(context, layoutInfoList);
	}
	
	/**
	 * Update layout by name. This will also update layout information.
	 * @param context Context.
	 * @param oldName
	 * @param newlayout
	 */
	public static void modifyLayoutNameForVideoServer(Context context, String oldName, LayoutInfo newlayout){
		boolean find = false;
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		
		for (int i = 0; i < layoutInfoList.getLayoutInfoList().size(); i++) {
			LayoutInfo layout = layoutInfoList.getLayoutInfoList().get(i);
			find = false;
			if (layout != null) {
				// A cell matches only on both name, ignoring case, and channel. The same newlayout
				// instance goes into every matching cell.
				if (layout.UserDefineName.equalsIgnoreCase(oldName) && layout.UserSetChannel == newlayout.UserSetChannel) {
					find = true;
				}
				else{ 	
					find = false; 
				}
			}
			if(find){ 	
				layoutInfoList.getLayoutInfoList().set(i, newlayout); 
			}
		}
		saveLayoutInfoList(context, layoutInfoList);
	}
	
	/**
	 * Update layout by name. This will also update layout information.
	 * @param context Context.
	 * @param oldName
	 * @param newlayout
	 */
	public static void modifyLayoutNameForCamera(Context context, String oldName, LayoutInfo newlayout){
		boolean find = false;
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		
		for (int i = 0; i < layoutInfoList.getLayoutInfoList().size(); i++) {
			LayoutInfo layout = layoutInfoList.getLayoutInfoList().get(i);
			find = false;
			if (layout != null) {
				find = layout.UserDefineName.equalsIgnoreCase(oldName);
			}
			if(find){
				// newlayout is changed in place. With several matches, the last matching cell's
				// FisheyeView is the one every cell keeps, since they share the instance.
				if (layout.ISFisheye == 1 && newlayout.ISFisheye == 1) {
					newlayout.FisheyeView = layout.FisheyeView;
				}
				
				layoutInfoList.getLayoutInfoList().set(i, newlayout);
			}
		}
		saveLayoutInfoList(context, layoutInfoList);
	}
	
	/**
	 * Update layout by name. This will also update layout information.
	 * @param context Context.
	 * @param oldName
	 * @param newlayout
	 */
	public static void modifyLayoutNameForServer(Context context, String oldName, LayoutInfo newlayout){
		boolean find = false;
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		
		for (int i = 0; i < layoutInfoList.getLayoutInfoList().size(); i++) {
			LayoutInfo layout = layoutInfoList.getLayoutInfoList().get(i);
			find = false;
			if (layout != null) {
				// Matches on name and VASTLiveName, each ignoring case, and on channel, so each input
				// of a camera keeps its own cell.
				if (layout.UserDefineName.equalsIgnoreCase(oldName) && layout.VASTLiveName.equalsIgnoreCase(newlayout.VASTLiveName) && layout.UserSetChannel == newlayout.UserSetChannel) {
					find = true;
				}
				else{
					find = false;
				}
			}
			if(find){ 
				if (layout.ISFisheye == 1 && newlayout.ISFisheye == 1) {
					newlayout.FisheyeView = layout.FisheyeView;
				}
				// The user's stream choice is kept while it does not exceed the new Stream. For
				// example, old 2 with new Stream 3 keeps 2, while old 4 with Stream 3 takes the
				// value from newlayout.
				if(layout.UserSetStream <= newlayout.Stream){
					newlayout.UserSetStream = layout.UserSetStream;
				}
				layoutInfoList.getLayoutInfoList().set(i, newlayout); 
			}
		}
		saveLayoutInfoList(context, layoutInfoList);
	}
	
	public static void modifyLayoutNameForServerDefault(Context context, String oldName, LayoutInfo newlayout){
		boolean find = false;
		LayoutInfoList layoutInfoList = getLayoutInfoList(context);
		
		for (int i = 0; i < layoutInfoList.getLayoutInfoList().size(); i++) {
			LayoutInfo layout = layoutInfoList.getLayoutInfoList().get(i);
			find = false;
			if (layout != null) {
				find = layout.UserDefineName.equalsIgnoreCase(oldName);
			}
			if(find){
				// Unlike the other modify methods, this edits the stored entry in place, replacing
				// only the name and the VAST address and login. All other fields stay.
				layout.UserDefineName = newlayout.UserDefineName;
				layout.VASTIP = newlayout.VASTIP;
				layout.VASTPort = newlayout.VASTPort;
				layout.VASTUserName = newlayout.VASTUserName;
				layout.VASTPassword = newlayout.VASTPassword;
				layoutInfoList.getLayoutInfoList().set(i, layout);
			}	
		}
		saveLayoutInfoList(context, layoutInfoList);
	}
	
	/**
	 * Get the user-defined title of a page.
	 * @param context Context.
	 * @param index Page index.
	 * @return Page title.
	 */
	public static String getLayoutTitle(Context context, int index) {
		LayoutInfoList layoutInfoList;
		// The index counts pages, from 0 to pageCount-1. A missing file gives the default title,
		// such as Page1 for index 0.
		byte[] buffer = FileOperation.readFileToByteArray(context, layoutFilename);
		if (buffer != null) {
			layoutInfoList = (LayoutInfoList)Serialize.deserializeObject(buffer);
		}
		else {
			layoutInfoList = new LayoutInfoList();
		}
		return layoutInfoList.getPageTitle(index);
	}
	
	/**
	 * Set the user-defined title of a page.
	 * @param context Context.
	 * @param index Page index.
	 * @param title Page title.
	 */
	public static void saveLayoutTitle(Context context, int index, String title) {
		LayoutInfoList layoutInfoList;
		byte[] buffer = FileOperation.readFileToByteArray(context, layoutFilename);
		
		if (buffer != null) {
			layoutInfoList = (LayoutInfoList)Serialize.deserializeObject(buffer);
			layoutInfoList.setPageTitle(index, title);
			saveLayoutInfoList(context, layoutInfoList);
		}
		else {
			layoutInfoList = new LayoutInfoList();
			layoutInfoList.setPageTitle(index, title);
			saveLayoutInfoList(context, layoutInfoList);
		}
	}
	
	public static boolean getMenuTip(Context context) {
		LayoutInfoList layoutInfoList;
		// Defaults to true when no file exists.
		byte[] buffer = FileOperation.readFileToByteArray(context, layoutFilename);
		if (buffer != null) {
			layoutInfoList = (LayoutInfoList)Serialize.deserializeObject(buffer);
		}
		else {
			layoutInfoList = new LayoutInfoList();
		}
		return layoutInfoList.getMenuTip();
	}
	
	public static void setMenuTip(Context context, boolean showMenuTip) {
		LayoutInfoList layoutInfoList;
		byte[] buffer = FileOperation.readFileToByteArray(context, layoutFilename);
		if (buffer != null) {
			layoutInfoList = (LayoutInfoList)Serialize.deserializeObject(buffer);
			layoutInfoList.setMenuTip(showMenuTip);
			saveLayoutInfoList(context, layoutInfoList);
		}
		else {
			layoutInfoList = new LayoutInfoList();
			layoutInfoList.setMenuTip(showMenuTip);
			saveLayoutInfoList(context, layoutInfoList);
		}
	}
	
	private static LayoutInfoList getLayoutInfoList(Context context) {
		LayoutInfoList layoutInfoList;
		byte[] buffer = FileOperation.readFileToByteArray(context, layoutFilename);
		if (buffer != null) {
			layoutInfoList = (LayoutInfoList)Serialize.deserializeObject(buffer);
		}
		else {
			layoutInfoList = new LayoutInfoList();
		}
		return layoutInfoList;
	}
	
	private static void saveLayoutInfoList(Context context, LayoutInfoList layoutInfoList) {
		byte[] buffer = Serialize.serializeObject(layoutInfoList);
		// If serialization yields null, the file is left as it was.
		if( buffer != null ){
			FileOperation.saveByteArrayToFile(context, buffer, layoutFilename);
		}
	}
	
	public static boolean getFullScreen(Context context) {
		LayoutInfoList layoutInfoList;
		// This getter also writes. It is the only place that pads a stored list up to pageCount*4
		// cells and saves it; other readers use the stored size as it is.
		byte[] buffer = FileOperation.readFileToByteArray(context, layoutFilename);
		if (buffer != null) {
			layoutInfoList = (LayoutInfoList)Serialize.deserializeObject(buffer);
			layoutInfoList.CorrectLayoutInfoList();
			saveLayoutInfoList(context, layoutInfoList);
		}
		else {
			layoutInfoList = new LayoutInfoList();
		}
		return layoutInfoList.getFullScreen();
	}
	
	public static void setFullScreen(Context context, boolean fullScreen) {
		LayoutInfoList layoutInfoList;
		byte[] buffer = FileOperation.readFileToByteArray(context, layoutFilename);
		if (buffer != null) {
			layoutInfoList = (LayoutInfoList)Serialize.deserializeObject(buffer);
			layoutInfoList.setFullScreen(fullScreen);
			saveLayoutInfoList(context, layoutInfoList);
		}
		else {
			layoutInfoList = new LayoutInfoList();
			layoutInfoList.setFullScreen(fullScreen);
			saveLayoutInfoList(context, layoutInfoList);
		}
	}
	
}
