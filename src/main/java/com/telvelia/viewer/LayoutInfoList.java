/*
 * Holds everything saved in the layout file: one slot per camera cell, four per page, where null
 * marks an empty cell, plus page titles and the menu-tip and full-screen flags.
 */
package com.telvelia.viewer;

import java.io.Serializable;
import java.util.ArrayList;

public class LayoutInfoList implements Serializable {
	private static final long serialVersionUID = 8500913625672255081L;
	private ArrayList<LayoutInfo>	List = new ArrayList<LayoutInfo>();
	private ArrayList<String> 		TitleList = new ArrayList<String>();
	private boolean					showMenuTip = true;
	private boolean					fullScreen = false;
	
	LayoutInfoList() {
		// With pageCount 1 this creates slots 0 to 3 and the single title Page1.
		for (int i=0; i<Config.pageCount*4; i++) {
			List.add(null);
		}
		for (int i=0; i<Config.pageCount; i++) {
			TitleList.add("Page"+(i+1));
		}
	}
	
	public void CorrectLayoutInfoList(){
		// Pads a list saved under a smaller page count. For example, 4 slots with pageCount 2
		// gains slots 4 to 7 and the title Page2. Titles grow only when slots were short.
		if(List.size() < Config.pageCount*4){
			for (int i=List.size(); i<Config.pageCount*4; i++) {
				List.add(null);
			}
			for (int i=TitleList.size(); i<Config.pageCount; i++) {
				TitleList.add("Page"+(i+1));
			}
		}
	}
	
	public ArrayList<LayoutInfo> getLayoutInfoList() {
		return List;
	}
	
	public void addServerInfo(LayoutInfo layout) {
		List.add(layout);
	}
	
	public String getPageTitle(int index) {
		return TitleList.get(index);
	}
	
	public void setPageTitle(int index, String Title) {
		TitleList.set(index, Title);
	}
	
	public boolean getMenuTip() {
		return showMenuTip;
	}
	
	public void setMenuTip(boolean tip) {
		showMenuTip = tip;
	}
	
	public boolean getFullScreen() {
		return fullScreen;
	}
	
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}	
}
