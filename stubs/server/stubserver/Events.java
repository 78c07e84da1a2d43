/*
 * Backend stand-in, events: the event list and detail, sign-up and check-in, on-site reports with
 * pictures, their comments and likes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Events {

    static void register(final Backend b) {
        b.open("/AjaxHD/AppList.do", r -> {
            int uid = r.i("U_id", 0);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : b.arr("events")) {
                JsonObject ev = e.getAsJsonObject();
                int id = ev.get("id").getAsInt();
                if (!ev.get("sdate").getAsString().startsWith(r.s("year"))
                        || !ev.get("name").getAsString().contains(r.s("KeyWord"))
                        || (uid != 0 && entered(b, id, uid) == null)) {
                    continue;
                }
                JsonObject row = ev.deepCopy();
                row.remove("html_content");
                row.addProperty("is_read", read(b, id, uid) ? 1 : 0);
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject o) -> !o.get("is_top").getAsBoolean())
                    .thenComparing(o -> o.get("sdate").getAsString(), Comparator.reverseOrder()));
            JsonArray all = new JsonArray();
            rows.forEach(all::add);
            int perPage = r.i("numPerPage", 0) > 0 ? r.i("numPerPage", 0) : 10;
            JsonObject data = new JsonObject();
            data.add("List", Backend.page(all, r.i("pageNum", 1), perPage));
            JsonObject info = new JsonObject();
            info.addProperty("pageNum", r.i("pageNum", 1));
            info.addProperty("numPerPage", perPage);
            info.addProperty("TotalRecords", all.size());
            info.addProperty("KeyWord", r.s("KeyWord"));
            info.addProperty("u_id", uid);
            data.add("PageInfo", info);
            return Backend.result(true, "", null, all.size(), data);
        });
        b.open("/AjaxHD/AppDetail.do", r -> {
            JsonObject ev = b.find("events", "id", r.i("Id", 0));
            if (ev == null) {
                return Backend.result(false, "活动不存在", null, 0, null);
            }
            int uid = r.i("U_id", 0);
            if (uid != 0 && !read(b, ev.get("id").getAsInt(), uid)) {
                JsonObject mark = new JsonObject();
                mark.addProperty("activity_id", ev.get("id").getAsInt());
                mark.addProperty("u_id", uid);
                b.arr("event_reads").add(mark);
            }
            JsonObject enter = entered(b, ev.get("id").getAsInt(), uid);
            JsonObject view = enter != null ? enter.deepCopy() : new JsonObject();
            view.addProperty("u_id", uid);
            view.addProperty("enter_num", enter != null ? 1 : 0);
            JsonObject data = new JsonObject();
            data.add("Activity", ev);
            data.add("Enter_View", view);
            return Backend.result(true, "", null, 1, data);
        });
        b.route("/AjaxEnter/Enter.do", r -> {
            int id = r.i("Id", 0);
            JsonObject enter = entered(b, id, r.uid());
            if (b.find("events", "id", id) == null) {
                return Backend.result(false, "活动不存在", null, 0, null);
            }
            if (enter != null) {
                b.arr("enters").remove(enter);
                return Backend.result(true, "已取消报名", null, 0, null);
            }
            enter = new JsonObject();
            enter.addProperty("id", b.nextId("enters"));
            enter.addProperty("activity_id", id);
            enter.addProperty("u_id", r.uid());
            enter.addProperty("member_name", r.user.get("name").getAsString());
            enter.addProperty("tel", r.user.get("tel").getAsString());
            enter.addProperty("sdate", Backend.now());
            enter.addProperty("entertime", Backend.now());
            enter.addProperty("attendtime", "");
            b.arr("enters").add(enter);
            return Backend.result(true, "报名成功", null, 0, null);
        });
        b.route("/AjaxAttend/Attend.do", r -> {
            JsonObject enter = entered(b, r.i("Id", 0), r.uid());
            if (enter == null) {
                return Backend.result(false, "请先报名", null, 0, null);
            }
            if (!enter.get("attendtime").getAsString().isEmpty()) {
                return Backend.result(false, "已签到", null, 0, null);
            }
            enter.addProperty("attendtime", Backend.now());
            return Backend.result(true, "签到成功", null, 0, null);
        });
        b.route("/AjaxScene/Scene.do", r -> {
            int parent = r.i("Parent_id", 0);
            if (r.s("Remark").trim().isEmpty() && r.s("File_list").isEmpty()) {
                return Backend.result(false, "内容不能为空", null, 0, null);
            }
            if (parent != 0 && b.find("scenes", "id", parent) == null) {
                return Backend.result(false, "现场情况不存在", null, 0, null);
            }
            List<String> files = new ArrayList<String>();
            for (String pic : r.s("File_list").split("\\|")) {
                if (!pic.isEmpty()) {
                    files.add(b.saveBase64(pic, "jpg"));
                }
            }
            JsonObject scene = new JsonObject();
            scene.addProperty("id", b.nextId("scenes"));
            scene.addProperty("parent_id", parent);
            scene.addProperty("activity_id", r.i("Activity_id", 0));
            scene.addProperty("member_id", r.uid());
            scene.addProperty("name", r.user.get("name").getAsString());
            scene.addProperty("file_list", files.isEmpty() ? null : String.join(",", files));
            scene.addProperty("remark", r.s("Remark"));
            scene.addProperty("addtime", Backend.now());
            b.arr("scenes").add(scene);
            return Backend.result(true, "发布成功", null, 0, null);
        });
        b.open("/AjaxScene/List.do", r -> {
            JsonArray all = new JsonArray();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : b.arr("scenes")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("parent_id").getAsInt() == 0 && s.get("activity_id").getAsString().equals(r.s("Id"))) {
                    rows.add(scene(b, s, r.uid()));
                }
            }
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("id").getAsInt()).reversed());
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).addProperty("RowIndex", i + 1);
                all.add(rows.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("List", Backend.page(all, r.i("pageNum", 1), Math.max(r.i("numPerPage", 20), 1)));
            data.add("Activity", b.find("events", "id", r.s("Id")));
            return Backend.result(true, "", null, all.size(), data);
        });
        b.route("/AjaxScene/Like.do", r -> {
            JsonObject like = null;
            for (JsonElement e : b.arr("likes")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("scene_id").getAsInt() == r.i("Id", 0) && l.get("type").getAsInt() == r.i("type", 1)
                        && l.get("member_id").getAsInt() == r.uid()) {
                    like = l;
                }
            }
            if (like != null) {
                b.arr("likes").remove(like);
                return Backend.result(true, "已取消点赞", null, 0, null);
            }
            like = new JsonObject();
            like.addProperty("scene_id", r.i("Id", 0));
            like.addProperty("type", r.i("type", 1));
            like.addProperty("member_id", r.uid());
            like.addProperty("member_name", r.user.get("name").getAsString());
            like.addProperty("member_avatar", r.user.get("img_src").getAsString());
            like.addProperty("add_time", Backend.now());
            b.arr("likes").add(like);
            return Backend.result(true, "点赞成功", null, 0, null);
        });
        b.open("/AjaxScene/LikeList.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.arr("likes")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("scene_id").getAsString().equals(r.s("id")) && l.get("type").getAsString().equals(r.s("type"))) {
                    list.add(l);
                }
            }
            return Backend.result(true, "", null, list.size(), list);
        });
        b.open("/AjaxScene/CommentList.do", r -> {
            JsonObject parent = b.find("scenes", "id", r.s("id"));
            if (parent == null) {
                return Backend.result(false, "现场情况不存在", null, 0, new JsonArray());
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : b.arr("scenes")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("parent_id").getAsString().equals(r.s("id"))) {
                    JsonObject c = new JsonObject();
                    JsonObject member = b.find("members", "id", s.get("member_id").getAsInt());
                    c.addProperty("Member_Id", s.get("member_id").getAsInt());
                    c.addProperty("Member_Name", s.get("name").getAsString());
                    c.add("File_List", s.get("file_list"));
                    c.addProperty("Remark", s.get("remark").getAsString());
                    c.addProperty("Add_Time", s.get("addtime").getAsString());
                    c.addProperty("Member_Avator", member == null ? "" : member.get("img_src").getAsString());
                    c.addProperty("M_Like", likes(b, s.get("id").getAsInt(), 1, 0)[0]);
                    c.addProperty("M_Comment", 0);
                    list.add(c);
                }
            }
            JsonObject o = Backend.result(true, "", null, list.size(), list);
            o.add("obj", scene(b, parent, r.uid()));
            return o;
        });
    }

    /** A report as the lists show it: the session user's like, like and comment counts. */
    private static JsonObject scene(Backend b, JsonObject s, int uid) {
        JsonObject row = s.deepCopy();
        int[] likes = likes(b, s.get("id").getAsInt(), 1, uid);
        row.addProperty("m_like", likes[0]);
        row.addProperty("my_like", likes[1]);
        int comments = 0;
        for (JsonElement e : b.arr("scenes")) {
            if (e.getAsJsonObject().get("parent_id").getAsInt() == s.get("id").getAsInt()) {
                comments++;
            }
        }
        row.addProperty("m_comment", comments);
        return row;
    }

    /** The like count of a target, and 1 when uid likes it. */
    static int[] likes(Backend b, int id, int type, int uid) {
        int[] out = new int[2];
        for (JsonElement e : b.arr("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("scene_id").getAsInt() == id && l.get("type").getAsInt() == type) {
                out[0]++;
                if (l.get("member_id").getAsInt() == uid) {
                    out[1] = 1;
                }
            }
        }
        return out;
    }

    private static JsonObject entered(Backend b, int activity, int uid) {
        for (JsonElement e : b.arr("enters")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("activity_id").getAsInt() == activity && o.get("u_id").getAsInt() == uid) {
                return o;
            }
        }
        return null;
    }

    private static boolean read(Backend b, int activity, int uid) {
        for (JsonElement e : b.arr("event_reads")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("activity_id").getAsInt() == activity && o.get("u_id").getAsInt() == uid) {
                return true;
            }
        }
        return false;
    }
}
