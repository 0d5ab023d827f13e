package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.StubServer.Envelope;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.Rows.*;

/**
 * POS sales reports, quota, profit, reconciliation, album, and the shopping guide's tools.
 * Months are "yyyy-MM", dates "yyyy-MM-dd"; urls starting with "/" are this server's.
 * - "guides": guide accounts {"id", "role" "1", "phone", "name", "retailer_id" (the shop the guide works in),
 *   "guide_url", "cert_name", "cert_no"}; server-create keeps the real-name data and adds a one-time
 *   {"certify_id", "phone"} to "certifications", which AuthApi's face login (login_type 4) uses up.
 * - "pos_goods": what a shop reports {"retailer_id", "goods_id", "name", "brand_name", "img", "level" (int),
 *   "store" (int, stock), "price", "jy_price" (sale and purchase price), "rebate" (per can)};
 *   "pos_shops": a shop's branches {"retailer_id", "id", "name"}.
 * - "pos_reports": one per shop and month {"id", "retailer_id", "month", "amount", "created", "status" "2" rebate
 *   not settled / "1" settled, "rebate", "shops" {shop id: {"goods" {goods id: count}, "images" [url]}}};
 *   reporting moves the counts out of "pos_goods" stock.
 * - "posm_types" {"type" "1" basic / "2" shelf, "type_id", "type_name", "default_img"}; "posm_photos" {"retailer_id",
 *   "type_id", "image", "status" "2" 待审核 / "3" 审核成功 / "4" 审核失败, "reason"}.
 * - "quotas" {"retailer_id", "brand_id", "brand_name", "img", "effective_date", "entries" [{"type" "1" used /
 *   "2" added, "num" (int), "order_code", "create_time"}]}.
 * - "loan_accounts" {"retailer_id", "total_degree", "rule", "image" (the rule), "pay_image" (the cashier picture a
 *   loan is paid with), "bills" [{"order_id", "order_code" (an order of "orders"), "amount",
 *   "rate" (% a year), "days", "starting_time", "status" "1" 未结算 / "2" 已结算}]}.
 * - "guide_config" {"schedule_rule_pic", "pos_out_rule_pic", "schedule_slots" [{"key", "title", "is_weekend"}]};
 *   "schedules" {"guide_id", "month", "plan" {key: date}}; "guide_pos_out" {"guide_id", "month", "goods_id",
 *   "out", "stock"}; "guide_certificates" {"guide_id", "title", "pic_url", "create_time"}.
 * - "shelf_scenarios" {"scenario", "shelf_sample", "remark"}; "shelf_uploads" {"user_id", "scenario", "image",
 *   "lat", "lng", "status" "0" 审核中 / "1" 审核通过 / "2" 审核不通过, "reason"}.
 * - "qr_codes" {"qr_code", "brand", "materials", "brand_name", "batch_number", "materials_name",
 *   "design_image", "shop_id" (the shop that activated it, "" before), "punches" [{"date", "guide_id"}]}.
 */
class SalesApi {
    private static final int REPORT_MONTHS = 6;
    private static final int MAX_FACE_TRIES = 3;

