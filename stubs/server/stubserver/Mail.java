/*
 * Backend stand-in, mail: drafts and sent mail of the session user, one handler row per receiver,
 * the thread of replies per handler row with unread counts, finish, rating, forward and delete.
 * A user is known as ("m", member id) for members and ("d", department id) for departments.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonNull;


class Mail {

    static void register(final Backend b) {
        b.route("/AjaxMail/Save.do", r -> save(b, r));
        b.route("/AjaxMail/Drafts.do", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : b.arr("mails")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("state").getAsInt() == -1 && m.get("sender").getAsString().equals(me(r))
                        && m.get("title").getAsString().contains(r.s("KeyWord"))) {
                    all.add(draft(m));
                }
            }
            JsonArray page = Backend.page(reversed(all), r.i("pageNum", 1), Math.max(r.i("numPerPage", 20), 1));
            return Backend.result(true, "", "", all.size(), page.size() == 0 ? null : page);
        });
        b.route("/AjaxMail/MailList.do", r -> rows(b, r, true));
        b.route("/AjaxMail/InMailList.do", r -> rows(b, r, false));
        b.route("/AjaxMail/ReplyList.do", r -> {
            JsonObject h = b.find("handlers", "handlerid", r.s("handlerid"));
            if (h == null || !(isSender(b, h, me(r)) || isReceiver(h, me(r)))) {
                return Backend.result(false, "邮件不存在", "", 0, null);
            }
            if (isReceiver(h, me(r))) {
                if (h.get("read_time").isJsonNull()) {
                    h.addProperty("read_time", Backend.now());
                }
                h.addProperty("receiver_unread", 0);
            } else {
                h.addProperty("sender_unread", 0);
            }
            JsonArray replies = new JsonArray();
            for (JsonElement e : b.arr("replies")) {
                if (e.getAsJsonObject().get("handlerid").getAsInt() == h.get("handlerid").getAsInt()) {
                    replies.add(e);
                }
            }
            JsonArray list = new JsonArray();
            // the detail shows the mail's own content, on either side
            list.add(row(b, h, true));
            JsonObject data = new JsonObject();
            data.add("List", list);
            data.add("Reply", replies);
            return Backend.result(true, "", "", 1, data);
        });
        b.route("/AjaxMail/Reply.do", r -> {
            JsonObject h = null;
            for (JsonElement e : b.arr("handlers")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("mail_id").getAsString().equals(r.s("Mail_Id"))
                        && o.get("receiver_id").getAsString().equals(r.s("ReplierId"))) {
                    h = o;
                }
            }
            if (h == null || !(isSender(b, h, me(r)) || isReceiver(h, me(r)))) {
                return Backend.result(false, "邮件不存在", "", 0, "");
            }
            if (r.s("Content").trim().isEmpty()) {
                return Backend.result(false, "回复内容不能为空", "", 0, "");
            }
            if (h.get("state").getAsInt() == 1) {
                return Backend.result(false, "邮件已完成", "", 0, "");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", b.nextId("replies"));
            reply.addProperty("mail_id", h.get("mail_id").getAsInt());
            reply.addProperty("handlerid", h.get("handlerid").getAsInt());
            reply.addProperty("title", r.s("Title"));
            reply.addProperty("content", r.s("Content"));
            reply.addProperty("sender_id", Integer.parseInt(me(r).substring(1)));
            reply.addProperty("sender_name", r.user.get("name").getAsString());
            reply.addProperty("replier_id", h.get("receiver_id").getAsInt());
            reply.addProperty("replier_name", h.get("receiver_name").getAsString());
            reply.addProperty("add_time", Backend.now());
            reply.addProperty("attachments", "");
            b.arr("replies").add(reply);
            String side = isReceiver(h, me(r)) ? "sender_unread" : "receiver_unread";
            h.addProperty(side, h.get(side).getAsInt() + 1);
            if (isReceiver(h, me(r))) {
                h.addProperty("replied", true);
            }
            return Backend.result(true, "回复成功", "", 0, "");
        });
        b.route("/AjaxMail/Finish.do", r -> {
            JsonObject h = b.find("handlers", "handlerid", r.s("ID"));
            if (h == null || !isReceiver(h, me(r))) {
                return Backend.result(false, "只有办理部门可以完成邮件", "", 0, "");
            }
            h.addProperty("state", 1);
            return Backend.result(true, "", "", 0, "");
        });
        b.route("/AjaxMail/Evaluation.do", r -> {
            JsonObject h = b.find("handlers", "handlerid", r.s("handlerid"));
            if (h == null || !isSender(b, h, me(r)) || !h.get("mail_id").getAsString().equals(r.s("mailID"))) {
                return Backend.result(false, "只有发件人可以评价", "", 0, "");
            }
            if (h.get("state").getAsInt() != 1) {
                return Backend.result(false, "邮件未完成，暂不能评价", "", 0, "");
            }
            int evaluation = r.i("evaluation", -1);
            if (evaluation < 0 || evaluation > 2) {
                return Backend.result(false, "评价无效", "", 0, "");
            }
            h.addProperty("evaluation", evaluation);
            h.addProperty("evalution_time", Backend.now());
            return Backend.result(true, "", "", 0, "");
        });
        b.route("/AjaxMail/Delete.do", r -> {
            JsonObject m = b.find("mails", "id", r.s("ID"));
            if (m == null || !m.get("sender").getAsString().equals(me(r)) || m.get("state").getAsInt() != -1
                    || r.i("MailType", 0) != 1) {
                return Backend.result(false, "只能删除自己的草稿", "", 0, "");
            }
            b.arr("mails").remove(m);
            return Backend.result(true, "", "", 0, "");
        });
        b.route("/AjaxMail/UnReadMailNum.do", r -> {
            int senderNum = 0;
            int receiverNum = 0;
            for (JsonElement e : b.arr("handlers")) {
                JsonObject h = e.getAsJsonObject();
                if (isSender(b, h, me(r))) {
                    senderNum += h.get("sender_unread").getAsInt();
                }
                if (isReceiver(h, me(r))) {
                    receiverNum += h.get("receiver_unread").getAsInt() + (h.get("read_time").isJsonNull() ? 1 : 0);
                }
            }
            JsonObject num = new JsonObject();
            num.addProperty("senderNum", senderNum);
            num.addProperty("receiverNum", receiverNum);
            JsonArray list = new JsonArray();
            list.add(num);
            return Backend.result(true, "", "", 1, list);
        });
        b.route("/AjaxDepartment/All.do", r -> Backend.result(true, "", "", b.arr("depts").size(), b.arr("depts")));
        b.route("/AjaxMail/MailMember.do", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : b.arr("members")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("type").getAsInt() != 1) {
                    continue;
                }
                JsonObject group = null;
                for (JsonElement g : groups) {
                    if (g.getAsJsonObject().get("ID").getAsInt() == m.get("delegationId").getAsInt()) {
                        group = g.getAsJsonObject();
                    }
                }
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("ID", m.get("delegationId").getAsInt());
                    group.addProperty("Name", m.get("delegationName").getAsString());
                    group.add("MemberList", new JsonArray());
                    groups.add(group);
                }
                JsonObject child = new JsonObject();
                child.addProperty("ID", m.get("id").getAsInt());
                child.addProperty("Name", m.get("name").getAsString());
                child.addProperty("ImgSrc", m.get("img_src").getAsString());
                child.addProperty("Initials", m.get("initials").getAsString());
                group.getAsJsonArray("MemberList").add(child);
            }
            return Backend.result(true, "", "", groups.size(), groups);
        });
        b.route("/AjaxMail/InBoxDetail.do", r -> {
            JsonObject h = b.find("handlers", "handlerid", r.s("id"));
            if (h == null || !isReceiver(h, me(r))) {
                return Backend.result(false, "邮件不存在", null, 0, "");
            }
            JsonObject m = b.find("mails", "id", h.get("mail_id").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("ID", h.get("handlerid").getAsInt());
            o.addProperty("Mail_Id", m.get("id").getAsInt());
            o.addProperty("Sender_ID", m.get("sender_id").getAsInt());
            o.addProperty("Sender_Name", m.get("sender_name").getAsString());
            o.addProperty("Receiver_ID", h.get("receiver_id").getAsInt());
            o.addProperty("Title", m.get("title").getAsString());
            o.addProperty("Content", m.get("content").getAsString());
            o.addProperty("Add_Time", m.get("send_time").getAsString());
            o.addProperty("State", h.get("state").getAsInt());
            o.add("Read_Time", h.get("read_time"));
            o.add("Attachments", m.get("attachments"));
            return Backend.result(true, "", o, 1, "");
        });
        b.route("/AjaxMail/EvaluationMember.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.arr("handlers")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("mail_id").getAsString().equals(r.s("id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", h.get("receiver_id").getAsString());
                    o.addProperty("Name", h.get("receiver_name").getAsString());
                    o.addProperty("Post", h.get("receiver_type").getAsInt() == 2 ? "职能部门" : "人大代表");
                    list.add(o);
                }
            }
            return Backend.result(true, "", "", list.size(), list);
        });
    }

    /** The session user as a mail party: "m1" for member 1, "d101" for department 101. */
    private static String me(Backend.Req r) {
        return r.user.get("type").getAsInt() == 1 ? "m" + r.uid() : "d" + r.user.get("dept_id").getAsInt();
    }

    private static boolean isSender(Backend b, JsonObject h, String me) {
        JsonObject m = b.find("mails", "id", h.get("mail_id").getAsInt());
        return m != null && m.get("sender").getAsString().equals(me);
    }

    private static boolean isReceiver(JsonObject h, String me) {
        return (h.get("receiver_type").getAsInt() == 1 ? "m" : "d") .concat(h.get("receiver_id").getAsString()).equals(me);
    }

    private static Object save(Backend b, Backend.Req r) {
        if (r.s("Title").trim().isEmpty()) {
            return Backend.result(false, "邮件主题不能为空", "", 0, "");
        }
        // receivers come as "id,type|id,type" from the picker, or "id|id" (departments) from a draft
        JsonArray receivers = new JsonArray();
        for (String part : r.s("ReceiverIds").split("\\|")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            String[] f = part.split(",");
            int id = Integer.parseInt(f[0].trim());
            int type = f.length > 1 ? Integer.parseInt(f[1].trim()) : 2;
            JsonObject who = type == 2 ? b.find("depts", "id", id) : b.find("members", "id", id);
            if (who == null) {
                return Backend.result(false, "接收人不存在", "", 0, "");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("ID", id);
            rec.addProperty("Name", who.get("name").getAsString());
            rec.addProperty("ReceiverType", type);
            receivers.add(rec);
        }
        if (receivers.size() == 0) {
            return Backend.result(false, "请选择邮件接收人", "", 0, "");
        }
        JsonArray attachments = new JsonArray();
        for (String pic : r.s("Attachments").split("\\|")) {
            if (!pic.trim().isEmpty()) {
                attachments.add(b.saveBase64(pic, "jpg"));
            }
        }
        JsonObject old = r.i("ID", -1) == -1 ? null : b.find("mails", "id", r.i("ID", -1));
        JsonObject mail;
        if (old != null && old.get("state").getAsInt() == -1 && old.get("sender").getAsString().equals(me(r))) {
            mail = old;
        } else {
            if (r.i("ID", -1) != -1 && old == null) {
                return Backend.result(false, "邮件不存在", "", 0, "");
            }
            mail = new JsonObject();
            mail.addProperty("id", b.nextId("mails"));
            b.arr("mails").add(mail);
            if (old != null && attachments.size() == 0) {
                attachments = old.getAsJsonArray("attachments");
            }
        }
        mail.addProperty("title", r.s("Title"));
        mail.addProperty("content", r.s("Content"));
        mail.add("attachments", attachments);
        mail.add("receivers", receivers);
        mail.addProperty("sender", me(r));
        mail.addProperty("sender_id", Integer.parseInt(me(r).substring(1)));
        mail.addProperty("sender_name", r.user.get("name").getAsString());
        mail.addProperty("add_time", Backend.now());
        mail.addProperty("state", "0".equals(r.s("State")) ? 0 : -1);
        if (mail.get("state").getAsInt() == 0) {
            mail.addProperty("send_time", Backend.now());
            for (JsonElement e : receivers) {
                JsonObject rec = e.getAsJsonObject();
                JsonObject h = new JsonObject();
                h.addProperty("handlerid", b.arr("handlers").size() + 1);
                h.addProperty("mail_id", mail.get("id").getAsInt());
                h.addProperty("receiver_id", rec.get("ID").getAsInt());
                h.addProperty("receiver_type", rec.get("ReceiverType").getAsInt());
                h.addProperty("receiver_name", rec.get("Name").getAsString());
                h.addProperty("state", 0);
                h.addProperty("evaluation", -1);
                h.add("read_time", JsonNull.INSTANCE);
                h.addProperty("sender_unread", 0);
                h.addProperty("receiver_unread", 0);
                h.addProperty("replied", false);
                b.arr("handlers").add(h);
            }
        }
        return Backend.result(true, "", "", 0, "");
    }

    /** The handler rows of the session user's sent mail, or of the mail its department received. */
    private static Object rows(Backend b, Backend.Req r, boolean sent) {
        String me = me(r);
        JsonArray all = new JsonArray();
        for (int i = b.arr("handlers").size() - 1; i >= 0; i--) {
            JsonObject h = b.arr("handlers").get(i).getAsJsonObject();
            JsonObject m = b.find("mails", "id", h.get("mail_id").getAsInt());
            if ((sent ? isSender(b, h, me) : isReceiver(h, me)) && m.get("title").getAsString().contains(r.s("KeyWord"))) {
                all.add(row(b, h, !sent));
            }
        }
        JsonArray page = Backend.page(all, r.i("pageNum", 1), Math.max(r.i("numPerPage", 20), 1));
        JsonObject data = new JsonObject();
        data.add("List", page);
        return Backend.result(true, "", "", all.size(), page.size() == 0 ? null : data);
    }

    private static JsonObject row(Backend b, JsonObject h, boolean forReceiver) {
        JsonObject m = b.find("mails", "id", h.get("mail_id").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("id", m.get("id").getAsInt());
        o.addProperty("handlerid", h.get("handlerid").getAsInt());
        o.addProperty("title", m.get("title").getAsString());
        // in the lists, content tells whether the receiver has replied ("1")
        o.addProperty("content", forReceiver ? m.get("content").getAsString() : h.get("replied").getAsBoolean() ? "1" : "0");
        o.addProperty("sender_id", m.get("sender_id").getAsInt());
        o.addProperty("sender_name", m.get("sender_name").getAsString());
        o.addProperty("receiver_id", h.get("receiver_id").getAsInt());
        o.addProperty("receiver_name", h.get("receiver_name").getAsString());
        o.addProperty("add_time", m.get("add_time").getAsString());
        o.addProperty("send_time", m.get("send_time").getAsString());
        o.add("read_time", h.get("read_time"));
        o.addProperty("state", h.get("state").getAsInt());
        o.addProperty("evaluation", h.get("evaluation").getAsInt());
        o.addProperty("UnReadNum", h.get(forReceiver ? "receiver_unread" : "sender_unread").getAsInt());
        o.addProperty("send_state", m.get("state").getAsInt());
        o.addProperty("department_id", h.get("receiver_type").getAsInt() == 2 ? h.get("receiver_id").getAsInt() : 0);
        String paths = "";
        for (JsonElement a : m.getAsJsonArray("attachments")) {
            paths += (paths.isEmpty() ? "" : ",") + a.getAsString();
        }
        o.addProperty("attachments", paths);
        return o;
    }

    private static JsonObject draft(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", m.get("id").getAsInt());
        o.addProperty("Mail_Id", m.get("id").getAsInt());
        o.addProperty("Title", m.get("title").getAsString());
        o.addProperty("Content", m.get("content").getAsString());
        o.addProperty("AddTime", m.get("add_time").getAsString());
        o.addProperty("Type", 1);
        o.addProperty("SendState", 0);
        o.add("Attachments", m.get("attachments"));
        o.add("recivers", m.get("receivers"));
        return o;
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray out = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            out.add(a.get(i));
        }
        return out;
    }
}
