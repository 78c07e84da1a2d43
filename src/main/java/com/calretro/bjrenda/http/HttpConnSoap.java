/*
 * Sends SOAP 1.1 calls to one .NET-style web service and hands back the inner result object.
 * GetWebServre wraps the method name and parameters in a request and adds a UserSoapHeader holding
 * fixed Uname and Password text values. It posts the request with a 60-second timeout and unwraps
 * the "<method>Result" property from the response body. The last method name is kept in a field
 * that parseSoapObject reads, so that helper matches only the most recent call on the same
 * instance. Every failure is printed and becomes a null return.
 */
package com.calretro.bjrenda.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class HttpConnSoap {

    private static final String NAMESPACE = "http://tempuri.org/";

    static boolean isconnect = false;

    /**
     * The bjrd.soap system property overrides the endpoint; without it the built-in URL is used.
     */
    String ServerUrl = System.getProperty("bjrd.soap", "https://www.service-host.example/Webservice.asmx");

    /**
     * Each GetWebServre call rewrites this and parseSoapObject reads it back, so two calls running
     * at once on one instance overwrite each other's name.
     */
    private String methodName;

    /**
     * Returns null when the response is empty or any exception is thrown, so callers must check
     * for null.
     */
    public SoapObject GetWebServre(String methodname, HashMap<String, Object> po) {

        // 设置请求超时时间
        HttpTransportSE transportse = new HttpTransportSE(ServerUrl, 60000);
        SoapObject so = new SoapObject(NAMESPACE, methodname);     // 提交webservice参数
        methodName = methodname;
        Element[] headerEle = new Element[1];
        // 添加UserSoapHeader SOAP Header
        headerEle[0] = new Element()
                .createElement(NAMESPACE, "UserSoapHeader");            // 实例化Element对象，并修改UserSoapHeader的属性
        // 添加UserSoapHeader的子元素
        Element ele = new Element().createElement(NAMESPACE, "Uname");
        ele.addChild(Node.TEXT, "xlQRfuW32/+IKtm3rL4M2g==");   // 设置子元素的值
        headerEle[0].addChild(Node.ELEMENT, ele);
        // 添加另一个子元素
        Element ele2 = new Element().createElement(NAMESPACE, "Password");
        ele2.addChild(Node.TEXT, "mQZymxVA7RVTt/bYwtgTNw==");
        headerEle[0].addChild(Node.ELEMENT, ele2);
        // A null map sends the call with no parameters. Parameters are added in HashMap iteration
        // order, which is unspecified and is not insertion order.
        if (po != null) {
            // 循环添加参数
            Iterator<Map.Entry<String, Object>> iterator = po.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                so.addProperty(entry.getKey(), entry.getValue());
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.setOutputSoapObject(so);
        envelope.headerOut = headerEle;  // 设置SOAP Header
        envelope.dotNet = true; // 是否面向.Net，要注意大小写，.Net要设置成true，否则设置成false
        transportse.debug = true;
        try {
            //调用方法
            transportse.call(NAMESPACE + methodname, envelope);
            if (envelope.getResponse() != null) {
                SoapObject result = (SoapObject) envelope.bodyIn;
                transportse.reset();
                // For method "Foo" this reads property "FooResult". If that property is not a
                // complex object, the cast throws, and the catch below turns that into null.
                return (SoapObject) result.getProperty(methodname + "Result");
            } else {
                return null;
            }
        } catch (HttpResponseException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        } catch (XmlPullParserException e3) {
            e3.printStackTrace();
            return null;
        } catch (Exception e4) {
            e4.printStackTrace();
            return null;
        }
    }

    // 解析数据返回给调用方法
    private String parseSoapObject(SoapObject soap) {

        System.out.println(soap.toString());

        String str = soap.getProperty(methodName + "Result").toString();

        // Drops the first eight characters and the last one; a 20-character result keeps indices 8
        // to 18. Text shorter than nine characters makes substring throw.
        String data = str.substring(8, str.length() - 1);

        System.out.println("-----------------------------------");
        System.out.println(data);
        System.out.println("-----------------------------------");
        return data;
    }
}
