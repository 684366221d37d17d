/*
 * Stands in for the app's backend, for this machine: the me-tab endpoints of the local server
 * (package backend, see BackendServer): binding and unbinding a PC terminal account (with the
 * level it brings), the collected flashes and monitor alerts, the system notices, and the feedback
 * chat (the user's advices, text or picture, and the support's replies, each announced by a reply
 * notice over the WebSocket). Notices and replies are answered once per user, as not yet given.
 * Paths, methods and parameter names are those of RetrofitService. The area's data set is below;
 * it starts again from it whenever a server starts.
 */
package backend;

import backend.BackendServer.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserEndpoints {

    /** A PC terminal account: its password (as the app sends it, MD5), its type, its end and the level it brings. */
    public static final class Terminal {
        public final String account, password, type, enddt;
        final Data.Level level;
        /** The user account it is bound to, or null. */
        public String boundTo;

        Terminal(String account, String password, String type, String enddt, Data.Level level) {
            this.account = account; this.password = password; this.type = type; this.enddt = enddt; this.level = level;
        }
    }

    /** Terminal accounts by name. */
    public static Map<String, Terminal> terminals;
    /** The level each user had before binding a terminal, given back on unbinding. */
    static Map<String, Data.Level> levelBeforeBinding;
    /** The feedback chat per user account: the user's advices and the support's replies, oldest first. */
    public static Map<String, JsonArray> chats;
    /** What each user account has been given already: "system:<id>" for notices, "reply:<n>" for replies. */
    static Map<String, java.util.Set<String>> delivered;

    private UserEndpoints() {
    }

    static void register(final BackendServer s) {
        final Data d = s.data;
        seed(d);

        s.route("GET", "addFinAccount.action", req -> {
            Data.User u = s.auth(req);
            String name = BackendServer.required(req, "fin_user");
            String password = BackendServer.required(req, "password");
            synchronized (d) {
                Terminal t = terminals.get(name);
                if (t == null || !t.password.equalsIgnoreCase(password)) {
                    throw new ApiError(BackendServer.NOT_LOGGED_IN, "终端账号或密码错误");
                }
                if (t.boundTo != null && !t.boundTo.equals(u.account) && !"1".equals(req.get("submit"))) {
                    throw new ApiError(BackendServer.FAIL, "该终端账号已绑定其他用户，是否强制绑定？");
                }
                if (t.boundTo != null && !t.boundTo.equals(u.account)) unbind(d, d.users.get(t.boundTo));
                if (!u.finUser.isEmpty() && !u.finUser.equals(name)) unbind(d, u);
                if (!levelBeforeBinding.containsKey(u.account)) levelBeforeBinding.put(u.account, u.level);
                t.boundTo = u.account;
                u.finUser = name;
                u.level = t.level;
                JsonObject o = BackendServer.ok(user(u));
                o.addProperty("info", "绑定成功");
                return o;
            }
        });

        s.route("GET", "deleteFinAccount.action", req -> {
            Data.User u = s.auth(req);
            String name = BackendServer.required(req, "fin_user");
            synchronized (d) {
                if (!name.equals(u.finUser)) throw new ApiError(BackendServer.FAIL, "未绑定该终端账号");
                unbind(d, u);
                JsonObject o = BackendServer.ok(user(u));
                o.addProperty("info", "已解除绑定");
                return o;
            }
        });

        // The collected flashes ("ks") or monitor alerts ("jk"), newest first, paged by skip (the
        // number of items the app already has).
        s.route("GET", "getCollection.action", req -> {
            Data.User u = s.auth(req);
            String type = BackendServer.required(req, "collection_type");
            int size = req.getInt("pagesize", 20);
            int skip = "history".equals(req.get("option")) ? req.getInt("skip", 0) : 0;
            synchronized (d) {
                JsonArray source = "ks".equals(type) ? d.flashNews : "jk".equals(type) ? d.news : null;
                if (source == null) throw new ApiError(BackendServer.FAIL, "收藏类型不正确");
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : source) {
                    JsonObject n = e.getAsJsonObject();
                    if (d.collections.get(u.account).contains(n.get("id").getAsString())) found.add(n);
                }
                found.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
                JsonArray out = new JsonArray();
                for (int i = skip; i < found.size() && (size <= 0 || out.size() < size); i++) {
                    out.add(collected(d, found.get(i), type, i + 1));
                }
                return BackendServer.ok(out);
            }
        });

        // The notices not given to this user yet, newest first: the app puts each answer before the ones it holds.
        s.route("GET", "getSystemInfo.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonArray out = new JsonArray();
                List<JsonElement> newestFirst = new ArrayList<>();
                d.notices.forEach(newestFirst::add);
                newestFirst.sort((a, b) -> b.getAsJsonObject().get("time").getAsString().compareTo(a.getAsJsonObject().get("time").getAsString()));
                for (JsonElement e : newestFirst) {
                    JsonObject n = e.getAsJsonObject();
                    if (!delivered(u).add("system:" + n.get("id").getAsString())) continue;
                    out.add(Data.obj("id", n.get("id").getAsString(), "content", n.get("title").getAsString() + "：" + n.get("content").getAsString(),
                            "mpicture", "", "linkurl", "", "linktitle", "", "etime", digits(n.get("time").getAsString()), "readstatus", false));
                }
                return BackendServer.ok(out);
            }
        });

        // The replies not given to this user yet: the chat appends each answer to what it shows.
        s.route("GET", "getReply.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonArray out = new JsonArray();
                for (int i = 0; i < chat(u).size(); i++) {
                    JsonElement e = chat(u).get(i);
                    if ("reply".equals(e.getAsJsonObject().get("type").getAsString()) && delivered(u).add("reply:" + i)) out.add(e.deepCopy());
                }
                return BackendServer.ok(out);
            }
        });

        // One advice: the text (query "content") or a picture (the "upload" part; the app sends an
        // empty part with a text). The support answers each advice with a reply.
        s.route("POST", "addAdvise.action", req -> {
            Data.User u = s.auth(req);
            String content = req.get("content");
            byte[] image = req.files.get("upload");
            boolean hasImage = image != null && image.length > 0;
            if ((content == null || content.trim().isEmpty()) && !hasImage) {
                throw new ApiError(BackendServer.FAIL, "请输入反馈内容");
            }
            synchronized (d) {
                String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                JsonObject advice = Data.obj("type", "advise", "content_type", hasImage ? 1 : 0,
                        "content", hasImage ? null : content.trim(),
                        "image", hasImage ? d.saveImage("advise_" + u.account, image) : null, "etime", now);
                chat(u).add(advice);
                String reply = "已收到您的" + (hasImage ? "图片" : "反馈") + "，客服会尽快回复您。";
                chat(u).add(Data.obj("type", "reply", "content_type", 0, "content", reply, "image", null, "etime", now));
                // the reply notice, on which the chat fetches its replies
                s.push(u.account, Data.obj("pushtype", "reply", "type", "reply", "title", reply));
                return BackendServer.ok(advice.deepCopy());
            }
        });
    }

    private static void seed(Data d) {
        terminals = new LinkedHashMap<>();
        levelBeforeBinding = new LinkedHashMap<>();
        chats = new LinkedHashMap<>();
        delivered = new LinkedHashMap<>();
        Data.Level pro = new Data.Level("2", "终端专业版", "20271231235959", 20, 200, 10, 500);
        Data.Level basic = new Data.Level("3", "终端基础版", "20261231235959", 10, 100, 3, 200);
        terminals.put("fin_demo", new Terminal("fin_demo", Data.md5("123456"), "专业版", "20271231235959", pro));
        terminals.put("fin_basic", new Terminal("fin_basic", Data.md5("123456"), "基础版", "20261231235959", basic));
        // the demo user of the data set holds fin_demo already (Data sets its finUser)
        for (Data.User u : d.users.values()) {
            Terminal t = terminals.get(u.finUser);
            if (t != null) t.boundTo = u.account;
        }
        // the me tab's floating activity button
        d.activityAds.add(Data.obj("type", "float", "picture", "images/act_float.png", "linkurl", "share/shareQrCode.html",
                "beginTime", "20240101000000", "endTime", "20301231235959"));
    }

    private static java.util.Set<String> delivered(Data.User u) {
        return delivered.computeIfAbsent(u.account, k -> new java.util.HashSet<>());
    }

    private static JsonArray chat(Data.User u) {
        JsonArray c = chats.get(u.account);
        if (c == null) chats.put(u.account, c = new JsonArray());
        return c;
    }

    /** Unbinds the user's terminal account and gives back the level the user had before. */
    private static void unbind(Data d, Data.User u) {
        if (u == null) return;
        Terminal t = terminals.get(u.finUser);
        if (t != null && u.account.equals(t.boundTo)) t.boundTo = null;
        u.finUser = "";
        Data.Level before = levelBeforeBinding.remove(u.account);
        if (before != null) u.level = before;
    }

    /** The user as the app reads it, with the terminal account's type and end in fin_info. */
    static JsonObject user(Data.User u) {
        JsonObject o = AccountEndpoints.userJson(u);
        Terminal t = terminals.get(u.finUser);
        JsonObject fin = o.getAsJsonObject("fin_info");
        fin.addProperty("fin_type", t == null ? "" : t.type);
        fin.addProperty("fin_enddt", t == null ? "" : t.enddt);
        return o;
    }

    /** A collected item as the app's news rows read it (id, type, date, title, content, skip, collection; a flash's normalTime and linkurl). */
    private static JsonObject collected(Data d, JsonObject n, String type, int skip) {
        JsonObject o = Data.obj("id", n.get("id").getAsString(), "type", type, "date", digits(n.get("time").getAsString()),
                "title", n.get("title").getAsString(), "content", n.has("content") ? n.get("content").getAsString() : n.get("title").getAsString(),
                "skip", String.valueOf(skip), "collection", "1", "importance", "2".equals(n.get("importance").getAsString()) ? -2 : 1);
        JsonArray related = new JsonArray();
        for (JsonElement c : n.getAsJsonArray("companies")) {
            for (JsonElement e : d.companies) {
                JsonObject company = e.getAsJsonObject();
                if (company.get("code").getAsString().equals(c.getAsString())) {
                    related.add(Data.obj("code", company.get("code").getAsString(), "type", "company",
                            "name", company.get("name").getAsString(), "shortname", company.get("shortName").getAsString()));
                }
            }
        }
        if ("jk".equals(type)) {
            o.addProperty("source", n.has("source") ? n.get("source").getAsString() : "");
            o.addProperty("subtitle", "");
            o.add("relatedList", related);
        } else {
            o.add("related", related);
            // as the flash list's rows: the time shown and the article of 查看原文
            o.addProperty("normalTime", n.get("time").getAsString().substring(0, 16));
            o.addProperty("linkurl", NewsEndpoints.flashLink(n.get("id").getAsString()));
        }
        return o;
    }

    /** "2024-03-01 09:30:00" as the app's yyyyMMddHHmmss. */
    private static String digits(String time) {
        return time.replaceAll("[^0-9]", "");
    }
}
