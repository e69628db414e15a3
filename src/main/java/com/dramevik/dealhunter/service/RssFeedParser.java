/*
 * Turns an RSS stream into a list of Found records for one Wanted search. parseFeed picks one of
 * two item layouts by the service value and builds a new parser object. Each parse method stores
 * its XmlPullParser in a field that skipToElement then uses to walk forward to each named start
 * tag. The price layout reads location and price out of the item title. The description layout
 * takes its price from the search's maximum and cleans the description with stripLinksAndImages.
 * Both drop items whose title contains an excluded word or whose publication time lies outside the
 * search's date range, close the stream, and return the items collected before any exception.
 */
package com.dramevik.dealhunter.service;

import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Wanted;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RssFeedParser {
	/**
	 * Set by each parse method and read by skipToElement, so one instance handles one stream at a
	 * time; parseFeed makes a new instance for each call.
	 */
	private XmlPullParser parser;
    /**
     * Parses only up to the seconds field, so any zone text after it is ignored and the time is
     * read in the default time zone.
     */
    private SimpleDateFormat pubDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns null for any layout value other than 1 or 2, after closing the stream, and when
	 * parsing throws. The same value is stored as the service of every Found produced.
	 */
	public static List parseFeed(InputStream in, Wanted wanted, long service) {
        try {
            // the passed value selects the feed layout; 4 is not parsed here
            if (service != 4L) {
                if (service == 1L)
                    return new RssFeedParser().parseFeedWithPrice(in,wanted,service);
                if (service == 2L)
                    return new RssFeedParser().parseFeedWithDescription(in, wanted, service);
            }
            // Reached only for layouts that are not parsed, since both parse methods close the
            // stream themselves in their finally blocks.
            in.close();
        }catch (Exception e){
            e.printStackTrace();
        }
		return null;
	}

    /**
     * Removes each anchor from "<a href" through its "</a>", then each image tag from "<img src"
     * through the next quote followed by '>'. replace removes every copy of the matched text at
     * once, and each search restarts at index 0 because the string has changed; for example "x<a
     * href=\"u\">y</a>z" becomes "xz".
     */
    public static String stripLinksAndImages(String data)
    {
        int start, end;

        start = data.indexOf("<a href");
        while(start >= 0)
        {
            end = data.indexOf("</a>",start);
            data = data.replace(data.substring(start, end+4),"");
            start = data.indexOf("<a href");
        }

        start = data.indexOf("<img src");
        while(start >= 0)
        {
            end = data.indexOf("\">",start);
            data = data.replace(data.substring(start, end+2),"");
            start = data.indexOf("<img src");
        }
        start = data.indexOf("<img src");
        while(start >= 0)
        {
            end = data.indexOf("\">",start);
            data = data.replace(data.substring(start, end+2),"");
            start = data.indexOf("<img src");
        }

        return data;
    }


    /**
     * Any exception, such as a title without parentheses or a price that is not a number, ends the
     * loop, and the items accepted before it are still returned.
     */
    public List parseFeedWithPrice(InputStream in, Wanted wanted, long service) {
        String note,filter,price,location,rawTitle,title,link,description,pubDate;
        String[] parts;
        List entries = new ArrayList();
        Date pubDateDate=null, filterDate = null, noteDate = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");
            items:
            while (skipToElement("item")){
                Found found = new Found();
                found.setService(service);
                found.setWantedId(wanted.getId());

                skipToElement("title");
                rawTitle = parser.nextText().trim();
                // For "Bike (Warsaw) Zł: 1 200,50" the location is the text inside the last
                // parentheses, "Warsaw", and the title drops the '(' and the one character before
                // it, giving "Bike".
                int startLocation = rawTitle.lastIndexOf('(') + 1;
                int endLocation = rawTitle.lastIndexOf(')');

                location = rawTitle.substring(startLocation, endLocation).trim();
                title = rawTitle.substring(0, startLocation - 2).trim();
                if(!wanted.getExcludedWords().equals(""))
                    parts = wanted.getExcludedWords().split(" ");
                else
                    parts = null;

                // Each space-separated word of getExcludedWords() excludes any title containing it,
                // ignoring case. An empty value excludes nothing.
                if(parts != null)
                    for(String part : parts)
                        if(title.toLowerCase().contains(part.toLowerCase()))
                            continue items;

                int startPrice = rawTitle.length();
                // Searches for "Zł" only after the ')' and skips it plus two more characters; in
                // the example the price text is "1 200,50", which becomes "1200.50" and then
                // 1200.5.
                startPrice = rawTitle.substring(endLocation, startPrice).lastIndexOf("Zł") + endLocation + 4;
                int endPrice = rawTitle.length();
                price = rawTitle.substring(startPrice, endPrice).trim().replace(',', '.').replaceAll("\\s","");

                found.setTitle(title);
                found.setLocation(location);
                found.setPrice(Double.valueOf(price));

                skipToElement("link");
                link = parser.nextText().trim();
                found.setLink(link);

                skipToElement("description");
                description = parser.nextText().trim();
                found.setDescription(description);

                skipToElement("pubDate");
                pubDate = parser.nextText().trim();

                note = wanted.getDateTo();
                filter = wanted.getDateFrom();

                if(note != null && !note.equals(""))
                    noteDate = dateFormat.parse(note);
                if(filter != null && !filter.equals(""))
                    filterDate = dateFormat.parse(filter);

                pubDateDate = pubDateFormat.parse(pubDate);

                // Both bounds are midnight of their day and both are exclusive: an item must be
                // published after the start of dateFrom and before the start of dateTo, so nothing
                // from the dateTo day itself is kept.
                if(filterDate != null && !pubDateDate.after(filterDate))
                    continue;
                if(noteDate != null && !pubDateDate.before(noteDate))
                    continue;

                // Stores the publication day, while dateAdded records the parse time.
                found.setDate(dateFormat.format(pubDateDate));
                Date date = Calendar.getInstance().getTime();
                found.setDateAdded(dateTimeFormat.format(date));
                found.setSeen(false);
                found.setVisible(true);
                entries.add(found);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return entries;
    }

    /**
     * Unlike the price layout, this one checks dates before it reads the description and parses no
     * price from the feed.
     */
    public List parseFeedWithDescription(InputStream in, Wanted wanted, long service) {
        String note,filter,link,title,pubDate,description;
        String[] parts;
        List entries = new ArrayList();
        Date pubDateDate, filterDate = null, noteDate = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");
            items:
            while (skipToElement("item")){
                Found found = new Found();
                found.setService(service);
                found.setWantedId(wanted.getId());

                skipToElement("title");
                title = parser.nextText().trim();

                found.setTitle(title);

                if(!wanted.getExcludedWords().equals(""))
                    parts = wanted.getExcludedWords().split(" ");
                else
                    parts = null;

                if(parts != null)
                    for(String part : parts)
                        if(title.toLowerCase().contains(part.toLowerCase()))
                            continue items;

                skipToElement("link");
                link = parser.nextText().trim();
                // A link containing the site prefix gets "/i2" inserted right after that prefix;
                // the cut uses the prefix length, so the prefix is taken to start the link.
                if(link.indexOf("http://olx.pl")>=0) {
                    link = "http://olx.pl/i2" + link.substring("http://olx.pl".length());
                }
                found.setLink(link);

                skipToElement("pubDate");
                pubDate = parser.nextText().trim();

                note = wanted.getDateTo();
                filter = wanted.getDateFrom();

                pubDateDate = pubDateFormat.parse(pubDate);

                if(note != null && !note.equals(""))
                    noteDate = dateFormat.parse(note);

                if(filter != null && !filter.equals(""))
                    filterDate = dateFormat.parse(filter);

                if(filterDate != null && !pubDateDate.after(filterDate))
                    continue;

                if(noteDate != null && !pubDateDate.before(noteDate))
                    continue;

                found.setDate(dateFormat.format(pubDateDate));

                skipToElement("description");
                description = stripLinksAndImages(parser.nextText().trim());

                // Drops the text up to and including the first "zł,"; a match at index 0 is left
                // in place.
                int start = description.indexOf("zł,");
                if(start > 0)
                    description = description.substring(start+3).trim();
                found.setDescription(description);

                // The search's maximum price stands in for the item's price.
                found.setPrice(wanted.getMaxPrice());

                Date date = Calendar.getInstance().getTime();
                found.setDateAdded(dateTimeFormat.format(date));
                found.setSeen(false);
                found.setVisible(true);

                entries.add(found);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return entries;
    }

    /**
     * Returns true without moving if the parser already sits on a matching start tag, and false at
     * the end of the document. After nextText the parser sits on that element's end tag, whose
     * name matches but whose event type does not, so the next call moves past it.
     */
    private boolean skipToElement(String name) throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        if(event == XmlPullParser.END_DOCUMENT)
            return false;
        while(true){
            if(name.equals(parser.getName())) {
                if(event == XmlPullParser.START_TAG)
                    return true;
            }
            event = parser.next();
            if(event == XmlPullParser.END_DOCUMENT)
                return false;
        }
    }
}
