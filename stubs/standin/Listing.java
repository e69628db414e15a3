// Stand-in sites (webapi.allegro.pl, www.gumtree.pl, olx.pl can't be had): one listing of the
// listings file, which is read anew for every request.
//
// Listings file: UTF-8 text, one listing a line; blank lines and lines starting with '#' are
// skipped. Fields are separated by ';' (the last one, description, takes the rest of the line):
//   site;id;title;price;place;areas;date;description
//   site   allegro, gumtree or olx
//   id     letters and digits (allegro: digits only, it is the itemId)
//   price  decimal with a dot, e.g. 1200.50
//   place  the place shown (allegro: the city name that the "city" filter names)
//   areas  space-separated keys the listing is filed under: allegro state ids (the "state"
//          filter), gumtree Location ids (202 stands for all of Poland and matches every
//          listing), olx path slugs (a feed without a slug lists every listing); may be empty
//   date   yyyy-MM-dd HH:mm:ss in the JVM's time zone (allegro: endingTime; others: pubDate)
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Listing {

    final String site;
    final String id;
    final String title;
    final double price;
    final String place;
    final List<String> areas;
    final Date date;
    final String description;

    private Listing(String[] f) throws ParseException {
        site = f[0].trim();
        id = f[1].trim();
        title = f[2].trim();
        price = Double.parseDouble(f[3].trim());
        place = f[4].trim();
        String a = f[5].trim().toLowerCase(Locale.ROOT);
        areas = a.isEmpty() ? new ArrayList<String>() : Arrays.asList(a.split("\\s+"));
        date = dateFormat().parse(f[6].trim());
        description = f[7].trim();
    }

    static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setLenient(false);
        return format;
    }

    /** Reads all listings of one site, in file order. */
    static List<Listing> read(File file, String site) throws IOException {
        List<Listing> result = new ArrayList<Listing>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            int number = 0;
            for (String line; (line = in.readLine()) != null; ) {
                number++;
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(";", 8);
                Listing listing;
                try {
                    if (fields.length < 8) {
                        throw new IllegalArgumentException("8 fields expected, found " + fields.length);
                    }
                    listing = new Listing(fields);
                    if (!listing.site.matches("allegro|gumtree|olx")) {
                        throw new IllegalArgumentException("unknown site " + listing.site);
                    }
                    if (!listing.id.matches(listing.site.equals("allegro") ? "[0-9]+" : "[A-Za-z0-9]+")) {
                        throw new IllegalArgumentException("bad id " + listing.id);
                    }
                } catch (Exception ex) {
                    throw new IOException(file + " line " + number + ": " + ex.getMessage(), ex);
                }
                if (listing.site.equals(site)) {
                    result.add(listing);
                }
            }
        } finally {
            in.close();
        }
        return result;
    }

    /**
     * Whether the title holds every word of the phrase and none of its "-word" exclusions
     * (ignoring case; a lone "-" is no word).
     */
    boolean matches(String phrase) {
        String text = title.toLowerCase(Locale.ROOT);
        for (String word : phrase.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (word.startsWith("-")) {
                if (word.length() > 1 && text.contains(word.substring(1))) {
                    return false;
                }
            } else if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    boolean filedUnder(String key) {
        return areas.contains(key.trim().toLowerCase(Locale.ROOT));
    }

    boolean priceWithin(Double min, Double max) {
        return (min == null || price >= min) && (max == null || price <= max);
    }
}
