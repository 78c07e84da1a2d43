/*
 * Backend stand-in, supervision: today's hourly air readings, public projects with their documents
 * and comments, and the kitchen page, which tells whether the session cookie came with it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Supervision {

    static void register(final Backend b) {
        b.route("/AjaxAir/today.do", r -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonArray list = new JsonArray();
            for (JsonElement e : b.arr("air")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("publishTime", String.format("%sT%02d:00:00", today, row.get("hour").getAsInt()));
                list.add(row);
            }
            return Backend.result(true, "", "", list.size(), list);
        });
        b.route("/AjaxQFB/List.do", r -> Backend.result(true, "", "", b.arr("projects").size(), b.arr("projects")));
        b.route("/AjaxQFB/CommentList.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.arr("project_comments")) {
                if (e.getAsJsonObject().get("pid").getAsString().equals(r.s("pid"))) {
                    list.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("List", list);
            return Backend.result(true, "", "", list.size(), data);
        });
        b.route("/AjaxQFB/AddComment.do", r -> {
            if (b.find("projects", "id", r.s("pid")) == null || r.s("note").trim().isEmpty()) {
                return Backend.result(false, "评论内容不能为空", "", 0, "");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", "" + (b.arr("project_comments").size() + 1));
            c.addProperty("pid", r.s("pid"));
            c.addProperty("member_id", "" + r.uid());
            c.addProperty("member_name", r.user.get("name").getAsString());
            c.addProperty("img_src", r.user.get("img_src").getAsString());
            c.addProperty("note", r.s("note"));
            c.addProperty("add_time", Backend.now());
            b.arr("project_comments").add(c);
            return Backend.result(true, "", "", 0, "");
        });
        b.open("/AjaxCommon/LiangCang.do", r -> new Backend.Page("text/html; charset=utf-8", r.user == null
                ? "<html><body><p>请先登录</p></body></html>"
                : "<html><body><p>校园厨房亮灶：" + r.user.get("name").getAsString() + "，欢迎查看</p></body></html>"));
    }
}
