// Stand-in for the ksoap2 SOAP library (not served by any registry here): a SOAP object, an
// element with named properties kept in the order they were added (names may repeat).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace == null ? "" : namespace;
        this.name = name;
    }

    /** Adds a property after the existing ones. */
    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** Whether there is a property with this name. */
    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    /** The value of the first property with this name, or null if there is none. */
    public Object getProperty(String name) {
        int index = names.indexOf(name);
        return index < 0 ? null : values.get(index);
    }

    /** The number of properties. */
    public int getPropertyCount() {
        return values.size();
    }

    /** The value of the property at an index. */
    public Object getProperty(int index) {
        return values.get(index);
    }
}
