// Stand-in sites (www.gumtree.pl and olx.pl can't be had): their RSS searches and listing pages,
// served from the gumtree and olx listings of the listings file.
package standin;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class Feeds implements HttpHandler {

    private static final String GUMTREE = "www.gumtree.pl";
    private static final String OLX = "olx.pl";
    /** Gumtree's Location for all of Poland. */
    private static final String ALL_POLAND = "202";

    private final File listings;

    Feeds(File listings) {
        this.listings = listings;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = Sites.query(exchange.getRequestURI().getRawQuery());
        if (!host.equals(GUMTREE) && !host.equals(OLX)) {
            // When the Host header names neither site, the site is guessed from the path: /f- and
            // /cp- paths go to Gumtree and everything else to OLX. The real sites are separate
            // hosts and need no such guess.
            host = path.startsWith("/f-") || path.startsWith("/cp-") ? GUMTREE : OLX;
        }
        if (!exchange.getRequestMethod().equals("GET")) {
            Sites.send(exchange, 405, "text/plain", "GET only");
        } else if (host.equals(GUMTREE) && path.equals("/f-SearchAdRss")) {
            gumtreeFeed(exchange, query);
        } else if (host.equals(OLX) && path.endsWith("/rss/")) {
            String slug = path.substring(0, path.length() - "rss/".length()).replaceAll("^/+|/+$", "");
            olxFeed(exchange, query, slug);
        } else {
            page(exchange, host, host.equals(OLX) && path.startsWith("/i2/") ? path.substring(3) : path);
        }
    }

    /** GET /f-SearchAdRss?CatId=&Keyword=&Location=&minPrice=&maxPrice= (prices with a decimal comma). */
    private void gumtreeFeed(HttpExchange exchange, Map<String, String> query) throws IOException {
        String keyword = value(query, "Keyword");
        String location = value(query, "Location");
        Double min = price(query.get("minPrice"));
        Double max = price(query.get("maxPrice"));
        List<Listing> found = new ArrayList<Listing>();
        for (Listing listing : Listing.read(listings, "gumtree")) {
            if (listing.matches(keyword) && listing.priceWithin(min, max)
                    && (location.isEmpty() || location.equals(ALL_POLAND) || listing.filedUnder(location))) {
                found.add(listing);
            }
        }
        StringBuilder sb = channel("Gumtree.pl - " + keyword, "http://" + GUMTREE + "/f-SearchAdRss");
        for (Listing listing : newestFirst(found)) {
            sb.append("<item>\n<title>").append(Sites.escape(listing.title + " (" + listing.place + ") Zł: " + polish(listing.price)))
                    .append("</title>\n<link>").append(Sites.escape(link(GUMTREE, listing))).append("</link>\n<description>")
                    .append(Sites.escape(listing.description)).append("</description>\n<pubDate>").append(pubDate(listing))
                    .append("</pubDate>\n<guid>").append(Sites.escape(link(GUMTREE, listing))).append("</guid>\n</item>\n");
        }
        Sites.send(exchange, 200, "application/rss+xml", sb.append("</channel>\n</rss>\n").toString());
    }

    /** GET /[slug/]rss/?search[dist]=&q=&search[filter_float_price:from]=&search[filter_float_price:to]= */
    private void olxFeed(HttpExchange exchange, Map<String, String> query, String slug) throws IOException {
        String q = value(query, "q");
        Double min = price(query.get("search[filter_float_price:from]"));
        Double max = price(query.get("search[filter_float_price:to]"));
        List<Listing> found = new ArrayList<Listing>();
        for (Listing listing : Listing.read(listings, "olx")) {
            // search[dist] is accepted but not modelled: the stand-in knows no distances
            if (listing.matches(q) && listing.priceWithin(min, max) && (slug.isEmpty() || listing.filedUnder(slug))) {
                found.add(listing);
            }
        }
        StringBuilder sb = channel("OLX.pl - " + q, "http://" + OLX + "/" + (slug.isEmpty() ? "" : slug + "/"));
        for (Listing listing : newestFirst(found)) {
            sb.append("<item>\n<title>").append(Sites.escape(listing.title)).append("</title>\n<link>")
                    .append(Sites.escape(link(OLX, listing))).append("</link>\n<pubDate>").append(pubDate(listing))
                    .append("</pubDate>\n<description>").append(Sites.escape(polish(listing.price) + " zł, " + listing.description))
                    .append("</description>\n<guid>").append(Sites.escape(link(OLX, listing))).append("</guid>\n</item>\n");
        }
        Sites.send(exchange, 200, "application/rss+xml", sb.append("</channel>\n</rss>\n").toString());
    }

    /** The page of the listing whose link has this path (olx pages are also served under /i2/). */
    private void page(HttpExchange exchange, String host, String path) throws IOException {
        String site = host.equals(GUMTREE) ? "gumtree" : "olx";
        for (Listing listing : Listing.read(listings, site)) {
            if (link(host, listing).equals("http://" + host + path)) {
                String title = Sites.escape(listing.title);
                // The page holds only the title, place, date, price and description, in the few
                // elements and classes written here, which is far less than a real listing page on
                // either site.
                Sites.send(exchange, 200, "text/html", "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + title
                        + "</title>\n</head>\n<body>\n<h1>" + title + "</h1>\n<p class=\"location\">\n"
                        + "<span class=\"icon inlblk locationsmall vtop\"></span>\n\t" + Sites.escape(listing.place)
                        + "\n<span class=\"gray\">" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(listing.date)
                        + "</span>\n</p>\n<div class=\"dtablecell price\">\n\t" + polish(listing.price) + " zł\n</div>\n"
                        + "<div class=\"description\">\n" + Sites.escape(listing.description) + "\n</div>\n</body>\n</html>\n");
                return;
            }
        }
        Sites.send(exchange, 404, "text/html", "<html><body>Nie znaleziono strony</body></html>");
    }

    private static String link(String host, Listing listing) {
        String slug = Normalizer.normalize(listing.title.toLowerCase(Locale.ROOT).replace('ł', 'l'), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return host.equals(GUMTREE) ? "http://" + GUMTREE + "/cp-" + slug + "-" + listing.id
                : "http://" + OLX + "/oferta/" + slug + "-ID" + listing.id + ".html";
    }

    private static StringBuilder channel(String title, String link) {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n<title>")
                .append(Sites.escape(title)).append("</title>\n<link>").append(Sites.escape(link))
                .append("</link>\n<description>").append(Sites.escape(title)).append("</description>\n");
    }

    private static List<Listing> newestFirst(List<Listing> found) {
        List<Listing> sorted = new ArrayList<Listing>(found);
        Collections.sort(sorted, new Comparator<Listing>() {
            public int compare(Listing a, Listing b) {
                return b.date.compareTo(a.date);
            }
        });
        return sorted;
    }

    private static String pubDate(Listing listing) {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(listing.date);
    }

    /** A price as the sites show it: "1 200" or "1 200,50". */
    private static String polish(double price) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
        symbols.setGroupingSeparator(' ');
        symbols.setDecimalSeparator(',');
        return new DecimalFormat(price == Math.rint(price) ? "#,##0" : "#,##0.00", symbols).format(price);
    }

    private static String value(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null ? "" : value.trim();
    }

    /** A price parameter (decimal comma or dot), null when absent or empty. */
    private static Double price(String value) {
        return value == null || value.trim().isEmpty() ? null : Double.valueOf(value.trim().replace(',', '.'));
    }
}
