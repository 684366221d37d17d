/*
 * Stands in for the app's backend, for this machine: the endpoints of the local server (package
 * backend, see BackendServer) behind the laws and regulations, research reports, announcements
 * and reputation (credit) record screens, with their small data set (LibraryData below). Filters,
 * keywords and paging are applied to the data set as each request asks; collecting a law,
 * report, announcement or record is kept per user and shown in later answers.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LibraryEndpoints {

    private static final Map<BackendServer, LibraryData> DATA = Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private LibraryEndpoints() {
    }

    /** The library data set of a running server. */
    public static LibraryData data(BackendServer s) {
        return DATA.get(s);
    }

    static void register(final BackendServer s) {
        final LibraryData d = new LibraryData();
        DATA.put(s, d);
        // Its companies join the shared set, so that the company search finds them.
        for (String[] c : LibraryData.COMPANIES) {
            s.data.companies.add(Data.obj("code", c[0], "type", "company", "name", c[1], "shortName", c[1].substring(0, 4),
                    "stockCode", "", "industry", "", "area", "", "legalPerson", "", "regCapital", ""));
        }

        // ---- laws and regulations ----
        s.route("GET", "getLawFilter.action", req -> {
            s.auth(req);
            synchronized (d) {
                List<JsonObject> laws = matchLaws(d, req, null);
                JsonArray out = new JsonArray();
                JsonArray topics = new JsonArray();
                for (String[] t : LibraryData.TOPICS) {
                    topics.add(Data.obj("key", t[0], "value", t[1], "name", t[1], "picture", "images/topic_" + t[0] + ".png", "states", "1"));
                }
                out.add(Data.obj("key", "topic", "name", "专题", "states", "1", "listDepth", "1", "list", topics));
                out.add(Data.obj("key", "bizCodes", "name", "业务分类", "states", "1", "listDepth", "2",
                        "list", groups(laws, "bizCode", LibraryData.BIZ)));
                out.add(Data.obj("key", "unitCodes", "name", "发布单位", "states", "1", "listDepth", "2",
                        "list", groups(laws, "unitCode", LibraryData.UNITS)));
                JsonArray status = new JsonArray();
                for (String[] st : LibraryData.STATUS) {
                    status.add(Data.obj("key", st[0], "value", st[1], "name", st[1], "states", "1"));
                }
                JsonArray periods = new JsonArray();
                for (String[] p : LibraryData.PERIODS) {
                    periods.add(Data.obj("key", p[0], "value", p[1], "name", p[1], "states", "1"));
                }
                out.add(Data.obj("key", "filter", "name", "筛选", "states", "1", "listDepth", "2",
                        "list", Data.arr(Data.obj("key", "statusCodes", "name", "时效性", "states", "1", "list", status),
                                Data.obj("key", "date", "name", "发布日期", "states", "1", "list", periods))));
                return BackendServer.ok(out);
            }
        });

        s.route("GET", "searchLaw.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                List<JsonObject> laws = matchLaws(d, req, req.get("text"));
                if (laws.isEmpty()) throw new BackendServer.ApiError(BackendServer.FAIL, "暂无数据");
                JsonArray list = new JsonArray();
                for (JsonObject law : page(laws, req.getInt("skip", 0), req.getInt("pagesize", 15))) {
                    list.add(lawRow(d, u, law));
                }
                return BackendServer.ok(Data.obj("length", String.valueOf(laws.size()), "list", list));
            }
        });

        s.route("GET", "searchLaw_new.action", req -> {
            Data.User u = s.auth(req);
            String text = BackendServer.required(req, "text");
            synchronized (d) {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject law : d.laws) {
                    if (contains(law, text, "title", "content")) found.add(law);
                }
                // the aggregations count the keyword's hits before the effect and unit filters
                JsonArray aggs = Data.arr(
                        Data.obj("key", "effectCode", "name", "效力级别", "list", labels(found, "effectCode", LibraryData.EFFECTS)),
                        Data.obj("key", "unitCodes", "name", "发布单位", "list", labels(found, "unitCode", LibraryData.UNITS)));
                Set<String> effects = codes(req.get("effectCode"));
                Set<String> units = codes(req.get("unitCodes"));
                List<JsonObject> laws = new ArrayList<>();
                for (JsonObject law : found) {
                    if ((effects.isEmpty() || effects.contains(str(law, "effectCode")))
                            && (units.isEmpty() || units.contains(str(law, "unitCode")))) {
                        laws.add(law);
                    }
                }
                if ("time".equals(req.get("sort"))) sortByDate(laws);
                JsonArray list = new JsonArray();
                for (JsonObject law : page(laws, req.getInt("skip", 0), req.getInt("pagesize", 20))) {
                    list.add(lawRow(d, u, law));
                }
                return BackendServer.ok(Data.obj("length", String.valueOf(laws.size()), "list", list, "aggs", aggs));
            }
        });

        // ---- research reports ----
        s.route("GET", "getReportFilter.action", req -> {
            s.auth(req);
            synchronized (d) {
                List<JsonObject> reports = matchReports(d, req);
                JsonArray out = new JsonArray();
                JsonArray seminars = new JsonArray();
                for (String[] t : LibraryData.SEMINARS) {
                    seminars.add(Data.obj("key", t[0], "value", t[1], "name", t[1], "picture", "images/seminar_" + t[0] + ".png", "states", "1"));
                }
                out.add(Data.obj("key", "seminarCodes", "name", "专题", "states", "1", "listDepth", "1", "layout", "", "list", seminars));
                JsonArray orgs = new JsonArray();
                for (String[] o : LibraryData.ORGS) {
                    orgs.add(Data.obj("key", o[0], "value", o[1], "name", o[1], "pinyin", o[2], "states", "1"));
                }
                out.add(Data.obj("key", "itcode", "name", "机构", "states", "1", "listDepth", "1", "layout", "alphabetOrder", "list", orgs));
                JsonArray kinds = new JsonArray();
                for (String[] k : LibraryData.REPORT_KINDS) {
                    int n = count(reports, "rtype", k[0]);
                    kinds.add(Data.obj("key", k[0], "value", k[1] + "(" + n + ")", "name", k[1], "states", "1"));
                }
                out.add(Data.obj("key", "rtype", "name", "类型", "states", "1", "listDepth", "1", "layout", "", "list", kinds));
                return BackendServer.ok(out);
            }
        });

        s.route("GET", "searchReport.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                List<JsonObject> reports = matchReports(d, req);
                if (reports.isEmpty()) throw new BackendServer.ApiError(BackendServer.FAIL, "暂无数据");
                if ("time".equals(req.get("sort"))) sortByDate(reports);
                JsonArray list = new JsonArray();
                for (JsonObject r : page(reports, req.getInt("skip", 0), req.getInt("pagesize", 15))) {
                    list.add(row(d, u, r, "id", "type", "title", "date", "content", "itname", "pages", "authors", "source", "path"));
                }
                JsonArray aggs = Data.arr(
                        Data.obj("key", "itcode", "name", "机构", "list", labels(reports, "itcode", LibraryData.ORGS)),
                        Data.obj("key", "trcode", "name", "行业", "list", labels(reports, "trcode", LibraryData.INDUSTRIES)),
                        Data.obj("key", "authors", "name", "作者", "list", authorLabels(reports)));
                return BackendServer.ok(Data.obj("length", String.valueOf(reports.size()), "list", list, "aggs", aggs));
            }
        });

        // ---- announcements ----
        s.route("GET", "getNoticeFilter.action", req -> {
            s.auth(req);
            synchronized (d) {
                String market = req.get("type", "notice_stock");
                List<JsonObject> notices = new ArrayList<>();
                for (JsonObject n : d.notices) if (market.equals(str(n, "market"))) notices.add(n);
                JsonArray kinds = new JsonArray();
                for (String[] k : LibraryData.NOTICE_KINDS) {
                    kinds.add(Data.obj("key", k[0], "value", k[1] + "(" + count(notices, "noticeType", k[0]) + ")", "name", k[1], "states", "1"));
                }
                JsonArray out = Data.arr(Data.obj("key", "noticeType", "name", "公告类型", "states", "1", "listDepth", "1", "layout", "", "list", kinds));
                return BackendServer.ok(out);
            }
        });

        s.route("GET", "searchNotice.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                String keyword = noticeKeyword(req.get("text"));
                Set<String> kinds = codes(req.get("noticeType"));
                Set<String> companies = codes(req.get("companyCode"));
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject n : d.notices) {
                    if (!keyword.isEmpty() && !contains(n, keyword, "title", "content", "itname")) continue;
                    if (!companies.isEmpty() && !companies.contains(str(n, "companyCode"))) continue;
                    hits.add(n);
                }
                // the aggregations count the keyword's hits before the type filter
                JsonArray aggs = Data.arr(Data.obj("key", "noticeType", "name", "公告类型", "list", labels(hits, "noticeType", LibraryData.NOTICE_KINDS)));
                List<JsonObject> notices = new ArrayList<>();
                for (JsonObject n : hits) if (kinds.isEmpty() || kinds.contains(str(n, "noticeType"))) notices.add(n);
                if (notices.isEmpty()) throw new BackendServer.ApiError(BackendServer.FAIL, "暂无数据");
                if (!"score".equals(req.get("sort"))) sortByDate(notices);
                JsonArray list = new JsonArray();
                for (JsonObject n : page(notices, req.getInt("skip", 0), req.getInt("pagesize", 15))) {
                    list.add(row(d, u, n, "id", "type", "title", "date", "content", "itname", "source", "path"));
                }
                return BackendServer.ok(Data.obj("length", String.valueOf(notices.size()), "aggs", aggs, "list", list));
            }
        });

        // ---- reputation (credit) records ----
        // The conditions as the chip row reads them: the label in "type" (and "name"), the key in "english";
        // their popups show and send each entry's "val": its label.
        s.route("GET", "getOrgFamilyCreaditSearchCondition.action", req -> {
            s.auth(req);
            synchronized (d) {
                JsonArray out = new JsonArray();
                JsonArray top = new JsonArray();
                for (String[] t : LibraryData.TOP_RECOMMENDED) {
                    top.add(Data.obj("name", t[0], "val", t[1], "states", "1"));
                }
                out.add(Data.obj("english", "TopRecommended", "name", "热门推荐", "type", "热门推荐", "states", "1", "list", top));
                out.add(Data.obj("english", "illegaSubject", "name", "违规主体", "type", "违规主体", "states", "1",
                        "list", Data.arr(Data.obj("name", "主体类型", "val", "主体类型", "states", "1", "child", thirds(LibraryData.SUBJECTS)))));
                JsonArray punish = new JsonArray();
                for (String[] p : LibraryData.PUNISH) punish.add(Data.obj("name", p[1], "val", p[1], "states", "1"));
                out.add(Data.obj("english", "punishType", "name", "处罚类型", "type", "处罚类型", "states", "1", "list", punish));
                out.add(Data.obj("english", "institution", "name", "处罚机构", "type", "处罚机构", "states", "1",
                        "list", Data.arr(Data.obj("name", "监管机构", "val", "监管机构", "states", "1", "child", thirds(LibraryData.INSTITUTIONS)))));
                out.add(Data.obj("english", "recommended", "name", "更多", "type", "更多", "states", "1",
                        "list", Data.arr(Data.obj("english", "industry", "name", "行业", "val", "行业", "states", "1", "child", thirds(LibraryData.INDUSTRIES)),
                                Data.obj("english", "area", "name", "地区", "val", "地区", "states", "1", "child", thirds(LibraryData.AREAS)))));
                return BackendServer.ok(out);
            }
        });

        BackendServer.Endpoint records = req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                Map<String, Set<String>> filters = recordFilters(req.get("filters"));
                if (filters.isEmpty()) {
                    // a top recommendation named alone stands for its own filter
                    for (String[] t : LibraryData.TOP_RECOMMENDED) {
                        if (t[0].equals(req.get("selTopRecommended"))) filters = recordFilters(t[1]);
                    }
                }
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject r : d.records) if (recordMatches(r, filters)) hits.add(r);
                sortByDate(hits);
                int size = req.getInt("pagesize", 10);
                int pageNo = Math.max(1, req.getInt("skip", 1));
                JsonArray out = new JsonArray();
                for (JsonObject r : page(hits, (pageNo - 1) * size, size)) {
                    JsonObject o = row(d, u, r, "id", "type", "infoid", "date", "title", "source");
                    o.addProperty("date", str(r, "date").replace("-", "")); // the rows read yyyyMMdd
                    o.add("risk", r.get("risk").deepCopy());
                    o.add("related", r.get("related").deepCopy());
                    out.add(o);
                }
                return BackendServer.ok(out);
            }
        };
        s.route("POST", "getOrgFamilyCreaditData.action", records);
        s.route("POST", "getOrgFamilyCreaditData_SE.action", records);

        // A record's detail page (ReputationDetailActivity): the record by its id, with its entity's page link.
        s.page("f9/creditArchives/creditDetail.html", req -> {
            synchronized (d) {
                JsonObject r = null;
                for (JsonObject x : d.records) if (str(x, "id").equals(req.get("id", ""))) r = x;
                if (r == null) return Pages.page("记录不存在", "<p>该信誉记录不存在。</p>");
                StringBuilder b = new StringBuilder("<p>").append(Pages.esc(str(r, "date"))).append(" ").append(Pages.esc(str(r, "source"))).append("</p><ul>");
                String[][] parts = {{"illegaSubject", "违规主体"}, {"punishType", "处罚类型"}, {"institution", "处罚机构"}, {"industry", "行业"}, {"area", "地区"}};
                String[][][] tables = {LibraryData.SUBJECTS, LibraryData.PUNISH, LibraryData.INSTITUTIONS, LibraryData.INDUSTRIES, LibraryData.AREAS};
                for (int i = 0; i < parts.length; i++) {
                    for (String[] t : tables[i]) {
                        if (t[0].equals(str(r, parts[i][0]))) b.append("<li>").append(parts[i][1]).append("：").append(Pages.esc(t[1])).append("</li>");
                    }
                }
                b.append("<li>风险：").append(Pages.esc(str(r.getAsJsonArray("risk").get(0).getAsJsonObject(), "name"))).append("</li></ul><p>");
                for (JsonElement e : r.getAsJsonArray("related")) {
                    JsonObject rel = e.getAsJsonObject();
                    b.append("<a href=\"fcnews://item?type=").append(str(rel, "type")).append("&id=").append(str(rel, "code")).append("&name=")
                            .append(Pages.esc(str(rel, "name"))).append("\">").append(Pages.esc(str(rel, "name"))).append("</a> ");
                }
                return Pages.page(Pages.esc(str(r, "title")), b.append("</p>").toString());
            }
        });
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean contains(JsonObject o, String keyword, String... fields) {
        for (String f : fields) if (str(o, f).contains(keyword)) return true;
        return false;
    }

    /** A comma-joined list of codes as a set (empty for none). */
    static Set<String> codes(String joined) {
        Set<String> out = new LinkedHashSet<>();
        if (joined == null) return out;
        for (String c : joined.split("[,;]")) if (!c.trim().isEmpty()) out.add(c.trim());
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> list, int skip, int size) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = Math.max(0, skip); i < list.size() && out.size() < Math.max(1, size); i++) out.add(list.get(i));
        return out;
    }

    private static void sortByDate(List<JsonObject> list) {
        list.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
    }

    private static int count(List<JsonObject> list, String key, String value) {
        int n = 0;
        for (JsonObject o : list) if (value.equals(str(o, key))) n++;
        return n;
    }

    /** The row the app reads, with the user's collection state. */
    private static JsonObject row(LibraryData d, Data.User u, JsonObject item, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.addProperty(f, str(item, f));
        o.addProperty("collection", BackendServer.get().data().collections.get(u.account).contains(str(item, "id")) ? "1" : "0");
        if (item.has("tag")) o.add("tag", item.get("tag").deepCopy());
        return o;
    }

    private static JsonObject lawRow(LibraryData d, Data.User u, JsonObject law) {
        return row(d, u, law, "id", "type", "title", "date", "content", "reference", "unitNames", "statusCode", "statusName");
    }

    /** Laws matching a request's topic, business, unit, status and keyword parameters, newest first. */
    private static List<JsonObject> matchLaws(LibraryData d, Req req, String text) {
        Set<String> topic = codes(req.get("topic"));
        Set<String> biz = codes(req.get("bizCodes"));
        Set<String> units = codes(req.get("unitCodes"));
        Set<String> status = codes(req.get("statusCodes"));
        // a publishing period "fromYear-toYear"
        String period = req.get("date", "");
        int dash = period.indexOf('-');
        String fromYear = dash > 0 ? period.substring(0, dash) : "";
        String toYear = dash > 0 ? period.substring(dash + 1) : "";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject law : d.laws) {
            String year = str(law, "date").substring(0, 4);
            if (!fromYear.isEmpty() && (year.compareTo(fromYear) < 0 || year.compareTo(toYear) > 0)) continue;
            if (!topic.isEmpty() && !topic.contains(str(law, "topic"))) continue;
            if (!biz.isEmpty() && !biz.contains(str(law, "bizCode"))) continue;
            if (!units.isEmpty() && !units.contains(str(law, "unitCode"))) continue;
            if (!status.isEmpty() && !status.contains(str(law, "statusCode"))) continue;
            if (text != null && !text.isEmpty() && !contains(law, text, "title", "content")) continue;
            out.add(law);
        }
        sortByDate(out);
        return out;
    }

    /** Reports matching a request's seminar, institution, kind, industry, author and keyword parameters. */
    private static List<JsonObject> matchReports(LibraryData d, Req req) {
        Set<String> seminar = codes(req.get("seminarCodes"));
        Set<String> org = codes(req.get("itcode"));
        Set<String> kind = codes(req.get("rtype"));
        Set<String> industry = codes(req.get("trcode"));
        Set<String> authors = codes(req.get("authors"));
        String text = req.get("text", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : d.reports) {
            if (!seminar.isEmpty() && !seminar.contains(str(r, "seminar"))) continue;
            if (!org.isEmpty() && !org.contains(str(r, "itcode"))) continue;
            if (!kind.isEmpty() && !kind.contains(str(r, "rtype"))) continue;
            if (!industry.isEmpty() && !industry.contains(str(r, "trcode"))) continue;
            if (!authors.isEmpty() && Collections.disjoint(authors, codes(str(r, "authors")))) continue;
            if (!text.isEmpty() && !contains(r, text, "title", "content", "itname", "authors")) continue;
            out.add(r);
        }
        sortByDate(out);
        return out;
    }

    /** The keyword of the app's "title:-;kw;-,content:-;kw;-" form, or the text itself. */
    static String noticeKeyword(String text) {
        if (text == null) return "";
        int at = text.indexOf(":-;");
        if (at < 0) return text.trim();
        int end = text.indexOf(";-", at + 3);
        return end < 0 ? "" : text.substring(at + 3, end).trim();
    }

    /** Filter groups of codes present in the list: one group per code table entry with its count. */
    private static JsonArray groups(List<JsonObject> list, String key, String[][] table) {
        JsonArray children = new JsonArray();
        for (String[] t : table) {
            children.add(Data.obj("key", t[0], "value", t[1] + "(" + count(list, key, t[0]) + ")", "name", t[1], "states", "1"));
        }
        return Data.arr(Data.obj("key", key, "name", "全部", "states", "1", "children", children));
    }

    /** Label items (key, label, value = count) of the codes the list holds. */
    private static JsonArray labels(List<JsonObject> list, String key, String[][] table) {
        JsonArray out = new JsonArray();
        for (String[] t : table) {
            int n = count(list, key, t[0]);
            if (n > 0) out.add(Data.obj("key", t[0], "label", t[1], "value", String.valueOf(n), "states", "1"));
        }
        return out;
    }

    private static JsonArray authorLabels(List<JsonObject> reports) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (JsonObject r : reports) for (String a : codes(str(r, "authors"))) n.merge(a, 1, Integer::sum);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : n.entrySet()) {
            out.add(Data.obj("key", e.getKey(), "label", e.getKey(), "value", String.valueOf(e.getValue()), "states", "1"));
        }
        return out;
    }

    private static JsonArray thirds(String[][] table) {
        JsonArray out = new JsonArray();
        for (String[] t : table) out.add(Data.obj("name", t[1], "val", t[1], "states", "1"));
        return out;
    }

    /** The app's filters string "name=v1;v2;,name2=..." (or "code=..,type=..,ITName=..") by name. */
    static Map<String, Set<String>> recordFilters(String filters) {
        Map<String, Set<String>> out = new HashMap<>();
        if (filters == null) return out;
        for (String part : filters.split(",")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            Set<String> values = new HashSet<>();
            for (String v : part.substring(eq + 1).split(";")) {
                v = v.replace("*子", "").trim(); // an institution picked in its popup, with its sub-units
                if (!v.isEmpty() && !"null".equals(v)) values.add(v);
            }
            if (!values.isEmpty()) out.put(part.substring(0, eq).trim(), values);
        }
        return out;
    }

    /** The label of a record's condition code (P1: 罚款), as the condition popups show and send it. */
    private static String label(String code) {
        for (String[][] table : new String[][][]{LibraryData.SUBJECTS, LibraryData.PUNISH, LibraryData.INSTITUTIONS, LibraryData.INDUSTRIES, LibraryData.AREAS}) {
            for (String[] t : table) if (t[0].equals(code)) return t[1];
        }
        return code;
    }

    private static boolean recordMatches(JsonObject r, Map<String, Set<String>> filters) {
        for (Map.Entry<String, Set<String>> f : filters.entrySet()) {
            String name = f.getKey();
            if (name.equals("code") || name.equals("type") || name.equals("ITName")) {
                boolean any = false;
                for (JsonElement e : r.getAsJsonArray("related")) {
                    JsonObject rel = e.getAsJsonObject();
                    if (name.equals("ITName")) {
                        // a typed name finds the records of the entities whose name holds it
                        for (String typed : f.getValue()) if (str(rel, "name").contains(typed)) any = true;
                    } else if (f.getValue().contains(str(rel, name))) {
                        any = true;
                    }
                }
                if (!any) return false;
            } else if (r.has(name) && !f.getValue().contains(str(r, name)) && !f.getValue().contains(label(str(r, name)))) {
                return false;
            }
        }
        return true;
    }

    /** The data set: a few laws, reports, announcements and reputation records. */
    public static final class LibraryData {
        static final String[][] TOPICS = {{"T1", "金融监管"}, {"T2", "债券市场"}, {"T3", "公司治理"}};
        static final String[][] BIZ = {{"B1", "银行"}, {"B2", "证券"}, {"B3", "保险"}};
        static final String[][] UNITS = {{"U1", "全国人大常委会"}, {"U2", "中国人民银行"}, {"U3", "证监会"}};
        static final String[][] EFFECTS = {{"E1", "法律"}, {"E2", "部门规章"}, {"E3", "规范性文件"}};
        static final String[][] STATUS = {{"1", "现行有效"}, {"2", "已废止"}};
        static final String[][] PERIODS = {{"2020-2099", "2020年以来"}, {"2015-2019", "2015-2019年"}, {"1949-2014", "2014年以前"}};
        static final String[][] SEMINARS = {{"1", "明星研究员"}, {"2", "债市研报"}, {"3", "城投债研究"}};
        static final String[][] ORGS = {{"ORG1", "中信证券", "zxzq"}, {"ORG2", "国泰君安", "gtja"}, {"ORG3", "华泰证券", "htzq"}};
        static final String[][] REPORT_KINDS = {{"macro", "宏观"}, {"bond", "债券"}, {"industry", "行业"}};
        static final String[][] INDUSTRIES = {{"I1", "房地产"}, {"I2", "城投"}, {"I3", "银行业"}};
        static final String[][] NOTICE_KINDS = {{"N1", "定期报告"}, {"N2", "重大事项"}, {"N3", "债务违约"}};
        static final String[][] SUBJECTS = {{"S1", "企业"}, {"S2", "个人"}};
        static final String[][] PUNISH = {{"P1", "罚款"}, {"P2", "警告"}, {"P3", "没收违法所得"}};
        static final String[][] INSTITUTIONS = {{"G1", "证监会"}, {"G2", "银保监会"}};
        static final String[][] AREAS = {{"A1", "北京"}, {"A2", "上海"}};
        static final String[][] TOP_RECOMMENDED = {{"近期罚款", "punishType=P1;"}, {"证监会处罚", "institution=G1;"}};
        static final String[][] COMPANIES = {{"C1001", "华光置业有限公司"}, {"C1002", "东岳城投集团"}, {"C1003", "远帆银行股份有限公司"}};

        final List<JsonObject> laws = new ArrayList<>();
        final List<JsonObject> reports = new ArrayList<>();
        final List<JsonObject> notices = new ArrayList<>();
        final List<JsonObject> records = new ArrayList<>();

        LibraryData() {
            law("L1", "中华人民共和国证券法", "2019-12-28", "T2", "B2", "U1", "E1", "1", "证券发行、交易与信息披露的基本规则。");
            law("L2", "商业银行流动性风险管理办法", "2018-05-23", "T1", "B1", "U2", "E2", "1", "商业银行流动性风险的识别、计量与监测。");
            law("L3", "公司债券发行与交易管理办法", "2021-02-26", "T2", "B2", "U3", "E2", "1", "公司债券的发行、交易与信息披露。");
            law("L4", "上市公司治理准则", "2018-09-30", "T3", "B2", "U3", "E3", "1", "上市公司股东、董事会与监事会的治理要求。");
            law("L5", "保险资金运用管理暂行办法", "2010-07-30", "T1", "B3", "U2", "E2", "2", "保险资金运用的范围与风险管控，已废止。");
            law("L6", "关于规范金融机构资产管理业务的指导意见", "2018-04-27", "T1", "B1", "U2", "E3", "1", "资产管理业务的统一监管标准。");

            report("R1", "2024年宏观经济展望", "2024-01-05", "1", "ORG1", "macro", "I3", "张明;李华", "宏观经济与货币政策展望。");
            report("R2", "城投债信用分化研究", "2024-02-10", "3", "ORG2", "bond", "I2", "王磊", "城投平台的区域信用分化。");
            report("R3", "房地产债券违约复盘", "2024-03-15", "2", "ORG3", "bond", "I1", "李华", "房地产企业债券违约的成因。");
            report("R4", "银行业季度跟踪", "2024-04-20", "1", "ORG1", "industry", "I3", "赵敏", "银行业息差与资产质量跟踪。");
            report("R5", "城投平台转型观察", "2024-05-08", "3", "ORG2", "industry", "I2", "王磊;赵敏", "城投平台市场化转型的路径。");

            notice("N101", "华光置业有限公司2023年年度报告", "2024-03-28", "notice_stock", "N1", "C1001", "华光置业有限公司", "华光置业2023年年度报告全文。");
            notice("N102", "华光置业关于债券展期的公告", "2024-04-12", "notice_stock", "N3", "C1001", "华光置业有限公司", "华光置业债券本息展期安排。");
            notice("N103", "东岳城投集团重大资产重组公告", "2024-02-02", "notice_stock", "N2", "C1002", "东岳城投集团", "东岳城投集团重大资产重组进展。");
            notice("N104", "远帆银行2024年第一季度报告", "2024-04-29", "notice_stock", "N1", "C1003", "远帆银行股份有限公司", "远帆银行一季度经营数据。");
            notice("N105", "远帆银行关于董事辞职的公告", "2024-01-18", "notice_new3plate", "N2", "C1003", "远帆银行股份有限公司", "董事因个人原因辞职。");

            record("CR1", "华光置业有限公司信息披露违规被罚款", "2024-03-01", "C1001", "华光置业有限公司", "S1", "P1", "G1", "I1", "A1", "高风险", "#ff4040");
            record("CR2", "东岳城投集团违规担保受到警告", "2024-02-15", "C1002", "东岳城投集团", "S1", "P2", "G2", "I2", "A2", "关注", "#ff9900");
            record("CR3", "远帆银行违规放贷被没收违法所得", "2024-01-20", "C1003", "远帆银行股份有限公司", "S1", "P3", "G2", "I3", "A2", "高风险", "#ff4040");
            record("CR4", "华光置业有限公司高管内幕交易被罚款", "2023-12-05", "C1001", "华光置业有限公司", "S2", "P1", "G1", "I1", "A1", "关注", "#ff9900");
        }

        private void law(String id, String title, String date, String topic, String biz, String unit, String effect, String status, String content) {
            String unitName = "";
            for (String[] u : UNITS) if (u[0].equals(unit)) unitName = u[1];
            String statusName = "";
            for (String[] st : STATUS) if (st[0].equals(status)) statusName = st[1];
            laws.add(Data.obj("id", id, "type", "law", "title", title, "date", date, "content", content,
                    "reference", unitName + "发布", "unitNames", unitName, "statusCode", status, "statusName", statusName,
                    "topic", topic, "bizCode", biz, "unitCode", unit, "effectCode", effect));
        }

        private void report(String id, String title, String date, String seminar, String org, String kind, String industry, String authors, String content) {
            String orgName = "";
            for (String[] o : ORGS) if (o[0].equals(org)) orgName = o[1];
            reports.add(Data.obj("id", id, "type", "report", "title", title, "date", date, "content", content,
                    "itname", orgName, "pages", "12", "authors", authors, "source", orgName, "path", "",
                    "seminar", seminar, "itcode", org, "rtype", kind, "trcode", industry));
        }

        private void notice(String id, String title, String date, String market, String kind, String company, String companyName, String content) {
            notices.add(Data.obj("id", id, "type", "notice", "title", title, "date", date, "content", content,
                    "itname", companyName, "source", companyName, "path", "", "market", market,
                    "noticeType", kind, "companyCode", company));
        }

        private void record(String id, String title, String date, String company, String companyName, String subject,
                            String punish, String institution, String industry, String area, String risk, String color) {
            records.add(Data.obj("id", id, "type", "creadit", "infoid", "info-" + id, "date", date, "title", title,
                    "source", institutionName(institution), "illegaSubject", subject, "punishType", punish,
                    "institution", institution, "industry", industry, "area", area,
                    "risk", Data.arr(Data.obj("name", risk, "color", color)),
                    "related", Data.arr(Data.obj("name", companyName, "type", "company", "code", company))));
        }

        private static String institutionName(String code) {
            for (String[] i : INSTITUTIONS) if (i[0].equals(code)) return i[1];
            return "";
        }
    }
}
