/*
 * Checks one found item against its own web page on a background thread. run downloads the item's
 * link through openStream, which asks for gzip and unwraps the body when the response is
 * gzip-encoded. It then hands the stream to one of two HTML parsers, chosen by the link. The
 * parsers write price, location and, for item pages, the visible flag straight into the shared
 * Found. run then either stores that Found in the service's repository or broadcasts it locally.
 * The service's task count is raised in the constructor and lowered in run's finally block, so
 * each thread must be started once it is built.
 */
package com.dramevik.dealhunter.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevik.dealhunter.model.Found;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

class ItemCheckThread extends Thread {

    /**
     * The item being checked. Both parsers change it in place, and run stores or broadcasts this
     * same object afterwards.
     */
    private Found f;
    /**
     * True stores the checked item through the repository; false broadcasts it to the app instead.
     */
    private boolean notifyOnly;

    /**
     * Supplies the repository, the context for broadcasts and the task counter.
     */
    final DealHunterService service;

    public ItemCheckThread(DealHunterService ps, Found f, boolean notifyOnly) {
        this.service = ps;
        // Counted on the starting thread, so the count cannot reach 0 before this thread runs.
        ps.onTaskStarted();

        this.f = f;
        this.notifyOnly = notifyOnly;
    }

    /**
     * Lines are joined without separators, so markup split across lines becomes contiguous. A read
     * error still parses whatever was read. Missing markers clear the visible flag instead of
     * failing, so this always returns true.
     */
    public boolean parseItemPage(InputStream page) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            // Decoded with the platform default charset, and the currency text matched below is
            // compared after that decoding.
            br = new BufferedReader(new InputStreamReader(page));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String source = sb.toString();
        String price = "";

        // The price runs from the end of this opening tag to one character before the first "zł"
        // after it. For example, " 1 250,50 zł" after the tag is cut to " 1 250,50", loses its
        // whitespace to become "1250,50", and the comma turns into a dot, giving 1250.5.
        int priceIndex = source.indexOf("<div class=\"dtablecell price\">");
        if (priceIndex >= 0) {
            int priceEndIndex = source.indexOf("z\u0142", priceIndex);
            if (priceEndIndex > 0) {
                price = source.substring(priceIndex + "<div class=\"dtablecell price\">".length(), priceEndIndex - 1);
                price = price.replaceAll("\\s", "");
                price = price.replaceAll(",", ".");
                price = price.trim();
            } else {
                // A missing marker hides the item, but parsing goes on, so later fields are still
                // filled wherever they are found.
                f.setVisible(false);
            }
        } else {
            f.setVisible(false);
        }

        // Location is the text between the location icon span and the next gray span, trimmed,
        // with tabs and commas removed, so "Kraków,\t" becomes "Kraków". A match at index 0 counts
        // as missing here, unlike in the price check.
        int locIndex = source.indexOf("<span class=\"icon inlblk locationsmall vtop\"></span>");
        if (locIndex > 0) {
            int locEndIndex = source.indexOf("<span class=\"gray\">", locIndex + "<span class=\"icon inlblk locationsmall vtop\"></span>".length());
            if (locEndIndex > 0) {
                String location = source.substring(locIndex + "<span class=\"icon inlblk locationsmall vtop\"></span>".length(), locEndIndex);
                location = location.trim();
                location = location.replaceAll("\t", "");
                location = location.replaceAll(",", "");

                f.setLocation(location);
            } else {
                f.setVisible(false);
            }
        } else {
            f.setVisible(false);
        }

        // Text that is not a number gives the marker price -1.0 and hides the item.
        Double priceValue = null;
        try {
            priceValue = Double.valueOf(price);
        } catch (NumberFormatException nfEx) {
            priceValue = -1.0;
            f.setVisible(false);
        }

        // The price is set on every call, marker included, so any earlier price is overwritten.
        f.setPrice(priceValue);

