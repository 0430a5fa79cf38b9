/*
 * Groups browse-history and search-history records into two lists. Each setter stores the caller's
 * list and each getter returns that same list, so both stay null until set.
 */
package com.quanoto.app.homemanager.json.bean;

import java.util.ArrayList;

public class SearchData {
    private ArrayList<SearchBrowseData> Browse_History;
    private ArrayList<SearchHistoryData> Search_History;
	
	public ArrayList<SearchBrowseData> getBrowse_History() {
		return Browse_History;
	}
	public void setBrowse_History(ArrayList<SearchBrowseData> browse_History) {
		Browse_History = browse_History;
	}
	public ArrayList<SearchHistoryData> getSearch_History() {
		return Search_History;
	}
	public void setSearch_History(ArrayList<SearchHistoryData> search_History) {
		Search_History = search_History;
	}
}
