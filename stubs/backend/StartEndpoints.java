/*
 * Stands in for the app's backend, for this machine: the endpoints of the local server (package
 * backend, see BackendServer) that the app's start and main screen read in the background: market
 * channels, push plans, filter settings and the version test (MonitorEndpoints answers the groups).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StartEndpoints {

    /** The newest app version this stand-in offers, with its package under the server's base. */
    static final String LATEST_VERSION = "3.3.0";
    /** The app's upgrade codes (its Constants.codeForceUpgrade, forced, and codeOptionalUpgrade, optional). */
    static final String UPGRADE_FORCED = "1001";
    static final String UPGRADE_OPTIONAL = "1002";
    /** Versions below this one must upgrade. */
    static final String MIN_VERSION = "3.0.0";

    private StartEndpoints() {
    }

    static void register(final BackendServer s) {
        final Data d = s.data;

        s.route("GET", "getMarketGroupList.action", req -> {
            s.auth(req);
            String set = req.get("set");
            synchronized (d) {
                JsonArray out = new JsonArray();
                for (JsonElement e : d.channels) {
                    String type = e.getAsJsonObject().get("groupType").getAsString();
                    // "market": the market channels, every kind but the subjects (themes)
                    if ("market".equals(set) ? !"subject".equals(type)
                            : set == null || set.isEmpty() || !hasValue(d.channels, "groupType", set) || set.equals(type)) {
                        out.add(e.deepCopy());
                    }
                }
                return BackendServer.ok(out);
            }
        });

        s.route("GET", "getPushPlanList.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                return BackendServer.ok(d.pushPlans.get(u.account).deepCopy());
            }
        });

        s.route("GET", "getFilterSetting.action", req -> {
            s.auth(req);
            String set = req.get("set");
            String rootType = req.get("root_type");
            synchronized (d) {
                JsonArray out = new JsonArray();
                for (JsonElement e : d.filterSettings) {
                    String type = e.getAsJsonObject().get("root_type").getAsString();
                    boolean wanted = (set == null || set.isEmpty() || !hasValue(d.filterSettings, "root_type", set) || set.equals(type))
                            && (rootType == null || rootType.isEmpty() || !hasValue(d.filterSettings, "root_type", rootType) || rootType.equals(type));
                    if (wanted) out.add(e.deepCopy());
                }
                // the market's news types: after the market as a whole, one per emotion its news carry
                if ("market".equals(set) && out.size() > 0) out.addAll(NewsEndpoints.newsTypes(s, out.get(0).getAsJsonObject()));
                return BackendServer.ok(out);
            }
        });

        // The app sends its version as "option": below MIN_VERSION the upgrade is forced, below
        // LATEST_VERSION it is offered, else "0" (up to date).
        s.route("GET", "lowVersionTest.action", req -> {
            String version = req.get("option", "");
            JsonObject o = BackendServer.ok(Data.obj("version", LATEST_VERSION,
                    "url", "apk/edr-" + LATEST_VERSION + ".apk", "size", "12.6M"));
            if ("force".equals(version) || (!version.isEmpty() && compareVersions(version, MIN_VERSION) < 0)) {
                o.addProperty("returncode", UPGRADE_FORCED);
            } else if (compareVersions(version, LATEST_VERSION) < 0) {
                o.addProperty("returncode", UPGRADE_OPTIONAL);
            } else {
                o.addProperty("info", "当前已是最新版本");
                return o;
            }
            o.addProperty("info", "发现新版本" + LATEST_VERSION);
            return o;
        });
    }

    /** Whether some item of the list has this value under the key (a value no item has filters nothing). */
    private static boolean hasValue(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && value.equals(v.getAsString())) return true;
        }
        return false;
    }

    /** Compares dotted versions part by part as numbers ("3.10" > "3.9"); a part that is no number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
