package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer.Envelope;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Rows.*;

/**
 * Shop accounts: registration, RKMBS binding, password reset and change, login-phone change, the
 * shop profile with its licences, invoice data, company switch, the region tree, uploads, help
 * articles and the update package. Per-shop data lives in "shop_profiles" and "invoices",
 * keyed by retailer_id.
 * There is no OCR here: a licence photo counts as read only when its bytes carry the printed fields
 * as text lines key=value (company_name, business_code, food_license_code); any other picture is
 * unreadable.
 */
class AccountApi {
    private static final String[] INVOICE_KEYS = {"name", "tax_num", "addr", "phone", "bank", "bank_account"};
    private static final Map<String, String> TYPE_NAMES = new HashMap<>();
    static {
        TYPE_NAMES.put("0", "单店");
        TYPE_NAMES.put("4", "连锁门店");
        TYPE_NAMES.put("6", "连锁总部");
        TYPE_NAMES.put("7", "加盟总店门店");
        TYPE_NAMES.put("8", "加盟店");
    }

    static void register(StubServer s) {
        // the update package apk_update names: a placeholder file of the given size, served at down_url
        JsonObject apk = s.db.getAsJsonObject("apk_update");
        String down = apk.get("down_url").getAsString();
        s.uploads.put(down.substring(down.lastIndexOf('/') + 1), new byte[apk.get("size").getAsInt()]);
        apk.addProperty("down_url", s.url() + down);

        s.open("/rest/site/get-province-list", r -> children(s, "0"));
        s.open("/rest/site/get-region-list", r -> {
            JsonArray c = children(s, r.need("pid", "请选择地区"));
            if (c.size() == 0) throw new Fail(100, "没有下级地区");
            return c;
        });
        s.open("/rest/site/captcha", r -> null);
        s.open("/rest/site/upload", r -> {
            String url = s.keepUpload(r);
            JsonObject d = new JsonObject();
            d.addProperty("url", url);
            d.addProperty("abs_url", url);
            return d;
        });
        s.open("/rest/cms-content/search-type", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("help_articles")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("name").getAsString().equals(r.get("name"))) out.add(a);
            }
            return out;
        });

        // registration
        s.open("/rest/site/get-yzm", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (r.get("is_rkmbs").equals("1")) {
                JsonObject a = s.find("accounts", "id", r.get("retailer_id"));
                if (a == null || !unbound(a)) throw new Fail(0, "该账号无需验证");
                if (phoneTaken(s, phone, a)) throw new Fail(0, "该手机号已被使用");
                s.sendCode("bind", phone);
            } else {
                if (phoneTaken(s, phone, null)) throw new Fail(0, "该手机号已注册");
                s.sendCode("register", phone);
            }
            return null;
        });
        s.open("/rest/site/check-yzm", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (r.get("type").equals("2") && s.find("shop_profiles", "mdm_code", r.need("mdm_code", "请输入销售门店码")) != null)
                throw new Fail(0, "该门店码已注册");
            if (!s.useCode("register", phone, r.get("code"))) throw new Fail(0, "验证码错误");
            if (s.find("verified_phones", "phone", phone) == null) s.table("verified_phones").add(row("phone", phone));
            return null;
        });
        s.open("/rest/site/choose-agent", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("agents")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("province").getAsString().equals(r.get("province"))
                        && in(a, "city", r.get("city")) && in(a, "district", r.get("district")))
                    out.add(row("agent_id", a.get("agent_id").getAsString(), "agent_name", a.get("agent_name").getAsString()));
            }
            if (out.size() == 0) throw new Fail(0, "该地区暂无服务商");
            return out;
        });
        s.open("/rest/site/upload-license", r -> {
            JsonObject d = licence(s, r);
            int type = r.num("license_type", 0);
            if (type == 1 && (str(d, "company_name").isEmpty() || str(d, "business_code").isEmpty()))
                throw new Fail(0, "营业执照识别失败，请上传清晰的营业执照照片");
            if (type == 2 && str(d, "food_license_code").isEmpty())
                throw new Fail(900, "未识别到食品经营许可证编号，请手动填写", d);
            return d;
        });
        s.open("/rest/site/validate-food-license-code", r -> {
            String code = r.need("food_license_code", "请输入许可证编号");
            if (!code.matches("JY\\d{14}")) throw new Fail(0, "许可证编号格式不正确");
            for (JsonElement e : s.table("shop_profiles"))
                if (code.equals(str(e.getAsJsonObject().getAsJsonObject("food_license"), "code")))
                    throw new Fail(0, "该许可证编号已被使用");
            return null;
        });
        s.open("/rest/site/valid-shop-info", r -> {
            r.need("name", "请输入门店名称");
            r.need("shop_province", "请选择门店所属地区");
            r.need("shop_address", "请输入门店详细地址");
            r.need("shop_name", "请输入商户名称");
            licenceFree(s, r.need("business_code", "请输入营业执照编码"), null);
            return null;
        });
        s.open("/rest/site/company-list", r -> s.table("companies"));
        s.open("/rest/site/head-inquiry", r -> {
            String name = r.get("name").trim(), account = r.get("account").trim(), mdm = r.get("mdm_code").trim();
            if (name.isEmpty() && account.isEmpty() && mdm.isEmpty()) throw new Fail(0, "请至少填写一项");
            for (JsonElement e : s.table("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (!str(a, "parent_id").equals("0") || !str(a, "shop_no").isEmpty()) continue;
                JsonObject p = profile(s, a);
                if ((name.isEmpty() || str(a, "shop_name").contains(name)) && (account.isEmpty() || str(a, "phone").equals(account))
                        && (mdm.isEmpty() || str(p, "mdm_code").equals(mdm)))
                    return row("name", str(a, "shop_name"), "account", str(a, "phone"), "mdm_code", str(p, "mdm_code"),
                            "parent_id", str(a, "id"), "door_photo", abs(s, str(p, "door_photo")));
            }
            throw new Fail(0, "未查询到总店信息");
        });
        s.open("/rest/site/contract", r -> {
            JsonObject t = s.find("contract_templates", "type", r.get("type"));
            if (t == null) throw new Fail(0, "合同不存在");
            JsonObject agent = s.find("agents", "agent_id", r.get("agent_id"));
            return str(t, "body").replace("{shop_name}", r.get("shop_name"))
                    .replace("{agent_name}", agent == null ? "待分配服务商" : str(agent, "agent_name"))
                    .replace("{region}", regionName(s, r.get("province")) + regionName(s, r.get("city")));
        });
        s.open("/rest/site/register", r -> register(s, r));

        // binding and passwords
        s.open("/rest/site/bind-rkmbs", r -> {
            JsonObject a = s.find("accounts", "id", r.get("retailer_id"));
            if (a == null || !unbound(a)) throw new Fail(0, "该账号无需验证");
            String phone = r.need("username", "请输入手机号");
            String password = r.need("password", "请输入密码");
            if (!password.equals(r.get("password2"))) throw new Fail(0, "两次输入密码不一致");
            if (phoneTaken(s, phone, a)) throw new Fail(0, "该手机号已被使用");
            if (!s.useCode("bind", phone, r.get("verification_code"))) throw new Fail(0, "验证码错误");
            a.addProperty("phone", phone);
            a.addProperty("bind_rkmbs", true);
            setPassword(s, a, password);
            return new Envelope(null, "验证成功，请登录");
        });
        s.open("/rest/site/get-reset-pwd-yzm", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (AuthApi.account(s, phone, "") == null) throw new Fail(0, "该手机号未注册");
            s.sendCode("reset", phone);
            return null;
        });
        s.open("/rest/site/reset-pwd", r -> {
            String phone = r.need("phone", "请输入手机号");
            JsonObject a = AuthApi.account(s, phone, "");
            if (a == null) throw new Fail(0, "该手机号未注册");
            if (!s.useCode("reset", phone, r.get("code"))) throw new Fail(0, "验证码错误");
            setPassword(s, a, r.need("password", "请输入密码"));
            return null;
        });
        s.on("/rest/user-retailer/edit-pwd", r -> {
            if (!md5(r.get("old_pwd")).equals(str(r.user, "password"))) throw new Fail(0, "旧密码错误");
            setPassword(s, r.user, r.need("new_pwd", "请输入新密码"));
            return null;
        });
        s.on("/rest/user-retailer-account-change/code", r -> {
            String account = r.need("account", "请输入手机号");
            if (r.get("type").equals("1")) {
                if (!account.equals(str(r.user, "phone"))) throw new Fail(0, "请输入当前登录手机号");
                s.sendCode("account-change-1", account);
            } else {
                if (s.find("account_changes", "retailer_id", str(r.user, "id")) == null) throw new Fail(0, "请先验证原账号");
                if (phoneTaken(s, account, null)) throw new Fail(0, "该手机号已被使用");
                s.sendCode("account-change-2", account);
            }
            return null;
        });
        s.on("/rest/user-retailer-account-change/data", r -> {
            String account = r.need("account", "请输入手机号");
            String type = r.get("type");
            JsonObject step = s.find("account_changes", "retailer_id", str(r.user, "id"));
            if (type.equals("2") && step == null) throw new Fail(0, "请先验证原账号");
            if (!s.useCode("account-change-" + type, account, r.get("code"))) throw new Fail(0, "验证码错误");
            if (type.equals("1")) {
                if (step == null) s.table("account_changes").add(row("retailer_id", str(r.user, "id")));
                return new Envelope(null, "验证成功");
            }
            s.table("account_changes").remove(step);
            r.user.addProperty("phone", account);
            s.tokens.values().removeIf(u -> u == r.user);
            return new Envelope(null, "账号修改成功，请重新登录");
        });

        // shop profile
        s.on("/rest/user-retailer/view", r -> {
            JsonObject p = profile(s, r.user);
            JsonObject d = row("id", str(r.user, "id"), "example_img", "", "example_indoor_photo", "");
            for (String k : new String[]{"name", "consignee", "phone", "address", "business_code", "bus_status", "remark", "store_area", "store_staff_num"})
                d.addProperty(k, str(p, k));
            for (String k : new String[]{"province", "city", "district", "town"}) d.addProperty(k, regionName(s, str(p, k)));
            d.addProperty("business_pic", abs(s, str(p, "business_pic")));
            d.addProperty("indoor_photo", abs(s, str(p, "indoor_photo")));
            JsonObject f = p.getAsJsonObject("food_license");
            d.add("food_license", row("example", "", "photo", abs(s, str(f, "photo")), "status", str(f, "status"), "reason", str(f, "reason")));
            return d;
        });
        s.on("/rest/user-retailer/completion-check", r -> {
            JsonObject p = profile(s, r.user);
            JsonObject items = row("shop_name", str(p, "shop_name"), "business_code", str(p, "business_code"),
                    "business_pic", str(p, "business_pic"), "business_pic_abs", abs(s, str(p, "business_pic")));
            JsonObject d = new JsonObject();
            d.addProperty("state", complete(p));
            d.add("items", items);
            if (!complete(p)) throw new Fail(0, "请补全经营主体信息", d);
            return d;
        });
        s.on("/rest/user-retailer/data-completion", r -> {
            JsonObject p = profile(s, r.user);
            String code = r.need("business_code", "请上传营业执照识别营业执照编码");
            licenceFree(s, code, p);
            p.addProperty("shop_name", r.need("shop_name", "请上传营业执照识别商户名称"));
            p.addProperty("business_code", code);
            p.addProperty("business_pic", r.need("business_pic", "请上传营业执照"));
            p.addProperty("bus_status", "0");
            return null;
        });
        s.on("/rest/site/upload-license-completion", r -> {
            JsonObject p = profile(s, r.user);
            int type = r.num("license_type", 0);
            if (type == 1 && complete(p)) throw new Fail(800, "经营主体信息已完善");
            JsonObject d = licence(s, r);
            if (type == 1 && (str(d, "company_name").isEmpty() || str(d, "business_code").isEmpty()))
                throw new Fail(0, "营业执照识别失败，请上传清晰的营业执照照片");
            if (type == 2) {
                // a food licence photo goes to review; its number is kept when it can be read
                p.add("food_license", row("photo", str(d, "url"), "status", "0", "reason", "", "code", str(d, "food_license_code")));
                r.user.addProperty("food_license", true);
            }
            return d;
        });
        s.on("/rest/user-retailer/upload-business-code", r -> {
            JsonObject p = profile(s, r.user);
            if (!str(p, "bus_status").equals("2") && !str(p, "bus_status").equals("5"))
                throw new Fail(0, "营业执照审核中或已通过，无需重新上传");
            p.addProperty("business_pic", r.need("url", "请上传营业执照"));
            p.addProperty("bus_status", "0");
            p.addProperty("remark", "");
            return null;
        });
        s.on("/rest/user-retailer/door-photo", r -> {
            JsonObject p = profile(s, r.user);
            String area = r.get("store_area").trim(), num = r.get("store_staff_num").trim(), url = r.get("url").trim();
            if (area.isEmpty() && num.isEmpty() && url.isEmpty()) throw new Fail(0, "请至少填写店铺面积、店铺人数、店铺图片中的一项");
            if (!area.isEmpty()) p.addProperty("store_area", String.format("%.2f", Double.parseDouble(area)));
            if (!num.isEmpty()) p.addProperty("store_staff_num", String.valueOf(Integer.parseInt(num)));
            if (!url.isEmpty()) p.addProperty("indoor_photo", url);
            return null;
        });
        s.on("/rest/retailer-api/invoice", r -> {
            String id = str(r.user, "id");
            JsonObject inv = s.find("invoices", "retailer_id", id);
            boolean save = false;
            for (String k : INVOICE_KEYS) save |= !r.get(k).trim().isEmpty();
            if (!save) return inv != null ? inv : row("name", "", "tax_num", "", "addr", "", "phone", "", "bank", "", "bank_account", "");
            for (String k : INVOICE_KEYS) if (r.get(k).trim().isEmpty()) throw new Fail(0, "专票信息不完整");
            if (inv == null) {
                inv = row("retailer_id", id);
                s.table("invoices").add(inv);
            }
            for (String k : INVOICE_KEYS) inv.addProperty(k, r.get(k).trim());
            return inv;
        });
        s.on("/rest/user-retailer/validate-single-store", r -> {
            singleStore(r.user);
            return null;
        });
        s.on("/rest/user-retailer/single-store-to-main-warehouse", r -> {
            singleStore(r.user);
            if (s.find("companies", "company_id", r.get("company_id")) == null) throw new Fail(0, "请选择一项");
            r.user.addProperty("company_id", r.get("company_id"));
            return new Envelope(null, "切换成功");
        });
    }

    /** postRegister: the account, its shop profile, invoice data and first receiving address. */
    private static Object register(StubServer s, Req r) {
        String phone = r.need("login_account", "请输入手机号");
        JsonObject verified = s.find("verified_phones", "phone", phone);
        if (verified == null) throw new Fail(0, "请先验证手机号");
        if (phoneTaken(s, phone, null)) throw new Fail(0, "该手机号已注册");
        String password = r.need("password", "请输入密码");
        String code = r.need("business_code", "请输入营业执照编码");
        licenceFree(s, code, null);
        r.need("business_pic", "请上传营业执照照片");
        r.need("door_photo", "请上传门头照照片");
        String type = r.get("type");
        String parent = "0";
        if (type.equals("7")) {
            JsonObject head = s.find("accounts", "id", r.get("parent_id"));
            if (head == null) throw new Fail(0, "请选择要加入的总店");
            parent = str(head, "id");
        }
        if (type.equals("6") && s.find("companies", "company_id", r.get("company_id")) == null) throw new Fail(0, "请选择一项");
        String id = s.nextId();
        JsonObject a = row("id", id, "role", "0", "phone", phone, "password", md5(password), "shop_no", "",
                "name", r.get("consignee"), "shop_name", r.get("name"), "type", type,
                "type_name", TYPE_NAMES.getOrDefault(type, ""), "agent_id", r.get("agent_id"), "parent_id", parent,
                "channel", "1", "rkmbs", "0", "store_logo", "", "company_id", r.get("company_id"), "guide_url", "");
        a.addProperty("is_branch", !parent.equals("0"));
        a.addProperty("module_goods_cart_hide", false);
        a.addProperty("module_rebate_hide", false);
        a.addProperty("sales_contract", r.get("sale_sign").equals("1"));
        a.addProperty("guidelines", true);
        a.addProperty("food_license", !r.get("food_license_photo").isEmpty());
        s.table("accounts").add(a);

        String food = r.get("food_license_code_enter").isEmpty() ? r.get("food_license_code") : r.get("food_license_code_enter");
        JsonObject p = row("retailer_id", id);
        for (String k : new String[]{"name", "consignee", "phone", "province", "city", "district", "town", "address", "shop_name",
                "business_code", "business_pic", "door_photo", "mdm_code", "recommend_code", "shop_code", "lat", "lng", "device_id"})
            p.addProperty(k, r.get(k));
        p.addProperty("bus_status", "0");
        p.addProperty("remark", "");
        p.add("food_license", row("photo", r.get("food_license_photo"), "status", r.get("food_license_photo").isEmpty() ? "5" : "0",
                "reason", "", "code", food));
        p.addProperty("indoor_photo", "");
        p.addProperty("store_area", "0.00");
        p.addProperty("store_staff_num", "0");
        s.table("shop_profiles").add(p);

        if (!r.get("ticket_info").isEmpty()) {
            JsonObject inv = JsonParser.parseString(r.get("ticket_info")).getAsJsonObject();
            inv.addProperty("retailer_id", id);
            s.table("invoices").add(inv);
        }
        s.table("addresses").add(row("id", s.nextId(), "retailer_id", id, "consignee", r.get("rd_consignee"), "phone", r.get("rd_phone"),
                "province", r.get("rd_province"), "province_name", regionName(s, r.get("rd_province")),
                "city", r.get("rd_city"), "city_name", regionName(s, r.get("rd_city")),
                "district", r.get("rd_district"), "district_name", regionName(s, r.get("rd_district")),
                "address", r.get("rd_address"), "is_default", "1", "status", "0"));
        s.table("verified_phones").remove(verified);
        return new Envelope(null, "注册成功");
    }

    /** The children of a region, as {id, name}. */
    private static JsonArray children(StubServer s, String pid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("regions")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "pid").equals(pid)) out.add(row("id", str(g, "id"), "name", str(g, "name")));
        }
        return out;
    }

    private static String regionName(StubServer s, String id) {
        JsonObject g = s.find("regions", "id", id);
        return g == null ? "" : str(g, "name");
    }

    /** Keeps the uploaded licence photo and reads what it shows (see the class comment). */
    private static JsonObject licence(StubServer s, Req r) {
        String url = s.keepUpload(r);
        JsonObject d = row("url", url, "abs_url", url, "company_name", "", "business_code", "", "food_license_code", "");
        for (String line : new String(r.file, StandardCharsets.UTF_8).split("\n")) {
            String k = line.substring(0, Math.max(line.indexOf('='), 0)).trim();
            if (k.equals("company_name") || k.equals("business_code") || k.equals("food_license_code"))
                d.addProperty(k, line.substring(line.indexOf('=') + 1).trim());
        }
        return d;
    }

    /** The shop profile of an account; an account without one gets an empty profile. */
    static JsonObject profile(StubServer s, JsonObject account) {
        JsonObject p = s.find("shop_profiles", "retailer_id", str(account, "id"));
        if (p == null) {
            p = row("retailer_id", str(account, "id"), "name", str(account, "shop_name"), "consignee", str(account, "name"),
                    "phone", str(account, "phone"), "bus_status", "5", "store_area", "0.00", "store_staff_num", "0");
            p.add("food_license", row("photo", "", "status", "5", "reason", "", "code", ""));
            s.table("shop_profiles").add(p);
        }
        return p;
    }

    private static boolean complete(JsonObject p) {
        return !str(p, "shop_name").isEmpty() && !str(p, "business_code").isEmpty() && !str(p, "business_pic").isEmpty();
    }

    /** A business licence belongs to one shop only. */
    private static void licenceFree(StubServer s, String code, JsonObject own) {
        JsonObject p = s.find("shop_profiles", "business_code", code);
        if (p != null && p != own) throw new Fail(0, "该营业执照已注册");
    }

    private static void singleStore(JsonObject a) {
        if (!str(a, "type").equals("0") || !str(a, "parent_id").equals("0") || !str(a, "company_id").isEmpty())
            throw new Fail(0, "仅单店可切换客户集团");
    }

    /** An RKMBS account still waiting for its own login (AuthApi answers 403 for it). */
    private static boolean unbound(JsonObject a) {
        return a.has("bind_rkmbs") && !a.get("bind_rkmbs").getAsBoolean();
    }

    private static boolean phoneTaken(StubServer s, String phone, JsonObject except) {
        for (JsonElement e : s.table("accounts"))
            if (e != except && str(e.getAsJsonObject(), "phone").equals(phone)) return true;
        return false;
    }

    /** Stores the md5 that login sends and ends the account's sessions. */
    private static void setPassword(StubServer s, JsonObject a, String plain) {
        a.addProperty("password", md5(plain));
        s.tokens.values().removeIf(u -> u == a);
    }

    static String md5(String plain) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, h));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean in(JsonObject o, String key, String value) {
        return str(o, key).isEmpty() || str(o, key).equals(value);
    }
}
