/*
 * Stands in for the app's backend, for this machine: the start and account endpoints of the local
 * server (package backend, see BackendServer): login by password, by SMS code, by WeChat/QQ and
 * by token, verification codes, register, password by phone and by old password, phone binding,
 * user info (read, edit, head image and card upload) and ads. Paths, methods and parameter names are those of RetrofitService.
 */
package backend;

import backend.BackendServer.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers the account routes on the server: logins, verification codes, registration, password
 * and phone changes, user info, image uploads and ads. Each handler reads its parameters through
 * BackendServer.required, locks the shared Data object and returns an ok envelope, or throws
 * ApiError, which the server turns into a failure envelope. Every login route finds the user by
 * account, phone or third-party key, then calls loggedIn. loggedIn issues a new token, records the
 * device token and returns userJson, which shows an ended level as the free level. checkCode
 * accepts a code from sendCheckCode only once and only within the server's codeTtlMillis. The
 * changingPhone set, local to register, holds users who have passed checkUserPhone but not yet
 * updateUserPhone; while any user is in it, sendCheckCode answers an unknown phone with plain
 * success.
 */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(final BackendServer s) {
        final Data d = s.data;
        // the users between checking their old phone and setting the new one (the phone change)
        final java.util.Set<String> changingPhone = new java.util.HashSet<>();

        s.route("POST", "login.action", req -> {
            String account = BackendServer.required(req, "user");
            synchronized (d) {
                Data.User u = d.users.get(account);
                if (u == null) u = d.userByPhone(account);
                if (u == null) throw new ApiError(BackendServer.NOT_LOGGED_IN, "用户不存在");
                if (!Data.passwordMatches(u, req.get("password"))) {
                    throw new ApiError(BackendServer.NOT_LOGGED_IN, "密码错误");
                }
                return loggedIn(d, u, req);
            }
        });

        s.route("POST", "loginByMessage.action", req -> {
            String phone = BackendServer.required(req, "phone");
            synchronized (d) {
                checkCode(s, phone, req.get("id"), req.get("checkcode"));
                Data.User u = d.userByPhone(phone);
                if (u == null) throw new ApiError(BackendServer.NOT_LOGGED_IN, "该手机号未注册，请先注册");
                return loggedIn(d, u, req);
            }
        });

        s.route("POST", "loginByOtherMethod.action", req -> {
            String code = BackendServer.required(req, "code");
            String type = BackendServer.required(req, "type");
            synchronized (d) {
                String account = d.thirdParty.get(type + ":" + code);
                Data.User u = account == null ? null : d.users.get(account);
                if (u == null) throw new ApiError(BackendServer.FAIL, "请绑定手机号");
                return loggedIn(d, u, req);
            }
        });

        s.route("POST", "loginByToken.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                String device = req.get("devicetoken");
                if (device != null) u.deviceToken = device;
                return BackendServer.ok(userJson(u));
            }
        });

        // Registration asks with existCheck 1 (a registered phone: 103). The login screen, the
        // forgotten password, the phone binding and the phone change all ask with 0: an unknown
        // phone is 102 (login offers registration, the password screen tells it), with the code
        // sent all the same, as the binding reads the answer's id whatever its code; while a user
        // changes phone (old phone checked, new one not yet set) a new phone is answered plainly.
        s.route("POST", "sendCheckCode.action", req -> {
            String phone = BackendServer.required(req, "phone");
            if (!phone.matches("\\d{6,15}")) throw new ApiError(BackendServer.FAIL, "手机号格式不正确");
            synchronized (d) {
                if ("1".equals(req.get("existCheck")) && d.userByPhone(phone) != null) {
                    throw new ApiError(BackendServer.PHONE_TAKEN, "该手机号已注册");
                }
                Data.Code c = d.sendCode(phone);
                // This stub sends no SMS: it only prints the code and its id to standard output,
                // and a caller reads it there or through BackendServer.lastCode.
                System.out.println("[backend] " + req.get("send_type", "message") + " code for " + phone + ": " + c.code + " (id " + c.id + ")");
                if ("0".equals(req.get("existCheck")) && d.userByPhone(phone) == null && changingPhone.isEmpty()) {
                    JsonObject o = BackendServer.fail(BackendServer.PHONE_UNKNOWN, "该手机号未注册");
                    o.add("data", Data.obj("id", c.id));
                    return o;
                }
                return BackendServer.ok(Data.obj("id", c.id));
            }
        });

        s.route("POST", "addUserInfo.action", req -> {
            String phone = BackendServer.required(req, "user");
            String password = BackendServer.required(req, "password");
            synchronized (d) {
                if (d.userByPhone(phone) != null || d.users.containsKey(phone)) {
                    throw new ApiError(BackendServer.PHONE_TAKEN, "该手机号已注册");
                }
                checkCode(s, phone, req.get("id"), req.get("checkcode"));
                Data.User u = d.newUser(phone, password);
                return loggedIn(d, u, req);
            }
        });

        s.route("POST", "updatePasswordByPhone.action", req -> {
            String phone = BackendServer.required(req, "phone");
            String password = BackendServer.required(req, "new_password");
            synchronized (d) {
                Data.User u = d.userByPhone(phone);
                if (u == null) throw new ApiError(BackendServer.NOT_LOGGED_IN, "该手机号未注册");
                checkCode(s, phone, req.get("id"), req.get("checkcode"));
                u.password = password;
                return BackendServer.ok(null);
            }
        });

        s.route("POST", "updatePasswordByPassword.action", req -> {
            Data.User u = s.auth(req);
            String password = BackendServer.required(req, "new_password");
            synchronized (d) {
                if (!Data.passwordMatches(u, req.get("password"))) {
                    throw new ApiError(BackendServer.FAIL, "原密码错误");
                }
                u.password = password;
                return BackendServer.ok(userJson(u));
            }
        });

        s.route("POST", "checkUserPhone.action", req -> {
            Data.User u = s.auth(req);
            String phone = BackendServer.required(req, "phone");
            synchronized (d) {
                if (!phone.equals(u.phone)) throw new ApiError(BackendServer.FAIL, "手机号与当前账号不符");
                checkCode(s, phone, req.get("id"), req.get("checkcode"));
                changingPhone.add(u.account);
                return BackendServer.ok(userJson(u));
            }
        });

        s.route("POST", "updateUserPhone.action", req -> {
            Data.User u = s.auth(req);
            String phone = BackendServer.required(req, "phone");
            synchronized (d) {
                Data.User other = d.userByPhone(phone);
                if (other != null && other != u) throw new ApiError(BackendServer.PHONE_TAKEN, "该手机号已绑定其他账号");
                checkCode(s, phone, req.get("id"), req.get("checkcode"));
                u.phone = phone;
                changingPhone.remove(u.account);
                return BackendServer.ok(userJson(u));
            }
        });

        s.route("POST", "addUserPhoneByOtherMethod.action", req -> {
            String type = BackendServer.required(req, "type");
            String code = BackendServer.required(req, "code");
            String phone = BackendServer.required(req, "phone");
            synchronized (d) {
                checkCode(s, phone, req.get("id"), req.get("checkcode"));
                Data.User u = d.userByPhone(phone);
                if (u == null) {
                    String password = BackendServer.required(req, "password");
                    u = d.newUser(phone, password);
                }
                d.thirdParty.put(type + ":" + code, u.account);
                return loggedIn(d, u, req);
            }
        });

        s.route("GET", "getUserInfo.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                return BackendServer.ok(userJson(u));
            }
        });

        s.route("GET", "updateUserInfo.action", req -> {
            Data.User u = s.auth(req);
            synchronized (d) {
                String nickname = req.get("nickname");
                if (nickname != null) {
                    if (nickname.trim().isEmpty()) throw new ApiError(BackendServer.FAIL, "昵称不能为空");
                    u.nickname = nickname.trim();
                }
                String invite = req.get("invitecode");
                if (invite != null) u.invitecode = invite.trim();
                for (String k : new String[]{"username", "company", "job", "industry", "address"}) {
                    if (req.get(k) != null) u.company.addProperty(k, req.get(k));
                }
                return BackendServer.ok(userJson(u));
            }
        });

        s.route("POST", "updateUserPhoto.action", req -> {
            Data.User u = s.auth(req);
            byte[] image = uploaded(req);
            synchronized (d) {
                u.headUrl = d.saveImage("head_" + u.account, image);
                return BackendServer.ok(userJson(u));
            }
        });

        s.route("POST", "updateUserCard.action", req -> {
            Data.User u = s.auth(req);
            byte[] image = uploaded(req);
            synchronized (d) {
                u.company.addProperty("cardUrl", d.saveImage("card_" + u.account, image));
                return BackendServer.ok(userJson(u));
            }
        });

        s.route("GET", "getAds.action", req -> {
            String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            JsonArray out = new JsonArray();
            synchronized (d) {
                for (JsonElement e : d.ads) {
                    JsonObject ad = e.getAsJsonObject();
                    if (ad.get("endTime").getAsString().compareTo(now) >= 0) out.add(ad);
                }
            }
            return BackendServer.ok(out);
        });

        // The screens open an ad's link in a web view as it is: a page of this server, by its full address.
        s.route("GET", "getActivityAds.action", req -> {
            synchronized (d) {
                JsonArray out = d.activityAds.deepCopy();
                for (JsonElement e : out) {
                    JsonObject ad = e.getAsJsonObject();
                    String link = ad.get("linkurl").getAsString();
                    if (!link.contains("://")) ad.addProperty("linkurl", WebEndpoints.base(req) + link);
                }
                return BackendServer.ok(out);
            }
        });
    }

    /** The image of the multipart part the app names "upload". */
    private static byte[] uploaded(Req req) throws ApiError {
        byte[] image = req.files.get("upload");
        if (image == null || image.length == 0) throw new ApiError(BackendServer.FAIL, "请选择图片");
        return image;
    }

    /** A new session for the user: a fresh token (an older one now gets "400"). */
    private static JsonObject loggedIn(Data d, Data.User u, Req req) {
        d.issueToken(u);
        String device = req.get("devicetoken");
        if (device != null) u.deviceToken = device;
        return BackendServer.ok(userJson(u));
    }

    /** The user, with an ended level read as the free level (the end date stays shown). */
    static JsonObject userJson(Data.User u) {
        JsonObject o = Data.userJson(u);
        String end = u.level.enddt;
        if (!end.isEmpty() && end.compareTo(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) < 0) {
            Data.Level f = Data.FREE;
            JsonObject lv = o.getAsJsonObject("lv_info");
            lv.addProperty("lv_type", f.name);
            lv.addProperty("lv_name", f.name);
            lv.addProperty("sub_max", f.subMax);
            lv.addProperty("item_max", f.itemMax);
            lv.addProperty("fin_sub_max", f.finSubMax);
            lv.addProperty("fin_item_max", f.finItemMax);
        }
        return o;
    }

    /** Checks a verification code sent to the phone (by its id, or the phone's last one); a code works once. */
    private static void checkCode(BackendServer s, String phone, String id, String code) throws ApiError {
        if (code == null || code.isEmpty()) throw new ApiError(BackendServer.FAIL, "请输入验证码");
        Data.Code c = null;
        if (id != null && !id.isEmpty()) {
            c = s.data.codes.get(id);
        } else {
            for (Data.Code x : s.data.codes.values()) {
                if (x.phone.equals(phone)) c = x;
            }
        }
        if (c == null || !c.phone.equals(phone) || !c.code.equals(code.trim())) {
            throw new ApiError(BackendServer.FAIL, "验证码错误");
        }
        if (c.used) throw new ApiError(BackendServer.FAIL, "验证码已失效，请重新获取");
        if (System.currentTimeMillis() - c.sent > s.codeTtlMillis) {
            throw new ApiError(BackendServer.FAIL, "验证码已过期，请重新获取");
        }
        c.used = true;
    }
}
