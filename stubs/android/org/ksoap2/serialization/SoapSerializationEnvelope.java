/*
 * Stand-in for ksoap2-android (not on Maven Central). Only the members this app calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** True: the method's parameters are written in the method's namespace, as .NET expects. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first property of the reply body (the method's result), or null. */
    public Object getResponse() throws IOException {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        return body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }
}
