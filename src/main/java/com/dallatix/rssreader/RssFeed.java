package com.dallatix.rssreader;

import java.util.ArrayList;

/**
 * The items of one feed, in document order.
 */
public class RssFeed {

	private final ArrayList<RssItem> rssItems = new ArrayList<RssItem>();

	void addRssItem(RssItem item) {
		rssItems.add(item);
	}

	public ArrayList<RssItem> getRssItems() {
		return rssItems;
	}
}
