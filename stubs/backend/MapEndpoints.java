/*
 * Stands in for the app's backend, for this machine: the map endpoints of the local server
 * (package backend, see BackendServer): the companies around a position ("latitude,longitude")
 * with the industry, distance and other filters, the filters themselves, and the place search by
 * name or address. Its small data set of companies lies around the AMap stand-in's default
 * position (central Beijing, 39.908692,116.397477).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves three map routes from a fixed in-memory list of eight companies and three filter groups,
 * and each route calls s.auth first. searchLocation.action keeps the companies within the largest
 * chosen distance (5000 m when none is given) of the given position that match any chosen industry
 * or listed key, sorts them by rounded great-circle metres and returns one page.
 * getLocationFilter.action returns a deep copy of the filters. searchCompanyWithLocation.action
 * matches the text as a substring of a company's name or address. An empty result from either
 * search sets returncode to 201.
 */
final class MapEndpoints {

    /** Radius in metres searched when no distance filter is chosen. */
    static final int DEFAULT_RADIUS = 5000;
    /** The answer code for "nothing found" (the app's Constants.codeOk). */
    static final String NONE_FOUND = "201";

    /** The companies on the map: code, name, address, position, industry key, legal person, capital, founding date, listed. */
    static final JsonArray COMPANIES = new JsonArray();
    /** The filters the nearby list offers. */
    static final JsonArray FILTERS = new JsonArray();

    static {
        company("M0001", "京华软件科技有限公司", "北京市东城区东华门大街12号", "39.910500,116.399200", "software", "刘洋", "1000万元", "2012-05-18", "0");
        company("M0002", "长安金融服务有限公司", "北京市东城区东长安街8号", "39.911800,116.401600", "finance", "陈静", "50000万元", "2008-03-02", "1");
        company("M0003", "正阳建设工程有限公司", "北京市西城区前门西大街3号", "39.904300,116.395100", "build", "赵磊", "8000万元", "2001-11-20", "0");
        company("M0004", "东城数据服务有限公司", "北京市东城区王府井大街66号", "39.914600,116.410700", "data", "孙敏", "500万元", "2016-08-08", "0");
        company("M0005", "西单商贸有限公司", "北京市西城区西单北大街120号", "39.907200,116.374100", "trade", "周涛", "3000万元", "1998-06-30", "0");
        company("M0006", "前门餐饮管理有限公司", "北京市东城区前门大街20号", "39.898900,116.398000", "food", "吴芳", "200万元", "2010-01-15", "0");
        company("M0007", "王府井百货股份有限公司", "北京市东城区王府井大街255号", "39.914200,116.411300", "trade", "郑浩", "38000万元", "1993-04-28", "1");
        company("M0008", "朝阳新能源有限公司", "北京市朝阳区建国路88号", "39.908100,116.455800", "energy", "王芳", "20000万元", "2015-09-09", "0");

        FILTERS.add(Data.obj("key", "industry", "name", "行业", "states", "1", "listDepth", "2", "list", Data.arr(
                Data.obj("key", "tech", "name", "信息技术", "states", "1", "children", Data.arr(
                        child("software", "软件开发"), child("data", "数据服务"))),
                Data.obj("key", "service", "name", "金融与商贸", "states", "1", "children", Data.arr(
                        child("finance", "金融服务"), child("trade", "批发零售"), child("food", "餐饮"))),
                Data.obj("key", "industrial", "name", "建筑与能源", "states", "1", "children", Data.arr(
                        child("build", "建筑工程"), child("energy", "新能源"))))));
        FILTERS.add(Data.obj("key", "distance", "name", "距离", "states", "1", "listDepth", "1", "list", Data.arr(
                child("500", "500米"), child("1000", "1公里"), child("3000", "3公里"), child("5000", "5公里"))));
        FILTERS.add(Data.obj("key", "filter", "name", "筛选", "states", "1", "listDepth", "2", "list", Data.arr(
                Data.obj("key", "listed", "name", "上市情况", "states", "1", "list", Data.arr(
                        child("1", "上市公司"), child("0", "非上市公司"))))));
    }

    private MapEndpoints() {
    }

