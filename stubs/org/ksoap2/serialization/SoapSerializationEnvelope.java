// Stand-in for ksoap2 (org.ksoap2.serialization.SoapSerializationEnvelope): writes SoapObject requests, reads answers into SoapObject/SoapPrimitive.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Writes bodyOut only when it is a SoapObject: SoapObject values nest as elements, null becomes
 * xsi:nil, a Hashtable becomes item/key/value entries once hashtableItems is set, and other values
 * become text typed by xsdType unless implicitTypes is set. Reads the body's first element
 * recursively: child elements make a SoapObject, text alone a SoapPrimitive, and nil gives null.
 * Every other attribute and any xsi:type is ignored.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Writes the request the way .NET services read it: the method and its parameters in the method's namespace. */
    public boolean dotNet;
    /** Leaves out the xsi:type attributes of the parameters. */
    public boolean implicitTypes;
    /** Set by MarshalHashtable.register. */
    boolean hashtableItems;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject request = (SoapObject) bodyOut;
            if (dotNet) {
                writer.setPrefix("", request.getNamespace());
            }
            writeObject(writer, request.getNamespace(), request.getName(), request);
        }
    }

    private void writeObject(XmlSerializer writer, String namespace, String name, SoapObject object) throws IOException {
        writer.startTag(namespace, name);
        String childNamespace = dotNet ? namespace : "";
        for (int i = 0; i < object.getPropertyCount(); i++) {
            writeProperty(writer, childNamespace, object.getPropertyName(i), object.getProperty(i));
        }
        writer.endTag(namespace, name);
    }

    private void writeProperty(XmlSerializer writer, String namespace, String name, Object value) throws IOException {
        if (value instanceof SoapObject) {
            writeObject(writer, namespace, name, (SoapObject) value);
            return;
        }
        writer.startTag(namespace, name);
        if (value == null) {
            writer.attribute(xsi, "nil", "true");
        } else if (value instanceof Hashtable && hashtableItems) {
            for (Map.Entry<?, ?> entry : ((Hashtable<?, ?>) value).entrySet()) {
                writer.startTag("", "item");
                writeProperty(writer, "", "key", entry.getKey());
                writeProperty(writer, "", "value", entry.getValue());
                writer.endTag("", "item");
            }
        } else {
            if (!implicitTypes) {
                writer.attribute(xsi, "type", "d:" + xsdType(value));
            }
            writer.text(value.toString());
        }
        writer.endTag(namespace, name);
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            bodyIn = readElement(parser);
        }
    }

    /** An element with child elements becomes a SoapObject, one with text only a SoapPrimitive, a nil one null. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(xsi, "nil"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        if (object != null) {
            return object;
        }
        if (nil) {
            return null;
        }
        return new SoapPrimitive(namespace, name, text.toString());
    }
}
