// Stand-in for ksoap2 (org.ksoap2.serialization.SoapPrimitive): a SOAP element holding only text.
package org.ksoap2.serialization;

/**
 * Holds a namespace, name and text; toString returns the text.
 */
public class SoapPrimitive {
    protected final String namespace;
    protected final String name;
    protected final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
