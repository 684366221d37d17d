/*
 * Stands in for the app's backend, for this machine: the monitor-group endpoints of the local
 * server (package backend, see BackendServer): groups (create, rename, remark, cover image, push
 * switch, reorder, delete), their members (list, add, remove, with the level's caps), the PC
 * terminal's groups (follow, unfollow), a group's alert feed by the settings' categories, the
 * company alert notices, sharing a group (with its share page) and joining a shared one, push
 * plans and their groups, and the monitored content settings. Paths, methods and
 * parameter names are those of RetrofitService; groups live in Data.groups, plans in
 * Data.pushPlans, settings in Data.filterSettings; the PC terminal's groups, share codes and the
 * per-plan settings are this file's own data set.
 */
package backend;

import backend.BackendServer.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MonitorEndpoints {

    /** Group removed or not the user's: the app shows its "group removed" tip. */
    static final String GROUP_GONE = "201";
    /** A group name the user has already: the app shows the answer's text (not the level's upgrade offer). */
    static final String NAME_TAKEN = "200";
    /** A group's kind ("grouptype") as the app names it: own, PC terminal's followed, PC terminal's not followed. */
    static final String OWN = com.zaltario.utils.Constants.createdState;
    static final String FOLLOWED = com.zaltario.utils.Constants.synchroState;
    static final String NOT_FOLLOWED = com.zaltario.utils.Constants.noSynchroState;

    /** The PC terminal's groups per user account (FOLLOWED or NOT_FOLLOWED). */
    private final Map<String, JsonArray> cloud = new LinkedHashMap<>();
    /** Share codes to {share_user, share_subid}. */
    private final Map<String, JsonObject> shareCodes = new LinkedHashMap<>();
    /** Per-plan alert categories: "account/planid" to the roots with their selections. */
    private final Map<String, JsonArray> planSettings = new LinkedHashMap<>();
    /** Whether push is on for the account as a whole. */
    private final Map<String, String> totalPush = new LinkedHashMap<>();
    /** The company alert notices (news ids) each account has been given already. */
    private final Map<String, java.util.Set<String>> noticesGiven = new LinkedHashMap<>();
    private int nextId = 1;

    private MonitorEndpoints() {
    }

    static void register(final BackendServer s) {
        final Data d = s.data;
        final MonitorEndpoints m = new MonitorEndpoints();
        m.seed(d);

        // ---- groups (each with its latest alert) ----
        // the PC terminal's groups, followed or not (the sync screen sorts them by grouptype)
        s.route("GET", "getFinSubList.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonArray out = new JsonArray();
                for (JsonElement e : m.cloud(u)) out.add(m.groupOut(d, u, e.getAsJsonObject(), true));
                return BackendServer.ok(out);
            }
        });

        // the user's own groups
        s.route("GET", "getInstitutionSubscribe.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonArray out = new JsonArray();
                for (JsonElement e : d.groups.get(u.account)) out.add(m.groupOut(d, u, e.getAsJsonObject(), true));
                return BackendServer.ok(out);
            }
        });

        // all the user's groups: the own ones and, with a bound terminal, the terminal's
        s.route("GET", "getAllGroupInfo.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonArray out = new JsonArray();
                for (JsonElement e : m.allGroups(d, u)) out.add(m.groupOut(d, u, e.getAsJsonObject(), true));
                return BackendServer.ok(out);
            }
        });

        s.route("GET", "addInstitutionSubscribe.action", req -> {
            Data.User u = s.auth(req);
            String name = BackendServer.required(req, "subname");
            synchronized (d) {
                JsonArray mine = d.groups.get(u.account);
                if (mine.size() >= level(u, "sub_max")) {
                    throw new ApiError(BackendServer.LEVEL_LIMIT, "您的等级最多可建" + level(u, "sub_max") + "个分组，请升级");
                }
                if (byName(mine, name) != null) throw new ApiError(NAME_TAKEN, "已存在同名的分组");
                JsonObject g = Data.obj("subid", "G" + u.account.substring(u.account.length() - 4) + "_" + (m.nextId++),
                        "subname", name, "grouptype", OWN, "submark", "", "subimage", "", "subpush", "1", "planid", "",
                        "items", new JsonArray());
                mine.add(g);
                return BackendServer.ok(m.groupOut(d, u, g, false));
            }
        });

        s.route("GET", "getSingleInstitutionSubscribe.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                return BackendServer.ok(m.groupOut(d, u, m.group(d, u, req.get("subid")), true));
            }
        });

        s.route("GET", "getItemList.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonObject g = m.group(d, u, req.get("subid"));
                JsonArray items = g.getAsJsonArray("items");
                return BackendServer.ok(Data.page(items, req.getInt("skip", 0), req.getInt("item_size", 0)).deepCopy());
            }
        });

        s.route("GET", "updateSubName.action", req -> {
            Data.User u = s.auth(req);
            String name = BackendServer.required(req, "subname");
            synchronized (d) {
                JsonObject g = m.group(d, u, req.get("subid"));
                JsonObject same = byName(d.groups.get(u.account), name);
                if (same != null && same != g) throw new ApiError(NAME_TAKEN, "已存在同名的分组");
                g.addProperty("subname", name);
                return BackendServer.ok(null);
            }
        });

        s.route("GET", "updateSubMark.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                m.group(d, u, req.get("subid")).addProperty("submark", req.get("submark", ""));
                return BackendServer.ok(null);
            }
        });

        s.route("POST", "updateSubImage.action", req -> {
            Data.User u = s.auth(req);
            byte[] image = req.files.get("upload");
            if (image == null || image.length == 0) throw new ApiError(BackendServer.FAIL, "请选择图片");
            synchronized (d) {
                JsonObject g = m.group(d, u, req.get("subid"));
                g.addProperty("subimage", d.saveImage("group_" + g.get("subid").getAsString(), image));
                return BackendServer.ok(m.groupOut(d, u, g, false));
            }
        });

        s.route("GET", "updatePushStatus.action", req -> {
            Data.User u = s.auth(req);
            String push = BackendServer.required(req, "subpush");
            if (!push.equals("0") && !push.equals("1")) throw new ApiError(BackendServer.FAIL, "参数错误");
            synchronized (d) {
                m.group(d, u, req.get("subid")).addProperty("subpush", push);
                return BackendServer.ok(null);
            }
        });

        s.route("GET", "updateTotalPushStatus.action", req -> {
            Data.User u = s.auth(req);
            String push = BackendServer.required(req, "push");
            synchronized (d) {
                m.totalPush.put(u.account, push);
                return BackendServer.ok(Data.obj("push", push));
            }
        });

        s.route("GET", "updateGroupInfo.action", req -> {
            Data.User u = s.auth(req);
            String type = BackendServer.required(req, "grouptype");
            synchronized (d) {
                m.group(d, u, req.get("subid")).addProperty("grouptype", type);
                return BackendServer.ok(null);
            }
        });

        // grouptype: [{"grouptype":OWN,"list":[ids in order]},{"grouptype":FOLLOWED,"list":[...]}]
        s.route("POST", "updateInstitutionSubscribe.action", req -> {
            Data.User u = s.auth(req);
            JsonArray blocks = blocks(req);
            synchronized (d) {
                for (JsonElement b : blocks) {
                    JsonObject block = b.getAsJsonObject();
                    List<String> ids = ids(block);
                    if (OWN.equals(str(block, "grouptype"))) {
                        JsonArray mine = d.groups.get(u.account);
                        JsonArray kept = new JsonArray();
                        for (String id : ids) {
                            JsonObject g = byId(mine, id);
                            if (g != null) kept.add(g);
                        }
                        while (mine.size() > 0) mine.remove(0);
                        mine.addAll(kept);
                    } else {
                        JsonArray pc = m.cloud(u);
                        JsonArray sorted = new JsonArray();
                        for (String id : ids) {
                            JsonObject g = byId(pc, id);
                            if (g != null) sorted.add(g);
                        }
                        for (JsonElement e : pc) {
                            JsonObject g = e.getAsJsonObject();
                            if (!ids.contains(str(g, "subid"))) {
                                g.addProperty("grouptype", NOT_FOLLOWED);
                                sorted.add(g);
                            }
                        }
                        while (pc.size() > 0) pc.remove(0);
                        pc.addAll(sorted);
                    }
                }
                return BackendServer.ok(null);
            }
        });

        s.route("POST", "deleteInstitutionSubscribe.action", req -> {
            Data.User u = s.auth(req);
            JsonArray blocks = blocks(req);
            synchronized (d) {
                for (JsonElement b : blocks) {
                    JsonObject block = b.getAsJsonObject();
                    for (String id : ids(block)) {
                        JsonObject g = byId(d.groups.get(u.account), id);
                        if (g != null) {
                            d.groups.get(u.account).remove(g);
                        } else if ((g = byId(m.cloud(u), id)) != null) {
                            g.addProperty("grouptype", NOT_FOLLOWED);
                        }
                    }
                }
                return BackendServer.ok(null);
            }
        });

        // ---- members ----
        s.route("POST", "addItem.action", req -> {
            Data.User u = s.auth(req);
            List<JsonObject> items = items(req);
            synchronized (d) {
                JsonObject g = m.group(d, u, req.get("subid"));
                JsonArray have = g.getAsJsonArray("items");
                int max = level(u, OWN.equals(str(g, "grouptype")) ? "item_max" : "fin_item_max");
                for (JsonObject it : items) {
                    if (indexOf(have, it) >= 0) continue;
                    if (have.size() >= max) {
                        throw new ApiError(BackendServer.LEVEL_LIMIT, "您的等级每个分组最多可添加" + max + "个成员，请升级");
                    }
                    have.add(Data.obj("code", str(it, "code"), "type", str(it, "type"), "name", m.nameOf(d, it)));
                }
                return BackendServer.ok(m.groupOut(d, u, g, false));
            }
        });

        s.route("POST", "deleteItem.action", req -> {
            Data.User u = s.auth(req);
            List<JsonObject> items = items(req);
            synchronized (d) {
                JsonObject g = m.group(d, u, req.get("subid"));
                JsonArray have = g.getAsJsonArray("items");
                for (JsonObject it : items) {
                    int i = indexOf(have, it);
                    if (i >= 0) have.remove(i);
                }
                return BackendServer.ok(m.groupOut(d, u, g, false));
            }
        });

        // ---- the PC terminal's groups ----
        s.route("GET", "addFinSub.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonObject g = byId(m.cloud(u), req.get("subid"));
                if (g == null) throw new ApiError(GROUP_GONE, "该组合已被删除");
                int followed = 0;
                for (JsonElement e : m.cloud(u)) if (FOLLOWED.equals(str(e.getAsJsonObject(), "grouptype"))) followed++;
                if (!FOLLOWED.equals(str(g, "grouptype")) && followed >= level(u, "fin_sub_max")) {
                    throw new ApiError(BackendServer.LEVEL_LIMIT, "您的等级最多可同步" + level(u, "fin_sub_max") + "个PC终端分组，请升级");
                }
                g.addProperty("grouptype", FOLLOWED);
                return BackendServer.ok(m.groupOut(d, u, g, false));
            }
        });

        s.route("GET", "deleteFinSub.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonObject g = byId(m.cloud(u), req.get("subid"));
                if (g == null) throw new ApiError(GROUP_GONE, "该组合已被删除");
                g.addProperty("grouptype", NOT_FOLLOWED);
                return BackendServer.ok(m.groupOut(d, u, g, false));
            }
        });

        // ---- alerts ----
        s.route("GET", "getMonitorInfo2.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                List<String> codes = new ArrayList<>();
                String subid = req.get("subid");
                boolean group = subid != null && !subid.isEmpty() && byId(m.allGroups(d, u), subid) != null;
                boolean items = (subid == null || subid.isEmpty()) && req.get("itemArr") != null && !req.get("itemArr").isEmpty();
                if ((subid != null && !subid.isEmpty() && !group) || items) return feed(CompanyEndpoints.entityNews.handle(req));
                if (subid != null && !subid.isEmpty()) {
                    for (JsonElement it : m.group(d, u, subid).getAsJsonArray("items")) codes.add(str(it.getAsJsonObject(), "code"));
                } else if (req.get("itemArr") != null && !req.get("itemArr").isEmpty()) {
                    for (JsonObject it : parseItems(req.get("itemArr"))) codes.add(str(it, "code"));
                } else {
                    codes = null;
                }
                JsonArray out = m.alerts(d, u, codes, req.get("type"), req.get("importance"), req.get("option", "new"),
                        req.get("skip", ""), req.getInt("pagesize", 20));
                JsonObject o = feed(BackendServer.ok(out));
                o.addProperty("option", req.get("option", "new"));
                return o;
            }
        });

        // The company alert notices not given to the user yet: the news naming members of the
        // user's groups with push on (own, and followed terminal ones), each with the members it
        // names and the groups they are in. The app puts each answer before the notices it holds.
        s.route("GET", "getPushMonitorInfo.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonArray out = new JsonArray();
                java.util.Set<String> given = m.noticesGiven.computeIfAbsent(u.account, k -> new java.util.HashSet<>());
                List<JsonObject> news = new ArrayList<>();
                for (JsonElement e : d.news) news.add(e.getAsJsonObject());
                news.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
                JsonArray mine = m.allGroups(d, u);
                for (JsonObject n : news) {
                    JsonArray related = new JsonArray();
                    JsonArray groups = new JsonArray();
                    for (JsonElement e : mine) {
                        JsonObject g = e.getAsJsonObject();
                        if (!"1".equals(str(g, "subpush")) || NOT_FOLLOWED.equals(str(g, "grouptype"))) continue;
                        boolean inGroup = false;
                        for (JsonElement c : n.getAsJsonArray("companies")) {
                            if (indexOf(g.getAsJsonArray("items"), Data.obj("code", c.getAsString())) < 0) continue;
                            inGroup = true;
                            if (indexOf(related, Data.obj("code", c.getAsString())) < 0) {
                                related.add(Data.obj("code", c.getAsString(), "type", "company", "name", companyName(d, c.getAsString())));
                            }
                        }
                        if (inGroup) groups.add(Data.obj("subid", str(g, "subid"), "subname", str(g, "subname"), "grouptype", str(g, "grouptype")));
                    }
                    if (groups.size() == 0 || !given.add(str(n, "id"))) continue;
                    String date = str(n, "time").replaceAll("[^0-9]", "");
                    out.add(Data.obj("id", str(n, "id"), "type", "news", "title", str(n, "title"), "date", date, "etime", date,
                            "riskcode", str(n, "emotion"), "readstatus", false, "related", related, "related_sub", groups));
                }
                return BackendServer.ok(out);
            }
        });

        // ---- sharing ----
        s.route("GET", "getParameterCode.action", req -> {
            Data.User u = s.auth(req);
            // without a group: the user's invitation code, for sharing news and the app
            if (req.get("subid") == null || req.get("subid").isEmpty()) return BackendServer.ok(Data.obj("code", u.invitecode));
            synchronized (d) {
                JsonObject g = m.group(d, u, req.get("subid"));
                String code = null;
                for (Map.Entry<String, JsonObject> e : m.shareCodes.entrySet()) {
                    if (u.account.equals(str(e.getValue(), "share_user")) && str(g, "subid").equals(str(e.getValue(), "share_subid"))) {
                        code = e.getKey();
                    }
                }
                if (code == null) {
                    code = Data.md5(u.account + "/" + str(g, "subid") + "/" + m.shareCodes.size()).substring(0, 8);
                    m.shareCodes.put(code, Data.obj("share_user", u.account, "share_subid", str(g, "subid")));
                }
                return BackendServer.ok(Data.obj("code", code, "title", str(g, "subname"),
                        "content", "我分享了一个组合“" + str(g, "subname") + "”，欢迎添加哦。"));
            }
        });

        // The page a group-share link opens (share/groupShare.html?code=...): the shared group by its
        // code, with the link into the app that its /block/share route reads.
        s.page("share/groupShare.html", req -> {
            synchronized (d) {
                JsonObject share = m.shareCodes.get(req.get("code", ""));
                JsonObject g = share == null ? null : byId(d.groups.get(str(share, "share_user")), str(share, "share_subid"));
                if (g == null) return Pages.page("分享的组合", "<p>分享链接无效或组合已被删除。</p>");
                Data.User owner = d.users.get(str(share, "share_user"));
                StringBuilder b = new StringBuilder("<p>").append(Pages.esc(owner.nickname)).append(" 分享了监控组合“")
                        .append(Pages.esc(str(g, "subname"))).append("”</p><ul>");
                for (JsonElement it : g.getAsJsonArray("items")) b.append("<li>").append(Pages.esc(str(it.getAsJsonObject(), "name"))).append("</li>");
                b.append("</ul><p><a href=\"com.lornevan.edr://app/block/share?share_user=").append(str(share, "share_user"))
                        .append("&share_subid=").append(str(share, "share_subid")).append("&code=").append(req.get("code", ""))
                        .append("\">在应用中添加该组合</a></p>");
                return Pages.page("分享的组合", b.toString());
            }
        });

        s.route("GET", "checkSharedSubscribe.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonObject shared = m.shared(d, req);
                Data.User owner = d.users.get(req.get("share_user"));
                return BackendServer.ok(Data.obj("nickname", owner.nickname, "subname", str(shared, "subname")));
            }
        });

        s.route("GET", "addSharedSubscribe.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonObject shared = m.shared(d, req);
                JsonArray mine = d.groups.get(u.account);
                if (mine.size() >= level(u, "sub_max")) {
                    throw new ApiError(BackendServer.LEVEL_LIMIT, "您的等级最多可建" + level(u, "sub_max") + "个分组，请升级");
                }
                String name = str(shared, "subname");
                while (byName(mine, name) != null) name = name + "(分享)";
                JsonObject g = Data.obj("subid", "G" + u.account.substring(u.account.length() - 4) + "_" + (m.nextId++),
                        "subname", name, "grouptype", OWN, "submark", str(shared, "submark"), "subimage", str(shared, "subimage"),
                        "subpush", "1", "planid", "", "items", shared.getAsJsonArray("items").deepCopy());
                mine.add(g);
                return BackendServer.ok(m.groupOut(d, u, g, false));
            }
        });

        // ---- push plans ----
        s.route("POST", "addPushPlan.action", req -> {
            Data.User u = s.auth(req);
            String name = BackendServer.required(req, "text");
            synchronized (d) {
                JsonArray plans = d.pushPlans.get(u.account);
                for (JsonElement e : plans) {
                    if (name.equals(str(e.getAsJsonObject(), "planname"))) throw new ApiError(BackendServer.FAIL, "已存在同名的推送方案");
                }
                String id = "PL" + u.account.substring(u.account.length() - 4) + "_" + (m.nextId++);
                JsonObject p = Data.obj("planid", id, "planname", name, "onlyimportant", req.get("onlyimportant", "0"),
                        "plan", req.get("plan", ""));
                plans.add(p);
                m.planSettings.put(u.account + "/" + id, m.planRoots(d, u, null, req.get("plan")));
                return BackendServer.ok(p.deepCopy());
            }
        });

        s.route("GET", "updatePlanInfo.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonObject p = m.plan(d, u, req.get("planid"));
                String name = req.get("planname");
                if (name != null) {
                    if (name.trim().isEmpty()) throw new ApiError(BackendServer.FAIL, "请输入名称");
                    p.addProperty("planname", name.trim());
                }
                if (req.get("onlyimportant") != null) p.addProperty("onlyimportant", req.get("onlyimportant"));
                return BackendServer.ok(null);
            }
        });

        s.route("GET", "deletePushPlan.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonObject p = m.plan(d, u, req.get("planid"));
                d.pushPlans.get(u.account).remove(p);
                m.planSettings.remove(u.account + "/" + str(p, "planid"));
                for (JsonElement e : m.allGroups(d, u)) {
                    JsonObject g = e.getAsJsonObject();
                    if (str(p, "planid").equals(str(g, "planid"))) g.addProperty("planid", "");
                }
                return BackendServer.ok(null);
            }
        });

        s.route("GET", "setPushPlan.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonObject g = m.group(d, u, req.get("subid"));
                String planid = req.get("planid", "");
                if (!planid.isEmpty()) m.plan(d, u, planid);
                g.addProperty("planid", planid);
                return BackendServer.ok(null);
            }
        });

        s.route("GET", "getSubInfotByPlanid.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                String planid = BackendServer.required(req, "planid");
                JsonArray out = new JsonArray();
                for (JsonElement e : m.allGroups(d, u)) {
                    if (planid.equals(str(e.getAsJsonObject(), "planid"))) out.add(Data.obj("subid", str(e.getAsJsonObject(), "subid")));
                }
                return BackendServer.ok(out);
            }
        });

        // ---- content settings ----
        s.route("GET", "2_0/getUserMonitorSetting.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonArray roots = m.settingsFor(d, u, req.get("planid"));
                return BackendServer.ok(onlyRoot(roots, req.get("root_type")).deepCopy());
            }
        });

        s.route("GET", "updateUserMonitorSetting.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                select(m.settingsFor(d, u, req.get("planid")), req.get("set_type"), req.get("code"), req.get("type"), req.get("selected"));
                return BackendServer.ok(null);
            }
        });

        s.route("GET", "updateFilterSetting.action", req -> {
            s.auth(req);
            synchronized (d) {
                select(d.filterSettings, req.get("set_type"), req.get("code"), req.get("type"), req.get("selected"));
                return BackendServer.ok(null);
            }
        });

        s.route("GET", "reSetFilterSetting.action", req -> {
            s.auth(req);
            synchronized (d) {
                String rootType = req.get("root_type");
                for (JsonElement e : d.filterSettings) {
                    JsonObject root = e.getAsJsonObject();
                    if (rootType != null && !rootType.isEmpty() && !rootType.equals(str(root, "root_type"))) continue;
                    for (JsonElement set : root.getAsJsonArray("root_list")) {
                        for (JsonElement it : set.getAsJsonObject().getAsJsonArray("set_item")) {
                            it.getAsJsonObject().addProperty("selected", "1");
                        }
                    }
                }
                return BackendServer.ok(onlyRoot(d.filterSettings, rootType).deepCopy());
            }
        });
    }

    // ------------------------------------------------------------------------------------------

    private void seed(Data d) {
        for (Data.User u : d.users.values()) {
            if (u.finUser == null || u.finUser.isEmpty()) continue;
            JsonArray pc = new JsonArray();
            pc.add(Data.obj("subid", "PC_" + u.finUser + "_1", "subname", "终端-债券发行人", "grouptype", FOLLOWED, "submark", "",
                    "subimage", "", "subpush", "1", "planid", "",
                    "items", Data.arr(Data.obj("code", "C0003", "type", "company", "name", "北辰城市建设投资有限公司"))));
            pc.add(Data.obj("subid", "PC_" + u.finUser + "_2", "subname", "终端-能源", "grouptype", NOT_FOLLOWED, "submark", "",
                    "subimage", "", "subpush", "0", "planid", "",
                    "items", Data.arr(Data.obj("code", "C0002", "type", "company", "name", "南方能源集团有限公司"))));
            cloud.put(u.account, pc);
        }
        // the alert categories of monitor groups, beside the market and subject ones
        d.filterSettings.add(Data.obj("root_type", "risk", "root_name", "风险", "root_mark", "",
                "filters", Data.arr(Data.obj("type", "negative", "name", "负面", "tip", "", "selected", true, "list", Data.arr())),
                "root_list", Data.arr(Data.obj("parent_type", "risk", "set_name", "风险类型", "set_type", "emotion",
                        "set_item", Data.arr(Data.obj("code", "negative", "type", "emotion", "name", "负面", "selected", "1"),
                                Data.obj("code", "neutral", "type", "emotion", "name", "中性", "selected", "1"),
                                Data.obj("code", "positive", "type", "emotion", "name", "正面", "selected", "0"))))));
    }

    private JsonArray cloud(Data.User u) {
        JsonArray pc = cloud.get(u.account);
        if (pc == null || u.finUser == null || u.finUser.isEmpty()) return new JsonArray();
        return pc;
    }

    /** The user's own groups, then the PC terminal's groups when a terminal account is bound. */
    private JsonArray allGroups(Data d, Data.User u) {
        JsonArray all = new JsonArray();
        all.addAll(d.groups.get(u.account));
        all.addAll(cloud(u));
        return all;
    }

    /** The user's group (own or PC terminal's) by id; a removed one ends the call with "201". */
    private JsonObject group(Data d, Data.User u, String subid) throws ApiError {
        if (subid == null || subid.isEmpty()) throw new ApiError(BackendServer.FAIL, "缺少参数subid");
        JsonObject g = byId(allGroups(d, u), subid);
        if (g == null) throw new ApiError(GROUP_GONE, "该组合已被删除");
        return g;
    }

    private JsonObject plan(Data d, Data.User u, String planid) throws ApiError {
        for (JsonElement e : d.pushPlans.get(u.account)) {
            if (e.getAsJsonObject().get("planid").getAsString().equals(planid)) return e.getAsJsonObject();
        }
        throw new ApiError(BackendServer.FAIL, "推送方案不存在");
    }

    /** The group as the app reads it (OptionalGroupEntity): members counted, plan named, latest alert. */
    private JsonObject groupOut(Data d, Data.User u, JsonObject g, boolean withLatest) {
        JsonObject o = g.deepCopy();
        o.remove("items");
        o.addProperty("total", g.getAsJsonArray("items").size());
        String planname = "";
        for (JsonElement e : d.pushPlans.get(u.account)) {
            if (str(e.getAsJsonObject(), "planid").equals(str(g, "planid"))) planname = str(e.getAsJsonObject(), "planname");
        }
        o.addProperty("planname", planname);
        if (withLatest) {
            List<String> codes = new ArrayList<>();
            for (JsonElement it : g.getAsJsonArray("items")) codes.add(str(it.getAsJsonObject(), "code"));
            JsonArray news = alerts(d, u, codes, null, null, "new", "", 0);
            if (news.size() > 0) {
                JsonObject latest = news.get(0).getAsJsonObject();
                o.add("related", Data.obj("id", str(latest, "id"), "type", str(latest, "type"), "date", str(latest, "date"),
                        "title", str(latest, "title"), "skip", String.valueOf(news.size())));
            }
        }
        return o;
    }

    /** A feed as its callers read it: an empty one is "no data" (100), not an empty list. */
    private static JsonObject feed(JsonObject answer) throws ApiError {
        if (answer.getAsJsonArray("data").size() == 0) throw new ApiError(BackendServer.FAIL, "暂无相关数据");
        return answer;
    }

    /**
     * The news about the codes (all news for null codes), newest first, as MonitorNewsEntity. The
     * news type is an emotion, or a group feed tab's category (a root of the content settings, see
     * inCategory); another one (e.g. "all") filters nothing. skip is the news' place from the
     * oldest: "new" gives those newer than skip, "history" the older.
     */
    private JsonArray alerts(Data d, Data.User u, List<String> codes, String type, String importance, String option,
                             String skip, int pagesize) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : d.news) all.add(e.getAsJsonObject());
        all.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        int mark = -1;
        try {
            mark = Integer.parseInt(skip);
        } catch (NumberFormatException ignored) {
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonObject n = all.get(i);
            int place = all.size() - i;
            if (mark >= 0 && ("history".equals(option) ? place >= mark : place <= mark)) continue;
            JsonArray related = new JsonArray();
            for (JsonElement c : n.getAsJsonArray("companies")) {
                if (codes == null || codes.contains(c.getAsString())) {
                    related.add(Data.obj("code", c.getAsString(), "type", "company", "name", companyName(d, c.getAsString())));
                }
            }
            if (related.size() == 0) continue;
            String emotion = str(n, "emotion");
            if (type != null && (type.equals("negative") || type.equals("neutral") || type.equals("positive")) && !type.equals(emotion)) continue;
            if (!inCategory(d, n, codes, type)) continue;
            if (importance != null && !importance.isEmpty() && !importance.equals(str(n, "importance"))) continue;
            String risk = emotion.equals("negative") ? "负面" : emotion.equals("positive") ? "正面" : "中性";
            out.add(Data.obj("id", str(n, "id"), "type", "news", "date", str(n, "time").replaceAll("[^0-9]", ""),
                    "title", str(n, "title"), "content", str(n, "content"), "skip", String.valueOf(place),
                    "collection", d.collections.get(u.account).contains(str(n, "id")) ? "1" : "0",
                    "source", str(n, "source"), "subtitle", "", "risk", risk, "riskcode", emotion,
                    "color", emotion.equals("negative") ? "#E64340" : "#999999", "relatedList", related, "showContent", false));
            if (pagesize > 0 && out.size() >= pagesize) break;
        }
        return out;
    }

    /**
     * Whether a news item is in a category (a root of the content settings by its root_type): each
     * of the root's sets of emotions ("newstype", "emotion") or importances keeps the news of its
     * selected items; "subject" (主体) keeps the news whose main, first named company is one of
     * the codes. A type that names no root keeps every news item.
     */
    private static boolean inCategory(Data d, JsonObject n, List<String> codes, String type) {
        for (JsonElement r : d.filterSettings) {
            JsonObject root = r.getAsJsonObject();
            if (!str(root, "root_type").equals(type)) continue;
            if ("subject".equals(type) && codes != null && !codes.contains(n.getAsJsonArray("companies").get(0).getAsString())) return false;
            for (JsonElement set : root.getAsJsonArray("root_list")) {
                String setType = str(set.getAsJsonObject(), "set_type");
                String field = setType.equals("importance") ? "importance" : setType.equals("newstype") || setType.equals("emotion") ? "emotion" : null;
                if (field == null) continue;
                boolean kept = false;
                for (JsonElement it : set.getAsJsonObject().getAsJsonArray("set_item")) {
                    kept |= "1".equals(str(it.getAsJsonObject(), "selected")) && str(it.getAsJsonObject(), "code").equals(str(n, field));
                }
                if (!kept) return false;
            }
        }
        return true;
    }

    /** The shared group a link names; a code that does not belong to it ends the call. */
    private JsonObject shared(Data d, Req req) throws ApiError {
        String code = BackendServer.required(req, "code");
        JsonObject share = shareCodes.get(code);
        if (share == null || !str(share, "share_user").equals(req.get("share_user"))
                || !str(share, "share_subid").equals(req.get("share_subid"))) {
            throw new ApiError(BackendServer.FAIL, "分享链接无效");
        }
        JsonObject g = byId(d.groups.get(str(share, "share_user")), str(share, "share_subid"));
        if (g == null) throw new ApiError(GROUP_GONE, "分享的组合已被删除");
        return g;
    }

    /** A plan's alert categories (the account's content settings until the plan has its own). */
    private JsonArray settingsFor(Data d, Data.User u, String planid) {
        if (planid == null || planid.isEmpty() || "default".equals(planid)) return d.filterSettings;
        String key = u.account + "/" + planid;
        JsonArray roots = planSettings.get(key);
        if (roots == null) {
            roots = planRoots(d, u, null, null);
            planSettings.put(key, roots);
        }
        return roots;
    }

    /** A copy of the content settings, with the selections a new plan's "plan" JSON (the app's roots) holds. */
    private JsonArray planRoots(Data d, Data.User u, String rootType, String plan) {
        JsonArray roots = d.filterSettings.deepCopy();
        if (plan == null || plan.isEmpty()) return roots;
        try {
            JsonElement chosen = JsonParser.parseString(plan);
            if (!chosen.isJsonArray()) return roots;
            for (JsonElement e : chosen.getAsJsonArray()) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("root_list")) continue;
                for (JsonElement set : e.getAsJsonObject().getAsJsonArray("root_list")) {
                    for (JsonElement it : set.getAsJsonObject().getAsJsonArray("set_item")) {
                        JsonObject c = it.getAsJsonObject();
                        select(roots, str(set.getAsJsonObject(), "set_type"), str(c, "code"), str(c, "type"), str(c, "selected"));
                    }
                }
            }
        } catch (RuntimeException | ApiError ignored) {
            // a plan text that is not a list of roots keeps the settings as they are
        }
        return roots;
    }

    private static void select(JsonArray roots, String setType, String code, String type, String selected) throws ApiError {
        if (code == null || code.isEmpty() || selected == null || selected.isEmpty()) {
            throw new ApiError(BackendServer.FAIL, "缺少参数");
        }
        boolean found = false;
        for (JsonElement r : roots) {
            for (JsonElement set : r.getAsJsonObject().getAsJsonArray("root_list")) {
                JsonObject so = set.getAsJsonObject();
                if (setType != null && !setType.isEmpty() && !setType.equals(str(so, "set_type"))) continue;
                for (JsonElement it : so.getAsJsonArray("set_item")) {
                    JsonObject io = it.getAsJsonObject();
                    if (code.equals(str(io, "code")) && (type == null || type.isEmpty() || type.equals(str(io, "type")))) {
                        io.addProperty("selected", selected);
                        found = true;
                    }
                }
            }
        }
        if (!found) throw new ApiError(BackendServer.FAIL, "没有该设置项");
    }

    private static JsonArray onlyRoot(JsonArray roots, String rootType) {
        if (rootType == null || rootType.isEmpty()) return roots;
        JsonArray out = new JsonArray();
        for (JsonElement r : roots) if (rootType.equals(str(r.getAsJsonObject(), "root_type"))) out.add(r);
        return out.size() == 0 ? roots : out;
    }

    private String nameOf(Data d, JsonObject item) {
        String name = str(item, "name");
        if (!name.isEmpty()) return name;
        String found = companyName(d, str(item, "code"));
        return found.isEmpty() ? str(item, "code") : found;
    }

    private static String companyName(Data d, String code) {
        for (JsonElement e : d.companies) if (code.equals(str(e.getAsJsonObject(), "code"))) return str(e.getAsJsonObject(), "name");
        for (JsonElement e : d.persons) if (code.equals(str(e.getAsJsonObject(), "code"))) return str(e.getAsJsonObject(), "name");
        return "";
    }

    /** The level's limit the app reads from lv_info (an ended level counts as the free one). */
    private static int level(Data.User u, String key) {
        return AccountEndpoints.userJson(u).getAsJsonObject("lv_info").get(key).getAsInt();
    }

    private static JsonArray blocks(Req req) throws ApiError {
        try {
            JsonElement e = JsonParser.parseString(BackendServer.required(req, "grouptype"));
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException ignored) {
        }
        throw new ApiError(BackendServer.FAIL, "参数错误");
    }

    private static List<String> ids(JsonObject block) {
        List<String> ids = new ArrayList<>();
        if (block.has("list")) for (JsonElement e : block.getAsJsonArray("list")) ids.add(e.getAsString());
        return ids;
    }

    /** The items a request names in "item": one item or a list, as JSON. */
    private static List<JsonObject> items(Req req) throws ApiError {
        List<JsonObject> items = parseItems(BackendServer.required(req, "item"));
        if (items.isEmpty()) throw new ApiError(BackendServer.FAIL, "参数错误");
        return items;
    }

    private static List<JsonObject> parseItems(String raw) {
        List<JsonObject> out = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(raw);
            if (e.isJsonObject()) out.add(e.getAsJsonObject());
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        } catch (RuntimeException ignored) {
        }
        for (int i = out.size() - 1; i >= 0; i--) if (str(out.get(i), "code").isEmpty()) out.remove(i);
        return out;
    }

    private static int indexOf(JsonArray items, JsonObject item) {
        for (int i = 0; i < items.size(); i++) {
            JsonObject o = items.get(i).getAsJsonObject();
            if (str(o, "code").equals(str(item, "code"))) return i;
        }
        return -1;
    }

    private static JsonObject byId(JsonArray groups, String subid) {
        for (JsonElement e : groups) if (str(e.getAsJsonObject(), "subid").equals(subid)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject byName(JsonArray groups, String name) {
        for (JsonElement e : groups) if (str(e.getAsJsonObject(), "subname").equals(name)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
