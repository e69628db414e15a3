// Stand-in for the ksoap2 SOAP library (not served by any registry here): a value written as an
// element whose children are its indexed values, each named by a(index, table, info).
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface e {

    /** The value at an index. */
    Object a(int index);

    /** How many values there are. */
    int a();

    /** Sets the value at an index. */
    void a(int index, Object value);

    /** Fills info's name and type for the value at an index. */
    void a(int index, Hashtable table, PropertyInfo info);
}
