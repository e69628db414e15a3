// Stand-in for the ksoap2 SOAP library (not served by any registry here): the HTTP transport. It
// posts an envelope with HttpURLConnection (https too) and hands the reply to the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

    /** The last request's text (XML line and envelope). */
    public String requestDump;

    /** The last reply's text; null until a reply was read. */
    public String responseDump;

    private final Proxy proxy;
    private final String url;
    private final int timeout;
    private String xmlLine = "";

    /** timeout: connect and read timeout in milliseconds. */
    public HttpTransportSE(Proxy proxy, String url, int timeout) {
        this.proxy = proxy == null ? Proxy.NO_PROXY : proxy;
        this.url = url;
        this.timeout = timeout;
    }

    /** The XML line written before the envelope. */
    public void setXmlVersionTag(String xmlLine) {
        this.xmlLine = xmlLine == null ? "" : xmlLine;
    }

    /**
     * Posts the envelope and sets its bodyIn to the reply's body object. Throws on a connection
     * failure, an HTTP error status (responseDump then holds the error reply) or an unreadable
     * reply.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        responseDump = null;
        envelope.bodyIn = null;
        requestDump = xmlLine + envelope.write();
        byte[] request = requestDump.getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(request);
        } finally {
            out.close();
        }

        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        responseDump = in == null ? "" : readAll(in);
        if (status >= 400) {
            String why = "HTTP " + status + " " + connection.getResponseMessage() + " from " + url;
            try {
                envelope.read(responseDump);
            } catch (IOException fault) {
                why += ": " + fault.getMessage();
            }
            envelope.bodyIn = null;
            throw new IOException(why);
        }
        envelope.read(responseDump);
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
