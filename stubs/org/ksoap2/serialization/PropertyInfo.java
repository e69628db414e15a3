// Stand-in for the ksoap2 SOAP library (not served by any registry here): the name and type that
// a KvmSerializable gives one of its values when it is written into a request.
package org.ksoap2.serialization;

public class PropertyInfo {

    /** The type a string value is described with. */
    public static final Class<?> STRING_CLASS = String.class;

    /** Type of the value; kept for the caller, the writer goes by the value itself. */
    public Object type;

    /** Element name the value is written under. */
    public String name;
}
