// Stand-in for the ksoap2 SOAP library (not served by any registry here): the SOAP envelope. It
// writes its request body object as XML and reads a reply's Body into SoapObjects and
// SoapPrimitive leaves.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class SoapSerializationEnvelope {

    /** The version number of SOAP 1.1. */
    public static final int VER11 = 110;

    static final String ENV_11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String XSD = "http://www.w3.org/2001/XMLSchema";
    static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    /** Implicit types: when false, text values carry an xsi:type. */
    public boolean implicitTypes;

    /** When true, a SoapObject's properties are written in the SoapObject's namespace. */
    public boolean dotNet;

    /** The reply's body object after a call (null until a reply was read). */
    public Object bodyIn;

    private final String envNamespace;
    private boolean adornments = true;
    private Object body;

    /** version: VER11 for SOAP 1.1, 120 for SOAP 1.2. */
    public SoapSerializationEnvelope(int version) {
        envNamespace = version >= 120 ? ENV_12 : ENV_11;
    }

    /** Adornments on: the envelope declares SOAP encoding on its Body. */
    public void setAddAdornments(boolean adornments) {
        this.adornments = adornments;
    }

    /** The request body object. */
    public void setOutputSoapObject(Object body) {
        this.body = body;
    }

    /** The request envelope as XML text. */
    public String write() {
        StringBuilder sb = new StringBuilder();
        sb.append("<v:Envelope xmlns:v=\"").append(envNamespace).append('"');
        if (!implicitTypes || adornments) {
            sb.append(" xmlns:i=\"" + XSI + "\" xmlns:d=\"" + XSD + "\"");
        }
        if (adornments) {
            sb.append(" xmlns:c=\"" + ENC + "\"");
        }
        sb.append("><v:Header />");
        sb.append(adornments ? "<v:Body v:encodingStyle=\"" + ENC + "\">" : "<v:Body>");
        if (body instanceof SoapObject) {
            writeValue(sb, ((SoapObject) body).name, body, ((SoapObject) body).namespace, "");
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    /**
     * Writes one element: a SoapObject holds its properties in order, a KvmSerializable holds its
     * values named by the PropertyInfo it fills in (one object for all indexes), anything else is
     * text.
     */
    private void writeValue(StringBuilder sb, String name, Object value, String ns, String inherited) {
        sb.append('<').append(name);
        if (!ns.equals(inherited)) {
            sb.append(" xmlns=\"").append(escape(ns)).append('"');
        }
        if (value == null) {
            sb.append(" />");
            return;
        }
        if (value instanceof SoapObject) {
            SoapObject object = (SoapObject) value;
            sb.append('>');
            String childNs = dotNet ? object.namespace : "";
            for (int k = 0; k < object.getPropertyCount(); k++) {
                writeValue(sb, object.names.get(k), object.values.get(k), childNs, ns);
            }
        } else if (value instanceof KvmSerializable) {
            KvmSerializable list = (KvmSerializable) value;
            sb.append('>');
            Hashtable table = new Hashtable();
            PropertyInfo info = new PropertyInfo();
            for (int k = 0; k < list.getPropertyCount(); k++) {
                list.getPropertyInfo(k, table, info);
                writeValue(sb, info.name == null ? "item" : info.name, list.getProperty(k), ns, ns);
            }
        } else {
            if (!implicitTypes) {
                sb.append(" i:type=\"d:").append(xsdType(value)).append('"');
            }
            sb.append('>').append(escape(value.toString()));
        }
        sb.append("</").append(name).append('>');
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Double) return "double";
        if (value instanceof Boolean) return "boolean";
        return "string";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Reads a reply envelope and sets bodyIn to the Body's first element: an element with child
     * elements becomes a SoapObject (properties named by the child elements, in order), any other
     * element a SoapPrimitive with its text. A SOAP fault or a document that is no envelope throws.
     */
    public void read(String reply) throws IOException {
        bodyIn = null;
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(reply))).getDocumentElement();
        } catch (Exception ex) {
            throw new IOException("unreadable SOAP reply: " + ex.getMessage(), ex);
        }
        if (!"Envelope".equals(root.getLocalName())) {
            throw new IOException("reply is no SOAP envelope but <" + root.getNodeName() + ">");
        }
        Element bodyElement = firstChild(root, "Body");
        Element first = bodyElement == null ? null : firstChild(bodyElement, null);
        if (first == null) {
            throw new IOException("SOAP reply without a body object");
        }
        if ("Fault".equals(first.getLocalName())) {
            Element text = firstChild(first, "faultstring");
            throw new IOException("SOAP fault: " + (text != null ? text.getTextContent() : first.getTextContent().trim()));
        }
        bodyIn = convert(first);
    }

    private static Object convert(Element element) {
        if (firstChild(element, null) == null) {
            return new SoapPrimitive(element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(n.getLocalName(), convert((Element) n));
            }
        }
        return object;
    }

    /** The first child element with this local name (any name if null). */
    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}
