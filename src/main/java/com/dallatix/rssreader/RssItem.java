package com.dallatix.rssreader;

import java.util.Date;

/**
 * One <item> of the feed.
 */
public class RssItem {

	String title;
	String link;
	String description;
	String category;
	Date author;

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * The feed's <author> element carries the day the news is about, not a person; null when
	 * it is missing or not a date.
	 */
	public Date getAuthor() {
		return author;
	}
}
