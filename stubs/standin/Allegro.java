// Stand-in sites (webapi.allegro.pl can't be had): the Allegro WebAPI at POST /service.php,
// answering DoGetItemsListRequest with the allegro listings that pass its filterOptions.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class Allegro implements HttpHandler {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final File listings;

    Allegro(File listings) {
        this.listings = listings;
    }

    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/service.php")) {
            Sites.send(exchange, 404, "text/plain", "no such page");
            return;
        }
        if (!exchange.getRequestMethod().equals("POST")) {
            Sites.send(exchange, 405, "text/plain", "POST a SOAP envelope");
            return;
        }
        try {
            Sites.send(exchange, 200, "text/xml", itemsList(exchange));
        } catch (Fault fault) {
            Sites.send(exchange, 500, "text/xml", "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\"><SOAP-ENV:Body><SOAP-ENV:Fault>"
                    + "<faultcode>SOAP-ENV:Client</faultcode><faultstring>" + Sites.escape(fault.getMessage())
                    + "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>");
        }
    }

    /** A request the real service would refuse. */
    private static final class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    private String itemsList(HttpExchange exchange) throws IOException, Fault {
        Element request = request(Sites.body(exchange));
        String key = text(child(request, "webapiKey"));
        // Only a missing or blank key is refused, and any other text passes, whereas the real
        // service accepts only keys it has issued.
        if (key == null || key.trim().isEmpty()) {
            throw new Fault("ERR_NO_WEBAPI_KEY: webapiKey is missing");
        }
        List<Listing> found = new ArrayList<Listing>();
        for (Listing listing : Listing.read(listings, "allegro")) {
            if (passes(listing, child(request, "filterOptions"))) {
                found.add(listing);
            }
        }

        String ns = request.getNamespaceURI() == null ? "" : request.getNamespaceURI();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"").append(ENV)
                .append("\" xmlns:ns1=\"").append(Sites.escape(ns)).append("\"><SOAP-ENV:Body><ns1:doGetItemsListResponse>");
        sb.append("<ns1:itemsCount>").append(found.size()).append("</ns1:itemsCount>");
        sb.append("<ns1:itemsFeaturedCount>0</ns1:itemsFeaturedCount>");
        // when nothing was found the reply has no itemsList element
        if (!found.isEmpty()) {
            sb.append("<ns1:itemsList>");
            for (Listing listing : found) {
                sb.append("<ns1:item><ns1:itemId>").append(listing.id).append("</ns1:itemId>");
                sb.append("<ns1:itemTitle>").append(Sites.escape(listing.title)).append("</ns1:itemTitle>");
                sb.append("<ns1:endingTime>").append(time.format(listing.date)).append("</ns1:endingTime>");
                sb.append("<ns1:priceInfo><ns1:item><ns1:priceType>buyNow</ns1:priceType><ns1:priceValue>")
                        .append(String.format(Locale.ROOT, "%.2f", listing.price))
                        .append("</ns1:priceValue></ns1:item></ns1:priceInfo></ns1:item>");
            }
            sb.append("</ns1:itemsList>");
        }
        sb.append("</ns1:doGetItemsListResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>\n");
        return sb.toString();
    }

    /** The DoGetItemsListRequest element of the posted envelope. */
    private static Element request(String envelope) throws Fault {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(envelope))).getDocumentElement();
        } catch (Exception ex) {
            throw new Fault("request is no XML: " + ex.getMessage());
        }
        Element request = child(child(root, "Body"), null);
        if (!"Envelope".equals(root.getLocalName()) || request == null) {
            throw new Fault("request is no SOAP envelope with a body");
        }
        // Any operation other than DoGetItemsListRequest gets a fault here, although the real
        // Allegro WebAPI serves many other operations on this same endpoint.
        if (!"DoGetItemsListRequest".equals(request.getLocalName())) {
            throw new Fault("unsupported operation " + request.getLocalName());
        }
        return request;
    }

    /** Whether a listing passes every filter option (each an element with filterId and a value). */
    private static boolean passes(Listing listing, Element options) throws Fault {
        for (Element option : children(options)) {
            String id = text(child(option, "filterId"));
            List<String> values = new ArrayList<String>();
            for (Element value : children(child(option, "filterValueId"))) {
                values.add(text(value));
            }
            if ("search".equals(id)) {
                for (String phrase : values) {
                    if (!listing.matches(phrase)) {
                        return false;
                    }
                }
            } else if ("price".equals(id)) {
                Element range = child(option, "filterValueRange");
                if (range == null) {
                    throw new Fault("filter price needs filterValueRange");
                }
                for (Element bound : children(range)) {
                    double limit = number(text(bound));
                    boolean isMin = "rangeValueMin".equals(bound.getLocalName());
                    if (!isMin && !"rangeValueMax".equals(bound.getLocalName())) {
                        throw new Fault("unknown range bound " + bound.getLocalName());
                    }
                    if (isMin ? listing.price < limit : listing.price > limit) {
                        return false;
                    }
                }
            } else if ("offerType".equals(id)) {
                // every stand-in listing is a buy-now offer
                if (!values.contains("buyNow")) {
                    return false;
                }
            } else if ("city".equals(id)) {
                boolean any = false;
                for (String city : values) {
                    any |= listing.place.equalsIgnoreCase(city.trim());
                }
                if (!any) {
                    return false;
                }
            } else if ("state".equals(id)) {
                boolean any = false;
                for (String state : values) {
                    any |= listing.filedUnder(state);
                }
                if (!any) {
                    return false;
                }
            } else {
                throw new Fault("ERR_INVALID_FILTER: unknown filterId " + id);
            }
        }
        return true;
    }

    private static double number(String text) throws Fault {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException ex) {
            throw new Fault("not a number: " + text);
        }
    }

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                result.add((Element) n);
            }
        }
        return result;
    }

    /** The first child element with this local name (any if null), or null. */
    private static Element child(Element parent, String localName) {
        for (Element e : children(parent)) {
            if (localName == null || localName.equals(e.getLocalName())) {
                return e;
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent();
    }
}
