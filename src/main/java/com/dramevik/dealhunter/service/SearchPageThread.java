/*
 * Runs one feed search for a wanted entry on a background thread and turns the response into found
 * items with RssFeedParser. The parsed list is compared with the items already stored for that
 * wanted id. In mode 2 each new item gets its own ItemCheckThread; otherwise new items are stored
 * (notify-only) or the whole list is broadcast. Like the other search threads, it raises the
 * service's task count when built and lowers it in run's finally block.
 */
package com.dramevik.dealhunter.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dramevik.dealhunter.model.Found;
import com.dramevik.dealhunter.model.Wanted;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class SearchPageThread extends Thread {

    private String url;
    /**
     * Passed to the parser. When it is 2, new results are routed to per-item page checks instead
     * of being handled here.
     */
    private long mode = 0;
    private Wanted w;
    private boolean notifyOnly;

    final DealHunterService service;

    public SearchPageThread(DealHunterService rootService, String url, long mode, Wanted w, boolean notifyOnly){
        this.service = rootService;
        // Counted on the starting thread, so the count cannot reach 0 before this thread runs.
        rootService.onTaskStarted();

        this.url = url;
        this.mode = mode;
        this.w = w;

        this.notifyOnly = notifyOnly;
    }

    @Override
    public void run() {

        try {
            long searchTime = System.currentTimeMillis();

            List<Found> resultsList = RssFeedParser.parseFeed(openStream(url), w, mode);

            // Items already stored for this wanted id; the contains calls below rely on Found's
            // equals to spot ones already known.
            List<Found> oldList = service.repository.getByWantedId(w.getId());

            if (mode != 2) {
                if (resultsList != null) {
                    if (notifyOnly) {
                        for (int i = 0; i < resultsList.size(); i++) {
                            Found f = resultsList.get(i);
                            if (!oldList.contains(f)) {
                                if (service.repository.insert(f) > 0) {
                                    service.onResultStored();
                                }
                            }
                        }
                    } else {
                        Intent resultIntent = new Intent("com.dramevik.dealhunter.action.searchdone");
                        // The broadcast carries every parsed result, including ones already
                        // stored; only the notify path filters them out.
                        resultIntent.putParcelableArrayListExtra("parcelableListFound", new ArrayList<>(resultsList));

                        LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(resultIntent);
                    }
                }
                searchTime = System.currentTimeMillis() - searchTime;
            } else {
                // every new result is checked on its own page
                if (resultsList != null) {
                    for (int i = 0; i < resultsList.size(); i++) {
                        Found f = resultsList.get(i);
                        if (!oldList.contains(f)) {
                            // Each child raises the task count in its constructor, here, before
                            // this thread's finally lowers it, so the count stays above zero while
                            // checks are pending. notifyOnly is passed on, so the child decides
                            // between storing and broadcasting.
                            ItemCheckThread checkThread = new ItemCheckThread(service, f, notifyOnly);
                            checkThread.start();
                        }
                    }
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            service.onTaskFinished();
        }
    }

    /**
     * Same request as in ItemCheckThread: gzip is asked for, and the body is unwrapped when
     * Content-Encoding says gzip, ignoring case.
     */
    private InputStream openStream(String url) throws IOException {
        HttpGet request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip");

        long startDownload = System.currentTimeMillis();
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
