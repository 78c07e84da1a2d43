/*
 * Backend stand-in, suggestions and motions. Old flow (/AjaxAdvise/*.do): suggestions with their
 * proposers, handling departments, reply, comments and ratings. New flow (/newprocess/process.ashx,
 * GET with lb=<action>): motions by session (届次), their comments, satisfaction votes and the
 * committee's opinion.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

class Advise {

    private static final String[] SCORES = {"", "满意", "基本满意", "不满意"};

    static void register(final Backend b) {
        b.route("/AjaxAdvise/List.do", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : b.arr("advises")) {
                JsonObject a = e.getAsJsonObject();
                boolean mine = r.i("Member_id", 0) == 0 || proposer(a, r.i("Member_id", 0)) != null;
                boolean audited = r.i("Audit_state", 0) == 0 || a.get("audit_state").getAsInt() == 1;
                if (mine && audited && a.get("title").getAsString().contains(r.s("KeyWord"))) {
                    all.add(row(b, a, r));
                }
            }
            JsonObject data = new JsonObject();
            data.add("List", Backend.page(all, r.i("pageNum", 1), Math.max(r.i("numPerPage", 20), 1)));
            data.add("PageInfo", pageInfo(r, all.size()));
            data.addProperty("Member_List", "");
            return Backend.result(true, "", "", all.size(), data);
        });
        b.route("/AjaxAdvise/Undertake.do", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : b.arr("advises")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject dept = dept(a, r.user.get("dept_id").getAsInt());
                if (dept != null && a.get("title").getAsString().contains(r.s("KeyWord"))) {
                    JsonObject row = row(b, a, r);
                    row.addProperty("type_id", "" + a.get("type_id").getAsInt());
                    row.addProperty("AssignedType", dept.get("type").getAsInt() == 1 ? 1 : 0);
                    all.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("List", Backend.page(all, r.i("pageNum", 1), Math.max(r.i("numPerPage", 20), 1)));
            return Backend.result(true, "", "", all.size(), data);
        });
        b.route("/AjaxAdvise/Item.do", r -> {
            JsonObject a = b.find("advises", "id", r.s("id"));
            if (a == null) {
                return Backend.result(false, "建议不存在", "", 0, null);
            }
            a.getAsJsonArray("reads").add(r.uid());
            int viewer = viewer(r);
            JsonObject item = a.deepCopy();
            for (String k : new String[]{"members", "departments", "reply", "reads"}) {
                item.remove(k);
            }
            item.addProperty("appraise_score", vote(b, a, viewer, 1));
            item.addProperty("attitude_score", vote(b, a, viewer, 2));
            JsonArray list = new JsonArray();
            list.add(item);
            JsonArray members = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", m.get("member_id").getAsInt());
                o.addProperty("advise_id", a.get("id").getAsInt());
                o.addProperty("member_id", m.get("member_id").getAsInt());
                o.addProperty("member_Name", b.find("members", "id", m.get("member_id").getAsInt()).get("name").getAsString());
                o.addProperty("is_leader", m.get("is_leader").getAsBoolean());
                o.addProperty("seconded_evaluate_state", -1);
                members.add(o);
            }
            JsonArray comments = new JsonArray();
            for (JsonElement e : b.arr("advise_comments")) {
                JsonObject c = e.getAsJsonObject();
                boolean open = c.get("secret").getAsInt() == 0 || c.get("member_id").getAsInt() == viewer
                        || Arrays.asList(c.get("repliers").getAsString().split("\\|")).contains("" + viewer);
                if (c.get("advise_id").getAsInt() == a.get("id").getAsInt() && open) {
                    comments.add(c);
                }
            }
            JsonArray evaluation = new JsonArray();
            evaluation.add(tally(b, a, 1, "办理答复"));
            evaluation.add(tally(b, a, 2, "办理态度"));
            JsonObject data = new JsonObject();
            data.add("List", list);
            data.add("Member_List", members);
            data.add("Department_List", a.get("departments"));
            data.add("Evaluation_List", evaluation);
            data.add("Reply", a.get("reply"));
            data.add("Comment_List", comments);
            data.addProperty("PageInfo", "");
            return Backend.result(true, "", "", 1, data);
        });
        b.route("/AjaxAdvise/Comment.do", r -> {
            JsonObject a = b.find("advises", "id", r.s("advise_id"));
            if (a == null) {
                return Backend.result(false, "建议不存在", "", 0, "");
            }
            boolean allowed = r.user.get("type").getAsInt() == 1 ? proposer(a, r.uid()) != null
                    : dept(a, r.user.get("dept_id").getAsInt()) != null;
            if (!allowed) {
                return Backend.result(false, "无权回复该建议", "", 0, "");
            }
            if (r.s("content").isEmpty()) {
                return Backend.result(false, "回复内容不能为空", "", 0, "");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", b.nextId("advise_comments"));
            c.addProperty("advise_id", a.get("id").getAsInt());
            c.addProperty("content", r.s("content"));
            c.addProperty("member_id", viewer(r));
            c.addProperty("member_name", r.user.get("name").getAsString());
            c.addProperty("member_imgsrc", r.user.get("img_src").getAsString());
            c.addProperty("add_time", Backend.now());
            c.addProperty("parent_id", r.i("parent_id", 0));
            c.addProperty("repliers", r.s("repliers"));
            c.addProperty("secret", r.i("secret", 0));
            b.arr("advise_comments").add(c);
            return Backend.result(true, "", "", 0, "");
        });
        b.route("/AjaxAdvise/CommentDetail.do", r -> {
            JsonObject c = b.find("advise_comments", "id", r.s("id"));
            return c == null ? Backend.result(false, "评论不存在", null, 0, "") : Backend.result(true, "", c, 1, "");
        });
        b.route("/AjaxAdvise/MemberList.do", r -> {
            JsonObject a = b.find("advises", "id", r.s("id"));
            if (a == null) {
                return Backend.result(false, "建议不存在", null, 0, "");
            }
            JsonObject o = new JsonObject();
            JsonArray leaders = new JsonArray();
            JsonArray seconds = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject();
                (m.get("is_leader").getAsBoolean() ? leaders : seconds).add(person(b.find("members", "id", m.get("member_id").getAsInt())));
            }
            JsonArray depts = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("departments")) {
                JsonObject d = new JsonObject();
                d.add("id", e.getAsJsonObject().get("id"));
                d.add("name", e.getAsJsonObject().get("name"));
                JsonArray staff = new JsonArray();
                for (JsonElement m : b.arr("members")) {
                    if (m.getAsJsonObject().get("type").getAsInt() == 2
                            && m.getAsJsonObject().get("dept_id").getAsInt() == d.get("id").getAsInt()) {
                        staff.add(person(m.getAsJsonObject()));
                    }
                }
                d.add("members", staff);
                depts.add(d);
            }
            o.add("leaders", leaders);
            o.add("secondeders", seconds);
            o.add("departments", depts);
            return Backend.result(true, "", o, 1, "");
        });
        b.route("/AjaxAdvise/Evaluate.do", r -> {
            JsonObject a = b.find("advises", "id", r.s("id"));
            int state = r.i("state", 0);
            int score = r.i("score", 0);
            if (a == null || proposer(a, r.uid()) == null) {
                return Backend.result(false, "只有领衔人和附议人可以点评", "", 0, "");
            }
            if (score < 1 || score > 3 || (state != 1 && state != 2)) {
                return Backend.result(false, "点评无效", "", 0, "");
            }
            if (vote(b, a, r.uid(), state) > 0) {
                return Backend.result(false, "已经点评过", "", 0, "");
            }
            if (state == 1 && a.get("answer").getAsString().isEmpty()) {
                return Backend.result(false, "还没有答复", "", 0, "");
            }
            if (state == 2 && a.get("handle_score").getAsInt() <= 0) {
                return Backend.result(false, "还没有办理完成", "", 0, "");
            }
            JsonObject v = new JsonObject();
            v.addProperty("advise_id", a.get("id").getAsInt());
            v.addProperty("member_id", r.uid());
            v.addProperty("state", state);
            v.addProperty("score", score);
            b.arr("advise_votes").add(v);
            return Backend.result(true, "", "", 0, "");
        });
        b.open("/newprocess/process.ashx", r -> Motions.answer(b, r));
    }

    /** The viewer as the comment rows know him: a member by id, a department by its id. */
    private static int viewer(Backend.Req r) {
        return r.user.get("type").getAsInt() == 1 ? r.uid() : r.user.get("dept_id").getAsInt();
    }

    private static JsonObject row(Backend b, JsonObject a, Backend.Req r) {
        JsonObject row = a.deepCopy();
        for (String k : new String[]{"members", "departments", "reply", "reads"}) {
            row.remove(k);
        }
        boolean read = false;
        for (JsonElement e : a.getAsJsonArray("reads")) {
            read |= e.getAsInt() == r.uid();
        }
        row.addProperty("is_read", read ? 1 : 0);
        return row;
    }

    private static JsonObject pageInfo(Backend.Req r, int total) {
        JsonObject info = new JsonObject();
        info.addProperty("pageNum", r.i("pageNum", 1));
        info.addProperty("numPerPage", r.i("numPerPage", 20));
        info.addProperty("TotalRecords", total);
        info.addProperty("KeyWord", r.s("KeyWord"));
        return info;
    }

    private static JsonObject proposer(JsonObject a, int memberId) {
        for (JsonElement e : a.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("member_id").getAsInt() == memberId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject dept(JsonObject a, int deptId) {
        for (JsonElement e : a.getAsJsonArray("departments")) {
            if (e.getAsJsonObject().get("id").getAsInt() == deptId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject person(JsonObject m) {
        JsonObject o = new JsonObject();
        o.add("id", m.get("id"));
        o.add("name", m.get("name"));
        o.add("initials", m.get("initials"));
        o.add("img_src", m.get("img_src"));
        return o;
    }

    /** The member's own score for the reply (state 1) or the attitude (state 2), -1 when none. */
    private static int vote(Backend b, JsonObject a, int member, int state) {
        for (JsonElement e : b.arr("advise_votes")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("advise_id").getAsInt() == a.get("id").getAsInt() && v.get("member_id").getAsInt() == member
                    && v.get("state").getAsInt() == state) {
                return v.get("score").getAsInt();
            }
        }
        return -1;
    }

    private static JsonObject tally(Backend b, JsonObject a, int state, String name) {
        int[] counts = new int[4];
        for (JsonElement e : b.arr("advise_votes")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("advise_id").getAsInt() == a.get("id").getAsInt() && v.get("state").getAsInt() == state) {
                counts[v.get("score").getAsInt()]++;
            }
        }
        JsonArray detail = new JsonArray();
        for (int s = 1; s <= 3; s++) {
            JsonObject d = new JsonObject();
            d.addProperty("name", SCORES[s]);
            d.addProperty("count", counts[s]);
            detail.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("detail", detail);
        return o;
    }
}
