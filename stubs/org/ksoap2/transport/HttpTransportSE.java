// Stand-in for ksoap2 (org.ksoap2.transport.HttpTransportSE): posts the envelope over HttpURLConnection and parses the answer.
package org.ksoap2.transport;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serializes the envelope to UTF-8 bytes and POSTs them with a fixed 20-second connect and read
 * timeout plus any HeaderProperty items. It collects the response headers, then parses the answer,
 * reading the error stream when the status is 400 or above. Unlike ksoap2, where a Fault body
 * becomes a SoapFault left in bodyIn, this stub throws a plain IOException from call.
 */
public class HttpTransportSE {
    protected final String url;
    protected final int timeout = 20000;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    /** Sends the envelope; headers may hold HeaderProperty items for the request. Returns the answer's headers. */
    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(body, "UTF-8");
        envelope.write(writer);
        writer.flush();
        byte[] request = body.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        if (headers != null) {
            for (Object header : headers) {
                if (header instanceof HeaderProperty) {
                    HeaderProperty property = (HeaderProperty) header;
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
        }
        connection.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }

        int status = connection.getResponseCode();
        List<HeaderProperty> responseHeaders = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    responseHeaders.add(new HeaderProperty(entry.getKey(), value));
                }
            }
        }
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        try {
            KXmlParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            envelope.parse(parser);
        } catch (XmlPullParserException e) {
            if (status >= 400) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            throw e;
        } finally {
            in.close();
            connection.disconnect();
        }
        if (envelope.bodyIn instanceof SoapObject && "Fault".equals(((SoapObject) envelope.bodyIn).getName())) {
            SoapObject fault = (SoapObject) envelope.bodyIn;
            throw new IOException("SOAP fault: " + (fault.hasProperty("faultstring") ? fault.getPropertyAsString("faultstring") : fault));
        }
        return responseHeaders;
    }
}