    private static void company(String code, String name, String addr, String location, String industry,
                                String legal, String capital, String date, String listed) {
        COMPANIES.add(Data.obj("code", code, "type", "company", "name", name, "addr", addr, "location", location,
                "industry", industry, "legalPersonName", legal, "capital", capital, "date", date + " 00:00:00",
                "listed", listed));
    }

    private static JsonObject child(String key, String name) {
        return Data.obj("key", key, "name", name, "value", name, "states", "1");
    }

    static void register(final BackendServer s) {
        // The companies within the chosen distance of location, nearest first, filtered by
        // industry (keys, comma separated) and the other filters (key: values), one page of them.
        s.route("GET", "searchLocation.action", req -> {
            s.auth(req);
            double[] here = position(BackendServer.required(req, "location"));
            int radius = DEFAULT_RADIUS;
            String distance = req.get("distance", "");
            if (!distance.isEmpty()) {
                radius = 0;
                for (String d : distance.split(",")) radius = Math.max(radius, Integer.parseInt(d.trim()));
            }
            List<String> industries = list(req.get("industry", ""));
            List<String> listed = list(req.get("listed", ""));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : COMPANIES) {
                JsonObject c = e.getAsJsonObject();
                int metres = (int) Math.round(metres(here, position(c.get("location").getAsString())));
                if (metres > radius) continue;
                if (!industries.isEmpty() && !industries.contains(c.get("industry").getAsString())) continue;
                if (!listed.isEmpty() && !listed.contains(c.get("listed").getAsString())) continue;
                JsonObject row = row(c);
                row.addProperty("distance", String.valueOf(metres));
                found.add(row);
            }
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(a.get("distance").getAsInt(), b.get("distance").getAsInt());
                }
            });
            JsonArray all = new JsonArray();
            for (JsonObject o : found) all.add(o);
            JsonObject answer = BackendServer.ok(Data.obj("length", all.size(),
                    "list", Data.page(all, req.getInt("skip", 0), req.getInt("pagesize", 20))));
            if (all.size() == 0) {
                answer.addProperty("returncode", NONE_FOUND);
                answer.addProperty("info", "附近没有找到公司");
            }
            return answer;
        });

        s.route("GET", "getLocationFilter.action", req -> {
            s.auth(req);
            return BackendServer.ok(FILTERS.deepCopy());
        });

        // The place search: companies whose name or address holds the text.
        s.route("GET", "searchCompanyWithLocation.action", req -> {
            s.auth(req);
            String text = BackendServer.required(req, "text").trim();
            JsonArray all = new JsonArray();
            for (JsonElement e : COMPANIES) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("name").getAsString().contains(text) || c.get("addr").getAsString().contains(text)) {
                    JsonObject row = row(c);
                    row.add("keys", Data.arr(text));
                    all.add(row);
                }
            }
            JsonObject answer = BackendServer.ok(Data.page(all, req.getInt("skip", 0), req.getInt("pagesize", 20)));
            if (all.size() == 0) {
                answer.addProperty("returncode", NONE_FOUND);
                answer.addProperty("info", "没有找到相关地点");
            }
            return answer;
        });
    }

    /** The company as the app's LocationEntity reads it. */
    private static JsonObject row(JsonObject c) {
        return Data.obj("code", c.get("code"), "type", "company", "name", c.get("name"),
                "addr", c.get("addr"), "location", c.get("location"), "distance", "",
                "legalPersonName", c.get("legalPersonName"), "capital", c.get("capital"), "date", c.get("date"),
                "keys", new JsonArray(),
                "status", Data.obj("text", "存续", "color", SearchEndpoints.COLOR_ACTIVE),
                "logo", Data.obj("text", c.get("name").getAsString().substring(0, 2), "color", SearchEndpoints.COLOR_LOGO));
    }

    private static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        for (String v : csv.split(",")) if (!v.trim().isEmpty()) out.add(v.trim());
        return out;
    }

    /** "latitude,longitude" as numbers; a malformed position ends the call. */
    private static double[] position(String text) throws BackendServer.ApiError {
        String[] parts = text.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(BackendServer.FAIL, "位置格式错误");
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double r = 6371000;
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
