/*
 * Stands in for the app's backend, for this machine: the endpoints of the local server (package
 * backend, see BackendServer) behind the company and subject pages: a company's basic information,
 * stocks and their quotes (HTTP getStockQuote.action and the WebSocket subscription that
 * NoticeSocket serves), bonds and ratings, the F9 menu trees and their pages (with the side
 * drawer's page and the special indicators' links), the monitor news of companies and subjects,
 * related-party news and the relation tree of the atlas. All computed from
 * Data (companies, persons, relations, bonds, stocks, news) and the lists below.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the company, bond, subject, quote, news and relation routes, plus the F9 and
 * side-drawer HTML pages, on the server. Every handler reads Data, mostly under its lock, and
 * builds JSON with the shared helpers: find, bondsOf and stocksOf for entities, related and
 * relationNodes for the relation lists, newsAbout to filter news by code, emotion and importance
 * (newest first), and page to cut that list by skip, option and pagesize. register also appends
 * each entry of SUBJECTS to d.channels as a "subject" channel, with ids counting up from 100.
 * entityNews is a static field that is null until register assigns it. QuoteFeed reuses quote to
 * push each subscribed quote over the WebSocket every second.
 */
final class CompanyEndpoints {

    /** getMonitorInfo2.action for companies and subjects. */
    static BackendServer.Endpoint entityNews;

    private CompanyEndpoints() {
    }

    /** The name of the key parties' node (relation_type "all"), every related party of an entity. */
    static final String KEY_PARTIES = "关键企业";

    /** The F9 menu of a company: root type, name and its pages (child type, name). */
    static final String[][] COMPANY_F9 = {
            {"companyView", "企业概况", "basicInfo", "工商信息", "shareholder", "股东信息"},
            {"relationCompany", "关联企业", "controlCompany", "控股企业", "investCompany", "对外投资"},
            {"financeData", "财务数据", "mainIndicator", "主要指标", "balanceSheet", "资产负债"},
            {"companyFinancing", "企业融资", "bondFinancing", "债券融资", "loanFinancing", "贷款融资"},
            {"businessRisk", "经营风险", "abnormalOperation", "经营异常"},
            {"judicialLitigation", "司法诉讼", "lawsuit", "裁判文书"},
            {"creditArchives", "信用档案", "punishment", "行政处罚"},
            {"rateRecord", "评级记录", "rateHistory", "评级历史"},
    };
    /** The F9 menu of a bond. */
    static final String[][] BOND_F9 = {
            {"bondView", "债券概况", "bondBasic", "基本信息", "bondClause", "特殊条款"},
            {"bondTrade", "交易行情", "bondQuote", "成交行情"},
            {"areaEconomy", "区域经济", "areaGdp", "地区生产总值"},
    };
    /** Subjects (topics): code, name, member companies. */
    static final JsonArray SUBJECTS = Data.arr(
            Data.obj("code", "S0001", "type", "subject", "name", "高端装备", "mark", "装备制造龙头企业", "companies", Data.arr("C0001", "C0004")),
            Data.obj("code", "S0002", "type", "subject", "name", "城投平台", "mark", "地方城投平台", "companies", Data.arr("C0003")));
    /** Column heads of the special indicator tables, by table name. */
    static final String[][] INDICATOR_HEADS = {
            {"profit", "盈利能力", "roe", "净资产收益率", "grossMargin", "毛利率"},
            {"solvency", "偿债能力", "debtRatio", "资产负债率", "currentRatio", "流动比率"},
    };
    /** The quote fields, in the order the quote rows hold them. */
    static final String[] QUOTE_FIELDS = {"obj", "name", "time", "lastclose", "open", "high", "low", "new",
            "vol", "volume", "amount", "buyprice", "buyvol", "buyvolume", "sellprice", "sellvol", "sellvolume",
            "inner", "outter", "advstop", "decstop", "chg", "chg_pct", "advdec", "advdec_pct", "amt", "status"};

