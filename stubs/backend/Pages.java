/*
 * Stands in for the app's backend, for this machine: the plain web pages of the local server
 * (package backend, see BackendServer) that the start and account screens open in their web
 * views: help, the levels and what each allows, the user agreement, the introduction and contact.
 */
package backend;

import java.nio.charset.StandardCharsets;

final class Pages {

    private Pages() {
    }

    static void register(final BackendServer s) {
        s.page("help/help.html", req -> page("使用帮助",
                "<p>登录后，在“监控”页新建分组，搜索公司或关键词加入分组，即可收到相关预警。</p>"
                        + "<p>“快讯”页按市场浏览最新快讯；点击收藏可在“我的收藏”中查看。</p>"));
        s.page("help/rightsAndInterests.html", req -> {
            StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>等级</th><th>分组数</th><th>每组条目</th><th>终端分组</th><th>终端条目</th></tr>");
            for (Data.Level l : new Data.Level[]{Data.FREE, Data.VIP}) {
                b.append("<tr><td>").append(l.name).append("</td><td>").append(l.subMax).append("</td><td>").append(l.itemMax)
                        .append("</td><td>").append(l.finSubMax).append("</td><td>").append(l.finItemMax).append("</td></tr>");
            }
            b.append("</table>");
            Data.User u = s.data.users.get(req.get("user", ""));
            if (u != null) {
                b.append("<p>当前账号 ").append(esc(u.account)).append("：").append(AccountEndpoints.userJson(u)
                        .getAsJsonObject("lv_info").get("lv_name").getAsString());
                if (!u.level.enddt.isEmpty()) b.append("，到期日 ").append(u.level.enddt);
                b.append("</p>");
            }
            // the card password of a purchased level: typed, or scanned from its card (the app's
            // scan screen hands the code back as setCardPassword)
            b.append("<p>卡密 <input id=\"cardPassword\"> <a href=\"fcnews://qrcodeScan\">扫码</a></p>")
                    .append("<script>function setCardPassword(code) { document.getElementById('cardPassword').value = code; }</script>");
            return page("账户权限说明", b.toString());
        });
        s.page("about/agreement.html", req -> page("用户协议",
                "<p>本服务仅供本机开发与测试使用。注册即表示同意以手机号作为账号，并由本机保存账号信息。</p>"));
        s.page("about/intro.html", req -> page("产品介绍",
                "<p>财经快讯、市场频道、企业监控分组与预警、企业与主体画像、法规、研报、公告与信誉记录。</p>"));
        s.page("about/contactUs.html", req -> page("联系我们", "<p>本机服务，无对外联系方式。</p>"));
    }

    static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The text as a link's parameter value (UTF-8, a space as %20). */
    static String enc(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
