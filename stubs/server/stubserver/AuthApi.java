package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/** Accounts, login, SMS codes, the splash page and app updates (site/*, startup-page, sys-update). */
class AuthApi {
    static void register(StubServer s) {
        s.open("/rest/site/login-yzm", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (account(s, phone, "") == null && s.find("guides", "phone", phone) == null) throw new Fail(0, "该手机号未注册");
            s.sendCode("login", phone);
            return null;
        });
        s.open("/rest/site/login", r -> login(s, r));
        s.open("/rest/startup-page/startup-page", r -> s.db.getAsJsonObject("startup_page"));
        s.open("/rest/sys-config/startup-page-access", r -> {
            JsonObject page = s.db.getAsJsonObject("startup_page");
            if (!page.get("page_id").getAsString().equals(r.get("page_id"))) throw new Fail(0, "启动页不存在");
            page.addProperty("clicks", page.has("clicks") ? page.get("clicks").getAsInt() + 1 : 1);
            return null;
        });
        s.open("/rest/sys-update/update", r -> {
            JsonObject latest = s.db.getAsJsonObject("apk_update");
            return latest.get("version_code").getAsInt() > r.num("versionCode", 0) ? latest : null;
        });
    }

    /** The store account with this phone; a branch is found by its head's phone and its shop number. */
    static JsonObject account(StubServer s, String phone, String shopNo) {
        for (JsonElement e : s.table("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("phone").getAsString().equals(phone) && a.get("shop_no").getAsString().equals(shopNo)) return a;
        }
        return null;
    }

    private static Object login(StubServer s, Req r) {
        // the app sends its version code; one below the lowest apk_update allows must update first
        JsonObject apk = s.db.getAsJsonObject("apk_update");
        if (!r.get("version").isEmpty() && r.num("version", 0) < apk.get("min_version_code").getAsInt())
            throw new Fail(600, "当前版本过低，请更新后登录");
        String type = r.get("login_type");
        JsonObject a;
        if (type.equals("4")) {
            // face login of a shopping guide: the certify id issued by server-create, used once
            JsonObject cert = s.find("certifications", "certify_id", r.need("certify_id", "缺少认证信息"));
            if (cert == null) throw new Fail(0, "人脸认证未通过");
            s.table("certifications").remove(cert);
            a = s.find("guides", "phone", cert.get("phone").getAsString());
        } else {
            String phone = r.need("username", "请输入手机号");
            a = account(s, phone, r.get("shop_no"));
            if (a == null) throw new Fail(0, r.get("shop_no").isEmpty() ? "账号不存在" : "分店号或手机号错误");
            if (type.equals("2")) {
                if (!s.useCode("login", phone, r.get("verification_code"))) throw new Fail(0, "验证码错误");
            } else if (!a.get("password").getAsString().equals(r.get("password"))) {
                throw new Fail(0, "账号或密码错误");
            }
            if (a.has("bind_rkmbs") && !a.get("bind_rkmbs").getAsBoolean()) {
                JsonObject d = new JsonObject();
                d.addProperty("retailer_id", a.get("id").getAsString());
                throw new Fail(403, "请先验证绑定账号", d);
            }
        }
        JsonObject u = a.deepCopy();
        u.remove("password");
        u.addProperty("token", s.issueToken(a));
        u.addProperty("hasReceiveAddr", hasAddress(s, a) ? "1" : "0");
        return u;
    }

    static boolean hasAddress(StubServer s, JsonObject a) {
        for (JsonElement e : s.table("addresses"))
            if (e.getAsJsonObject().get("retailer_id").getAsString().equals(a.get("id").getAsString())) return true;
        return false;
    }
}
