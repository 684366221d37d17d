/*
 * Stands in for the app's backend, for this machine: the small data set that the local server
 * (package backend, see BackendServer) ships, and the state that calls change while it runs
 * (accounts, tokens, sent codes, bound phones and third-party logins, and the lists below).
 * Everything lives in memory and starts again from this data when the server starts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Data {

    /** A user level: what the account may hold and until when. */
    public static final class Level {
        final String type, name, enddt;
        final int subMax, itemMax, finSubMax, finItemMax;

        Level(String type, String name, String enddt, int subMax, int itemMax, int finSubMax, int finItemMax) {
            this.type = type; this.name = name; this.enddt = enddt;
            this.subMax = subMax; this.itemMax = itemMax; this.finSubMax = finSubMax; this.finItemMax = finItemMax;
        }
    }

    public static final class User {
        public final String account;
        public String phone;
        /** Stored as the app sends it (the app hashes passwords with MD5 before sending). */
        public String password;
        public String nickname;
        public String headUrl = "";
        public String invitecode;
        public String finUser = "";
        public Level level;
        public String token;
        public long tokenIssued;
        public String deviceToken = "";
        public final JsonObject company = new JsonObject();

        User(String account, String phone, String password, String nickname, Level level) {
            this.account = account; this.phone = phone; this.password = password;
            this.nickname = nickname; this.level = level;
            this.invitecode = "INV" + account.substring(Math.max(0, account.length() - 4));
        }
    }

    /** A verification code sent to a phone (not really sent: printed and kept here). */
    public static final class Code {
        final String id, phone, code;
        final long sent;
        boolean used;

        Code(String id, String phone, String code, long sent) {
            this.id = id; this.phone = phone; this.code = code; this.sent = sent;
        }
    }

    public static final Level FREE = new Level("0", "普通用户", "", 3, 20, 0, 0);
    public static final Level VIP = new Level("1", "VIP会员", "20271231235959", 10, 100, 3, 200);
    public static final Level EXPIRED_VIP = new Level("0", "普通用户", "20240630235959", 3, 20, 0, 0);

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Code> codes = new LinkedHashMap<>();
    /** "wechat:code" or "qq:code" to the user account it was bound to. */
    public final Map<String, String> thirdParty = new LinkedHashMap<>();

    public final JsonArray ads = new JsonArray();
    public final JsonArray activityAds = new JsonArray();
    public final JsonArray companies = new JsonArray();
    public final JsonArray persons = new JsonArray();
    public final JsonArray relations = new JsonArray();
    public final JsonArray bonds = new JsonArray();
    /** Stocks with their quote and, in units of 10 000 (万股, 万元), their shares, net profit and net assets. */
    public final JsonArray stocks = new JsonArray();
    public final JsonArray news = new JsonArray();
    public final JsonArray flashNews = new JsonArray();
    public final JsonArray channels = new JsonArray();
    public final JsonArray filterSettings = new JsonArray();
    public final JsonArray laws = new JsonArray();
    public final JsonArray reports = new JsonArray();
    public final JsonArray announcements = new JsonArray();
    public final JsonArray reputations = new JsonArray();
    public final JsonArray notices = new JsonArray();
    /** Monitor groups (with their items) and push plans per user account. */
    public final Map<String, JsonArray> groups = new LinkedHashMap<>();
    public final Map<String, JsonArray> pushPlans = new LinkedHashMap<>();
    /** Collected news ids per user account. */
    public final Map<String, List<String>> collections = new LinkedHashMap<>();

    /** Uploaded images by their path under the base, e.g. "images/head_13800000001_1.png". */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    private int nextImage = 1;

    private final Random random = new Random();
    private int nextAccount = 100;

    Data() {
        addUser(new User("13800000001", "13800000001", md5("123456"), "示例用户", VIP));
        addUser(new User("13800000002", "13800000002", md5("123456"), "普通用户", FREE));
        addUser(new User("13800000003", "13800000003", md5("123456"), "过期会员", EXPIRED_VIP));
        thirdParty.put("wechat:wx-demo-code", "13800000001");
        thirdParty.put("qq:qq-demo-code", "13800000002");
        users.get("13800000001").finUser = "fin_demo";
        seed();
    }

    private void addUser(User u) {
        users.put(u.account, u);
        groups.put(u.account, new JsonArray());
        pushPlans.put(u.account, new JsonArray());
        collections.put(u.account, new ArrayList<String>());
    }

    public synchronized User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    public synchronized User newUser(String phone, String password) {
        String account = phone != null && !phone.isEmpty() && !users.containsKey(phone) ? phone : "u" + (nextAccount++);
        User u = new User(account, phone, password, "用户" + account.substring(Math.max(0, account.length() - 4)), FREE);
        addUser(u);
        return u;
    }

    /** Starts a new session for the user; the old token stops working. */
    public synchronized String issueToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.tokenIssued = System.currentTimeMillis();
        return u.token;
    }

    public synchronized Code sendCode(String phone) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String code = String.format("%06d", random.nextInt(1000000));
        Code c = new Code(id, phone, code, System.currentTimeMillis());
        codes.put(id, c);
        return c;
    }

    /** Keeps an uploaded image and gives its path under the server's base. */
    public synchronized String saveImage(String name, byte[] bytes) {
        String path = "images/" + name + "_" + (nextImage++) + ".png";
        images.put(path, bytes);
        return path;
    }

    /** The last code sent to the phone, for tests and for the console. */
    public synchronized String lastCode(String phone) {
        String last = null;
        for (Code c : codes.values()) {
            if (c.phone.equals(phone)) last = c.code;
        }
        return last;
    }

    /** Whether the password the app sent matches the stored one (stored hash, or the plain text it hashes). */
    public static boolean passwordMatches(User u, String sent) {
        if (sent == null || u.password == null) return false;
        return sent.equalsIgnoreCase(u.password) || md5(sent).equalsIgnoreCase(u.password);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user as the app reads it (UserEntityNew: token, basic_info, lv_info, fin_info, company_info); the app shows lv_type as the level's name. */
    public static JsonObject userJson(User u) {
        JsonObject basic = obj("userAccount", u.account, "phone", u.phone == null ? "" : u.phone,
                "nickname", u.nickname, "userHeadUrl", u.headUrl, "invitecode", u.invitecode);
        JsonObject lv = obj("lv_type", u.level.name, "lv_name", u.level.name, "lv_enddt", u.level.enddt,
                "sub_max", u.level.subMax, "item_max", u.level.itemMax,
                "fin_sub_max", u.level.finSubMax, "fin_item_max", u.level.finItemMax);
        JsonObject fin = obj("fin_user", u.finUser);
        JsonObject company = u.company.deepCopy();
        for (String k : new String[]{"username", "company", "job", "industry", "address", "cardUrl"}) {
            if (!company.has(k)) company.addProperty(k, "");
        }
        return obj("token", u.token == null ? "" : u.token, "basic_info", basic, "lv_info", lv,
                "fin_info", fin, "company_info", company);
    }

    /** Builds a JSON object from key, value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], toJson(kv[i + 1]));
        return o;
    }

    public static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(toJson(v));
        return a;
    }

    static JsonElement toJson(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    /** The items of a list whose text fields contain the keyword (all items for an empty keyword). */
    public static JsonArray filter(JsonArray list, String keyword, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (keyword == null || keyword.isEmpty()) {
                out.add(e);
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            for (String f : fields) {
                if (o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsString().contains(keyword)) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    /** One page of a list: skip items left out, at most size items (size <= 0: all the rest). */
    public static JsonArray page(JsonArray list, int skip, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, skip); i < list.size() && (size <= 0 || out.size() < size); i++) out.add(list.get(i));
        return out;
    }

    private void seed() {
        ads.add(obj("id", "ad1", "picture", "images/ad_spring.png", "linkurl", "fcnews://webviewPage?link=help/help.html",
                "duration", 3, "beginTime", "20240101000000", "endTime", "20301231235959",
                "priority", 1, "adsLaunchType", 1, "needAdsTip", true));
        ads.add(obj("id", "ad2", "picture", "images/ad_report.png", "linkurl", "fcnews://webviewPage?link=reportDetail.html?id=R4001",
                "duration", 5, "beginTime", "20240101000000", "endTime", "20240301000000",
                "priority", 2, "adsLaunchType", 1, "needAdsTip", false));
        activityAds.add(obj("type", "news", "picture", "images/act_news.png", "linkurl", "share/shareQrCode.html",
                "beginTime", "20240101000000", "endTime", "20301231235959"));
        activityAds.add(obj("type", "user", "picture", "images/act_user.png", "linkurl", "help/rightsAndInterests.html",
                "beginTime", "20240101000000", "endTime", "20301231235959"));

        companies.add(obj("code", "C0001", "type", "company", "name", "华东制造股份有限公司", "shortName", "华东制造",
                "stockCode", "600101", "industry", "机械制造", "area", "上海", "legalPerson", "张伟",
                "regCapital", "50000万元", "lng", "121.47", "lat", "31.23"));
        companies.add(obj("code", "C0002", "type", "company", "name", "南方能源集团有限公司", "shortName", "南方能源",
                "stockCode", "000202", "industry", "电力", "area", "广州", "legalPerson", "李娜",
                "regCapital", "120000万元", "lng", "113.26", "lat", "23.13"));
        companies.add(obj("code", "C0003", "type", "company", "name", "北辰城市建设投资有限公司", "shortName", "北辰城投",
                "stockCode", "", "industry", "城投", "area", "北京", "legalPerson", "王强",
                "regCapital", "300000万元", "lng", "116.40", "lat", "39.90"));
        companies.add(obj("code", "C0004", "type", "company", "name", "华东制造租赁有限公司", "shortName", "华东租赁",
                "stockCode", "", "industry", "租赁", "area", "上海", "legalPerson", "张伟",
                "regCapital", "8000万元", "lng", "121.50", "lat", "31.22"));
        persons.add(obj("code", "P0001", "type", "person", "name", "张伟", "title", "董事长"));
        persons.add(obj("code", "P0002", "type", "person", "name", "李娜", "title", "总经理"));
        persons.add(obj("code", "P0003", "type", "person", "name", "王强", "title", "董事长"));
        relations.add(obj("from", "C0001", "to", "C0004", "relation_type", "subsidiary", "name", "控股子公司", "ratio", "80%"));
        relations.add(obj("from", "P0001", "to", "C0001", "relation_type", "legal", "name", "法定代表人", "ratio", ""));
        relations.add(obj("from", "P0001", "to", "C0004", "relation_type", "legal", "name", "法定代表人", "ratio", ""));
        relations.add(obj("from", "P0002", "to", "C0002", "relation_type", "executive", "name", "总经理", "ratio", ""));
        relations.add(obj("from", "C0002", "to", "C0001", "relation_type", "holder", "name", "参股股东", "ratio", "12%"));
        relations.add(obj("from", "P0003", "to", "C0003", "relation_type", "legal", "name", "法定代表人", "ratio", ""));

        bonds.add(obj("code", "B0001", "company", "C0001", "name", "21华东01", "bondType", "公司债", "rate", "AA+",
                "coupon", "4.20", "term", "5年", "issueDate", "2021-03-15", "amount", "10"));
        bonds.add(obj("code", "B0002", "company", "C0003", "name", "22北辰城投MTN001", "bondType", "中期票据",
                "rate", "AAA", "coupon", "3.35", "term", "3年", "issueDate", "2022-06-01", "amount", "20"));
        bonds.add(obj("code", "B0003", "company", "C0002", "name", "20南能02", "bondType", "企业债", "rate", "AA",
                "coupon", "5.10", "term", "7年", "issueDate", "2020-09-10", "amount", "15"));
        stocks.add(obj("code", "600101", "company", "C0001", "name", "华东制造", "price", "12.35", "chg", "0.25",
                "chg_pct", "2.07", "open", "12.10", "high", "12.50", "low", "12.02", "volume", "1832000",
                "floatShares", "85000", "totalShares", "100000", "netProfit", "32000", "netAssets", "320000"));
        stocks.add(obj("code", "000202", "company", "C0002", "name", "南方能源", "price", "6.82", "chg", "-0.11",
                "chg_pct", "-1.59", "open", "6.95", "high", "6.98", "low", "6.78", "volume", "5120000",
                "floatShares", "150000", "totalShares", "200000", "netProfit", "48000", "netAssets", "600000"));

        news.add(obj("id", "N1001", "title", "华东制造发布年度业绩预告，净利润同比增长", "companies", arr("C0001"),
                "emotion", "positive", "importance", "1", "source", "证券日报", "time", "2024-03-01 09:30:00",
                "content", "华东制造预计全年净利润同比增长约20%。"));
        news.add(obj("id", "N1002", "title", "南方能源子公司被列入失信被执行人名单", "companies", arr("C0002"),
                "emotion", "negative", "importance", "2", "source", "经济观察", "time", "2024-03-02 14:10:00",
                "content", "南方能源旗下子公司因合同纠纷被列为失信被执行人。"));
        news.add(obj("id", "N1003", "title", "北辰城投成功发行中期票据", "companies", arr("C0003"),
                "emotion", "neutral", "importance", "1", "source", "财经网", "time", "2024-03-03 10:00:00",
                "content", "北辰城投完成20亿元中期票据发行。"));
        news.add(obj("id", "N1004", "title", "华东制造租赁涉诉，涉案金额3000万元", "companies", arr("C0004", "C0001"),
                "emotion", "negative", "importance", "2", "source", "法治日报", "time", "2024-03-04 16:45:00",
                "content", "华东制造租赁因融资租赁合同纠纷被起诉。"));
        flashNews.add(obj("id", "F2001", "subtype", "stock", "title", "华东制造盘中涨超2%", "companies", arr("C0001"),
                "importance", "1", "emotion", "positive", "time", "2024-03-05 10:12:00", "stick", "1"));
        flashNews.add(obj("id", "F2002", "subtype", "bond", "title", "20南能02盘中下跌，收益率上行", "companies", arr("C0002"),
                "importance", "2", "emotion", "negative", "time", "2024-03-05 11:02:00", "stick", "0"));
        flashNews.add(obj("id", "F2003", "subtype", "macro", "title", "央行开展逆回购操作", "companies", arr(),
                "importance", "1", "emotion", "neutral", "time", "2024-03-05 09:30:00", "stick", "0"));

        channels.add(obj("id", 1, "subid", "CH1", "subname", "要闻", "groupType", "macro", "groupname", "宏观", "monitor", 1, "submark", ""));
        channels.add(obj("id", 2, "subid", "CH2", "subname", "股票", "groupType", "stock", "groupname", "股票", "monitor", 1, "submark", ""));
        channels.add(obj("id", 3, "subid", "CH3", "subname", "债券", "groupType", "bond", "groupname", "债券", "monitor", 0, "submark", ""));
        filterSettings.add(obj("root_type", "market", "root_name", "市场", "root_mark", "", "filters", arr(),
                "root_list", arr(obj("parent_type", "market", "set_name", "新闻类型", "set_type", "newstype",
                        "set_item", arr(obj("code", "negative", "type", "newstype", "name", "负面", "selected", "1"),
                                obj("code", "neutral", "type", "newstype", "name", "中性", "selected", "1"),
                                obj("code", "positive", "type", "newstype", "name", "正面", "selected", "1"))))));
        filterSettings.add(obj("root_type", "subject", "root_name", "主体", "root_mark", "", "filters", arr(),
                "root_list", arr(obj("parent_type", "subject", "set_name", "重要性", "set_type", "importance",
                        "set_item", arr(obj("code", "1", "type", "importance", "name", "一般", "selected", "1"),
                                obj("code", "2", "type", "importance", "name", "重要", "selected", "1"))))));
        laws.add(obj("id", "L3001", "title", "中华人民共和国公司法", "effectCode", "1", "unitCode", "NPC",
                "location", "全国", "pubDate", "2023-12-29"));
        laws.add(obj("id", "L3002", "title", "公司债券发行与交易管理办法", "effectCode", "1", "unitCode", "CSRC",
                "location", "全国", "pubDate", "2023-10-20"));
        reports.add(obj("id", "R4001", "title", "机械制造行业2024年展望", "org", "某证券研究所", "type", "industry",
                "pubDate", "2024-01-10", "companies", arr("C0001")));
        reports.add(obj("id", "R4002", "title", "城投债信用分析专题", "org", "某评级机构", "type", "bond",
                "pubDate", "2024-02-01", "companies", arr("C0003")));
        announcements.add(obj("id", "A5001", "title", "华东制造：关于召开2024年第一次临时股东大会的通知",
                "company", "C0001", "type", "meeting", "pubDate", "2024-02-20"));
        announcements.add(obj("id", "A5002", "title", "南方能源：关于涉及诉讼的公告", "company", "C0002",
                "type", "lawsuit", "pubDate", "2024-03-02"));
        reputations.add(obj("id", "RP6001", "subject", "南方能源集团有限公司", "company", "C0002", "punishType", "失信",
                "institution", "人民法院", "industry", "电力", "area", "广东", "date", "2024-03-02"));
        reputations.add(obj("id", "RP6002", "subject", "华东制造租赁有限公司", "company", "C0004", "punishType", "罚款",
                "institution", "地方金融监管局", "industry", "租赁", "area", "上海", "date", "2023-11-15"));
        notices.add(obj("id", "S7001", "title", "系统升级通知", "content", "本周六凌晨进行系统维护。", "time", "2024-03-01 08:00:00"));
        notices.add(obj("id", "S7002", "title", "新功能上线", "content", "监控分组支持分享。", "time", "2024-03-04 08:00:00"));

        JsonArray g1 = groups.get("13800000001");
        g1.add(obj("subid", "G1", "subname", "重点关注", "grouptype", MonitorEndpoints.OWN, "submark", "", "subimage", "", "subpush", "1", "planid", "PL1",
                "items", arr(obj("code", "C0001", "type", "company", "name", "华东制造股份有限公司"),
                        obj("code", "C0002", "type", "company", "name", "南方能源集团有限公司"))));
        g1.add(obj("subid", "G2", "subname", "城投", "grouptype", MonitorEndpoints.OWN, "submark", "", "subimage", "", "subpush", "0", "planid", "",
                "items", arr(obj("code", "C0003", "type", "company", "name", "北辰城市建设投资有限公司"))));
        pushPlans.get("13800000001").add(obj("planid", "PL1", "planname", "负面预警", "onlyimportant", "1",
                "plan", "negative"));
        groups.get("13800000002").add(obj("subid", "G3", "subname", "我的分组", "grouptype", MonitorEndpoints.OWN, "submark", "",
                "subimage", "", "subpush", "1", "planid", "", "items", arr(obj("code", "C0001", "type", "company", "name", "华东制造股份有限公司"))));
        collections.get("13800000001").add("N1002");
    }
}
