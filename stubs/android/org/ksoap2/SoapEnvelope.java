/*
 * Stand-in for ksoap2-android (not on Maven Central): a small working SOAP 1.1 envelope.
 * Only the members this app calls.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    /** Header elements written into soap:Header. */
    public Element[] headerOut;
    /** The first element of the reply's soap:Body, parsed into SoapObjects. */
    public Object bodyIn;
    /** The SoapObject written into soap:Body. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
