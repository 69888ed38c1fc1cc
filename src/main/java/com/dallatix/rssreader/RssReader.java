/*
 * Opens the URL, runs a SAX parse with RssHandler as the callback, and returns the feed the
 * handler fills. The handler keeps the current RssItem and a text buffer: an item start tag opens
 * a new item, and each end tag inside it stores the trimmed text in the matching field. The
 * closing item tag appends the item to the feed, and elements outside any item, such as the
 * channel's own title, are skipped.
 */
package com.dallatix.rssreader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an RSS 2.0 feed with SAX: each <item> gives title, link, description, category and
 * author, the text of each element trimmed.
 */
public class RssReader {

	// <author> holds the news day as "yyyy-MM-dd" (for example 2024-05-17), read in the local time zone.
	private static final String AUTHOR_DATE_FORMAT = "yyyy-MM-dd";

	public static RssFeed read(URL url) throws SAXException, IOException {
		InputStream in = url.openStream();
		try {
			RssHandler handler = new RssHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
			return handler.feed;
		} catch (ParserConfigurationException e) {
			// Wrapped so callers only deal with SAX and I/O failures.
			throw new SAXException(e);
		} finally {
			in.close();
		}
	}

	private static class RssHandler extends DefaultHandler {

		final RssFeed feed = new RssFeed();
		private RssItem item;
		private final StringBuilder text = new StringBuilder();
		/**
		 * One formatter per handler, so parses in separate read calls never share SimpleDateFormat
		 * state.
		 */
		private final SimpleDateFormat authorFormat = new SimpleDateFormat(AUTHOR_DATE_FORMAT, Locale.US);

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if (name(localName, qName).equals("item"))
				item = new RssItem();
			// The buffer is cleared on every start and end tag, so a value holds only the text
			// after the latest tag: <description>a<b>x</b>c</description> gives "c".
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String name = name(localName, qName);
			if (item == null)
				return;
			String value = text.toString().trim();
			if (name.equals("item")) {
				feed.addRssItem(item);
				item = null;
			} else if (name.equals("title")) {
				item.title = value;
			} else if (name.equals("link")) {
				item.link = value;
			} else if (name.equals("description")) {
				item.description = value;
			} else if (name.equals("category")) {
				item.category = value;
			} else if (name.equals("author")) {
				try {
					// A value that does not begin with a yyyy-MM-dd date throws ParseException and
					// leaves author null.
					item.author = authorFormat.parse(value);
				} catch (ParseException e) {
					item.author = null;
				}
			}
			text.setLength(0);
		}

		private static String name(String localName, String qName) {
			// Parsers that are not namespace-aware, which is the factory default, leave localName
			// empty and pass the tag in qName.
			return localName == null || localName.length() == 0 ? qName : localName;
		}
	}
}
