/*
 * Stand-in for ksoap2-android (not on Maven Central): posts a SOAP 1.1 envelope over HTTP and
 * parses the reply's body into SoapObjects. Only the members this app calls.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;
    private final int timeout;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = write(envelope);
        if (debug) {
            requestDump = new String(request, "UTF-8");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream os = conn.getOutputStream();
        os.write(request);
        os.close();
        int status = conn.getResponseCode();
        InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (is == null || (status != 200 && status != 500)) {
            throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        is.close();
        if (debug) {
            responseDump = bos.toString("UTF-8");
        }
        envelope.bodyIn = parse(bos.toByteArray());
    }

    public void reset() {
        requestDump = null;
        responseDump = null;
    }

    private byte[] write(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer xs = new KXmlSerializer();
        xs.setOutput(bos, "UTF-8");
        xs.startDocument("UTF-8", null);
        xs.setPrefix("soap", SoapEnvelope.ENV);
        xs.startTag(SoapEnvelope.ENV, "Envelope");
        xs.startTag(SoapEnvelope.ENV, "Header");
        if (envelope.headerOut != null) {
            for (int i = 0; i < envelope.headerOut.length; i++) {
                envelope.headerOut[i].write(xs);
            }
        }
        xs.endTag(SoapEnvelope.ENV, "Header");
        xs.startTag(SoapEnvelope.ENV, "Body");
        SoapObject so = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope
                && ((SoapSerializationEnvelope) envelope).dotNet;
        if (dotNet) {
            xs.setPrefix("", so.getNamespace());
        }
        xs.startTag(so.getNamespace(), so.getName());
        String childNs = dotNet ? so.getNamespace() : "";
        for (int i = 0; i < so.getPropertyCount(); i++) {
            xs.startTag(childNs, so.getPropertyName(i));
            xs.text(String.valueOf(so.getProperty(i)));
            xs.endTag(childNs, so.getPropertyName(i));
        }
        xs.endTag(so.getNamespace(), so.getName());
        xs.endTag(SoapEnvelope.ENV, "Body");
        xs.endTag(SoapEnvelope.ENV, "Envelope");
        xs.endDocument();
        return bos.toByteArray();
    }

    private Object parse(byte[] reply) throws IOException, XmlPullParserException {
        XmlPullParser xp = new KXmlParser();
        xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xp.setInput(new java.io.ByteArrayInputStream(reply), null);
        while (xp.next() != XmlPullParser.END_DOCUMENT) {
            if (xp.getEventType() == XmlPullParser.START_TAG && "Body".equals(xp.getName())
                    && SoapEnvelope.ENV.equals(xp.getNamespace())) {
                xp.nextTag();
                if ("Fault".equals(xp.getName())) {
                    // A SOAP fault throws a plain IOException here, during call; ksoap2 instead
                    // stores the fault in bodyIn as a SoapFault, which getResponse then throws.
                    throw new IOException("SOAP fault: " + element(xp));
                }
                return element(xp);
            }
        }
        throw new XmlPullParserException("no soap:Body in the reply");
    }

    /** Reads the element at the parser: a SoapObject when it has child elements, else its text. */
    private Object element(XmlPullParser xp) throws IOException, XmlPullParserException {
        SoapObject so = new SoapObject(xp.getNamespace(), xp.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (xp.next() != XmlPullParser.END_TAG) {
            if (xp.getEventType() == XmlPullParser.START_TAG) {
                children = true;
                String name = xp.getName();
                so.addProperty(name, element(xp));
            } else if (xp.getEventType() == XmlPullParser.TEXT) {
                text.append(xp.getText());
            }
        }
        // A leaf element comes back as a plain String in this stub, whereas ksoap2 gives a
        // SoapPrimitive for it.
        return children ? so : text.toString();
    }
}
