// Stand-in for ksoap2 (org.ksoap2.serialization.MarshalHashtable): lets an envelope write Hashtable values as key/value items.
package org.ksoap2.serialization;

public class MarshalHashtable {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.hashtableItems = true;
    }
}
