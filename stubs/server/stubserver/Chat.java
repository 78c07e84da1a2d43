/*
 * Backend stand-in, member chat: the session user's rooms, messages per room (polled, older ones,
 * text and pictures), the online service's token and chat log.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class Chat {

    private static final int PAGE = 10;

    static void register(final Backend b) {
        b.route("/AjaxDiscuss/In.do", r -> {
            JsonArray rooms = new JsonArray();
            rooms.add(room(b, r.user, 1, 0, "全体代表"));
            int delegation = r.user.get("delegationId").getAsInt();
            int group = r.user.get("groupId").getAsInt();
            if (delegation != 0) {
                rooms.add(room(b, r.user, 2, delegation, r.user.get("delegationName").getAsString()));
            }
            if (group != 0) {
                rooms.add(room(b, r.user, 3, group, r.user.get("groupName").getAsString()));
            }
            return Backend.result(true, "", null, rooms.size(), rooms);
        });
        b.route("/AjaxDiscuss/Index.do", r -> {
            String key = key(r.i("Delegation_id", 0), r.i("Group_id", 0));
            List<JsonObject> all = messages(b, key);
            int last = r.i("last_msg_id", 0);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject m : all) {
                if (m.get("id").getAsInt() > last) {
                    out.add(m);
                }
            }
            if (last == 0 && out.size() > PAGE) {
                out = out.subList(out.size() - PAGE, out.size());
            }
            if (!all.isEmpty()) {
                markRead(b, r.uid(), key, all.get(all.size() - 1).get("id").getAsInt());
            }
            return page(out);
        });
        b.route("/AjaxDiscuss/History.do", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject m : messages(b, key(r.i("Delegation_id", 0), r.i("Group_id", 0)))) {
                if (m.get("id").getAsInt() < r.i("last_msg_id", 0)) {
                    out.add(m);
                }
            }
            return page(out.size() > PAGE ? out.subList(out.size() - PAGE, out.size()) : out);
        });
        b.route("/AjaxDiscuss/Add.do", r -> {
            if (r.s("Msg").isEmpty()) {
                return new Backend.Page("text/plain", "false");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", b.nextId("messages"));
            m.addProperty("delegation_id", r.i("Delegation_id", 0));
            m.addProperty("group_id", r.i("Group_id", 0));
            m.addProperty("room", key(r.i("Delegation_id", 0), r.i("Group_id", 0)));
            m.addProperty("msg_type", r.i("msg_type", 0));
            m.addProperty("form_id", r.uid());
            m.addProperty("form_name", r.user.get("name").getAsString());
            m.addProperty("u_id", r.i("U_id", 0));
            m.addProperty("u_name", r.s("U_Name"));
            if (r.i("msg_type", 0) == 0) {
                m.addProperty("msg", r.s("Msg"));
            } else {
                String path = b.saveBase64(r.s("Msg"), "jpg");
                m.addProperty("msg", "");
                m.addProperty("file_src", path);
                m.addProperty("file_thum", path);
            }
            m.addProperty("add_time", Backend.now());
            b.arr("messages").add(m);
            return new Backend.Page("text/plain", "true");
        });
        b.route("/AjaxToken/gettoken.do", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            JsonObject t = new JsonObject();
            t.addProperty("token", token);
            t.addProperty("member_id", r.uid());
            b.arr("tokens").add(t);
            return Backend.result(true, token, "", 0, "");
        });
        b.route("/AjaxChat_Log/List.do", r -> {
            JsonArray all = new JsonArray();
            String uid = "" + r.i("U_id", 0);
            for (JsonElement e : b.arr("chat_log")) {
                JsonObject c = e.getAsJsonObject();
                String day = c.get("add_time").getAsString().substring(0, 10);
                if ((uid.equals(c.get("from_member_id").getAsString()) || uid.equals(c.get("to_member_id").getAsString()))
                        && day.compareTo(r.s("SDate")) >= 0 && day.compareTo(r.s("EDate")) <= 0
                        && c.get("content").getAsString().contains(r.s("KeyWord"))) {
                    all.add(c);
                }
            }
            JsonObject data = new JsonObject();
            data.add("List", Backend.page(all, r.i("pageNum", 1), Math.max(r.i("numPerPage", 5), 1)));
            JsonObject info = new JsonObject();
            info.addProperty("pageNum", r.s("pageNum"));
            info.addProperty("numPerPage", r.s("numPerPage"));
            info.addProperty("TotalRecords", "" + all.size());
            data.add("PageInfo", info);
            return Backend.result(true, "", "", all.size(), data);
        });
    }

    /** A room: the group's when a group is named, else the delegation's, else everybody's. */
    private static String key(int delegation, int group) {
        return group != 0 ? "g" + group : delegation != 0 ? "d" + delegation : "all";
    }

    private static List<JsonObject> messages(Backend b, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : b.arr("messages")) {
            if (e.getAsJsonObject().get("room").getAsString().equals(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject page(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("List", list);
        data.add("PageInfo", new JsonObject());
        return Backend.result(true, "", null, list.size(), data);
    }

    private static JsonObject room(Backend b, JsonObject user, int type, int id, String title) {
        String key = type == 1 ? "all" : type == 2 ? "d" + id : "g" + id;
        JsonArray members = new JsonArray();
        for (JsonElement e : b.arr("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("type").getAsInt() == 1 && (type == 1
                    || (type == 2 && m.get("delegationId").getAsInt() == id)
                    || (type == 3 && m.get("groupId").getAsInt() == id))) {
                JsonObject copy = m.deepCopy();
                copy.remove("pwd");
                copy.remove("account");
                members.add(copy);
            }
        }
        int read = 0;
        for (JsonElement e : b.arr("room_reads")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("member_id").getAsInt() == user.get("id").getAsInt() && o.get("room").getAsString().equals(key)) {
                read = o.get("last_id").getAsInt();
            }
        }
        int unread = 0;
        for (JsonObject m : messages(b, key)) {
            if (m.get("id").getAsInt() > read && m.get("form_id").getAsInt() != user.get("id").getAsInt()) {
                unread++;
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("type", type);
        room.addProperty("audience_id", id);
        room.addProperty("title", title);
        room.addProperty("unread_count", unread);
        room.add("member_list", members);
        return room;
    }

    private static void markRead(Backend b, int uid, String key, int lastId) {
        for (JsonElement e : b.arr("room_reads")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("member_id").getAsInt() == uid && o.get("room").getAsString().equals(key)) {
                o.addProperty("last_id", lastId);
                return;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("member_id", uid);
        o.addProperty("room", key);
        o.addProperty("last_id", lastId);
        b.arr("room_reads").add(o);
    }
}
