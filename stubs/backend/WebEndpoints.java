/*
 * Stands in for the app's backend, for this machine: what the sharing, notification and web-page
 * screens call on the local server (package backend, see BackendServer): the share parameter code
 * and the share text of a news item, law or report, the related institutions and the original
 * (infringing) page of a news item, and the web pages
 * those screens open (news text with its companies, subjects and red negative mark, law text,
 * related institutions, the app-share and invitation pages, the knowledge-graph and relation
 * pages, the media list page, the home sections' company lists).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class WebEndpoints {

    /** News whose original page copies another source's work: news id to the original's path. */
    static final Map<String, String> ORIGINALS = new LinkedHashMap<>();

    static {
        ORIGINALS.put("N1002", "original/N1002.html");
    }

    /** The diagram pages' changeOrientation: in landscape their list stands in two columns. */
    private static final String ORIENTATION = "<script>function changeOrientation(isLandscape) {"
            + " document.body.style.columnCount = isLandscape ? 2 : 1; }</script>";

    private WebEndpoints() {
    }

    static void register(final BackendServer s) {
        // The code that share links carry: the sharing user's invitation code.
        s.route("GET", "getShareInfoDetail.action", req -> {
            s.auth(req);
            JsonObject item = find(s.data, BackendServer.required(req, "type"), BackendServer.required(req, "id"));
            if (item == null) throw new BackendServer.ApiError(BackendServer.FAIL, "该资讯不存在");
            return BackendServer.ok(Data.obj("title", str(item, "title"), "content", shareText(item)));
        });
        s.route("GET", "getMonitorRelationInfo.action", req -> {
            s.auth(req);
            String id = BackendServer.required(req, "id");
            JsonObject item = find(s.data, req.get("type", "news"), id);
            if (item == null) throw new BackendServer.ApiError(BackendServer.FAIL, "该资讯不存在");
            String original = ORIGINALS.get(id);
            return BackendServer.ok(Data.obj("isTort", original != null ? "1" : "0",
                    "originalUrl", original != null ? base(req) + original : "",
                    "related", related(s.data, item)));
        });

        s.page("newsDetail.html", req -> {
            JsonObject item = find(s.data, param(req, "type"), param(req, "id"));
            if (item == null) return Pages.page("资讯不存在", "<p>该资讯不存在或已删除。</p>");
            StringBuilder b = new StringBuilder();
            b.append("<p>").append(Pages.esc(str(item, "source"))).append(" ").append(Pages.esc(str(item, "time")))
                    .append("</p><p>").append(Pages.esc(shareText(item))).append("</p><p>");
            JsonArray related = related(s.data, item);
            for (JsonElement e : related) {
                JsonObject c = e.getAsJsonObject();
                b.append("<a href=\"fcnews://item?type=").append(str(c, "type")).append("&id=").append(str(c, "code"))
                        .append("&name=").append(Pages.esc(str(c, "name"))).append("\">").append(Pages.esc(str(c, "name"))).append("</a> ");
            }
            // the subjects (topics) that hold a company it names, each opening its feed
            for (JsonElement e : CompanyEndpoints.SUBJECTS) {
                JsonObject sj = e.getAsJsonObject();
                boolean holds = false;
                for (JsonElement c : related) holds |= sj.getAsJsonArray("companies").contains(c.getAsJsonObject().get("code"));
                if (holds) b.append("<a href=\"fcnews://item?type=subject&id=").append(str(sj, "code")).append("&name=")
                        .append(Pages.esc(str(sj, "name"))).append("\">#").append(Pages.esc(str(sj, "name"))).append("</a> ");
            }
            // a negative item's red mark: the negative news of the companies it names
            if ("negative".equals(str(item, "emotion")) && related.size() > 0) {
                JsonArray codes = new JsonArray();
                for (JsonElement c : related) {
                    JsonObject co = c.getAsJsonObject();
                    codes.add(Data.obj("code", str(co, "code"), "name", str(co, "name"), "type", str(co, "type")));
                }
                b.append("<a href=\"fcnews://itemsNews?codes=").append(Pages.enc(codes.toString())).append("&selectedCode=")
                        .append(str(codes.get(0).getAsJsonObject(), "code")).append("\"><font color=\"#E64340\">负面</font></a>");
            }
            b.append("</p><p><a href=\"fcnews://share/wechat\">微信</a> <a href=\"fcnews://share/wechatgroup\">朋友圈</a> "
                    + "<a href=\"fcnews://share/copylink\">复制链接</a></p>");
            String original = ORIGINALS.get(str(item, "id"));
            if (original != null) b.append("<p><a href=\"").append(base(req)).append(original).append("\">原文</a></p>");
            return Pages.page(Pages.esc(str(item, "title")), b.toString());
        });
        s.page("KSNewsDetail.html", req -> {
            JsonObject item = find(s.data, "flash", param(req, "id"));
            return item == null ? Pages.page("快讯不存在", "") : Pages.page(Pages.esc(str(item, "title")), "<p>" + Pages.esc(str(item, "time")) + "</p>");
        });
        s.page("law.html", req -> {
            JsonObject law = find(s.data, "law", param(req, "id"));
            return law == null ? Pages.page("法规不存在", "")
                    : Pages.page(Pages.esc(str(law, "title")), "<p>" + Pages.esc(str(law, "location")) + " " + Pages.esc(str(law, "pubDate")) + "</p>");
        });
        s.page("reportDetail.html", req -> {
            JsonObject r = find(s.data, "researchReport", param(req, "id"));
            return r == null ? Pages.page("研报不存在", "")
                    : Pages.page(Pages.esc(str(r, "title")), "<p>" + Pages.esc(str(r, "org")) + " " + Pages.esc(str(r, "pubDate")) + "</p>");
        });
        s.page("original/N1002.html", req -> Pages.page("原文", "<p>" + Pages.esc(str(find(s.data, "news", "N1002"), "content")) + "</p>"));
        s.page("graph/relatedOrg.html", req -> {
            JsonObject item = find(s.data, param(req, "type"), param(req, "id"));
            StringBuilder b = new StringBuilder("<ul>");
            if (item != null) {
                for (JsonElement e : related(s.data, item)) {
                    JsonObject c = e.getAsJsonObject();
                    b.append("<li><a href=\"fcnews://item?type=company&id=").append(str(c, "code")).append("&name=").append(Pages.esc(str(c, "name")))
                            .append("\">").append(Pages.esc(str(c, "name"))).append("</a> <a href=\"fcnews://addBlock?type=company&code=")
                            .append(str(c, "code")).append("&name=").append(Pages.esc(str(c, "name"))).append("\">加入分组</a></li>");
                }
            }
            return Pages.page("相关机构或证券", b.append("</ul>").toString());
        });
        s.page("share/shareQrCode.html", req -> {
            Data.User u = s.data.users.get(req.get("user", ""));
            String code = u == null ? "" : u.invitecode;
            return Pages.page("邀请好友", "<p>我的邀请码：" + code + "</p><p><a href=\"fcnews://shareapp/wechat\">分享给微信好友</a> "
                    + "<a href=\"fcnews://shareapp/wechatgroup\">分享到朋友圈</a></p>");
        });
        s.page("share/invitation.html", req -> {
            String code = param(req, "code");
            Data.User inviter = null;
            for (Data.User u : s.data.users.values()) {
                if (u.invitecode.equals(code)) inviter = u;
            }
            return Pages.page("邀请注册", inviter == null ? "<p>邀请码无效。</p>"
                    : "<p>" + Pages.esc(inviter.nickname) + " 邀请你使用本应用，注册时填写邀请码 " + code + "。</p>");
        });
        s.page("help/customGroup.html", req -> Pages.page("自定义分组", "<p>在“监控”页点击“更多”新建分组，再搜索公司加入分组。</p>"));
        s.page("graph/personInfo.html", req -> {
            String code = param(req, "code");
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonElement e : s.data.relations) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "from").equals(code)) {
                    b.append("<li>").append(Pages.esc(nameOf(s.data, str(r, "to")))).append(" ").append(Pages.esc(str(r, "name"))).append("</li>");
                }
            }
            return Pages.page(Pages.esc(nameOf(s.data, code)), b.append("</ul>").toString());
        });
        // Knowledge graph around one entity: its direct relations both ways.
        s.page("graph/map.html", req -> {
            String code = param(req, "code");
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonElement e : s.data.relations) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "from").equals(code) || str(r, "to").equals(code)) {
                    b.append("<li>").append(Pages.esc(nameOf(s.data, str(r, "from")))).append(" → ").append(Pages.esc(nameOf(s.data, str(r, "to"))))
                            .append("：").append(Pages.esc(str(r, "name"))).append(" ").append(str(r, "ratio")).append("</li>");
                }
            }
            return Pages.page("图谱 " + Pages.esc(nameOf(s.data, code)), b.append("</ul>").append(ORIENTATION).toString());
        });
        // How two entities are related: a direct relation, or one through a common entity.
        s.page("graph/relation.html", req -> {
            String from = param(req, "from");
            String to = param(req, "to");
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonElement e : s.data.relations) {
                JsonObject r = e.getAsJsonObject();
                boolean direct = (str(r, "from").equals(from) && str(r, "to").equals(to)) || (str(r, "from").equals(to) && str(r, "to").equals(from));
                if (direct) b.append("<li>").append(Pages.esc(nameOf(s.data, str(r, "from")))).append(" → ")
                        .append(Pages.esc(nameOf(s.data, str(r, "to")))).append("：").append(Pages.esc(str(r, "name"))).append("</li>");
            }
            for (JsonElement e1 : s.data.relations) {
                JsonObject a = e1.getAsJsonObject();
                if (!str(a, "from").equals(from)) continue;
                for (JsonElement e2 : s.data.relations) {
                    JsonObject c = e2.getAsJsonObject();
                    if (str(c, "from").equals(str(a, "to")) && str(c, "to").equals(to)) {
                        b.append("<li>").append(Pages.esc(nameOf(s.data, from))).append(" → ").append(Pages.esc(nameOf(s.data, str(a, "to"))))
                                .append(" → ").append(Pages.esc(nameOf(s.data, to))).append("</li>");
                    }
                }
            }
            return Pages.page("关系 " + Pages.esc(nameOf(s.data, from)) + " - " + Pages.esc(nameOf(s.data, to)), b.append("</ul>").append(ORIENTATION).toString());
        });
        // The companies a home section names ("codes", comma separated; all for none): each opens its page or joins a group.
        s.page("home/companies.html", req -> {
            java.util.List<String> codes = java.util.Arrays.asList(param(req, "codes").split(","));
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonElement e : s.data.companies) {
                JsonObject c = e.getAsJsonObject();
                if (!param(req, "codes").isEmpty() && !codes.contains(str(c, "code"))) continue;
                b.append("<li><a href=\"fcnews://item?type=company&id=").append(str(c, "code")).append("&name=").append(Pages.esc(str(c, "name")))
                        .append("\">").append(Pages.esc(str(c, "name"))).append("</a> ").append(Pages.esc(str(c, "industry"))).append(" ")
                        .append(Pages.esc(str(c, "area"))).append(" <a href=\"fcnews://addBlock?type=company&code=").append(str(c, "code"))
                        .append("&name=").append(Pages.esc(str(c, "name"))).append("\">加入分组</a></li>");
            }
            return Pages.page("相关企业", b.append("</ul>").toString());
        });
        // The two parties' slots of the relation page; the app fills each with inputText(name, slot).
        s.page("graph/entry.html", req -> Pages.page("图谱", "<p>输入企业或个人名称查看关联图谱。</p>"
                + "<p><input id=\"slot0\" placeholder=\"第一方\"> 与 <input id=\"slot1\" placeholder=\"第二方\"></p>"
                + "<script>function inputText(name, slot) { document.getElementById('slot' + slot).value = name; }</script>"));
        // Mainstream-media page of fcnews://websPage: the news each source carried.
        s.page("media/mainstream.html", req -> {
            String source = param(req, "source");
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonElement e : s.data.news) {
                JsonObject n = e.getAsJsonObject();
                if (source.isEmpty() || str(n, "source").equals(source)) {
                    b.append("<li><a href=\"").append(base(req)).append("newsDetail.html?type=news&id=").append(str(n, "id")).append("\">")
                            .append(Pages.esc(str(n, "title"))).append("</a> ").append(Pages.esc(str(n, "source"))).append("</li>");
                }
            }
            // the app's search: the items whose title holds the words ('' shows all)
            b.append("</ul><script>function search(words) { var items = document.getElementsByTagName('li');"
                    + " for (var i = 0; i < items.length; i++) items[i].style.display ="
                    + " items[i].getElementsByTagName('a')[0].textContent.indexOf(words) >= 0 ? '' : 'none'; }</script>");
            return Pages.page("主流媒体", b.toString());
        });
    }

    /** A news item, flash, law or report by its type and id; null when there is none. */
    static JsonObject find(Data data, String type, String id) {
        if (id == null) return null;
        JsonArray list;
        if ("law".equals(type)) {
            list = data.laws;
        } else if ("researchReport".equals(type) || "report".equals(type)) {
            list = data.reports;
        } else if (type != null && (type.contains("flash") || type.equals("ks"))) {
            list = new JsonArray(); // the app's type for a flash is "ks"
            list.addAll(data.flashNews);
            list.addAll(NewsEndpoints.MORE_FLASH);
        } else {
            list = data.news;
        }
        for (JsonElement e : list) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The companies an item names, as the app's related institutions (with their labels). */
    static JsonArray related(Data data, JsonObject item) {
        JsonArray out = new JsonArray();
        if (!item.has("companies")) return out;
        for (JsonElement code : item.getAsJsonArray("companies")) {
            for (JsonElement c : data.companies) {
                JsonObject co = c.getAsJsonObject();
                if (co.get("code").getAsString().equals(code.getAsString())) {
                    out.add(Data.obj("code", str(co, "code"), "type", str(co, "type"), "name", str(co, "name"),
                            "shortname", str(co, "shortName"),
                            "label", Data.arr(Data.obj("name", str(co, "industry"), "color", "#3F7FBF"))));
                }
            }
        }
        return out;
    }

    private static String shareText(JsonObject item) {
        String content = str(item, "content");
        return content.isEmpty() ? str(item, "title") : content;
    }

    private static String nameOf(Data data, String code) {
        for (JsonArray list : new JsonArray[]{data.companies, data.persons}) {
            for (JsonElement e : list) {
                if (str(e.getAsJsonObject(), "code").equals(code)) return str(e.getAsJsonObject(), "name");
            }
        }
        return code == null ? "" : code;
    }

    /** A query parameter; a page address written with a doubled "?" still gives its first one. */
    private static String param(Req req, String name) {
        String v = req.get(name);
        if (v == null) v = req.get("?" + name);
        return v == null ? "" : v;
    }

    static String base(Req req) {
        String host = req.headers.get("host");
        return "http://" + (host != null ? host : "127.0.0.1") + "/";
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