        return true;
    }

    /**
     * Tries the not-arranged lead tag first, then the arranged one. Returns false only when both
     * lead tags or the closing currency tag are missing, and then nothing is stored or broadcast.
     * A page without the place paragraph keeps the location as it was.
     */
    public boolean parseListingPage(InputStream page) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(page));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String source = sb.toString();
        String price = "";

        String leadTagName = "<strong class=\"xxxx-large margintop7 block not-arranged\">";
        int priceIndex = source.indexOf(leadTagName);

        if (priceIndex == -1) {
            leadTagName = "<strong class=\"xxxx-large margintop7 block arranged\">";
            priceIndex = source.indexOf(leadTagName);
        }

        // Searched even when priceIndex is -1, which String.indexOf treats as a start of 0; the
        // check below rejects that case anyway.
        int endTagIndex = source.indexOf("z\u0142</strong>", priceIndex);

        if(priceIndex == -1 || endTagIndex == -1){
            return false;
        } else {
            // Same cut as on item pages, but ending at "zł</strong>": "1 200 zł</strong>" after
            // the lead tag yields "1 200", then "1200", then 1200.0.
            price = source.substring(priceIndex + leadTagName.length(), endTagIndex - 1);
            price = price.replaceAll("\\s", "");
            price = price.replaceAll(",", ".");
            price = price.trim();

            int locIndex = source.indexOf("<p class=\"block normal brkword\">");
            // Computed even when the paragraph is missing; the check below needs both indexes
            // before anything is cut.
            int locEndIndex = source.indexOf("</p>", locIndex + "<p class=\"block normal brkword\">".length());
            if (locIndex >= 0 && locEndIndex >= 0) {
                // The three characters before "</p>" are dropped, and the rest is trimmed.
                String location = source.substring(locIndex + "<p class=\"block normal brkword\">".length(), locEndIndex - 3);
                location = location.trim();

                f.setLocation(location);
            }

            Double priceValue = null;
            try {
                priceValue = Double.valueOf(price);
            } catch (NumberFormatException nfEx) {
                // Unlike parseItemPage, an unparsable price leaves the visible flag unchanged.
                priceValue = -1.0;
            }

            f.setPrice(priceValue);

            return true;
        }
    }

    @Override
    public void run() {
        try {
            long searchTime = System.currentTimeMillis();

            InputStream page = openStream(f.getLink());
            boolean alerted = true;
            // The link picks the page layout: "/i2/" pages use the item parser,
            // all others the listing parser.
            if (f.getLink().contains("/i2/")) {
                alerted = parseItemPage(page);
            } else {
                alerted = parseListingPage(page);
            }

            // In notify-only mode the item is inserted whatever its visible flag. Otherwise it is
            // broadcast alone under "parcelableFound", and only while visible is still true.
            if (alerted) {
                if (notifyOnly) {
                    // An insert result above zero counts as stored, and only then is the service
                    // told about a new result.
                    if (service.repository.insert(f) > 0) {
                        service.onResultStored();
                    }
                } else {
                    if (f.isVisible()) {
                        Intent resultIntent = new Intent("com.dramevik.dealhunter.action.searchdone");
                        resultIntent.putExtra("parcelableFound", f);

                        LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(resultIntent);
                    }
                }
            }

            searchTime = System.currentTimeMillis() - searchTime;

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also runs when a parser throws an unchecked exception, so each started thread lowers
            // the count exactly once.
            service.onTaskFinished();
        }
    }

    /**
     * Returns the raw or gunzipped body. The caller owns the stream, and the parsers close it
     * through their reader.
     */
    private InputStream openStream(String url) throws IOException {
        HttpGet request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip");

        long startDownload = System.currentTimeMillis();
        // Every thread shares the service's static HTTP client.
        HttpResponse response = DealHunterService.httpClient.execute(request);
        long downloadTime = System.currentTimeMillis() - startDownload;
        InputStream responseStream = response.getEntity().getContent();
        response.getFirstHeader("Content-Length");
        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            responseStream = new GZIPInputStream(responseStream);
        }

        return responseStream;
    }

}
