/*
 * Backend stand-in, statistics and desktop login. Statistics count what the stand-in has recorded
 * per day (week, month) or per month (year): logins, app starts (device uploads), sent mails and
 * chat messages. Desktop login: the desktop asks for a one-time code URL (what it would show as a
 * QR code); the app posts to it once when scanned and once more when the user confirms.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

class Statistic {

    static void register(final Backend b) {
        b.route("/AjaxStatistic/Activation.do", r -> {
            int type = r.i("type", 3);
            int n = type == 1 ? 12 : type == 2 ? 30 : 7;
            SimpleDateFormat key = new SimpleDateFormat(type == 1 ? "yyyy-MM" : "yyyy-MM-dd");
            SimpleDateFormat label = new SimpleDateFormat(type == 1 ? "yyyy-MM" : "MM-dd");
            String[] keys = new String[n];
            JsonArray labels = new JsonArray();
            Calendar c = Calendar.getInstance();
            c.add(type == 1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1 - n);
            for (int i = 0; i < n; i++) {
                keys[i] = key.format(c.getTime());
                labels.add(label.format(c.getTime()));
                c.add(type == 1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
            }
            JsonArray series = new JsonArray();
            series.add(series("登录", count(b.arr("logins"), null, keys)));
            series.add(series("启动", count(b.arr("devices"), "add_time", keys)));
            series.add(series("邮件", count(b.arr("mails"), "send_time", keys)));
            series.add(series("互动", count(b.arr("messages"), "add_time", keys)));
            JsonObject title = new JsonObject();
            title.addProperty("text", "使用统计");
            title.addProperty("subtext", keys[0] + " ~ " + keys[n - 1]);
            JsonObject xAxis = new JsonObject();
            xAxis.addProperty("type", "category");
            xAxis.addProperty("boundaryGap", false);
            xAxis.add("data", labels);
            JsonObject obj = new JsonObject();
            obj.add("series", series);
            obj.add("title", title);
            obj.add("xAxis", xAxis);
            return Backend.result(true, "", obj, n, "");
        });
        b.open("/AjaxCode/New.do", r -> {
            JsonObject code = new JsonObject();
            code.addProperty("code", UUID.randomUUID().toString());
            code.addProperty("state", "new");
            b.arr("desk_codes").add(code);
            return new Backend.Page("text/plain", "http://" + r.ex.getRequestHeaders().getFirst("Host")
                    + "/AjaxCode/Login.do?code=" + code.get("code").getAsString());
        });
        b.open("/AjaxCode/Login.do", r -> {
            JsonObject code = b.find("desk_codes", "code", r.s("code"));
            if ("GET".equals(r.ex.getRequestMethod())) {
                return code == null ? Backend.result(false, "二维码无效", "", 0, "") : code;
            }
            if (r.user == null) {
                return Backend.result(false, "登录超时", null, 0, null);
            }
            if (code == null || "logged_in".equals(code.get("state").getAsString())) {
                return Backend.result(false, "二维码已失效，请刷新后重新扫描", "", 0, "");
            }
            if ("new".equals(code.get("state").getAsString())) {
                code.addProperty("state", "scanned");
                return Backend.result(true, "扫描成功，请确认登录", "", 0, "");
            }
            code.addProperty("state", "logged_in");
            code.addProperty("member_id", r.uid());
            return Backend.result(true, "登录成功", "", 0, "");
        });
    }

    private static int[] count(JsonArray rows, String field, String[] keys) {
        int[] data = new int[keys.length];
        for (JsonElement e : rows) {
            JsonElement t = field == null ? e : e.getAsJsonObject().get(field);
            String time = t == null || t.isJsonNull() ? "" : t.getAsString();
            for (int i = 0; i < keys.length; i++) {
                if (time.startsWith(keys[i])) {
                    data[i]++;
                }
            }
        }
        return data;
    }

    private static JsonObject series(String name, int[] data) {
        JsonObject s = new JsonObject();
        s.addProperty("type", "line");
        s.addProperty("name", name);
        JsonArray a = new JsonArray();
        for (int d : data) {
            a.add(d);
        }
        s.add("data", a);
        return s;
    }
}