    static void register(StubServer s) {
        for (JsonElement e : s.table("guides")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "guide_url").startsWith("/")) g.addProperty("guide_url", s.url() + str(g, "guide_url"));
        }
        guideLogin(s);
        sales(s);
        mine(s);
        guideTools(s);
    }

    // ---- guide login: account check, SMS verify, real-name data and certify id ----

    private static void guideLogin(StubServer s) {
        s.open("/rest/site/server-init", r -> userGuide(guide(s, r.need("username", "请输入手机号"))));
        s.open("/rest/site/server-verify", r -> {
            JsonObject g = guide(s, r.need("username", "请输入手机号"));
            if (!s.useCode("login", str(g, "phone"), r.get("verification_code").trim())) throw new Fail(0, "验证码错误");
            return userGuide(g);
        });
        s.open("/rest/site/server-create", r -> {
            JsonObject g = s.find("guides", "id", r.get("retailer_id"));
            if (g == null || !r.get("role").equals(str(g, "role"))) throw new Fail(0, "导购账号不存在");
            String name = r.need("cert_name", "请输入姓名"), no = r.need("cert_no", "请输入身份证号").toUpperCase();
            if (!no.matches("\\d{17}[\\dX]")) throw new Fail(0, "身份证号格式不正确");
            if (!str(g, "cert_no").isEmpty() && !(str(g, "cert_no").equals(no) && str(g, "cert_name").equals(name)))
                throw new Fail(0, "与已认证的身份信息不一致");
            int open = 0;
            for (JsonElement e : s.table("certifications"))
                if (str(e.getAsJsonObject(), "phone").equals(str(g, "phone"))) open++;
            if (open >= MAX_FACE_TRIES) throw new Fail(302, "刷脸登录失败次数过多");
            g.addProperty("cert_name", name);
            g.addProperty("cert_no", no);
            String id = UUID.randomUUID().toString().replace("-", "");
            s.table("certifications").add(row("certify_id", id, "phone", str(g, "phone")));
            return new Envelope(null, "操作成功").with("certify_id", id);
        });
        s.open("/guide/workbench", r -> new StubServer.Page(workbench(s, r)));
    }

    private static JsonObject guide(StubServer s, String phone) {
        JsonObject g = s.find("guides", "phone", phone);
        if (g == null) throw new Fail(0, "该手机号未开通导购账号");
        return g;
    }

    private static JsonObject userGuide(JsonObject g) {
        JsonObject d = row("id", str(g, "id"), "login_role", str(g, "role"));
        d.addProperty("is_cert_exist", !str(g, "cert_no").isEmpty());
        d.add("cert_data", row("cert_name", str(g, "cert_name"), "cert_no", str(g, "cert_no")));
        return d;
    }

    /** The guide's web workbench: each entry hands the app a message through alert(), as the app expects. */
    private static String workbench(StubServer s, Req r) {
        JsonObject g = s.find("guides", "id", r.get("guide"));
        String page = r.get("page");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>导购工作台</title></head><body>");
        if (!page.isEmpty()) return b.append("<h3>").append(page.equals("train") ? "基础培训" : "新客招募").append("</h3></body></html>").toString();
        if (g == null) return b.append("<p>导购账号不存在</p></body></html>").toString();
        JsonObject shop = s.find("accounts", "id", str(g, "retailer_id"));
        b.append("<h3>").append(str(g, "name")).append(" · ").append(str(shop, "shop_name")).append("</h3>");
        String base = "location.origin+'/guide/workbench?page=";
        String[][] items = {
                {"排班", "{type:'guide_schedule'}"}, {"数据录入", "{type:'pos_out'}"},
                {"货架陈列上传", "{type:'upload_shelf'}"}, {"二次货架陈列上传", "{type:'two_upload_shelf'}"},
                {"一物一码", "{type:'scan_code',brand:'1',materials:'M01'}"},
                {"基础优惠券申请", "{type:'posm-base'}"}, {"货架优惠券申请", "{type:'posm-hj'}"},
                {"基础培训", "{type:'basic_train',url:" + base + "train'}"},
                {"新客招募", "{type:'customer_recruit',url:" + base + "recruit'}"},
                {"网商贷", "{type:'mybank001',form:'alipays://platformapi/startapp?appId=20000067#Intent;scheme=alipays;end'}"},
                {"我的", "{type:'to_my'}"}, {"退出登录", "{type:'login_out'}"}};
        for (String[] i : items)
            b.append("<p><button onclick=\"alert(JSON.stringify(").append(i[1]).append("))\">").append(i[0]).append("</button></p>");
        return b.append("</body></html>").toString();
    }

    // ---- monthly POS report ----

    private static void sales(StubServer s) {
        s.on("/rest/retailer-out-goods/pos-index", r -> {
            String uid = uid(r);
            String now = month(0), year = now.substring(0, 4);
            List<JsonObject> items = new ArrayList<>();
            Set<String> listed = new HashSet<>();
            for (int i = 0; i < REPORT_MONTHS; i++) {
                String m = month(-i);
                items.add(record(report(s, uid, m), m));
                listed.add(m);
            }
            List<JsonObject> older = new ArrayList<>();
            double yearNum = 0, yearAmount = 0;
            for (JsonObject p : reports(s, uid)) {
                if (!listed.contains(str(p, "month"))) older.add(record(p, str(p, "month")));
                if (str(p, "month").startsWith(year)) {
                    yearNum += cans(p);
                    yearAmount += num(str(p, "rebate"));
                }
            }
            older.sort((a, b) -> str(b, "month").compareTo(str(a, "month")));
            items.addAll(older);
            JsonArray sixNum = new JsonArray(), sixAmount = new JsonArray();
            for (int i = REPORT_MONTHS - 1; i >= 0; i--) {
                JsonObject p = report(s, uid, month(-i));
                JsonObject n = row("month", month(-i) + "-01");
                n.addProperty("num", p == null ? 0 : cans(p));
                sixNum.add(n);
                JsonObject a = row("month", month(-i) + "-01");
                a.addProperty("amount", p == null ? 0 : num(str(p, "rebate")));
                sixAmount.add(a);
            }
            JsonObject d = page(items, r.num("page", 1), r.num("page_size", 10));
            d.addProperty("year_num", String.valueOf((int) yearNum));
            d.addProperty("year_amount", money(yearAmount));
            d.add("six_num", sixNum);
            d.add("six_amount", sixAmount);
            return d;
        });
        s.on("/rest/user-retailer/vali-complete", r -> {
            JsonObject p = s.find("shop_profiles", "retailer_id", uid(r));
            if (p == null || num(str(p, "store_area")) <= 0 || num(str(p, "store_staff_num")) <= 0 || str(p, "indoor_photo").isEmpty())
                throw new Fail(0, "请完善店铺信息（面积/人数/陈列）");
            return "";
        });
        s.on("/rest/retailer-out-goods/pos-list", r -> {
            String uid = uid(r);
            JsonObject d = new JsonObject();
            d.add("main", row("id", uid, "name", str(s.find("accounts", "id", uid), "shop_name")));
            JsonArray shops = new JsonArray();
            for (JsonObject b : rows(s, "pos_shops", uid)) shops.add(row("id", str(b, "id"), "name", str(b, "name")));
            d.add("shops", shops);
            JsonArray goods = new JsonArray();
            for (JsonObject g : rows(s, "pos_goods", uid)) {
                JsonObject o = row("id", str(g, "goods_id"), "name", str(g, "name"), "img", abs(s, str(g, "img")));
                o.add("level", g.get("level"));
                o.add("store", g.get("store"));
                goods.add(o);
            }
            d.add("goods_data", goods);
            return d;
        });
        s.on("/rest/retailer-out-goods/create", r -> {
            String uid = uid(r);
            String m = r.need("month", "缺少提报月份");
            if (!within(m)) throw new Fail(0, "已超过该月的提报期限");
            if (report(s, uid, m) != null) throw new Fail(0, "该月POS量已提交，不可重复提交");
            double amount = num(r.need("amount", "请输入合计销售金额"));
            if (amount <= 0) throw new Fail(0, "请输入正确的销售金额");
            JsonObject counts = json(r.need("pos_num", "请登记核销量")).getAsJsonObject();
            JsonObject pictures = json(r.get("pictures").isEmpty() ? "{}" : r.get("pictures")).getAsJsonObject();
            Set<String> shopIds = new HashSet<>();
            shopIds.add(uid);
            for (JsonObject b : rows(s, "pos_shops", uid)) shopIds.add(str(b, "id"));
            JsonObject shops = new JsonObject();
            JsonObject total = new JsonObject();
            for (Map.Entry<String, JsonElement> shop : counts.entrySet()) {
                if (!shopIds.contains(shop.getKey())) throw new Fail(0, "门店不存在");
                JsonObject goods = new JsonObject();
                for (Map.Entry<String, JsonElement> c : shop.getValue().getAsJsonObject().entrySet()) {
                    JsonObject g = goods(s, uid, c.getKey());
                    int n = c.getValue().getAsInt();
                    if (g == null || n < 0) throw new Fail(0, "商品数量有误");
                    goods.addProperty(c.getKey(), n);
                    total.addProperty(c.getKey(), (total.has(c.getKey()) ? total.get(c.getKey()).getAsInt() : 0) + n);
                }
                String imgs = pictures.has(shop.getKey()) ? pictures.get(shop.getKey()).getAsString() : "";
                if (imgs.isEmpty()) throw new Fail(0, "请上传陈列照片");
                JsonObject one = new JsonObject();
                one.add("goods", goods);
                one.add("images", images(imgs));
                shops.add(shop.getKey(), one);
            }
            if (shops.size() == 0) throw new Fail(0, "请登记核销量");
            for (Map.Entry<String, JsonElement> t : total.entrySet()) {
                JsonObject g = goods(s, uid, t.getKey());
                if (t.getValue().getAsInt() > g.get("store").getAsInt()) throw new Fail(0, str(g, "name") + "库存不足");
            }
            JsonArray results = new JsonArray();
            double rebate = 0;
            for (Map.Entry<String, JsonElement> t : total.entrySet()) {
                JsonObject g = goods(s, uid, t.getKey());
                int n = t.getValue().getAsInt();
                g.addProperty("store", g.get("store").getAsInt() - n);
                if (n == 0) continue;
                int jine = (int) (n * num(str(g, "rebate")));
                rebate += jine;
                JsonObject pr = row("title", str(g, "name") + " " + n + "罐", "reason", jine > 0 ? "" : "该商品不参与销量返利");
                pr.addProperty("jine", jine);
                results.add(pr);
            }
            JsonObject p = row("id", s.nextId(), "retailer_id", uid, "month", m, "amount", money(amount), "created", day(0),
                    "status", "2", "rebate", money(rebate));
            p.add("shops", shops);
            s.table("pos_reports").add(p);
            return new Envelope(results, "提交成功");
        });
        s.on("/rest/retailer-out-goods/pos-detail", r -> {
            String uid = uid(r);
            JsonObject p = report(s, uid, r.get("month"));
            if (p == null) throw new Fail(0, "该月暂无提报记录");
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("shops").entrySet()) {
                JsonObject shop = e.getValue().getAsJsonObject();
                boolean main = e.getKey().equals(uid);
                JsonObject b = main ? null : s.find("pos_shops", "id", e.getKey());
                JsonObject d = row("is_zong", main ? "1" : "0", "is_zong_name", main ? str(s.find("accounts", "id", uid), "shop_name") : str(b, "name"),
                        "id", e.getKey(), "pos_id", str(p, "id"), "creat_time", str(p, "created"),
                        "sale_time", str(p, "month") + "-01～" + lastDay(str(p, "month")), "amount", str(p, "amount"));
                JsonArray images = new JsonArray();
                for (JsonElement i : shop.getAsJsonArray("images")) images.add(abs(s, i.getAsString()));
                d.add("images", images);
                JsonArray goods = new JsonArray();
                for (Map.Entry<String, JsonElement> c : shop.getAsJsonObject("goods").entrySet()) {
                    if (c.getValue().getAsInt() == 0) continue;
                    JsonObject g = goods(s, uid, c.getKey());
                    goods.add(row("image", abs(s, str(g, "img")), "goods_name", str(g, "name"), "pos_num", c.getValue().getAsString()));
                }
                d.add("goods_data", goods);
                out.add(main ? 0 : out.size(), d);
            }
            return out;
        });
        s.on("/rest/photo", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject p : reports(s, uid(r))) {
                JsonObject pic = row("title", str(p, "month").replace("-", "年") + "月陈列照片", "add_time", lastDay(str(p, "month")));
                JsonArray img = new JsonArray();
                for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("shops").entrySet())
                    for (JsonElement i : e.getValue().getAsJsonObject().getAsJsonArray("images")) img.add(abs(s, i.getAsString()));
                pic.add("img", img);
                all.add(pic);
            }
            all.sort((a, b) -> str(b, "add_time").compareTo(str(a, "add_time")));
            return new Raw(page(all, r.num("page", 1), 20).get("items"));
        });
    }

    private static JsonObject record(JsonObject report, String m) {
        JsonObject o = row("month", m + "-01", "num", report == null ? "0" : String.valueOf(cans(report)),
                "status", report == null ? "0" : str(report, "status"));
        return o;
    }

    private static int cans(JsonObject report) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : report.getAsJsonObject("shops").entrySet())
            for (Map.Entry<String, JsonElement> c : e.getValue().getAsJsonObject().getAsJsonObject("goods").entrySet())
                n += c.getValue().getAsInt();
        return n;
    }

    private static JsonObject report(StubServer s, String uid, String m) {
        for (JsonObject p : reports(s, uid)) if (str(p, "month").equals(m)) return p;
        return null;
    }

    private static List<JsonObject> reports(StubServer s, String uid) {
        return rows(s, "pos_reports", uid);
    }

    private static JsonObject goods(StubServer s, String uid, String goodsId) {
        for (JsonObject g : rows(s, "pos_goods", uid)) if (str(g, "goods_id").equals(goodsId)) return g;
        return null;
    }

    // ---- POSM, quota, profit, reconciliation ----

    private static void mine(StubServer s) {
        s.on("/rest/posm/zx-info", r -> {
            String shop = shop(r);
            JsonArray items = new JsonArray();
            boolean submit = false;
            for (JsonElement e : s.table("posm_types")) {
                JsonObject t = e.getAsJsonObject();
                if (!str(t, "type").equals(r.get("type"))) continue;
                JsonObject photo = posmPhoto(s, shop, str(t, "type_id"));
                String status = photo == null ? "1" : str(photo, "status");
                submit |= status.equals("1") || status.equals("4");
                items.add(row("type_id", str(t, "type_id"), "type_name", str(t, "type_name"), "default_img", abs(s, str(t, "default_img")),
                        "image", photo == null ? "" : abs(s, str(photo, "image")), "img", "", "status", status, "reason", str(photo, "reason")));
            }
            JsonObject d = new JsonObject();
            d.addProperty("submit", submit);
            d.add("items", items);
            return d;
        });
        s.on("/rest/posm/save", r -> {
            String shop = shop(r);
            JsonArray images = json(r.need("images", "请上传照片")).getAsJsonArray();
            if (images.size() == 0) throw new Fail(0, "请上传照片");
            for (JsonElement e : images) {
                JsonObject i = e.getAsJsonObject();
                if (s.find("posm_types", "type_id", str(i, "type_id")) == null || str(i, "img").isEmpty()) throw new Fail(0, "照片信息有误");
                JsonObject photo = posmPhoto(s, shop, str(i, "type_id"));
                if (photo != null && !str(photo, "status").equals("4")) throw new Fail(0, "该项已提交，请勿重复提交");
            }
            for (JsonElement e : images) {
                JsonObject i = e.getAsJsonObject();
                JsonObject photo = posmPhoto(s, shop, str(i, "type_id"));
                if (photo == null) s.table("posm_photos").add(photo = row("retailer_id", shop, "type_id", str(i, "type_id")));
                photo.addProperty("image", str(i, "img"));
                photo.addProperty("status", "2");
                photo.addProperty("reason", "");
            }
            return new Envelope(null, "提交成功，请等待审核");
        });
        s.on("/rest/ucenter/new-quota", r -> {
            String brand = r.get("brand_id").isEmpty() ? "0" : r.get("brand_id");
            List<JsonObject> entries = new ArrayList<>();
            JsonObject d = row("brand_name", "全部品牌", "img", "", "effective_date", "");
            for (JsonObject q : rows(s, "quotas", uid(r))) {
                if (!brand.equals("0") && !str(q, "brand_id").equals(brand)) continue;
                if (!brand.equals("0")) d = row("brand_name", str(q, "brand_name"), "img", abs(s, str(q, "img")), "effective_date", str(q, "effective_date"));
                else if (str(d, "effective_date").isEmpty()) d.addProperty("effective_date", str(q, "effective_date"));
                for (JsonElement e : q.getAsJsonArray("entries")) entries.add(e.getAsJsonObject());
            }
            if (!brand.equals("0") && str(d, "effective_date").isEmpty()) d.addProperty("brand_name", str(s.find("brands", "id", brand), "name"));
            int quota = 0, used = 0;
            JsonArray list = new JsonArray();
            entries.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
            for (JsonObject e : entries) {
                if (str(e, "type").equals("2")) quota += e.get("num").getAsInt();
                else used += e.get("num").getAsInt();
                list.add(row("type", str(e, "type"), "num", str(e, "num"), "order_code", str(e, "order_code"), "create_time", str(e, "create_time")));
            }
            d.addProperty("quota", String.valueOf(quota));
            d.addProperty("used", String.valueOf(used));
            d.addProperty("surplus", String.valueOf(quota - used));
            d.add("list", list);
            return d;
        });
        s.on("/rest/profit", r -> new Raw(profit(s, uid(r), padded(r.need("month", "请选择月份")))));
        s.on("/rest/agent/online-business-loan", r -> {
            JsonObject a = s.find("loan_accounts", "retailer_id", uid(r));
            if (a == null) throw new Fail(0, "未开通网商贷");
            return abs(s, str(a, "pay_image"));
        });
        s.on("/rest/user-retailer/online-business-loan-info", r -> {
            JsonObject a = s.find("loan_accounts", "retailer_id", uid(r));
            if (a == null) throw new Fail(0, "未开通网商贷");
            String m = padded(r.need("month", "请选择月份"));
            double used = 0, all = 0, settled = 0;
            JsonArray list = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("bills")) {
                JsonObject b = e.getAsJsonObject();
                boolean done = str(b, "status").equals("2");
                if (!done) used += num(str(b, "amount"));
                if (!str(b, "starting_time").startsWith(m)) continue;
                double discount = Math.round(num(str(b, "amount")) * num(str(b, "rate")) / 100 * num(str(b, "days")) / 360 * 100) / 100.0;
                all += discount;
                if (done) settled += discount;
                JsonObject o = row("order_id", str(b, "order_id"), "order_code", str(b, "order_code"), "amount", str(b, "amount"),
                        "order_amount", str(b, "amount"), "discount_amount", money(discount), "rate", str(b, "rate") + "%",
                        "days", str(b, "days"), "status", str(b, "status"), "status_show", done ? "已结算" : "未结算",
                        "starting_time", str(b, "starting_time"));
                list.add(o);
            }
            JsonObject d = row("month", m, "discount", str(a, "rule"), "total_degree", str(a, "total_degree"), "used_degree", money(used),
                    "discount_total", money(all), "discount_settle", money(settled), "discount_balance", money(all - settled),
                    "image", abs(s, str(a, "image")));
            d.add("list", list);
            return d;
        });
    }

    private static JsonObject posmPhoto(StubServer s, String shop, String typeId) {
        for (JsonObject p : rows(s, "posm_photos", shop)) if (str(p, "type_id").equals(typeId)) return p;
        return null;
    }

    /** A month's profit: sale profit of the goods reported at POS, and the rebates booked in the month. */
    private static JsonObject profit(StubServer s, String uid, String m) {
        JsonObject d = new JsonObject();
        JsonArray pos = new JsonArray();
        double posProfit = 0;
        JsonObject p = report(s, uid, m);
        if (p != null) {
            JsonObject total = new JsonObject();
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("shops").entrySet())
                for (Map.Entry<String, JsonElement> c : e.getValue().getAsJsonObject().getAsJsonObject("goods").entrySet())
                    total.addProperty(c.getKey(), (total.has(c.getKey()) ? total.get(c.getKey()).getAsInt() : 0) + c.getValue().getAsInt());
            for (Map.Entry<String, JsonElement> t : total.entrySet()) {
                JsonObject g = goods(s, uid, t.getKey());
                int n = t.getValue().getAsInt();
                if (n == 0) continue;
                double one = n * (num(str(g, "price")) - num(str(g, "jy_price")));
                posProfit += one;
                pos.add(row("goods_id", t.getKey(), "name", str(g, "name"), "pos_num", String.valueOf(n), "profit", money(one),
                        "price", str(g, "price"), "jy_price", str(g, "jy_price"), "img", abs(s, str(g, "img")), "base_goods_id", t.getKey()));
            }
        }
        // rebates earned in the month: the rebate ledger's income that no order gave back
        String[] kinds = {"activity", "market", "sell"};
        JsonObject lists = new JsonObject();
        double[] sums = new double[3];
        for (int k = 0; k < 3; k++) lists.add(String.valueOf(k + 1), new JsonArray());
        for (JsonObject e : rows(s, "rebate_ledger", uid)) {
            if (!str(e, "in_out").equals("1") || !str(e, "order_code").isEmpty() || !str(e, "create_time").startsWith(m)) continue;
            for (int k = 0; k < 3; k++)
                if (kinds[k].equals(str(e, "type"))) {
                    sums[k] += num(str(e, "amount"));
                    lists.getAsJsonArray(String.valueOf(k + 1)).add(row("remark", str(e, "title"), "amount", str(e, "amount")));
                }
        }
        double total = posProfit + sums[0] + sums[1] + sums[2];
        d.addProperty("total_profit", round(total));
        d.addProperty("pos_profit", round(posProfit));
        d.addProperty("rebate_amount", round(sums[0]));
        d.addProperty("rebate_market", round(sums[1]));
        d.addProperty("rebate_activity", round(sums[2]));
        d.addProperty("pos_profit_per", total == 0 ? 0 : posProfit / total);
        d.addProperty("rebate_amountt_per", total == 0 ? 0 : sums[0] / total);
        d.addProperty("rebate_market_per", total == 0 ? 0 : sums[1] / total);
        d.addProperty("rebate_activity_per", total == 0 ? 0 : sums[2] / total);
        d.add("pos_list", pos);
        d.add("rebate_list", lists);
        return d;
    }

    // ---- the guide's native tools ----

    private static void guideTools(StubServer s) {
        s.on("/rest/guide/get-schedule-info", r -> {
            String m = r.need("month", "请选择月份");
            JsonObject config = s.db.getAsJsonObject("guide_config");
            JsonObject plan = plan(s, uid(r), m);
            JsonArray items = new JsonArray();
            for (JsonElement e : config.getAsJsonArray("schedule_slots")) {
                JsonObject slot = e.getAsJsonObject();
                String date = plan == null ? "" : str(plan.getAsJsonObject("plan"), str(slot, "key"));
                JsonObject i = row("key", str(slot, "key"), "date", date, "title", str(slot, "title"),
                        "describe", date.isEmpty() ? "待排班" : date.compareTo(day(0)) < 0 ? "已完成" : "已排班",
                        "display", date.isEmpty() ? "" : date.substring(5));
                i.addProperty("is_editable", m.compareTo(month(0)) >= 0 && (date.isEmpty() || date.compareTo(day(0)) > 0));
                i.add("is_weekend", slot.get("is_weekend"));
                items.add(i);
            }
            JsonObject d = row("rule_pic", abs(s, str(config, "schedule_rule_pic")));
            JsonArray optional = new JsonArray();
            optional.add(month(0));
            optional.add(month(1));
            d.add("optional", optional);
            d.add("schedule", items);
            d.addProperty("can_summit", m.compareTo(month(0)) >= 0);
            return d;
        });
        s.on("/rest/guide/set-schedule-plan", r -> {
            String m = r.need("month", "请选择月份");
            if (m.compareTo(month(0)) < 0) throw new Fail(0, "该月排班已截止");
            JsonObject plan = new JsonObject();
            Set<String> days = new HashSet<>();
            for (JsonElement e : json(r.need("plan", "请选择排班日期")).getAsJsonArray()) {
                JsonObject i = e.getAsJsonObject();
                JsonObject slot = null;
                for (JsonElement c : s.db.getAsJsonObject("guide_config").getAsJsonArray("schedule_slots"))
                    if (str(c.getAsJsonObject(), "key").equals(str(i, "key"))) slot = c.getAsJsonObject();
                if (slot == null) throw new Fail(0, "排班项不存在");
                String date = str(i, "date").trim();
                if (date.isEmpty()) continue;
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(new SimpleDateFormat("yyyy-M-d").parse(date));
                } catch (ParseException ex) {
                    throw new Fail(0, "日期格式有误");
                }
                date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                if (!date.startsWith(m)) throw new Fail(0, "请选择" + m + "的日期");
                boolean weekend = c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
                if (slot.get("is_weekend").getAsBoolean() != weekend) throw new Fail(0, weekend ? "请选择工作日" : "请选择周末");
                if (!days.add(date)) throw new Fail(0, "该日期已选择");
                plan.addProperty(str(slot, "key"), date);
            }
            JsonObject old = plan(s, uid(r), m);
            if (old == null) s.table("schedules").add(old = row("guide_id", uid(r), "month", m));
            old.add("plan", plan);
            return new Envelope(null, "排班已提交");
        });
        s.on("/rest/shared-shopping-guide/get-goods-list", r -> {
            JsonObject d = row("rule_pic", abs(s, str(s.db.getAsJsonObject("guide_config"), "pos_out_rule_pic")));
            JsonArray brands = new JsonArray();
            for (JsonObject g : rows(s, "pos_goods", shop(r))) {
                JsonObject brand = null;
                for (JsonElement b : brands) if (str(b.getAsJsonObject(), "brand_name").equals(str(g, "brand_name"))) brand = b.getAsJsonObject();
                if (brand == null) {
                    brands.add(brand = row("brand_name", str(g, "brand_name")));
                    brand.add("goods", new JsonArray());
                }
                JsonObject saved = posOut(s, uid(r), str(g, "goods_id"));
                brand.getAsJsonArray("goods").add(row("goods_id", str(g, "goods_id"), "goods_name", str(g, "name"),
                        "out", str(saved, "out"), "stock", str(saved, "stock")));
            }
            d.add("brands", brands);
            return d;
        });
        s.on("/rest/shared-shopping-guide/save-pos", r -> {
            JsonArray list = json(r.need("goods_list", "请填写数据")).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject i = e.getAsJsonObject();
                if (goods(s, shop(r), str(i, "goods_id")) == null) throw new Fail(0, "商品不存在");
                if (!str(i, "out").matches("\\d*") || !str(i, "stock").matches("\\d*")) throw new Fail(0, "请填写正确的数量");
            }
            for (JsonElement e : list) {
                JsonObject i = e.getAsJsonObject();
                JsonObject saved = posOut(s, uid(r), str(i, "goods_id"));
                if (saved == null) s.table("guide_pos_out").add(saved = row("guide_id", uid(r), "month", month(0), "goods_id", str(i, "goods_id")));
                saved.addProperty("out", str(i, "out"));
                saved.addProperty("stock", str(i, "stock"));
            }
            return new Envelope("", "上传成功");
        });
        s.on("/rest/shared-shopping-guide/certificate-list", r -> {
            List<JsonObject> all = rows(s, "guide_certificates", "guide_id", uid(r));
            all.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject c : all) shown.add(row("title", str(c, "title"), "pic_url", abs(s, str(c, "pic_url")), "create_time", str(c, "create_time")));
            JsonObject d = row("guide_name", str(r.user, "name"), "num", String.valueOf(all.size()));
            d.add("list", page(shown, r.num("page", 1), r.num("page_size", 20)).get("items"));
            return d;
        });
        s.on("/rest/wm/shelf-info", r -> {
            String scenario = r.get("scenario").isEmpty() ? "1" : r.get("scenario");
            JsonObject sc = s.find("shelf_scenarios", "scenario", scenario);
            if (sc == null) throw new Fail(0, "陈列活动不存在");
            JsonObject up = shelf(s, uid(r), scenario);
            String status = str(up, "status");
            JsonObject d = row("shelf_sample", abs(s, str(sc, "shelf_sample")), "remark", str(sc, "remark"),
                    "upload_image", up == null ? "" : abs(s, str(up, "image")),
                    "reason", up == null ? "" : status.equals("0") ? "审核中" : status.equals("1") ? "审核通过" : "审核不通过：" + str(up, "reason"));
            d.addProperty("can_upload", up == null || status.equals("2"));
            return d;
        });
        s.on("/rest/wm/shelf-upload", r -> {
            String scenario = r.get("scenario").isEmpty() ? "1" : r.get("scenario");
            if (s.find("shelf_scenarios", "scenario", scenario) == null) throw new Fail(0, "陈列活动不存在");
            JsonObject up = shelf(s, uid(r), scenario);
            if (up != null && !str(up, "status").equals("2")) throw new Fail(0, "陈列照片已提交，请勿重复上传");
            String image = r.need("image", "请上传陈列照片");
            located(r);
            if (up == null) s.table("shelf_uploads").add(up = row("user_id", uid(r), "scenario", scenario));
            up.addProperty("image", image.startsWith(s.url()) ? image.substring(s.url().length()) : image);
            up.addProperty("lat", r.get("lat"));
            up.addProperty("lng", r.get("lng"));
            up.addProperty("status", "0");
            up.addProperty("reason", "");
            return new Envelope(null, "上传成功，请等待审核");
        });
        s.on("/rest/wm/content", r -> {
            JsonObject code = code(s, r);
            if (!str(code, "brand").equals(r.get("brand")) || !str(code, "materials").equals(r.get("materials")))
                throw new Fail(0, "该码不属于当前活动物料");
            String shopId = str(code, "shop_id").isEmpty() ? shop(r) : str(code, "shop_id");
            JsonObject d = row("brand_name", str(code, "brand_name"), "batch_number", str(code, "batch_number"),
                    "materials_name", str(code, "materials_name"), "design_image", abs(s, str(code, "design_image")),
                    "qr_code", str(code, "qr_code"), "store_name", str(s.find("accounts", "id", shopId), "shop_name"),
                    "mdm_code", str(s.find("shop_profiles", "retailer_id", shopId), "mdm_code"));
            d.addProperty("activation", !str(code, "shop_id").isEmpty());
            d.addProperty("is_punch", punched(code));
            return d;
        });
        s.on("/rest/wm/activation", r -> {
            JsonObject code = code(s, r);
            located(r);
            if (str(code, "shop_id").isEmpty()) {
                code.addProperty("shop_id", shop(r));
                return new Envelope(null, "激活成功");
            }
            if (!str(code, "shop_id").equals(shop(r))) throw new Fail(0, "该码已被其他门店激活");
            if (punched(code)) throw new Fail(0, "该码今日已打卡");
            code.getAsJsonArray("punches").add(row("date", day(0), "guide_id", uid(r)));
            return new Envelope(null, "打卡成功");
        });
    }

    private static JsonObject plan(StubServer s, String guideId, String m) {
        for (JsonObject p : rows(s, "schedules", "guide_id", guideId)) if (str(p, "month").equals(m)) return p;
        return null;
    }

    private static JsonObject posOut(StubServer s, String guideId, String goodsId) {
        for (JsonObject p : rows(s, "guide_pos_out", "guide_id", guideId))
            if (str(p, "month").equals(month(0)) && str(p, "goods_id").equals(goodsId)) return p;
        return null;
    }

    private static JsonObject shelf(StubServer s, String userId, String scenario) {
        for (JsonObject p : rows(s, "shelf_uploads", "user_id", userId)) if (str(p, "scenario").equals(scenario)) return p;
        return null;
    }

    private static JsonObject code(StubServer s, Req r) {
        JsonObject code = s.find("qr_codes", "qr_code", r.need("qr_code", "请扫描二维码"));
        if (code == null) throw new Fail(0, "无效的二维码");
        return code;
    }

    private static boolean punched(JsonObject code) {
        for (JsonElement p : code.getAsJsonArray("punches")) if (str(p.getAsJsonObject(), "date").equals(day(0))) return true;
        return false;
    }

    /** Shelf photos and code punches are taken on the spot: they need the device's location. */
    private static void located(Req r) {
        if (num(r.get("lat")) == 0 || num(r.get("lng")) == 0) throw new Fail(0, "未获取到定位，请开启定位后重试");
    }

    // ---- helpers ----

    /** the shop the user works for: a guide's shop, else the shop account itself */
    private static String shop(Req r) {
        return str(r.user, "retailer_id").isEmpty() ? uid(r) : str(r.user, "retailer_id");
    }

    private static JsonObject page(List<JsonObject> list, int page, int size) {
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(list.size(), page * size); i++) items.add(list.get(i));
        JsonObject d = new JsonObject();
        d.add("items", items);
        return d;
    }

    private static JsonElement json(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new Fail(0, "数据格式有误");
        }
    }

    /** this month moved by the given number of months, "yyyy-MM" */
    private static String month(int add) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, add);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /** whether a month is one of the months a report may still be made for */
    private static boolean within(String m) {
        return m.compareTo(month(1 - REPORT_MONTHS)) >= 0 && m.compareTo(month(0)) <= 0;
    }

    /** "2024-3" as "2024-03" */
    private static String padded(String m) {
        String[] p = m.split("-");
        return p.length < 2 ? m : p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]);
    }

    private static String lastDay(String m) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM").parse(m));
        } catch (ParseException e) {
            throw new Fail(0, "月份格式有误");
        }
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String day(int add) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, add);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
