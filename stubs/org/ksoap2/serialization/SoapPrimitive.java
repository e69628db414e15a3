// Stand-in for the ksoap2 SOAP library (not served by any registry here): a text leaf of a SOAP
// reply (an element without child elements).
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String text;

    SoapPrimitive(String text) {
        this.text = text;
    }

    /** The element's text. */
    @Override
    public String toString() {
        return text;
    }
}
