/*
 * Backend stand-in, new suggestion flow: one GET path, /newprocess/process.ashx, whose lb names the
 * action. Motions (议案 lx 1, 建议 lx 2, 闭会建议 lx 3) by session, their comments, the proposers'
 * satisfaction votes and the committee's opinion (street 1 or supervising 2).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

class Motions {

    static Object answer(Backend b, Backend.Req r) {
        String lb = r.s("lb");
        if (r.user == null && (lb.equals("makecommentforapp") || lb.equals("mydforapp") || lb.equals("appgwjd"))) {
            return Backend.result(false, "登录超时", null, 0, null);
        }
        switch (lb) {
            case "getappjc":
                return Backend.result(true, "", "", b.arr("jieci").size(), b.arr("jieci"));
            case "appgetcontent":
            case "appgetcontentbyname": {
                JsonArray all = new JsonArray();
                for (JsonElement e : b.arr("motions")) {
                    JsonObject m = e.getAsJsonObject();
                    boolean byName = !lb.equals("appgetcontentbyname")
                            || listed(m.get("dbnameid").getAsString(), r.s("id")) || listed(m.get("fyryids").getAsString(), r.s("id"));
                    if (byName && (r.s("lx").isEmpty() || m.get("lx").getAsString().equals(r.s("lx")))
                            && (r.s("jcbtid").isEmpty() || m.get("jcbtid").getAsString().equals(r.s("jcbtid")))
                            && (r.s("year").isEmpty() || m.get("stime").getAsString().startsWith(r.s("year")))
                            && m.get("anyou").getAsString().contains(r.s("anyou"))) {
                        JsonObject row = m.deepCopy();
                        row.addProperty("jlyd", read(b, m, r.uid()) ? "1" : "0");
                        row.addProperty("rownumber", "" + (all.size() + 1));
                        all.add(row);
                    }
                }
                JsonArray page = Backend.page(all, r.i("page", 1), Math.max(r.i("rows", 20), 1));
                return Backend.result(true, "", "", all.size(), page);
            }
            case "getappdetail": {
                JsonObject m = motion(b, r);
                if (m == null) {
                    return Backend.result(false, "不存在", "", 0, new JsonArray());
                }
                if (!read(b, m, r.i("ids", 0))) {
                    JsonObject mark = new JsonObject();
                    mark.addProperty("motion", m.get("id").getAsString());
                    mark.addProperty("user", r.i("ids", 0));
                    b.arr("motion_reads").add(mark);
                }
                JsonArray list = new JsonArray();
                list.add(m);
                return Backend.result(true, "", "", 1, list);
            }
            case "getcomment": {
                JsonArray list = new JsonArray();
                for (JsonElement e : b.arr("motion_comments")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("motion").getAsString().equals(r.s("id")) && c.get("lx").getAsString().equals(r.s("lx"))) {
                        list.add(c);
                    }
                }
                return Backend.result(true, "", "", list.size(), list);
            }
            case "makecommentforapp": {
                if (motion(b, r) == null || r.s("content").trim().isEmpty()) {
                    return Backend.result(false, "评论内容不能为空", "", 0, "");
                }
                JsonObject c = new JsonObject();
                c.addProperty("motion", r.s("id"));
                c.addProperty("lx", r.s("lx"));
                c.addProperty("commentcontent", r.s("content"));
                c.addProperty("parentid", r.s("parentid"));
                c.addProperty("username", r.user.get("name").getAsString());
                c.addProperty("addtime", Backend.now());
                c.addProperty("isgongkai", r.s("isgongkai"));
                c.addProperty("userid", "" + r.uid());
                c.addProperty("replies", r.s("repliers"));
                b.arr("motion_comments").add(c);
                return Backend.result(true, "", "", 0, "");
            }
            case "getapprs": {
                JsonObject m = motion(b, r);
                if (m == null) {
                    return Backend.result(false, "不存在", "", 0, new JsonArray());
                }
                int[] counts = new int[4];
                String raters = "";
                for (JsonElement e : b.arr("motion_votes")) {
                    JsonObject v = e.getAsJsonObject();
                    if (v.get("motion").getAsString().equals(m.get("id").getAsString())) {
                        counts[v.get("myjg").getAsInt()]++;
                        raters += (raters.isEmpty() ? "" : ",") + "(" + v.get("user").getAsInt() + ")";
                    }
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("dfmy", "" + counts[1]);
                bean.addProperty("dfjbmy", "" + counts[2]);
                bean.addProperty("dfbmy", "" + counts[3]);
                bean.addProperty("dfpjrid", raters);
                bean.addProperty("tdmy", "");
                bean.addProperty("tdjbmy", "");
                bean.addProperty("tdbmy", "");
                bean.addProperty("tdpjrid", "");
                JsonArray list = new JsonArray();
                list.add(bean);
                // the opinion the committee still owes: "<reviewer id>-<1 street / 2 supervising>"
                String pending = "";
                for (JsonElement e : m.getAsJsonArray("reviewers")) {
                    String[] rv = e.getAsString().split("-");
                    if (m.get(rv[1].equals("1") ? "dpjg1" : "dpjg2").getAsString().isEmpty() && pending.isEmpty()) {
                        pending = e.getAsString();
                    }
                }
                return Backend.result(true, pending, pending.isEmpty() ? "0" : "1", 1, list);
            }
            case "mydforapp": {
                JsonObject m = motion(b, r);
                int myjg = r.i("myjg", 0);
                if (m == null || !(listed(m.get("dbnameid").getAsString(), "" + r.uid()) || listed(m.get("fyryids").getAsString(), "" + r.uid()))) {
                    return Backend.result(false, "只有代表可以点评", "", 0, "");
                }
                if (myjg < 1 || myjg > 3 || m.get("dffjname").getAsString().isEmpty()) {
                    return Backend.result(false, "点评无效", "", 0, "");
                }
                for (JsonElement e : b.arr("motion_votes")) {
                    if (e.getAsJsonObject().get("motion").getAsString().equals(m.get("id").getAsString())
                            && e.getAsJsonObject().get("user").getAsInt() == r.uid()) {
                        return Backend.result(false, "已经点评过", "", 0, "");
                    }
                }
                JsonObject v = new JsonObject();
                v.addProperty("motion", m.get("id").getAsString());
                v.addProperty("user", r.uid());
                v.addProperty("myjg", myjg);
                b.arr("motion_votes").add(v);
                return Backend.result(true, "", "", 0, "");
            }
            case "appgwjd": {
                JsonObject m = motion(b, r);
                String type = r.s("type");
                if (m == null || !m.getAsJsonArray("reviewers").contains(new com.google.gson.JsonPrimitive(r.uid() + "-" + type))) {
                    return Backend.result(false, "无权评价", "", 0, "");
                }
                m.addProperty(type.equals("1") ? "dpjg1" : "dpjg2", r.s("pdz").equals("0") ? "0" : "1");
                return Backend.result(true, "", "", 0, "");
            }
            default:
                return Backend.result(false, "未知操作", "", 0, "");
        }
    }

    /** Whether an id is one of a comma-separated list. */
    private static boolean listed(String list, String id) {
        return !id.isEmpty() && Arrays.asList(list.split(",")).contains(id);
    }

    private static JsonObject motion(Backend b, Backend.Req r) {
        JsonObject m = b.find("motions", "id", r.s("id"));
        return m != null && m.get("lx").getAsString().equals(r.s("lx")) ? m : null;
    }

    private static boolean read(Backend b, JsonObject m, int user) {
        for (JsonElement e : b.arr("motion_reads")) {
            if (e.getAsJsonObject().get("motion").getAsString().equals(m.get("id").getAsString())
                    && e.getAsJsonObject().get("user").getAsInt() == user) {
                return true;
            }
        }
        return false;
    }
}