    static void register(final BackendServer s) {
        final Data d = s.data;
        // The subjects are the theme channels of the market list (groupType "subject").
        synchronized (d) {
            int id = 100;
            for (JsonElement e : SUBJECTS) {
                JsonObject sj = e.getAsJsonObject();
                d.channels.add(Data.obj("id", id++, "subid", sj.get("code").getAsString(), "subname", sj.get("name").getAsString(),
                        "groupType", "subject", "groupname", "主题", "monitor", 1, "submark", sj.get("mark").getAsString()));
            }
        }

        s.route("GET", "getBondCompanyBasicInfo.action", req -> {
            s.auth(req);
            String code = BackendServer.required(req, "code");
            synchronized (d) {
                return BackendServer.ok(basicInfo(d, code));
            }
        });

        s.route("GET", "getStockInfo.action", req -> {
            s.auth(req);
            String code = BackendServer.required(req, "code");
            synchronized (d) {
                return BackendServer.ok(stocksOf(d, code));
            }
        });

        s.route("GET", "getBondInfo.action", req -> {
            s.auth(req);
            String code = BackendServer.required(req, "code");
            synchronized (d) {
                double balance = 0;
                int count = 0;
                for (JsonObject b : bondsOf(d, code)) {
                    count++;
                    balance += Double.parseDouble(b.get("amount").getAsString());
                }
                return BackendServer.ok(Data.obj("bondCount", count, "bondBalance", balance, "bondCost", 0,
                        "creditQuota", 100, "usedCreditQuota", balance, "unuseedCreditQuota", 100 - balance,
                        "guarantee", 0, "registeredQuota", 50, "useedRegisteredQuota", balance,
                        "unusedRegisteredQuota", 50 - balance));
            }
        });

        s.route("GET", "getBondRateInfo.action", req -> {
            s.auth(req);
            String code = BackendServer.required(req, "code");
            synchronized (d) {
                JsonObject bond = find(d.bonds, code);
                List<JsonObject> bonds = bondsOf(d, code);
                if (bond == null && !bonds.isEmpty()) bond = bonds.get(0);
                if (bond == null) return BackendServer.ok(null);
                return BackendServer.ok(Data.obj("rate", bond.get("rate").getAsString(), "forecast", "稳定", "itname", "某评级机构"));
            }
        });

        s.route("GET", "getCompanyF9Tree.action", req -> {
            s.auth(req);
            String code = BackendServer.required(req, "code");
            if (find(d.companies, code) == null && find(d.bonds, code) == null) {
                throw new BackendServer.ApiError(BackendServer.FAIL, "没有该主体");
            }
            return BackendServer.ok(tree(COMPANY_F9, "f9/company/", code));
        });

        s.route("GET", "getBondF9Tree.action", req -> {
            s.auth(req);
            String code = BackendServer.required(req, "code");
            if (find(d.bonds, code) == null) throw new BackendServer.ApiError(BackendServer.FAIL, "没有该债券");
            return BackendServer.ok(tree(BOND_F9, "f9/bond/", code));
        });

        s.route("GET", "getColumnHeadF9Tree.action", req -> {
            s.auth(req);
            String table = BackendServer.required(req, "tblname");
            JsonArray out = new JsonArray();
            for (JsonElement e : tree(INDICATOR_HEADS, "f9/indicator/", "")) {
                if (table.equals("all") || table.equals(e.getAsJsonObject().get("root_type").getAsString())) out.add(e);
            }
            return BackendServer.ok(out);
        });

        // Live quote of one or more stock objects ("objs", comma separated), in the quote format.
        s.route("GET", "getStockQuote.action", req -> {
            String objs = req.get("objs");
            synchronized (d) {
                return quote(d, objs, null);
            }
        });

        // The news of companies (itemArr) or of a subject; MonitorEndpoints answers the user's groups.
        entityNews = req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                List<String> codes = new ArrayList<>();
                String itemArr = req.get("itemArr");
                String subid = req.get("subid");
                if (itemArr != null && !itemArr.isEmpty()) {
                    for (String c : itemArr.split(",")) if (!c.trim().isEmpty()) codes.add(c.trim());
                } else if (subid != null && !subid.isEmpty()) {
                    codes.addAll(membersOf(d, u, subid));
                    // a company's own feed (a home company tile): its news, none being an empty list
                    if (codes.isEmpty() && find(d.companies, subid) != null) {
                        return BackendServer.ok(page(d, u, newsAbout(d, java.util.Collections.singletonList(subid), req.get("type"), req.get("importance")), req));
                    }
                    if (codes.isEmpty() && NewsEndpoints.marketChannelNews != null) return NewsEndpoints.marketChannelNews.handle(req);
                }
                return BackendServer.ok(page(d, u, newsAbout(d, codes, req.get("type"), req.get("importance")), req));
            }
        };

        s.route("GET", "getRelationMonitorInfo2.action", req -> {
            Data.User u = s.auth(req);
            String code = BackendServer.required(req, "code");
            synchronized (d) {
                List<String> codes = related(d, code, req.get("relation_type"));
                return BackendServer.ok(page(d, u, newsAbout(d, codes, req.get("type"), req.get("importance")), req));
            }
        });

        s.route("GET", "getAllRelationMonitorInfo.action", req -> {
            Data.User u = s.auth(req);
            String code = BackendServer.required(req, "code");
            synchronized (d) {
                JsonArray out = new JsonArray();
                List<String> types = new ArrayList<>();
                for (JsonElement e : d.relations) {
                    JsonObject r = e.getAsJsonObject();
                    String t = r.get("relation_type").getAsString();
                    if ((code.equals(r.get("from").getAsString()) || code.equals(r.get("to").getAsString())) && !types.contains(t)) types.add(t);
                }
                for (String t : types) {
                    JsonArray news = newsAbout(d, related(d, code, t), req.get("type"), null);
                    if (news.size() > 0) out.add(Data.obj("relation_type", t, "relation_data", page(d, u, news, req)));
                }
                return BackendServer.ok(out);
            }
        });

        // The relation types of an entity (atlas home, surrounding news): one node per type, with
        // the number of parties of that type.
        BackendServer.Endpoint types = req -> {
            s.auth(req);
            String code = BackendServer.required(req, "code");
            synchronized (d) {
                return BackendServer.ok(relationTypes(d, code));
            }
        };
        s.route("GET", "getRelationType.action", types);
        s.route("GET", "getCompanyTree.action", types);
        s.route("GET", "getSurroundNews.action", types);

        // The parties of one relation type of an entity (atlas child), as the tree-child list.
        s.route("POST", "getRelationData.action", req -> {
            s.auth(req);
            String code = BackendServer.required(req, "code");
            String type = req.get("relation_type", "");
            synchronized (d) {
                JsonArray list = new JsonArray();
                String name = type;
                for (JsonElement e : relationNodes(d, code, type)) {
                    JsonObject n = e.getAsJsonObject();
                    name = n.get("relativedName").getAsString();
                    JsonArray property = Data.arr(Data.obj("type", "relation", "name", "关系", "value", n.get("relativedName").getAsString()),
                            Data.obj("type", "ratio", "name", "比例", "value", n.get("relativedData").getAsString()));
                    list.add(Data.obj("item", Data.obj("type", n.get("type").getAsString(), "code", n.get("code").getAsString(),
                            "name", n.get("name").getAsString()), "total", String.valueOf(related(d, n.get("code").getAsString(), null).size()),
                            "noOptional", "0", "property", property));
                }
                if ("all".equals(type)) name = KEY_PARTIES; // named as their node, not after a party's relation
                JsonObject c = find(d.companies, code);
                return BackendServer.ok(Data.arr(Data.obj("relation_type", type, "relation_name", name,
                        "root_type", c == null ? "person" : "company", "root_code", code, "controlLink", "", "list", list)));
            }
        });

        // The relation tree of an entity (atlas): one node per related party, its relation and ratio.
        s.route("POST", "getRelationItem.action", req -> {
            s.auth(req);
            String code = BackendServer.required(req, "code");
            synchronized (d) {
                return BackendServer.ok(relationNodes(d, code, req.get("relation_type")));
            }
        });


        for (String[][] menu : new String[][][]{COMPANY_F9, BOND_F9, INDICATOR_HEADS}) {
            final String base = menu == COMPANY_F9 ? "f9/company/" : menu == BOND_F9 ? "f9/bond/" : "f9/indicator/";
            for (String[] root : menu) {
                for (int i = 2; i + 1 < root.length; i += 2) {
                    final String title = root[1] + " - " + root[i + 1];
                    final String rootType = root[0];
                    s.page(base + root[0] + "/" + root[i] + ".html", req -> f9Page(d, base, rootType, title, req));
                }
            }
            // the company page's side drawer (opened by the F9 pages): the pages of the current section
            if (menu != INDICATOR_HEADS) s.page(base + "sideslip.html", req -> sideslipPage(d, menu, req));
        }
    }

    /** A company or bond as the app's CompanyBasicInfoEntity reads it. */
    static JsonObject basicInfo(Data d, String code) throws BackendServer.ApiError {
        JsonObject c = find(d.companies, code);
        JsonObject bond = find(d.bonds, code);
        if (c == null && bond == null) throw new BackendServer.ApiError(BackendServer.FAIL, "没有该主体");
        JsonArray details = new JsonArray();
        JsonArray tags = new JsonArray();
        JsonObject out;
        if (bond != null) {
            details.add(label("object", "证券代码", code + ".bond"));
            details.add(label("bond_type", "债券类型", bond.get("bondType").getAsString()));
            details.add(label("bond_period", "期限", bond.get("term").getAsString()));
            details.add(label("bond_interest", "票面利率", bond.get("coupon").getAsString() + "%"));
            details.add(label("bond_interest_value", "发行规模", bond.get("amount").getAsString() + "亿"));
            JsonObject issuer = find(d.companies, bond.get("company").getAsString());
            details.add(label("holder", "发行人", issuer == null ? "" : issuer.get("name").getAsString()));
            details.add(label("area_economy", "区域经济", "fcnews%3A%2F%2FwebviewPage%3Flink%3Df9%2Fbond%2FareaEconomy%2FareaGdp.html"));
            tags.add(bond.get("bondType").getAsString());
            tags.add(bond.get("rate").getAsString());
            out = Data.obj("code", code, "type", "bond", "name", bond.get("name").getAsString(),
                    "shortname", bond.get("name").getAsString(), "object", code + ".bond",
                    "bondType", bond.get("bondType").getAsString(), "isBondCompany", "1");
        } else {
            String stock = c.get("stockCode").getAsString();
            details.add(label("capital", "注册资本", c.get("regCapital").getAsString()));
            details.add(label("holder", "法定代表人", c.get("legalPerson").getAsString()));
            details.add(label("object", "证券代码", stock.isEmpty() ? "" : stock + ".stock"));
            tags.add(c.get("industry").getAsString());
            tags.add(c.get("area").getAsString());
            if (!stock.isEmpty()) tags.add("上市");
            out = Data.obj("code", code, "type", "company", "name", c.get("name").getAsString(),
                    "shortname", c.get("shortName").getAsString(), "object", stock.isEmpty() ? "" : stock + ".stock",
                    "bondType", "", "isBondCompany", bondsOf(d, code).isEmpty() ? "0" : "1");
        }
        out.add("details", details);
        out.add("tags", tags);
        out.add("stocks", stocksOf(d, code));
        JsonArray companys = new JsonArray();
        for (JsonObject b : bondsOf(d, code)) {
            JsonArray bd = Data.arr(label("bond_type", "债券类型", b.get("bondType").getAsString()),
                    label("bond_interest", "票面利率", b.get("coupon").getAsString() + "%"),
                    label("bond_period", "期限", b.get("term").getAsString()));
            companys.add(Data.obj("code", b.get("code").getAsString(), "type", "bond", "name", b.get("name").getAsString(), "details", bd));
        }
        out.add("companys", companys);
        return out;
    }

    static JsonObject label(String key, String label, String value) {
        return Data.obj("key", key, "label", label, "value", value, "states", "");
    }

    /** The stocks of a company as StockInfoEntity: shares, profit and assets in units of 10 000, as the panel divides them into 亿. */
    static JsonArray stocksOf(Data d, String code) {
        JsonArray out = new JsonArray();
        for (JsonElement e : d.stocks) {
            JsonObject st = e.getAsJsonObject();
            if (!code.equals(st.get("company").getAsString())) continue;
            String sc = st.get("code").getAsString();
            String exchange = sc.startsWith("6") ? "SH" : "SZ";
            out.add(Data.obj("exchange", exchange, "obj", exchange + sc, "sName", st.get("name").getAsString(),
                    "symbol", sc, "chg_pct", Double.parseDouble(st.get("chg_pct").getAsString()),
                    "realTimePrice", Double.parseDouble(st.get("price").getAsString()),
                    "float_equity", Double.parseDouble(st.get("floatShares").getAsString()),
                    "total_equity", Double.parseDouble(st.get("totalShares").getAsString()),
                    "net_profit", Double.parseDouble(st.get("netProfit").getAsString()),
                    "shar_profit", Double.parseDouble(st.get("netAssets").getAsString()),
                    "currency", "CNY", "exchange_rate", 1));
        }
        return out;
    }

    /** The stock row behind a quote object such as "SH600101". */
    static JsonObject stockByObj(Data d, String obj) {
        for (JsonElement e : d.stocks) {
            JsonObject st = e.getAsJsonObject();
            String sc = st.get("code").getAsString();
            if (obj.equals((sc.startsWith("6") ? "SH" : "SZ") + sc)) return st;
        }
        return null;
    }

    /**
     * A quote message: "ok" 1 (or 0 with "error"), the field names and one row per object; the
     * subscription id when the quote comes from a subscription.
     */
    static JsonObject quote(Data d, String objs, String subId) {
        JsonObject o = new JsonObject();
        JsonArray fields = new JsonArray();
        for (String f : QUOTE_FIELDS) fields.add(f);
        JsonArray rows = new JsonArray();
        if (objs != null) {
            for (String obj : objs.split(",")) {
                JsonObject st = stockByObj(d, obj.trim());
                if (st != null) rows.add(quoteRow(obj.trim(), st));
            }
        }
        if (rows.size() == 0) {
            o.addProperty("ok", "0");
            o.addProperty("error", "没有该证券的行情");
            return o;
        }
        o.addProperty("ok", "1");
        if (subId != null) o.addProperty("subId", subId);
        o.add("fields", fields);
        o.add("data", rows);
        return o;
    }

    private static JsonArray quoteRow(String obj, JsonObject st) {
        double price = Double.parseDouble(st.get("price").getAsString());
        double chg = Double.parseDouble(st.get("chg").getAsString());
        double last = price - chg;
        JsonArray row = new JsonArray();
        for (String f : QUOTE_FIELDS) {
            switch (f) {
                case "obj": row.add(obj); break;
                case "name": row.add(st.get("name").getAsString()); break;
                case "time": row.add(String.valueOf(System.currentTimeMillis() / 1000)); break;
                case "lastclose": row.add(String.format("%.2f", last)); break;
                case "open": row.add(st.get("open").getAsString()); break;
                case "high": row.add(st.get("high").getAsString()); break;
                case "low": row.add(st.get("low").getAsString()); break;
                case "new": row.add(st.get("price").getAsString()); break;
                case "vol": case "volume": case "amount": case "amt": row.add(st.get("volume").getAsString()); break;
                case "buyprice": case "sellprice": row.add(Data.arr(st.get("price").getAsString())); break;
                case "buyvol": case "buyvolume": case "sellvol": case "sellvolume": row.add(Data.arr("100")); break;
                case "inner": case "outter": row.add("0"); break;
                case "advstop": row.add(String.format("%.2f", last * 1.1)); break;
                case "decstop": row.add(String.format("%.2f", last * 0.9)); break;
                case "chg": case "advdec": row.add(st.get("chg").getAsString()); break;
                case "chg_pct": case "advdec_pct": row.add(st.get("chg_pct").getAsString()); break;
                case "status": row.add(st.has("status") ? st.get("status").getAsString() : "0"); break;
                default: row.add("");
            }
        }
        return row;
    }

    static JsonObject find(JsonArray list, String code) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("code") && code.equals(o.get("code").getAsString())) return o;
        }
        return null;
    }

    static List<JsonObject> bondsOf(Data d, String company) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.bonds) {
            if (company.equals(e.getAsJsonObject().get("company").getAsString())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A menu as CompanyRootEntity list; each page's url is under the server's base with the code. */
    static JsonArray tree(String[][] menu, String base, String code) {
        JsonArray out = new JsonArray();
        for (String[] root : menu) {
            JsonArray children = new JsonArray();
            for (int i = 2; i + 1 < root.length; i += 2) {
                children.add(Data.obj("group_type", root[0], "child_type", root[i], "child_name", root[i + 1],
                        "child_icon", "", "child_url", base + root[0] + "/" + root[i] + ".html?code=" + code, "status", "1"));
            }
            JsonObject r = Data.obj("root_type", root[0], "root_name", root[1], "root_icon", "",
                    "root_url", base + root[0] + "/" + root[2] + ".html" + (code.isEmpty() ? "" : "?code=" + code), "root_hidden", "");
            r.add("root_list", children);
            out.add(r);
        }
        return out;
    }

    /**
     * An F9 page of a company or bond: its data, a link that opens the company page's side drawer
     * through the page interface "jsi" (isShowSideslip) with the side page it names as it loads, and on the finance pages (financeData)
     * the special indicators, each linking to the comparison pages of its table (fcnews://newsSlider).
     */
    private static byte[] f9Page(Data d, String base, String rootType, String title, Req req) {
        String code = req.get("code", "");
        JsonObject c = find(d.companies, code);
        if (c == null) c = find(d.bonds, code);
        String name = c == null ? "" : c.get("name").getAsString();
        StringBuilder rows = new StringBuilder();
        StringBuilder more = new StringBuilder();
        if (c != null) {
            for (java.util.Map.Entry<String, JsonElement> e : c.entrySet()) {
                if (e.getValue().isJsonPrimitive()) rows.append("<tr><td>").append(e.getKey()).append("</td><td>")
                        .append(e.getValue().getAsString()).append("</td></tr>");
            }
            if (!base.equals("f9/indicator/")) {
                more.append("<p><a href=\"javascript:void(0)\" onclick=\"jsi.isShowSideslip('").append(base)
                        .append("sideslip.html', true)\">目录</a></p>");
                // the side page to load beforehand, named as the app's page client takes it
                more.append("<script>if (window.jsi) location.href = '/lornevanAPP/OpenLeftDraw?link=").append(base).append("sideslip.html';</script>");
            }
        }
        if (c != null && rootType.equals("financeData") && c.has("stockCode")) {
            String stock = c.get("stockCode").getAsString();
            more.append("<h4>特色指标</h4><ul>");
            for (String[] table : INDICATOR_HEADS) {
                for (int i = 2; i + 1 < table.length; i += 2) {
                    more.append("<li><a href=\"fcnews://newsSlider?table=").append(table[0]).append("&companyName=")
                            .append(c.get("shortName").getAsString()).append("&subTitle=").append(table[1]).append("&type=company&code=")
                            .append(code).append("&title=").append(table[1]).append("&child_type=").append(table[i])
                            .append("&object=").append(stock.isEmpty() ? "" : stock + ".stock").append("&accountingcode=1&name=")
                            .append(table[i + 1]).append("\">").append(table[1]).append(" - ").append(table[i + 1]).append("</a></li>");
                }
            }
            more.append("</ul>");
        }
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + name + " " + title
                + "</h3><table>" + rows + "</table>" + more + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The side drawer of the company page: the entity and the pages of the F9 section that holds
     * the current page (child_type), each switching the page's tab through "jsi" (skipTab).
     */
    private static byte[] sideslipPage(Data d, String[][] menu, Req req) {
        String current = req.get("child_type", "");
        String[] section = menu[0];
        for (String[] root : menu) {
            for (int i = 2; i + 1 < root.length; i += 2) if (root[i].equals(current)) section = root;
        }
        JsonObject c = find(d.companies, req.get("code", ""));
        if (c == null) c = find(d.bonds, req.get("code", ""));
        StringBuilder b = new StringBuilder("<p>").append(c == null ? "" : Pages.esc(c.get("name").getAsString())).append("</p><ul>");
        for (int i = 2; i + 1 < section.length; i += 2) {
            b.append("<li><a href=\"javascript:void(0)\" onclick=\"jsi.skipTab('").append(section[i]).append("')\">")
                    .append(section[i].equals(current) ? "<b>" + section[i + 1] + "</b>" : section[i + 1]).append("</a></li>");
        }
        return Pages.page(section[1], b.append("</ul>").toString());
    }

    /** The member codes of a monitor group of the user, or of a subject. */
    static List<String> membersOf(Data d, Data.User u, String subid) {
        List<String> out = new ArrayList<>();
        JsonObject subject = find(SUBJECTS, subid);
        if (subject != null) {
            for (JsonElement e : subject.getAsJsonArray("companies")) out.add(e.getAsString());
            return out;
        }
        for (JsonElement g : d.groups.get(u.account)) {
            JsonObject go = g.getAsJsonObject();
            if (subid.equals(go.get("subid").getAsString())) {
                for (JsonElement i : go.getAsJsonArray("items")) out.add(i.getAsJsonObject().get("code").getAsString());
            }
        }
        return out;
    }

    /** The parties related to an entity (either direction), optionally of one relation type. */
    static List<String> related(Data d, String code, String relationType) {
        List<String> out = new ArrayList<>();
        boolean known = false;
        for (JsonElement e : d.relations) known |= e.getAsJsonObject().get("relation_type").getAsString().equals(relationType);
        if (!known) relationType = null; // "all" and the app's other keys for every relation
        for (JsonElement e : d.relations) {
            JsonObject r = e.getAsJsonObject();
            if (relationType != null && !relationType.isEmpty() && !relationType.equals("all")
                    && !relationType.equals(r.get("relation_type").getAsString())) continue;
            String from = r.get("from").getAsString();
            String to = r.get("to").getAsString();
            if (code.equals(from) && !out.contains(to)) out.add(to);
            if (code.equals(to) && !out.contains(from)) out.add(from);
        }
        return out;
    }

    /** The relation types of an entity as the atlas tree nodes read them (relation_*). */
    static JsonArray relationTypes(Data d, String code) {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : relationNodes(d, code, null)) {
            JsonObject n = e.getAsJsonObject();
            String t = n.get("relativedType").getAsString();
            if (seen.contains(t)) continue;
            seen.add(t);
            int count = 0;
            for (JsonElement o : relationNodes(d, code, t)) count++;
            out.add(Data.obj("relation_type", t, "relation_name", n.get("relativedName").getAsString(),
                    "relation_icon", "", "relation_url", "", "relation_data", count > 0 ? "1" : "0",
                    "relation_child", String.valueOf(count), "relation_tip", "", "relation_mark", ""));
        }
        // the key parties (the app's importantAllKey): every related party, under one node
        int all = related(d, code, "all").size();
        if (all > 0) out.add(Data.obj("relation_type", "all", "relation_name", KEY_PARTIES, "relation_icon", "", "relation_url", "",
                "relation_data", "1", "relation_child", String.valueOf(all), "relation_tip", "", "relation_mark", ""));
        return out;
    }

    /** The related parties of an entity as AtlasTreeNode. */
    static JsonArray relationNodes(Data d, String code, String relationType) {
        JsonArray out = new JsonArray();
        for (JsonElement e : d.relations) {
            JsonObject r = e.getAsJsonObject();
            if (relationType != null && !relationType.isEmpty() && !relationType.equals("all")
                    && !relationType.equals(r.get("relation_type").getAsString())) continue;
            String other = code.equals(r.get("from").getAsString()) ? r.get("to").getAsString()
                    : code.equals(r.get("to").getAsString()) ? r.get("from").getAsString() : null;
            if (other == null) continue;
            JsonObject o = find(d.companies, other);
            if (o == null) o = find(d.persons, other);
            if (o == null) continue;
            out.add(Data.obj("code", other, "name", o.get("name").getAsString(), "type", o.get("type").getAsString(),
                    "parentCode", code, "parentType", "company", "relativedType", r.get("relation_type").getAsString(),
                    "relativedName", r.get("name").getAsString(), "relativedData", r.get("ratio").getAsString(),
                    "relation_mark", r.get("ratio").getAsString()));
        }
        return out;
    }

    /**
     * The news that name one of the codes (all news for no codes), newest first, as
     * MonitorNewsEntity. type "special" or an emotion keeps only that emotion ("special": negative);
     * importance keeps only that importance level.
     */
    static JsonArray newsAbout(Data d, List<String> codes, String type, String importance) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : d.news) {
            JsonObject n = e.getAsJsonObject();
            boolean about = codes.isEmpty();
            for (JsonElement c : n.getAsJsonArray("companies")) if (codes.contains(c.getAsString())) about = true;
            if (!about) continue;
            String emotion = n.get("emotion").getAsString();
            if ("special".equals(type) && !"negative".equals(emotion)) continue;
            if (("negative".equals(type) || "positive".equals(type) || "neutral".equals(type)) && !type.equals(emotion)) continue;
            if (importance != null && !importance.isEmpty() && !importance.equals(n.get("importance").getAsString())) continue;
            found.add(n);
        }
        found.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject n : found) out.add(n);
        return out;
    }

    /**
     * One page of news: "history" gives the items after the one whose skip (its id) was sent,
     * "new" the items before it (all for an empty skip); at most pagesize. Each item as the app
     * reads it, with the user's collection mark.
     */
    static JsonArray page(Data d, Data.User u, JsonArray news, Req req) {
        String skip = req.get("skip", "");
        boolean history = "history".equals(req.get("option"));
        int at = -1;
        for (int i = 0; i < news.size(); i++) {
            if (news.get(i).getAsJsonObject().get("id").getAsString().equals(skip)) at = i;
        }
        int from = 0;
        int to = news.size();
        if (!skip.isEmpty() && at >= 0) {
            if (history) from = at + 1;
            else to = at;
        } else if (!skip.isEmpty() && history) {
            from = news.size();
        }
        int size = req.getInt("pagesize", 20);
        JsonArray out = new JsonArray();
        List<String> collected = d.collections.get(u.account);
        for (int i = from; i < to && (size <= 0 || out.size() < size); i++) {
            JsonObject n = news.get(i).getAsJsonObject();
            JsonArray related = new JsonArray();
            for (JsonElement c : n.getAsJsonArray("companies")) {
                JsonObject co = find(d.companies, c.getAsString());
                if (co != null) related.add(Data.obj("code", co.get("code").getAsString(), "type", "company",
                        "name", co.get("name").getAsString(), "shortname", co.get("shortName").getAsString()));
            }
            String emotion = n.get("emotion").getAsString();
            String risk = "negative".equals(emotion) ? "负面" : "positive".equals(emotion) ? "正面" : "中性";
            String color = "negative".equals(emotion) ? "#E64340" : "positive".equals(emotion) ? "#2AA515" : "#888888";
            JsonObject item = Data.obj("id", n.get("id").getAsString(), "type", "news", "title", n.get("title").getAsString(),
                    "content", n.has("content") ? n.get("content").getAsString() : "",
                    "date", n.get("time").getAsString().replaceAll("[^0-9]", ""), "skip", n.get("id").getAsString(),
                    "collection", collected != null && collected.contains(n.get("id").getAsString()) ? "1" : "0",
                    "source", n.get("source").getAsString(), "subtitle", "", "risk", risk, "riskcode", emotion,
                    "color", color, "tag", Data.obj("name", risk, "color", color), "showContent", false);
            item.add("relatedList", related);
            out.add(item);
        }
        return out;
    }

    /**
     * The live quotes of the WebSocket: a client sends the quote request it also sends over HTTP
     * ("getStockQuote.action?objs=SH600101&sub=1") and gets a subscription id with the first quote;
     * every second after that the current quote of the subscribed objects comes again under that
     * id, until "getStockQuote.action?unsub=<id>" or the connection ends.
     */
    static final class QuoteFeed {
        private final BackendServer server;
        private final java.util.Map<String, Object[]> subs = new java.util.concurrent.ConcurrentHashMap<>();
        private final java.util.concurrent.ScheduledExecutorService timer =
                java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "quote-feed");
                    t.setDaemon(true);
                    return t;
                });
        private int next = 1;

        QuoteFeed(BackendServer server) {
            this.server = server;
            timer.scheduleAtFixedRate(this::tick, 1, 1, java.util.concurrent.TimeUnit.SECONDS);
        }

        static boolean handles(String message) {
            return message != null && message.startsWith("getStockQuote.action?");
        }

        synchronized void onMessage(org.java_websocket.WebSocket conn, String message) {
            java.util.Map<String, String> q = new java.util.HashMap<>();
            for (String pair : message.substring(message.indexOf('?') + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            if (q.containsKey("unsub")) {
                subs.remove(q.get("unsub"));
                return;
            }
            String objs = q.get("objs");
            JsonObject first;
            synchronized (server.data) {
                first = quote(server.data, objs, "1".equals(q.get("sub")) ? "Q" + next : null);
            }
            if ("1".equals(q.get("sub")) && "1".equals(first.get("ok").getAsString())) {
                subs.put("Q" + next++, new Object[]{conn, objs});
            }
            conn.send(BackendServer.GSON.toJson(first));
        }

        void drop(org.java_websocket.WebSocket conn) {
            subs.values().removeIf(v -> v[0] == conn);
        }

        private void tick() {
            for (java.util.Map.Entry<String, Object[]> e : subs.entrySet()) {
                org.java_websocket.WebSocket conn = (org.java_websocket.WebSocket) e.getValue()[0];
                if (!conn.isOpen()) continue;
                JsonObject q;
                synchronized (server.data) {
                    q = quote(server.data, (String) e.getValue()[1], e.getKey());
                }
                conn.send(BackendServer.GSON.toJson(q));
            }
        }

        void stop() {
            timer.shutdownNow();
        }
    }
}
