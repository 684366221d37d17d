/*
 * Stands in for the app's backend, for this machine: the home, news-flash and market endpoints of
 * the local server (package backend, see BackendServer): the home page's configuration, the news
 * flashes by market (newer or older than the app's cursor, negative only), the sticky headlines,
 * collecting and un-collecting news, the market's news types, and the news of a market channel.
 * The flashes are those of Data.flashNews plus the few below; a user's collected ids are
 * Data.collections.
 */
package backend;

import backend.BackendServer.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class NewsEndpoints {

    /** The news of a market channel for getMonitorInfo2.action. */
    static BackendServer.Endpoint marketChannelNews;

    /** Flashes of markets that Data.flashNews has none of (industry, finance), one with a picture, and an important macro one. */
    static final JsonArray MORE_FLASH = Data.arr(
            Data.obj("id", "F2004", "subtype", "industry", "title", "光伏组件价格企稳", "companies", Data.arr(),
                    "importance", "1", "emotion", "neutral", "time", "2024-03-04 15:20:00", "stick", "0"),
            Data.obj("id", "F2005", "subtype", "finance", "title", "南方能源获银行授信50亿元", "companies", Data.arr("C0002"),
                    "importance", "1", "emotion", "positive", "time", "2024-03-04 17:40:00", "stick", "0",
                    "picture", "images/flash_F2005.png"),
            Data.obj("id", "F2006", "subtype", "macro", "title", "某地城投非标违约", "companies", Data.arr(),
                    "importance", "2", "emotion", "negative", "time", "2024-03-03 08:00:00", "stick", "0"));

    private NewsEndpoints() {
    }

    static void register(final BackendServer s) {
        final Data d = s.data;
        // the market's importance filter (the switch on the market tab): "onlyspecial" for the important news
        for (JsonElement e : d.filterSettings) {
            JsonObject root = e.getAsJsonObject();
            if ("market".equals(root.get("root_type").getAsString()) && root.getAsJsonArray("filters").size() == 0) {
                root.getAsJsonArray("filters").add(Data.obj("type", "importance", "name", "重要性", "tip", "",
                        "list", Data.arr(Data.obj("type", "onlyspecial", "name", "慧眼", "tip", "只看重要资讯"))));
            }
        }

        s.route("GET", "getFrontPageConfigByVersion.action", req -> {
            s.auth(req);
            synchronized (d) {
                return BackendServer.ok(frontPage(d));
            }
        });

        s.route("GET", "getFlashNews.action", req -> {
            Data.User u = s.auth(req);
            String subtype = req.get("subtype", "all");
            String option = req.get("option", "new");
            String etime = req.get("etime", "");
            String importance = req.get("importance");
            int size = req.getInt("pagesize", 20);
            synchronized (d) {
                JsonArray out = new JsonArray();
                for (JsonObject f : flashes(s, u)) {
                    if (!inMarket(f, subtype) || !hasImportance(f, importance)) continue;
                    String date = f.get("date").getAsString();
                    // "new": newer than the app's newest item; "history": older than its oldest
                    if (!etime.isEmpty() && ("history".equals(option) ? date.compareTo(etime) >= 0 : date.compareTo(etime) <= 0)) continue;
                    if (size > 0 && out.size() >= size) break;
                    out.add(f);
                }
                JsonObject o = BackendServer.ok(out);
                o.addProperty("option", option);
                return o;
            }
        });

        s.route("GET", "getStickFlashNews.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                JsonArray out = new JsonArray();
                for (JsonObject f : flashes(s, u)) {
                    if ("1".equals(f.get("stick").getAsString())) out.add(f);
                }
                return BackendServer.ok(out);
            }
        });

        s.route("GET", "addCollection.action", req -> {
            Data.User u = s.auth(req);
            String id = BackendServer.required(req, "id");
            BackendServer.required(req, "type");
            synchronized (d) {
                if (!known(d, id)) throw new ApiError(BackendServer.FAIL, "资讯不存在");
                List<String> mine = d.collections.get(u.account);
                if (!mine.contains(id)) mine.add(id);
                return BackendServer.ok("收藏成功");
            }
        });

        s.route("GET", "deleteCollection.action", req -> {
            Data.User u = s.auth(req);
            String id = BackendServer.required(req, "id");
            BackendServer.required(req, "type");
            synchronized (d) {
                if (!d.collections.get(u.account).remove(id)) throw new ApiError(BackendServer.FAIL, "未收藏该资讯");
                JsonObject o = BackendServer.ok(null);
                o.addProperty("info", "已取消收藏");
                return o;
            }
        });

        // The news of one market channel (MarketItemFragment): the flashes of the channel's market,
        // of the news type asked for (emotion code; empty: all) and importance (any parameter
        // named like importance; empty: all).
        // A market channel's news; CompanyEndpoints answers groups, subjects and companies.
        marketChannelNews = req -> {
            Data.User u = s.auth(req);
            String subid = BackendServer.required(req, "subid");
            String type = req.get("type", "");
            String option = req.get("option", "new");
            String etime = req.get("etime", "");
            int size = req.getInt("pagesize", 20);
            String importance = "";
            for (java.util.Map.Entry<String, String> p : req.params.entrySet()) {
                if (p.getKey().toLowerCase().contains("import") && p.getValue() != null) importance = p.getValue();
            }
            synchronized (d) {
                JsonObject channel = null;
                for (JsonElement e : d.channels) {
                    if (subid.equals(e.getAsJsonObject().get("subid").getAsString())) channel = e.getAsJsonObject();
                }
                if (channel == null) throw new ApiError(BackendServer.FAIL, "频道不存在");
                String market = channel.get("groupType").getAsString();
                JsonArray out = new JsonArray();
                for (JsonObject f : flashes(s, u)) {
                    if (!inMarket(f, market)) continue;
                    // type: the news type chosen in the filter popup; an emotion code narrows the list
                    if (type.matches("negative|neutral|positive") && !type.equals(f.get("emotion").getAsString())) continue;
                    // "onlyspecial" (the app's 慧眼): the important ones only; a level: that level
                    if (!importance.isEmpty() && !("onlyspecial".equals(importance) ? "-3".equals(f.get("level").getAsString()) || "2".equals(f.get("rank").getAsString())
                            : importance.equals(f.get("level").getAsString()))) continue;
                    String date = f.get("date").getAsString();
                    if (!etime.isEmpty() && ("history".equals(option) ? date.compareTo(etime) >= 0 : date.compareTo(etime) <= 0)) continue;
                    if (size > 0 && out.size() >= size) break;
                    f.addProperty("source", "快讯");
                    f.addProperty("subtitle", channel.get("subname").getAsString());
                    f.add("relatedList", f.get("related"));
                    out.add(f);
                }
                JsonObject o = BackendServer.ok(out);
                o.addProperty("option", option);
                return o;
            }
        };
    }

    /** A flash's article (its rows' 查看原文), relative to the server. */
    static String flashLink(String id) {
        return "newsDetail.html?type=ks&id=" + id;
    }

    /** All flashes as the app reads them, newest first, with the user's collected state. */
    static List<JsonObject> flashes(BackendServer s, Data.User u) {
        Data d = s.data;
        List<JsonObject> all = new ArrayList<>();
        JsonArray source = new JsonArray();
        source.addAll(d.flashNews);
        source.addAll(MORE_FLASH);
        for (JsonElement e : source) {
            JsonObject f = e.getAsJsonObject();
            String id = f.get("id").getAsString();
            String date = f.get("time").getAsString().replaceAll("[^0-9]", "");
            JsonArray related = new JsonArray();
            for (JsonElement c : f.getAsJsonArray("companies")) {
                JsonObject company = company(d, c.getAsString());
                if (company != null) {
                    related.add(Data.obj("code", company.get("code").getAsString(), "type", "company",
                            "name", company.get("name").getAsString(), "shortname", company.get("shortName").getAsString()));
                }
            }
            String emotion = f.get("emotion").getAsString();
            // importance level: -3 negative and important, -2 negative, -1 neutral, 1 positive
            int level = "negative".equals(emotion) ? ("2".equals(f.get("importance").getAsString()) ? -3 : -2)
                    : "neutral".equals(emotion) ? -1 : 1;
            JsonObject o = Data.obj("id", id, "type", "ks", "date", date, "title", f.get("title").getAsString(),
                    "content", f.get("title").getAsString(), "skip", id,
                    "collection", d.collections.get(u.account).contains(id) ? "1" : "0",
                    "importance", level, "level", String.valueOf(level), "rank", f.get("importance").getAsString(), "emotion", emotion,
                    "subtype", f.get("subtype").getAsString(), "stick", f.has("stick") ? f.get("stick").getAsString() : "0",
                    "linkurl", flashLink(id), "related", related);
            if (f.has("picture")) {
                // the rows load these as they are: full addresses on this server
                o.addProperty("picture", s.baseUrl() + f.get("picture").getAsString());
                o.addProperty("mpicture", s.baseUrl() + f.get("picture").getAsString());
            }
            all.add(o);
        }
        all.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        return all;
    }

    /**
     * The market's news types beside the market root (the type the market tab's filter offers,
     * sent back as a channel's "type"): one per emotion that the flashes carry, in the order
     * negative, neutral, positive, each with the market root's filters and settings.
     */
    static JsonArray newsTypes(BackendServer s, JsonObject marketRoot) {
        List<String> carried = new ArrayList<>();
        JsonArray source = new JsonArray();
        source.addAll(s.data.flashNews);
        source.addAll(MORE_FLASH);
        for (JsonElement f : source) carried.add(f.getAsJsonObject().get("emotion").getAsString());
        JsonArray out = new JsonArray();
        String[][] emotions = {{"negative", "负面"}, {"neutral", "中性"}, {"positive", "正面"}};
        for (String[] e : emotions) {
            if (!carried.contains(e[0])) continue;
            JsonObject root = marketRoot.deepCopy();
            root.addProperty("root_type", e[0]);
            root.addProperty("root_name", e[1]);
            out.add(root);
        }
        return out;
    }

    /** The app names the stock market "stk"; "all" and an empty market take every flash. */
    static boolean inMarket(JsonObject f, String market) {
        if (market == null || market.isEmpty() || "all".equals(market)) return true;
        String sub = f.get("subtype").getAsString();
        return sub.equals(market) || ("stk".equals(market) && "stock".equals(sub));
    }

    /** importance: comma-separated levels wanted (absent: all). */
    static boolean hasImportance(JsonObject f, String importance) {
        if (importance == null || importance.trim().isEmpty()) return true;
        for (String l : importance.split(",")) {
            if (l.trim().equals(f.get("level").getAsString())) return true;
        }
        return false;
    }

    static JsonObject company(Data d, String code) {
        for (JsonElement e : d.companies) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether an id names a flash or a news article of the data set. */
    static boolean known(Data d, String id) {
        for (JsonArray list : new JsonArray[]{d.flashNews, MORE_FLASH, d.news}) {
            for (JsonElement e : list) {
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) return true;
            }
        }
        return false;
    }

    /**
     * The home page's sections, by the names HomeFragment reads: banner ads, search suggestions,
     * the native shortcuts, companies, credit, financial institutions (a pager of groups), topics,
     * financing, local economy and bonds. Tiles link through the app's own link schemes.
     */
    static JsonArray frontPage(Data d) {
        JsonArray companyTiles = new JsonArray();
        for (JsonElement e : d.companies) {
            JsonObject c = e.getAsJsonObject();
            companyTiles.add(tile(c.get("shortName").getAsString(), "images/company_" + c.get("code").getAsString() + ".png",
                    "fcnews://item?id=" + c.get("code").getAsString() + "&type=company&name=" + c.get("name").getAsString()));
        }
        JsonArray bondTiles = new JsonArray();
        for (JsonElement e : d.channels) {
            JsonObject c = e.getAsJsonObject();
            if ("subject".equals(c.get("groupType").getAsString())) continue; // the market's own channels only
            bondTiles.add(tile(c.get("subname").getAsString(), "images/channel_" + c.get("subid").getAsString() + ".png",
                    "fcnews://market?subid=" + c.get("subid").getAsString() + "&type=&importance="));
        }
        // financial institutions: a page per kind (its tile opens the list of its companies)
        String[][] institutions = {{"银行", "images/fin_bank.png", "C0002"}, {"租赁", "images/fin_lease.png", "C0004"}};
        JsonArray institutionTiles = new JsonArray();
        List<String> institutionCodes = new ArrayList<>();
        for (String[] kind : institutions) {
            JsonObject c = company(d, kind[2]);
            JsonObject t = tile(kind[0], kind[1], companiesPage(kind[2]));
            t.add("data", Data.arr(tile(c.get("shortName").getAsString(), "images/company_" + kind[2] + ".png",
                    "fcnews://item?id=" + kind[2] + "&type=company&name=" + c.get("name").getAsString())));
            institutionTiles.add(t);
            institutionCodes.add(kind[2]);
        }
        // local economy: one tile per area of the companies, opening the list of that area's companies
        java.util.Map<String, List<String>> areas = new java.util.LinkedHashMap<>();
        for (JsonElement e : d.companies) {
            JsonObject c = e.getAsJsonObject();
            String area = c.get("area").getAsString();
            if (!area.isEmpty()) areas.computeIfAbsent(area, k -> new ArrayList<>()).add(c.get("code").getAsString());
        }
        JsonArray areaTiles = new JsonArray();
        List<String> located = new ArrayList<>();
        for (java.util.Map.Entry<String, List<String>> a : areas.entrySet()) {
            areaTiles.add(tile(a.getKey(), "images/local_" + a.getValue().get(0) + ".png", companiesPage(String.join(",", a.getValue()))));
            located.addAll(a.getValue());
        }
        // topics: a tile per subject, and one for all subjects together (the multi-subject page)
        JsonArray topicTiles = Data.arr(
                tile("城投专题", "images/topic_ct.png", "fcnews://market?subid=CH3&type=&importance="),
                tile("能源专题", "images/topic_energy.png", "fcnews://item?id=C0002&type=company&name=南方能源集团有限公司"));
        JsonArray subjects = new JsonArray();
        for (JsonElement e : d.channels) {
            JsonObject c = e.getAsJsonObject();
            if (!"subject".equals(c.get("groupType").getAsString())) continue;
            topicTiles.add(tile(c.get("subname").getAsString(), "images/topic_" + c.get("subid").getAsString() + ".png",
                    "fcnews://item?type=subject&id=" + c.get("subid").getAsString() + "&name=" + c.get("subname").getAsString()));
            subjects.add(Data.obj("subid", c.get("subid").getAsString(), "subname", c.get("subname").getAsString(), "groupType", "subject"));
        }
        if (subjects.size() > 0) {
            topicTiles.add(tile("全部专题", "images/topic_all.png", "https://portal.example/blocksnews?title=" + Pages.enc("全部专题")
                    + "&subTitle=" + Pages.enc(subjects.size() + "个专题") + "&datas=" + Pages.enc(subjects.toString())));
        }
        return Data.arr(
                section("ads", "", "", "0", "", Data.arr(
                        tile("年度报告", "images/banner_report.png", "fcnews://researchReport?seminarCodes="),
                        tile("法规速递", "images/banner_law.png", "fcnews://lawsAndRegulations"))),
                section("search", "热门搜索", "", "0", "", Data.arr(
                        tile("华东制造", "", "fcnews://item?id=C0001&type=company&name=华东制造股份有限公司"),
                        tile("城投债", "", "fcnews://market?subid=CH3&type=&importance="))),
                section("main", "", "", "0", "", Data.arr(
                        tile("企业图谱", "images/main_atlas.png", "fcnews://enterpriseAtlasSearch"),
                        tile("信用查询", "images/main_credit.png", "fcnews://enterpriseCreditSearchDetail"),
                        tagged(tile("市场快讯", "images/main_market.png", "fcnews://market?subid=CH1&type=&importance="), "新", "#FF5A5A"))),
                section("company", "热门企业", "fcnews://market?subid=CH2&type=&importance=", "1", "新", companyTiles),
                section("credit", "诚信保障", "fcnews://enterpriseCreditSearchDetail", "0", "", Data.arr(
                        tile("失信查询", "images/credit_dishonest.png", "fcnews://enterpriseCreditSearchDetail"))),
                section("financialIndustry", "金融机构", companiesPage(String.join(",", institutionCodes)), "0", "", institutionTiles),
                section("topic", "热点专题", "fcnews://market?subid=CH1&type=&importance=", "1", "热", topicTiles),
                section("financing", "融资信息", "fcnews://market?subid=CH3&type=&importance=", "0", "", Data.arr(
                        tile("中期票据", "images/fin_mtn.png", "fcnews://market?subid=CH3&type=&importance="))),
                section("localEconomy", "地方经济", companiesPage(String.join(",", located)), "0", "", areaTiles),
                section("bond", "债券市场", "fcnews://market?subid=CH3&type=&importance=", "0", "", bondTiles));
    }

    /** The web-view link of this server's page listing the companies of the codes (WebEndpoints, home/companies.html). */
    private static String companiesPage(String codes) {
        return "fcnews://webviewPage?link=home/companies.html?codes=" + codes;
    }

    private static JsonObject section(String name, String title, String link, String visible, String tips, JsonArray data) {
        return Data.obj("name", name, "title", title, "linkurl", link,
                "display", Data.obj("visible", visible, "tips", tips), "data", data);
    }

    /** A tile with a coloured label in its corner. */
    private static JsonObject tagged(JsonObject tile, String label, String color) {
        tile.getAsJsonObject("display").add("tag", Data.obj("label", label, "color", color));
        return tile;
    }

    private static JsonObject tile(String title, String picture, String link) {
        return Data.obj("title", title, "picture", picture, "linkurl", link,
                "display", Data.obj("name", title, "description", title));
    }
}
