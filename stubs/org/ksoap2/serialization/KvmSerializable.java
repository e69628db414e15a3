// Stand-in for the ksoap2 SOAP library (not served by any registry here): a value written as an
// element whose children are its indexed values, each named by getPropertyInfo.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    /** The value at an index. */
    Object getProperty(int index);

    /** How many values there are. */
    int getPropertyCount();

    /** Sets the value at an index. */
    void setProperty(int index, Object value);

    /** Fills info's name and type for the value at an index. */
    void getPropertyInfo(int index, Hashtable table, PropertyInfo info);
}
