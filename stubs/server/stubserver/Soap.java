/*
 * Backend stand-in, the SOAP 1.1 news service (.asmx, tempuri namespace): list methods paged by
 * page/count and detail methods by id, each answering a .NET DataSet (schema, then a diffgram whose
 * NewDataSet holds one Table per row). The request must carry the UserSoapHeader's two elements;
 * their values are passed through unread.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

class Soap {

    private static final String NS = "http://tempuri.org/";

    /** method → [category in the seed, "list" or "detail"] */
    private static String[] method(String name) {
        switch (name) {
            case "Getlist1": return new String[]{"notice", "list"};
            case "Getlist2": return new String[]{"notice", "detail"};
            case "Getlist3": return new String[]{"work", "list"};
            case "Getlist4": return new String[]{"work", "detail"};
            case "Getlist5": return new String[]{"newsletter", "list"};
            case "Getlist6": return new String[]{"newsletter", "detail"};
            case "GetDirectorMeetingList": return new String[]{"director", "list"};
            case "GetDirectorMeetingDetail": return new String[]{"director", "detail"};
            case "GetCommitteeMeetingList": return new String[]{"committee", "list"};
            case "GetCommitteeMeetingDetail": return new String[]{"committee", "detail"};
            default: return null;
        }
    }

    static void register(final Backend b) {
        b.open("/Webservice.asmx", r -> {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.s("_body").getBytes("UTF-8")));
            if (doc.getElementsByTagNameNS(NS, "Uname").getLength() != 1
                    || doc.getElementsByTagNameNS(NS, "Password").getLength() != 1) {
                return fault("UserSoapHeader missing");
            }
            Element body = (Element) doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Element call = null;
            for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    call = (Element) n;
                    break;
                }
            }
            String name = call == null ? "" : call.getLocalName();
            String[] m = method(name);
            if (m == null) {
                return fault("unknown method " + name);
            }
            JsonArray items = b.db.getAsJsonObject("news").getAsJsonArray(m[0]);
            JsonArray rows = new JsonArray();
            if (m[1].equals("list")) {
                int page = Integer.parseInt(param(call, "page", "1"));
                int count = Integer.parseInt(param(call, "count", "20"));
                rows = Backend.page(items, page, Math.max(count, 1));
            } else {
                for (JsonElement e : items) {
                    if (e.getAsJsonObject().get("n_id").getAsString().equals(param(call, "id", ""))) {
                        rows.add(e);
                    }
                }
            }
            // The schema declares only an empty NewDataSet element, unlike the schema .NET writes
            // for a DataSet, which lists each Table column with its type. The rows below also
            // carry no diffgr:id or msdata:rowOrder attributes, which .NET puts on every row of a
            // diffgram.
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                    .append("<").append(name).append("Response xmlns=\"").append(NS).append("\"><").append(name).append("Result>")
                    .append("<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"NewDataSet\" /></xs:schema>")
                    .append("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject();
                xml.append("<Table>");
                for (String k : row.keySet()) {
                    xml.append("<").append(k).append(">").append(escape(row.get(k).getAsString())).append("</").append(k).append(">");
                }
                xml.append("</Table>");
            }
            xml.append("</NewDataSet></diffgr:diffgram></").append(name).append("Result></").append(name)
                    .append("Response></soap:Body></soap:Envelope>");
            return new Backend.Page("text/xml; charset=utf-8", xml.toString());
        });
    }

    private static String param(Element call, String name, String def) {
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                return n.getTextContent().trim();
            }
        }
        return def;
    }

    private static Backend.Page fault(String why) {
        return new Backend.Page("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + escape(why) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
