/*
 * Backend stand-in, the exchange hub: delegations, groups and the member directory; questions to a
 * member and their answers (plain-text "true"/"false" replies, as the app reads them); the member
 * showcase; articles with pictures, comments, replies and comment likes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Liaison {

    static void register(final Backend b) {
        b.route("/AjaxMember/GetDelegation.do", r -> {
            JsonObject data = new JsonObject();
            data.add("List", b.arr("delegations"));
            data.add("PageInfo", new JsonObject());
            return Backend.result(true, "", "", b.arr("delegations").size(), data);
        });
        b.route("/AjaxMember/GetGroups.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.arr("groups")) {
                if (e.getAsJsonObject().get("delegation_id").getAsString().equals(r.s("DelegationId"))) {
                    list.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("List", list);
            data.add("Delegation", new JsonArray());
            data.add("PageInfo", new JsonObject());
            return Backend.result(true, "", "", list.size(), data);
        });
        b.route("/AjaxMember/List.do", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : b.arr("members")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("type").getAsInt() == 1
                        && (r.s("DelegationId").isEmpty() || m.get("delegationId").getAsString().equals(r.s("DelegationId")))
                        && (r.s("groupId").isEmpty() || m.get("groupId").getAsString().equals(r.s("groupId")))
                        && m.get("name").getAsString().contains(r.s("KeyWord"))) {
                    JsonObject copy = m.deepCopy();
                    copy.remove("pwd");
                    copy.remove("account");
                    all.add(copy);
                }
            }
            JsonObject data = new JsonObject();
            data.add("List", Backend.page(all, r.i("pageNum", 1), Math.max(r.i("numPerPage", 20), 1)));
            data.add("PageInfo", new JsonObject());
            return Backend.result(true, "", "", all.size(), data);
        });
        b.route("/AjaxQuestion/List.do", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : b.arr("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("member_id").getAsString().equals(r.s("Member_id")) && q.get("context").getAsString().contains(r.s("KeyWord"))
                        && (r.i("Is_answer", 0) == 0 || !answers(b, q).isEmpty())) {
                    all.add(q);
                }
            }
            JsonObject data = new JsonObject();
            data.add("List", Backend.page(all, r.i("pageNum", 1), Math.max(r.i("numPerPage", 20), 1)));
            data.add("PageInfo", new JsonObject());
            data.addProperty("Answer", "");
            return Backend.result(true, "", "", all.size(), data);
        });
        b.route("/AjaxQuestion/Detail.do", r -> {
            JsonObject q = b.find("questions", "id", r.s("Question_id"));
            if (q == null) {
                return Backend.result(false, "问题不存在", "", 0, null);
            }
            JsonArray list = new JsonArray();
            list.add(q);
            JsonArray answers = new JsonArray();
            answers(b, q).forEach(answers::add);
            JsonObject data = new JsonObject();
            data.add("List", list);
            data.add("Answer", answers);
            data.addProperty("PageInfo", "");
            return Backend.result(true, "", "", 1, data);
        });
        b.route("/AjaxQuestion/Add.do", r -> {
            JsonObject asked = b.find("members", "id", r.s("Member_id"));
            if (asked == null || r.s("Context").trim().isEmpty()) {
                return new Backend.Page("text/plain", "false");
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", b.nextId("questions"));
            q.addProperty("context", r.s("Context"));
            q.addProperty("member_id", asked.get("id").getAsInt());
            q.addProperty("member_name", r.user.get("name").getAsString());
            q.addProperty("asker_id", r.uid());
            q.addProperty("add_time", Backend.now());
            b.arr("questions").add(q);
            return new Backend.Page("text/plain", "true");
        });
        b.route("/AjaxQuestion/Answer.do", r -> {
            JsonObject q = b.find("questions", "id", r.s("Question_id"));
            if (q == null || q.get("member_id").getAsInt() != r.uid() || r.s("Context").trim().isEmpty()) {
                return new Backend.Page("text/plain", "false");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", b.nextId("answers"));
            a.addProperty("question_id", q.get("id").getAsInt());
            a.addProperty("member_id", r.uid());
            a.addProperty("member_name", r.user.get("name").getAsString());
            a.addProperty("context", r.s("Context"));
            a.addProperty("add_time", Backend.now());
            b.arr("answers").add(a);
            return new Backend.Page("text/plain", "true");
        });
        b.open("/AjaxMember/Demeanour.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.arr("demeanours")) {
                if (e.getAsJsonObject().get("is_recommand").getAsInt() == 1) {
                    list.add(e);
                }
            }
            return Backend.result(true, "", "", list.size(), list);
        });
        b.open("/AjaxMember/DemeanourList.do", r -> Backend.result(true, "", "", b.arr("demeanours").size(), b.arr("demeanours")));
        b.open("/AjaxMember/DemeanourDetail.do", r -> {
            JsonObject d = b.find("demeanours", "id", r.s("id"));
            return d == null ? Backend.result(false, "不存在", null, 0, "") : Backend.result(true, "", d, 1, "");
        });
        b.open("/AjaxArticle/List.do", r -> {
            JsonArray all = new JsonArray();
            for (int i = b.arr("articles").size() - 1; i >= 0; i--) {
                JsonObject a = b.arr("articles").get(i).getAsJsonObject();
                if (a.get("type_id").getAsString().equals(r.s("type_id")) && a.get("title").getAsString().contains(r.s("KeyWord"))) {
                    all.add(a);
                }
            }
            return Backend.result(true, "", "", all.size(), Backend.page(all, r.i("pageNum", 1), Math.max(r.i("numPerPage", 20), 1)));
        });
        b.route("/AjaxArticle/My.do", r -> {
            JsonArray all = new JsonArray();
            for (int i = b.arr("articles").size() - 1; i >= 0; i--) {
                JsonObject a = b.arr("articles").get(i).getAsJsonObject();
                if (a.get("user_id").getAsInt() == r.uid() && a.get("title").getAsString().contains(r.s("KeyWord"))) {
                    all.add(a);
                }
            }
            return Backend.result(true, "", "", all.size(), Backend.page(all, r.i("pageNum", 1), Math.max(r.i("numPerPage", 20), 1)));
        });
        b.open("/AjaxArticle/Detail.do", r -> {
            JsonObject a = b.find("articles", "id", r.s("id"));
            if (a == null) {
                return Backend.result(false, "文章不存在", null, 0, "");
            }
            JsonArray comments = new JsonArray();
            for (JsonElement e : b.arr("article_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("article_id").getAsInt() == a.get("id").getAsInt()) {
                    JsonObject row = c.deepCopy();
                    int[] likes = Events.likes(b, c.get("id").getAsInt(), 2, r.uid());
                    row.addProperty("m_like", likes[0]);
                    row.addProperty("my_like", likes[1]);
                    int replies = 0;
                    for (JsonElement o : b.arr("article_comments")) {
                        replies += o.getAsJsonObject().get("parent_id").getAsInt() == c.get("id").getAsInt() ? 1 : 0;
                    }
                    row.addProperty("m_comment", replies);
                    comments.add(row);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("article", a);
            obj.add("comments", comments);
            return Backend.result(true, "", obj, 1, "");
        });
        b.route("/AjaxArticle/Save.do", r -> {
            if (r.s("title").trim().isEmpty() || r.s("content").trim().isEmpty()) {
                return Backend.result(false, "标题和内容不能为空", "", 0, "");
            }
            List<String> files = new ArrayList<String>();
            for (String pic : r.s("attachments").split("\\|")) {
                if (!pic.isEmpty()) {
                    files.add(b.saveBase64(pic, "jpg"));
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", b.nextId("articles"));
            a.addProperty("title", r.s("title"));
            a.addProperty("content", r.s("content"));
            a.addProperty("attachments", String.join("|", files));
            a.addProperty("type_id", r.i("type_id", 1));
            a.addProperty("user_id", r.uid());
            a.addProperty("user_name", r.user.get("name").getAsString());
            a.addProperty("author", r.user.get("name").getAsString());
            a.addProperty("add_time", Backend.now());
            b.arr("articles").add(a);
            return Backend.result(true, "", "", 0, "");
        });
        b.route("/AjaxArticle/Comment.do", r -> {
            JsonObject a = b.find("articles", "id", r.s("article_id"));
            int parent = r.i("parent_id", 0);
            if (a == null || r.s("content").trim().isEmpty()
                    || (parent != 0 && b.find("article_comments", "id", parent) == null)) {
                return Backend.result(false, "评论失败", "", 0, "");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", b.nextId("article_comments"));
            c.addProperty("article_id", a.get("id").getAsInt());
            c.addProperty("parent_id", parent);
            c.addProperty("member_id", r.uid());
            c.addProperty("member_name", r.user.get("name").getAsString());
            c.addProperty("member_avator", r.user.get("img_src").getAsString());
            c.addProperty("content", r.s("content"));
            c.addProperty("add_time", Backend.now());
            b.arr("article_comments").add(c);
            return Backend.result(true, "", "", 0, "");
        });
    }

    private static List<JsonObject> answers(Backend b, JsonObject q) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : b.arr("answers")) {
            if (e.getAsJsonObject().get("question_id").getAsInt() == q.get("id").getAsInt()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }
}
