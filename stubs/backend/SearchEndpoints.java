/*
 * Stands in for the app's backend, for this machine: the search endpoints of the local server
 * (package backend, see BackendServer): the global search of companies and persons (V3 search,
 * search with persons, beneficial-owner search), the news keyword search, the news search with its
 * filters, the hot searches, and the right check before a diagram page opens. Results are computed
 * from the companies, persons, relations, news and collections of Data and the user's groups.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SearchEndpoints {

    /** Status and logo colours the result rows show. */
    static final String COLOR_ACTIVE = "#2DB35B";
    static final String COLOR_LOGO = "#1482F0";
    static final String COLOR_PERSON = "#F5A623";
    static final String COLOR_LABEL = "#E64340";

    /** The actions that need VIP, whatever service path the caller puts before them. */
    static final List<String> VIP_RIGHTS = java.util.Arrays.asList(
            "getAssociatedLinkDiagram.action", "getEnterpriseDiagram.action");

    private SearchEndpoints() {
    }

    static void register(final BackendServer s) {
        final Data d = s.data;

        s.route("GET", "V3/searchCompany.action", req -> {
            Data.User u = s.auth(req);
            String text = BackendServer.required(req, "text");
            synchronized (d) {
                JsonArray hits = new JsonArray();
                for (JsonElement e : d.companies) hits.add(companyHit(d, e.getAsJsonObject(), text, false));
                for (JsonElement e : d.persons) hits.add(personHit(d, e.getAsJsonObject(), text));
                JsonArray found = present(hits);
                markAdded(d, u, req.get("subid"), found);
                return pageOrNone(found, req);
            }
        });

        // The relation and atlas searches: companies, each with its legal person to pick as well.
        s.route("GET", "searchCompanyWithPerson.action", req -> {
            s.auth(req);
            String text = BackendServer.required(req, "text");
            synchronized (d) {
                JsonArray hits = new JsonArray();
                for (JsonElement e : d.companies) hits.add(companyHit(d, e.getAsJsonObject(), text, true));
                return pageOrNone(present(hits), req);
            }
        });

        // Beneficial owners: the companies found, or the companies a person found holds or leads.
        s.route("GET", "searchCompanyForBeneficiary.action", req -> {
            s.auth(req);
            String text = BackendServer.required(req, "text");
            synchronized (d) {
                Map<String, JsonObject> out = new LinkedHashMap<>();
                for (JsonElement e : d.companies) {
                    JsonObject hit = companyHit(d, e.getAsJsonObject(), text, true);
                    if (hit != null) out.put(hit.get("code").getAsString(), hit);
                }
                for (JsonElement p : d.persons) {
                    JsonObject person = p.getAsJsonObject();
                    if (!person.get("name").getAsString().contains(text)) continue;
                    for (JsonElement r : d.relations) {
                        JsonObject rel = r.getAsJsonObject();
                        if (!rel.get("from").getAsString().equals(person.get("code").getAsString())) continue;
                        JsonObject company = find(d.companies, rel.get("to").getAsString());
                        if (company != null && !out.containsKey(company.get("code").getAsString())) {
                            JsonObject hit = companyHit(d, company, "", true);
                            hit.addProperty("match", person.get("name").getAsString() + "：" + rel.get("name").getAsString());
                            hit.add("keys", Data.arr(text));
                            out.put(company.get("code").getAsString(), hit);
                        }
                    }
                }
                JsonArray found = new JsonArray();
                for (JsonObject o : out.values()) found.add(o);
                return pageOrNone(found, req);
            }
        });

        // Keywords for the news search: the companies whose name or short name holds the text,
        // each with how many news items name it.
        s.route("GET", "searchCompanyForNews.action", req -> {
            s.auth(req);
            String text = BackendServer.required(req, "text");
            synchronized (d) {
                JsonArray found = new JsonArray();
                for (JsonElement e : d.companies) {
                    JsonObject c = e.getAsJsonObject();
                    if (!c.get("name").getAsString().contains(text) && !c.get("shortName").getAsString().contains(text)) continue;
                    int count = newsOf(d, c.get("code").getAsString()).size();
                    found.add(Data.obj("code", c.get("code"), "type", "company", "name", c.get("shortName"),
                            "keyWord", c.get("shortName"), "match", "相关新闻" + count + "条",
                            "keys", Data.arr(text)));
                }
                return pageOrNone(found, req);
            }
        });

        s.route("GET", "searchNews.action", req -> {
            Data.User u = s.auth(req);
            String text = BackendServer.required(req, "text");
            String stock = req.get("stock", "");
            String emotion = req.get("emotion", "");
            String sort = req.get("sort", "score");
            synchronized (d) {
                List<JsonObject> matched = new ArrayList<>();
                for (JsonElement e : d.news) {
                    JsonObject n = e.getAsJsonObject();
                    if (newsMatches(d, n, text)) matched.add(n);
                }
                // the filters offered are counted over every match, before the chosen ones apply
                Map<String, Integer> byStock = new LinkedHashMap<>();
                Map<String, Integer> byEmotion = new LinkedHashMap<>();
                List<JsonObject> kept = new ArrayList<>();
                for (JsonObject n : matched) {
                    for (JsonElement c : n.getAsJsonArray("companies")) byStock.merge(c.getAsString(), 1, Integer::sum);
                    byEmotion.merge(n.get("emotion").getAsString(), 1, Integer::sum);
                    if (!stock.isEmpty() && !containsValue(n.getAsJsonArray("companies"), stock)) continue;
                    if (!emotion.isEmpty() && !emotion.equals(n.get("emotion").getAsString())) continue;
                    kept.add(n);
                }
                if ("time".equals(sort)) {
                    Collections.sort(kept, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return b.get("time").getAsString().compareTo(a.get("time").getAsString());
                        }
                    });
                } else {
                    Collections.sort(kept, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Integer.compare(score(b, text), score(a, text));
                        }
                    });
                }
                JsonArray list = new JsonArray();
                for (JsonObject n : kept) list.add(newsItem(d, u, n));
                JsonArray stocks = new JsonArray();
                stocks.add(label("", "不限", ""));
                for (Map.Entry<String, Integer> e : byStock.entrySet()) {
                    JsonObject c = find(d.companies, e.getKey());
                    if (c != null) stocks.add(label(e.getKey(), c.get("shortName").getAsString(), String.valueOf(e.getValue())));
                }
                JsonArray emotions = new JsonArray();
                emotions.add(label("", "不限", ""));
                for (Map.Entry<String, Integer> e : byEmotion.entrySet()) {
                    emotions.add(label(e.getKey(), emotionName(e.getKey()), String.valueOf(e.getValue())));
                }
                if (kept.isEmpty()) throw new BackendServer.ApiError(BackendServer.FAIL, "未找到相关新闻");
                return BackendServer.ok(Data.obj("length", String.valueOf(kept.size()),
                        "newsList", Data.page(list, req.getInt("skip", 0), req.getInt("pagesize", 15)),
                        "EmotionIndices", emotions, "RelStocks", stocks));
            }
        });

        // What everyone searches: the companies named by the most news, important news first.
        s.route("GET", "getHotNewsList.action", req -> {
            s.auth(req);
            synchronized (d) {
                final Map<String, Integer> weight = new LinkedHashMap<>();
                for (JsonElement e : d.news) {
                    JsonObject n = e.getAsJsonObject();
                    for (JsonElement c : n.getAsJsonArray("companies")) {
                        weight.merge(c.getAsString(), "2".equals(n.get("importance").getAsString()) ? 2 : 1, Integer::sum);
                    }
                }
                List<String> codes = new ArrayList<>(weight.keySet());
                Collections.sort(codes, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Integer.compare(weight.get(b), weight.get(a));
                    }
                });
                JsonArray out = new JsonArray();
                for (String code : codes) {
                    JsonObject c = find(d.companies, code);
                    if (c != null) out.add(Data.obj("keyword", c.get("shortName"), "keyword2", c.get("name")));
                }
                return BackendServer.ok(out);
            }
        });

        // The beneficial owners page of a company, by name: the persons and companies that
        // hold or lead it, from the relations.
        s.page("graph/beneficiary.html", req -> {
            String name = req.get("name", "");
            StringBuilder body = new StringBuilder();
            synchronized (d) {
                JsonObject company = null;
                for (JsonElement e : d.companies) {
                    if (e.getAsJsonObject().get("name").getAsString().equals(name)) company = e.getAsJsonObject();
                }
                if (company == null) {
                    body.append("<p>未找到该企业</p>");
                } else {
                    body.append("<h2>").append(Pages.esc(name)).append("</h2><ul>");
                    for (JsonElement r : d.relations) {
                        JsonObject rel = r.getAsJsonObject();
                        if (!rel.get("to").getAsString().equals(company.get("code").getAsString())) continue;
                        JsonObject owner = find(d.persons, rel.get("from").getAsString());
                        if (owner == null) owner = find(d.companies, rel.get("from").getAsString());
                        if (owner == null) continue;
                        body.append("<li>").append(Pages.esc(owner.get("name").getAsString())).append(" ")
                                .append(Pages.esc(rel.get("name").getAsString()))
                                .append(rel.get("ratio").getAsString().isEmpty() ? "" : " " + rel.get("ratio").getAsString())
                                .append("</li>");
                    }
                    body.append("</ul>");
                }
            }
            return Pages.page("受益所有人", body.toString());
        });

        // The right check before a diagram opens: the relation and enterprise diagrams need VIP.
        s.route("GET", "checkUserRightLimit.action", req -> {
            Data.User u = s.auth(req);
            String right = BackendServer.required(req, "right");
            boolean vip = "1".equals(u.level.type) && u.level.enddt.compareTo(new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())) >= 0;
            if (VIP_RIGHTS.contains(right.substring(right.lastIndexOf('/') + 1)) && !vip) {
                throw new BackendServer.ApiError(BackendServer.LEVEL_LIMIT, "该功能仅对VIP会员开放，请升级后使用");
            }
            return BackendServer.ok(Data.obj("right", right));
        });
    }

    /** The company as a search row, or null when the text is in none of its names, codes or persons. */
    static JsonObject companyHit(Data d, JsonObject c, String text, boolean withPerson) {
        String name = c.get("name").getAsString();
        String match = "";
        if (!name.contains(text)) {
            if (c.get("shortName").getAsString().contains(text)) match = "简称：" + c.get("shortName").getAsString();
            else if (!c.get("stockCode").getAsString().isEmpty() && c.get("stockCode").getAsString().contains(text)) match = "股票代码：" + c.get("stockCode").getAsString();
            else if (c.get("legalPerson").getAsString().contains(text)) match = "法定代表人：" + c.get("legalPerson").getAsString();
            else return null;
        }
        JsonArray labels = new JsonArray();
        labels.add(Data.obj("name", c.get("industry"), "color", COLOR_LABEL));
        if (!c.get("stockCode").getAsString().isEmpty()) labels.add(Data.obj("name", "上市", "color", COLOR_LOGO));
        JsonObject hit = Data.obj("code", c.get("code"), "type", "company", "name", name,
                "shortname", c.get("shortName"), "date", c.has("foundDate") ? c.get("foundDate") : "",
                "match", match, "keys", Data.arr(text), "isAddFlag", "0",
                "status", Data.obj("name", "存续", "color", COLOR_ACTIVE),
                "logo", Data.obj("name", c.get("shortName").getAsString().substring(0, 2), "color", COLOR_LOGO),
                "label", labels,
                "details", Data.arr(Data.obj("key", "holder", "label", "法定代表人", "value", c.get("legalPerson")),
                        Data.obj("key", "capital", "label", "注册资本", "value", c.get("regCapital"))));
        if (withPerson) {
            JsonObject person = null;
            for (JsonElement p : d.persons) {
                if (p.getAsJsonObject().get("name").getAsString().equals(c.get("legalPerson").getAsString())) person = p.getAsJsonObject();
            }
            JsonArray persons = new JsonArray();
            if (person != null) {
                persons.add(Data.obj("code", person.get("code"), "type", "person", "name", person.get("name"),
                        "position", "法定代表人"));
            }
            hit.add("persons", persons);
        }
        return hit;
    }

    /** The person as a search row (with the companies it leads as its match), or null. */
    static JsonObject personHit(Data d, JsonObject p, String text) {
        String name = p.get("name").getAsString();
        if (!name.contains(text)) return null;
        StringBuilder posts = new StringBuilder();
        for (JsonElement r : d.relations) {
            JsonObject rel = r.getAsJsonObject();
            if (!rel.get("from").getAsString().equals(p.get("code").getAsString())) continue;
            JsonObject c = find(d.companies, rel.get("to").getAsString());
            if (c == null) continue;
            if (posts.length() > 0) posts.append("；");
            posts.append(c.get("shortName").getAsString()).append(rel.get("name").getAsString());
        }
        return Data.obj("code", p.get("code"), "type", "person", "name", name, "date", "",
                "match", posts.toString(), "keys", Data.arr(text), "isAddFlag", "0",
                "status", Data.obj("name", p.get("title"), "color", COLOR_PERSON),
                "logo", Data.obj("name", name.substring(0, 1), "color", COLOR_PERSON),
                "label", new JsonArray(), "details", new JsonArray());
    }

    /** Marks the rows already in the user's group subid. */
    private static void markAdded(Data d, Data.User u, String subid, JsonArray rows) {
        if (subid == null || subid.isEmpty()) return;
        for (JsonElement g : d.groups.get(u.account)) {
            if (!subid.equals(g.getAsJsonObject().get("subid").getAsString())) continue;
            for (JsonElement row : rows) {
                for (JsonElement item : g.getAsJsonObject().getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("code").getAsString().equals(row.getAsJsonObject().get("code").getAsString())) {
                        row.getAsJsonObject().addProperty("isAddFlag", "1");
                    }
                }
            }
        }
    }

    /** The rows that are not null. */
    private static JsonArray present(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) if (e != null && !e.isJsonNull()) out.add(e);
        return out;
    }

    /** One page of the rows; nothing found at all is the "no result" code the screens show. */
    private static JsonObject pageOrNone(JsonArray rows, Req req) throws BackendServer.ApiError {
        if (rows.size() == 0) throw new BackendServer.ApiError(BackendServer.FAIL, "未找到相关结果");
        return BackendServer.ok(Data.page(rows, req.getInt("skip", 0), req.getInt("pagesize", 20)));
    }

    static JsonObject find(JsonArray list, String code) {
        for (JsonElement e : list) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> newsOf(Data d, String code) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.news) {
            if (containsValue(e.getAsJsonObject().getAsJsonArray("companies"), code)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static boolean containsValue(JsonArray list, String value) {
        for (JsonElement e : list) if (value.equals(e.getAsString())) return true;
        return false;
    }

    /** The text is in the title or content, or in the name of a company the news names. */
    private static boolean newsMatches(Data d, JsonObject n, String text) {
        return score(n, text) > 0 || companyNamed(d, n, text);
    }

    private static boolean companyNamed(Data d, JsonObject n, String text) {
        for (JsonElement c : n.getAsJsonArray("companies")) {
            JsonObject company = find(d.companies, c.getAsString());
            if (company != null && (company.get("name").getAsString().contains(text)
                    || company.get("shortName").getAsString().contains(text))) return true;
        }
        return false;
    }

    /** Relevance: a hit in the title counts twice a hit in the content. */
    private static int score(JsonObject n, String text) {
        return (n.get("title").getAsString().contains(text) ? 2 : 0) + (n.get("content").getAsString().contains(text) ? 1 : 0);
    }

    private static JsonObject newsItem(Data d, Data.User u, JsonObject n) {
        JsonArray related = new JsonArray();
        for (JsonElement c : n.getAsJsonArray("companies")) {
            JsonObject company = find(d.companies, c.getAsString());
            if (company != null) related.add(Data.obj("code", company.get("code"), "type", "company", "name", company.get("shortName")));
        }
        String emotion = n.get("emotion").getAsString();
        String color = "negative".equals(emotion) ? COLOR_LABEL : "positive".equals(emotion) ? COLOR_ACTIVE : "#999999";
        return Data.obj("id", n.get("id"), "type", "news", "date", n.get("time"), "title", n.get("title"),
                "content", n.get("content"), "source", n.get("source"), "subtitle", "",
                "collection", d.collections.get(u.account).contains(n.get("id").getAsString()) ? "1" : "0",
                "risk", emotionName(emotion), "riskcode", emotion, "color", color,
                "tag", Data.obj("name", emotionName(emotion), "color", color), "relatedList", related);
    }

    private static String emotionName(String emotion) {
        return "negative".equals(emotion) ? "负面" : "positive".equals(emotion) ? "正面" : "中性";
    }

    private static JsonObject label(String key, String label, String value) {
        return Data.obj("key", key, "label", label, "value", value, "states", "1");
    }
}
