package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Envelope;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Rows.*;

/**
 * Addresses, evaluations, returns, after-sale, coupons, contracts, activities, rebate, wallet,
 * write-off, expenses. Rows carry "retailer_id" (the shop's account id) unless said.
 * Dates are "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss".
 * - "addresses": ReceivingAddress rows {"id", "retailer_id", "consignee", "phone", "province", "province_name",
 *   "city", "city_name", "district", "district_name", "town", "town_name", "address", "is_default" "0"/"1",
 *   "status" "0" 审核中 / "1" 已审核 / "2" 审核失败}; region ids and names from "regions". A shop keeps one address:
 *   the list answers flag "2" while it has more.
 * - "evaluations": {"order_code", "retailer_id", "date", "satisfy", "timely", "service", "evaluation", "image" [url],
 *   "append" null | {"days", "date", "evaluation", "image" [url]}}; only for a received order (status 4) of OrderApi's
 *   "orders", whose "is_evaluation" and "is_append" they set.
 * - "returns": {"return_code", "retailer_id", "order_code", "status" "1" 申请中 / "2" 申请通过 / "3" 申请失败 /
 *   "4" 已退款 / "5" 审核失败, "create_time", "remark", "images" [url], "goods" [Returns.Goods], "total_pay_amount",
 *   "total_back_num", "total_back_amount", "log" [{"operator", "time", "remark"}] newest first}.
 * - "after_sales": AfterSale rows {"care_code", "type" "1" 退 / "2" 换, "status" ("30" waits for the shop, "40" agreed,
 *   "50" refused), "mark", ...}.
 * - "coupons", "rebate_ledger", "wallet_ledger": OrderApi's rows; a usable coupon past its failure_time turns "4",
 *   a coupon's goods are the "goods" rows that offer its coupon_id (all goods for a coupon of any brand, type "0");
 *   wallet rows may carry a "type_name".
 * - "contracts": signed contracts {"retailer_id", "type" "1" sales / "2" incentive plan / "3" code of conduct,
 *   "sign_date", "expire_date"}, the text in "contract_texts" {"type", "content"}; signing sets the account's
 *   sales_contract (type 1) or guidelines (type 3).
 * - "activities": sales-incentive plans {"active_id" (int), "brand_img", "active_title", "active_type", "type" "1"
 *   ladder / "2" fixed / "3" gift, "type_name", "start_date", "end_date", "cx_num" (int), "all_num" (int), "ladder" [int],
 *   "rule" [line], "active_tip", "content", "rule_list" [{"rule_id", "rule_tip"}], "goods_ids" [goods id]};
 *   "activity_signups" {"retailer_id", "active_id", "shops" [id], "rule_id", "used_num" (int)}.
 * - "wallet_signs" {"retailer_id"} once the wallet disclaimer ("wallet_disclaimer", HTML) is accepted.
 * - "check_sells": write-off items {"check_id" (int), "retailer_id", "check_type" (int), "check_name", "check_date",
 *   "check_rule", "check_amount", "giveout_amount", "status" (int, 0 待核销 .. 5 已返利), "status_code" (int; for
 *   已过期 0 can appeal, 30 appealed), "is_zong_name", "shop_name", "goods" [{"cover", "name"}], "pos_num" (int),
 *   "pictures" [url]}.
 * - "cost_types" {"id" (int), "name", "retailer_ids" [id]} the shops allowed; "cost_applications" {"retailer_id",
 *   "add_time", "amount", "type", "type_name", "content", "pic_json" [url], "status" "0" 审核中}.
 */
class MineApi {
    private static final String[] CHECK_STATES = {"未核销", "核销中", "已通过", "已过期", "未通过", "已返利"};

    static void register(StubServer s) {
        addresses(s);
        evaluations(s);
        returnsAndAfterSale(s);
        coupons(s);
        contracts(s);
        activities(s);
        money(s);
        writeOffAndCost(s);
    }

    private static void addresses(StubServer s) {
        s.on("/rest/user-retailer-receiver-address/get-retailer-receiver-address", r -> {
            String owner = r.get("branch_id").isEmpty() ? uid(r) : r.get("branch_id");
            List<JsonObject> all = rows(s, "addresses", owner);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : all)
                if ((r.get("status").isEmpty() || str(a, "status").equals(r.get("status")))
                        && (r.get("is_default").isEmpty() || str(a, "is_default").equals(r.get("is_default"))))
                    out.add(str(a, "is_default").equals("1") ? 0 : out.size(), a);
            if (out.isEmpty() && r.get("status").equals("1")) throw new Fail(0, "您尚未有审核通过的地址请联系服务商审核");
            return new Envelope(out, "操作成功").with("flag", all.size() > 1 ? "2" : "1");
        });
        s.on("/rest/user-retailer-receiver-address/create-retailer-receiver-address", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", s.nextId());
            a.addProperty("retailer_id", uid(r));
            fillAddress(s, r, a);
            a.addProperty("is_default", rows(s, "addresses", uid(r)).isEmpty() ? "1" : "0");
            s.table("addresses").add(a);
            return null;
        });
        s.on("/rest/user-retailer-receiver-address/update-retailer-receiver-address", r -> {
            fillAddress(s, r, address(s, r, r.get("id")));
            return null;
        });
        s.on("/rest/user-retailer-receiver-address/del-retailer-receiver-address", r -> {
            List<JsonObject> gone = new ArrayList<>();
            for (String id : r.need("id", "请选择地址").split(",")) gone.add(address(s, r, id.trim()));
            for (JsonObject a : gone) s.table("addresses").remove(a);
            return new Envelope(null, "删除成功");
        });
        s.on("/rest/user-retailer-receiver-address/change-retailer-receiver-address-default", r -> {
            JsonObject a = address(s, r, r.get("id"));
            if (!str(a, "status").equals("1")) throw new Fail(0, "审核通过的地址才能设为默认");
            for (JsonObject o : rows(s, "addresses", uid(r))) o.addProperty("is_default", o == a ? "1" : "0");
            return null;
        });
    }

    /** Checks and copies the address form; a changed address goes back to review. */
    private static void fillAddress(StubServer s, Req r, JsonObject a) {
        String phone = r.get("phone").trim();
        if (r.get("consignee").trim().isEmpty()) throw new Fail(0, "请输入收货人姓名");
        if (!phone.matches("1\\d{10}")) throw new Fail(0, "请正确输入收货人手机号");
        if (r.get("address").trim().isEmpty()) throw new Fail(0, "请输入收货详细地址");
        a.addProperty("consignee", r.get("consignee").trim());
        a.addProperty("phone", phone);
        for (String level : new String[]{"province", "city", "district", "town"}) {
            String id = r.get(level);
            JsonObject region = id.equals("0") ? null : s.find("regions", "id", id);
            if (region == null && (level.equals("province") || level.equals("city"))) throw new Fail(0, "请选择收货地址");
            a.addProperty(level, region == null ? "0" : id);
            a.addProperty(level + "_name", region == null ? "" : str(region, "name"));
        }
        a.addProperty("address", r.get("address").trim());
        a.addProperty("status", "0");
    }

    private static JsonObject address(StubServer s, Req r, String id) {
        JsonObject a = s.find("addresses", "id", id);
        if (a == null || !str(a, "retailer_id").equals(uid(r))) throw new Fail(0, "地址不存在");
        return a;
    }

    private static void evaluations(StubServer s) {
        s.on("/rest/order-evaluation/evaluation-list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : rows(s, "evaluations", uid(r))) list.add(0, OrderApi.listRow(s, s.find("orders", "order_code", str(e, "order_code"))));
            return page(list, r.num("page", 1), r.num("perPage", 20));
        });
        s.on("/rest/order-evaluation/evaluation-details", r -> {
            JsonObject e = evaluation(s, r);
            if (e == null) throw new Fail(0, "该订单尚未评价");
            return e;
        });
        s.on("/rest/order-evaluation/evaluation", r -> {
            JsonObject order = s.find("orders", "order_code", r.get("order_code"));
            if (order == null || !str(order, "retailer_id").equals(uid(r))) throw new Fail(0, "订单不存在");
            if (!str(order, "status").equals("4")) throw new Fail(0, "订单签收后才能评价");
            if (evaluation(s, r) != null) throw new Fail(0, "该订单已评价");
            JsonObject e = new JsonObject();
            e.addProperty("order_code", r.get("order_code"));
            e.addProperty("retailer_id", uid(r));
            e.addProperty("date", today(0));
            for (String k : new String[]{"satisfy", "timely", "service"}) {
                if (!r.get(k).matches("[012]")) throw new Fail(0, "评价等级不正确");
                e.addProperty(k, r.get(k));
            }
            e.addProperty("evaluation", r.get("evaluation"));
            e.add("image", images(r.get("images")));
            e.add("append", null);
            s.table("evaluations").add(e);
            order.addProperty("is_evaluation", true);
            return new Envelope(null, "评价成功");
        });
        s.on("/rest/order-evaluation/evaluation-append", r -> {
            JsonObject e = evaluation(s, r);
            if (e == null) throw new Fail(0, "该订单尚未评价");
            if (e.get("append").isJsonObject()) throw new Fail(0, "该订单已追评");
            if (r.get("evaluation").trim().isEmpty()) throw new Fail(0, "请输入追评内容");
            JsonObject a = new JsonObject();
            a.addProperty("days", String.valueOf(days(str(e, "date"))));
            a.addProperty("date", today(0));
            a.addProperty("evaluation", r.get("evaluation").trim());
            a.add("image", images(r.get("images")));
            e.add("append", a);
            s.find("orders", "order_code", str(e, "order_code")).addProperty("is_append", true);
            return new Envelope(null, "追评成功");
        });
    }

    private static JsonObject evaluation(StubServer s, Req r) {
        JsonObject e = s.find("evaluations", "order_code", r.get("order_code"));
        return e != null && str(e, "retailer_id").equals(uid(r)) ? e : null;
    }

    private static void returnsAndAfterSale(StubServer s) {
        s.on("/rest/order-return-info/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : rows(s, "returns", uid(r)))
                if (r.get("status").equals("0") || str(o, "status").equals(r.get("status"))) list.add(0, o);
            return page(list, r.num("page", 1), r.num("pageSize", 10));
        });
        s.on("/rest/order-return-info/return-detail", r -> {
            JsonObject o = own(s, r, "returns", "return_code", r.get("return_code"), "退货单不存在");
            JsonObject d = o.deepCopy();
            d.addProperty("time", str(o, "create_time"));
            return d;
        });
        s.on("/rest/order-return-info/apply-handle", r -> {
            JsonObject o = own(s, r, "returns", "return_code", r.get("return_code"), "退货单不存在");
            if (!str(o, "status").equals("1")) throw new Fail(0, "该退货申请已处理");
            if (!r.get("status").matches("[23]")) throw new Fail(0, "处理结果不正确");
            boolean agree = r.get("status").equals("2");
            o.addProperty("status", r.get("status"));
            JsonObject log = new JsonObject();
            log.addProperty("operator", str(r.user, "name"));
            log.addProperty("time", now());
            log.addProperty("remark", agree ? "同意退货申请" : "拒绝退货申请");
            o.getAsJsonArray("log").add(log);
            JsonArray sorted = new JsonArray();
            sorted.add(log);
            for (JsonElement e : o.getAsJsonArray("log")) if (e != log) sorted.add(e);
            o.add("log", sorted);
            return new Envelope(null, agree ? "已同意退货" : "已拒绝退货");
        });
        s.on("/rest/after-sale-info/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : rows(s, "after_sales", uid(r)))
                if (r.get("type").equals("0") || str(o, "type").equals(r.get("type"))) list.add(0, o);
            return page(list, r.num("page", 1), r.num("perPage", 10));
        });
        s.on("/rest/after-sale-info/detail", r -> own(s, r, "after_sales", "care_code", r.get("care_code"), "售后单不存在"));
        s.on("/rest/after-sale-info/retailer-approval", r -> {
            JsonObject o = own(s, r, "after_sales", "care_code", r.get("care_code"), "售后单不存在");
            if (!str(o, "status").equals("30")) throw new Fail(0, "该售后单已处理");
            if (!r.get("approval").matches("[12]")) throw new Fail(0, "处理结果不正确");
            boolean agree = r.get("approval").equals("1");
            o.addProperty("status", agree ? "40" : "50");
            o.addProperty("mark", agree ? "门店已同意" : "门店已拒绝");
            return new Envelope(null, agree ? "已同意" : "已拒绝");
        });
    }

    private static void coupons(StubServer s) {
        s.on("/rest/coupon-info/list", r -> {
            int[] counts = new int[4];
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : rows(s, "coupons", uid(r))) {
                if (str(c, "state").equals("1") && str(c, "failure_time").replace('.', '-').compareTo(today(0)) < 0)
                    c.addProperty("state", "4");
                if (str(c, "state").equals("1")) counts[Integer.parseInt(str(c, "type"))]++;
                if (!str(c, "state").equals(r.get("status")) || !(r.get("type").isEmpty() || str(c, "type").equals(r.get("type"))))
                    continue;
                JsonObject o = c.deepCopy();
                o.addProperty("button_status", str(c, "state").equals("1") ? "1" : "0");
                list.add(o);
            }
            JsonObject d = page(list, r.num("page", 1), r.num("pageSize", r.num("perPage", 20)));
            d.addProperty("quantity_general", counts[0]);
            d.addProperty("quantity_nc", counts[1]);
            d.addProperty("quantity_ac", counts[2]);
            d.addProperty("quantity_ap", counts[3]);
            JsonObject out = new JsonObject();
            out.add("data", d);
            return out;
        });
        s.on("/rest/goods/goods-list", r -> {
            List<JsonObject> list = new ArrayList<>();
            JsonObject active = r.get("active_id").isEmpty() ? null : s.find("activities", "active_id", r.get("active_id"));
            boolean anyBrand = str(s.find("coupons", "coupon_id", r.get("coupon_id")), "type").equals("0");
            for (JsonElement e : s.table("goods")) {
                JsonObject g = e.getAsJsonObject();
                boolean in;
                if (active != null) in = active.getAsJsonArray("goods_ids").contains(g.get("id"));
                else if (!r.get("coupon_id").isEmpty())
                    in = offers(g, r.get("coupon_id")) || anyBrand;
                else in = r.get("active_id").isEmpty();
                if (!in || !(r.get("brand_id").isEmpty() || str(g, "brand_id").equals(r.get("brand_id")))
                        || !(r.get("level").isEmpty() || str(g, "level").equals(r.get("level")))) continue;
                JsonObject o = g.deepCopy();
                o.add("goods_id", o.remove("id"));
                o.addProperty("goods_name", str(g, "name"));
                o.addProperty("can_use_coupon", g.getAsJsonArray("coupons").size() > 0);
                list.add(o);
            }
            return page(list, r.num("page", 1), r.num("page_size", 20));
        });
    }

    private static boolean offers(JsonObject goods, String couponId) {
        for (JsonElement c : goods.getAsJsonArray("coupons")) if (str(c, "coupon_id").equals(couponId)) return true;
        return false;
    }

    private static void contracts(StubServer s) {
        s.on("/rest/user-retailer/contract-list", r -> {
            String type = contractType(r);
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            boolean valid = false;
            for (JsonObject c : rows(s, "contracts", uid(r))) {
                if (!str(c, "type").equals(type)) continue;
                boolean expired = str(c, "expire_date").compareTo(today(0)) < 0;
                valid |= !expired;
                JsonObject o = c.deepCopy();
                o.addProperty("status", expired ? "3" : "1");
                o.addProperty("status_name", expired ? "已过期" : "生效中");
                o.addProperty("content", str(s.find("contract_texts", "type", type), "content"));
                list.add(o);
            }
            out.addProperty("status", valid ? "1" : "0");
            out.add("list", list);
            return out;
        });
        s.on("/rest/user-retailer/get-contract", r -> s.find("contract_texts", "type", contractType(r)));
        s.on("/rest/user-retailer/sign-contract", r -> {
            String type = contractType(r);
            for (JsonObject c : rows(s, "contracts", uid(r)))
                if (str(c, "type").equals(type) && str(c, "expire_date").compareTo(today(0)) >= 0) throw new Fail(0, "合同已签署");
            JsonObject c = new JsonObject();
            c.addProperty("retailer_id", uid(r));
            c.addProperty("type", type);
            c.addProperty("sign_date", today(0));
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 1);
            end.add(Calendar.DAY_OF_YEAR, -1);
            c.addProperty("expire_date", day(end.getTime()));
            s.table("contracts").add(c);
            if (type.equals("1")) r.user.addProperty("sales_contract", true);
            if (type.equals("3")) r.user.addProperty("guidelines", true);
            return new Envelope(null, "签约成功");
        });
    }

    private static String contractType(Req r) {
        if (!r.get("type").matches("[123]")) throw new Fail(0, "合同类型不正确");
        return r.get("type");
    }

    private static void activities(StubServer s) {
        s.on("/rest/check-info/effect-active-info", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "end_date").compareTo(today(0)) < 0) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"active_id", "brand_img", "active_title"}) o.add(k, a.get(k));
                JsonObject rule = new JsonObject();
                rule.add("rdata", a.get("rule"));
                o.add("active_rule", rule);
                o.addProperty("join", signup(s, uid(r), str(a, "active_id")) == null ? 0 : 1);
                out.add(o);
            }
            return out;
        });
        s.on("/rest/check-info/may-detail", r -> {
            JsonObject a = activity(s, r.get("id"));
            JsonObject o = a.deepCopy();
            o.remove("goods_ids");
            o.addProperty("rule", StubServer.GSON.toJson(a.get("rule")));
            o.addProperty("active_date", str(a, "start_date") + "至" + str(a, "end_date"));
            o.addProperty("join", signup(s, uid(r), r.get("id")) == null ? 0 : 1);
            JsonArray goods = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("goods_ids")) {
                JsonObject g = s.find("goods", "id", id.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("cover", str(g, "img_url"));
                item.addProperty("name", str(g, "name"));
                item.addProperty("life_time", "保质期：" + str(g, "shelf_life") + "天");
                item.addProperty("level", str(g, "generation"));
                goods.add(item);
            }
            o.add("goods_list", goods);
            JsonArray shops = new JsonArray();
            for (JsonObject shop : shops(s, r.user)) {
                JsonObject item = new JsonObject();
                boolean head = shop == r.user;
                item.addProperty("id", str(shop, "id"));
                item.addProperty("is_zong", head ? "1" : "0");
                item.addProperty("is_zong_name", head ? "总店" : "分店");
                item.addProperty("shop_name", str(shop, "shop_name"));
                shops.add(item);
            }
            o.add("fen_dian", shops);
            return o;
        });
        s.on("/rest/check-info/sign", r -> {
            JsonObject a = activity(s, r.get("id"));
            if (str(a, "end_date").compareTo(today(0)) < 0) throw new Fail(0, "活动已结束");
            if (signup(s, uid(r), r.get("id")) != null) throw new Fail(0, "您已签约该活动");
            boolean rule = false;
            for (JsonElement e : a.getAsJsonArray("rule_list")) rule |= str(e, "rule_id").equals(r.get("rule_id"));
            if (!rule) throw new Fail(0, "请选择活动规则");
            JsonArray chosen = new JsonArray();
            List<String> mine = new ArrayList<>();
            for (JsonObject shop : shops(s, r.user)) mine.add(str(shop, "id"));
            for (String id : r.get("shops").split(",")) {
                if (id.isEmpty()) continue;
                if (!mine.contains(id)) throw new Fail(0, "店铺不存在");
                chosen.add(id);
            }
            if (chosen.size() == 0) throw new Fail(0, "请选择参与店铺");
            JsonObject j = new JsonObject();
            j.addProperty("retailer_id", uid(r));
            j.addProperty("active_id", r.get("id"));
            j.add("shops", chosen);
            j.addProperty("rule_id", r.get("rule_id"));
            j.addProperty("used_num", 0);
            s.table("activity_signups").add(j);
            return new Envelope(null, "签约成功");
        });
        s.on("/rest/ucenter/check-active", r -> rows(s, "activity_signups", uid(r)).isEmpty() ? "0" : "1");
        s.on("/rest/ucenter/my-active", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject j : rows(s, "activity_signups", uid(r))) {
                JsonObject a = activity(s, str(j, "active_id"));
                boolean over = str(a, "end_date").compareTo(today(0)) < 0;
                if (over != r.get("type").equals("2")) continue;
                int used = j.get("used_num").getAsInt(), all = a.get("all_num").getAsInt();
                JsonObject o = new JsonObject();
                o.add("active_id", a.get("active_id"));
                o.addProperty("active_name", str(a, "active_title"));
                o.addProperty("active_date", str(a, "start_date") + "至" + str(a, "end_date"));
                o.addProperty("active_status", over ? "out_time" : str(a, "start_date").compareTo(today(0)) > 0 ? "not_start"
                        : all > 0 && used >= all ? "used_over" : "ing");
                for (String k : new String[]{"type", "type_name", "cx_num", "all_num", "ladder"}) o.add(k, a.get(k));
                o.addProperty("used_num", used);
                o.addProperty("active_rule", StubServer.GSON.toJson(a.get("rule")));
                out.add(o);
            }
            return out;
        });
    }

    private static JsonObject activity(StubServer s, String id) {
        JsonObject a = s.find("activities", "active_id", id);
        if (a == null) throw new Fail(0, "活动不存在");
        return a;
    }

    private static JsonObject signup(StubServer s, String retailerId, String activeId) {
        for (JsonObject j : rows(s, "activity_signups", retailerId)) if (str(j, "active_id").equals(activeId)) return j;
        return null;
    }

    /** The shop itself and the branch accounts under it. */
    private static List<JsonObject> shops(StubServer s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        out.add(user);
        for (JsonElement e : s.table("accounts"))
            if (str(e, "parent_id").equals(str(user, "id"))) out.add(e.getAsJsonObject());
        return out;
    }

    private static void money(StubServer s) {
        s.on("/rest/retailer-api/get-rebate-data-center", r -> {
            BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
            BigDecimal[] byType = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            List<String> types = Arrays.asList("activity", "sell", "market");
            for (JsonObject e : rows(s, "rebate_ledger", uid(r))) {
                BigDecimal v = new BigDecimal(str(e, "amount"));
                boolean income = str(e, "in_out").equals("1");
                if (income) in = in.add(v); else out = out.add(v);
                int t = types.indexOf(str(e, "type"));
                if (t >= 0) byType[t] = income ? byType[t].add(v) : byType[t].subtract(v);
            }
            BigDecimal hx = BigDecimal.ZERO;
            boolean pending = false;
            for (JsonObject c : rows(s, "check_sells", uid(r)))
                if (c.get("status").getAsInt() == 1) { hx = hx.add(new BigDecimal(str(c, "check_amount"))); pending = true; }
            JsonObject d = new JsonObject();
            d.addProperty("in_sum", Rows.money(in));
            d.addProperty("out_sum", Rows.money(out));
            d.addProperty("avail_sum", Rows.money(in.subtract(out)));
            d.addProperty("activity_sum", Rows.money(byType[0]));
            d.addProperty("amount_sum", Rows.money(byType[1]));
            d.addProperty("market_sum", Rows.money(byType[2]));
            d.addProperty("hx_sum", pending ? Rows.money(hx) : "");
            return d;
        });
        s.on("/rest/retailer-api/get-rebate-list", r -> {
            List<JsonObject> list = new ArrayList<>();
            String from = padDate(r.get("start_time")), to = padDate(r.get("end_time"));
            for (JsonObject e : rows(s, "rebate_ledger", uid(r))) {
                String day = str(e, "create_time").substring(0, 10);
                if (!r.get("in_out").equals("0") && !str(e, "in_out").equals(r.get("in_out"))) continue;
                if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("title", str(e, "title"));
                o.addProperty("rebate_cn", str(e, "rebate_cn"));
                o.addProperty("amount", (str(e, "in_out").equals("1") ? "+" : "-") + str(e, "amount"));
                o.addProperty("create_time", str(e, "create_time"));
                list.add(0, o);
            }
            return page(list, r.num("page", 1), r.num("page_size", 10));
        });
        s.on("/rest/user-retailer/wallet", r -> {
            BigDecimal balance = BigDecimal.ZERO;
            JsonArray items = new JsonArray();
            for (JsonObject e : rows(s, "wallet_ledger", uid(r))) {
                BigDecimal v = new BigDecimal(str(e, "amount"));
                balance = str(e, "flag").equals("1") ? balance.add(v) : balance.subtract(v);
                JsonObject o = e.deepCopy();
                o.addProperty("amount", (str(e, "flag").equals("1") ? "+" : "-") + str(e, "amount"));
                items.add(o);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = items.size() - 1; i >= 0; i--) newestFirst.add(items.get(i));
            JsonObject d = new JsonObject();
            d.addProperty("balance", Rows.money(balance));
            d.addProperty("is_sign", s.find("wallet_signs", "retailer_id", uid(r)) == null ? "0" : "1");
            d.addProperty("content", s.db.get("wallet_disclaimer").getAsString());
            d.add("items", newestFirst);
            return d;
        });
        s.on("/rest/user-retailer/wallet-disclaimer", r -> {
            if (!r.get("is_sign").equals("1")) throw new Fail(0, "请同意钱包服务协议");
            if (s.find("wallet_signs", "retailer_id", uid(r)) == null) {
                JsonObject o = new JsonObject();
                o.addProperty("retailer_id", uid(r));
                s.table("wallet_signs").add(o);
            }
            return null;
        });
    }

    private static void writeOffAndCost(StubServer s) {
        s.on("/rest/check-info/out-list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : rows(s, "check_sells", uid(r)))
                if (str(c, "status").equals(r.get("status"))) out.add(checkSell(c));
            return out;
        });
        s.on("/rest/check-info/closure-detail", r -> {
            JsonObject c = checkSellRow(s, r);
            JsonObject d = new JsonObject();
            d.addProperty("name", str(c, "check_name"));
            d.addProperty("rule", str(c, "check_rule"));
            d.addProperty("amount", str(c, "check_amount"));
            d.add("goods", c.get("goods"));
            d.add("pos_num", c.get("pos_num"));
            d.addProperty("pictures", StubServer.GSON.toJson(c.get("pictures")));
            d.addProperty("status_name", CHECK_STATES[c.get("status").getAsInt()]);
            d.add("status_code", c.get("status_code"));
            return d;
        });
        s.on("/rest/check-info/create", r -> {
            JsonObject c = checkSellRow(s, r);
            int status = c.get("status").getAsInt();
            if (status != 0 && status != 4) throw new Fail(0, "该活动不能核销");
            if (!r.get("pos_num").matches("\\d+") || Integer.parseInt(r.get("pos_num")) == 0) throw new Fail(0, "请输入终端销量");
            JsonArray pictures = images(r.get("pictures"));
            if (pictures.size() == 0) throw new Fail(0, "请上传凭证");
            c.addProperty("status", 1);
            c.addProperty("pos_num", Integer.parseInt(r.get("pos_num")));
            c.add("pictures", pictures);
            c.addProperty("content", r.get("content"));
            return new Envelope(null, "提交成功");
        });
        s.on("/rest/check-info/shensu", r -> {
            JsonObject c = checkSellRow(s, r);
            if (c.get("status").getAsInt() != 3 || c.get("status_code").getAsInt() != 0) throw new Fail(0, "该活动不能申诉");
            c.addProperty("status_code", 30);
            return new Envelope(null, "申诉成功");
        });
        s.on("/rest/retailer-out-goods/can-market", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : costTypes(s, r)) {
                JsonObject o = new JsonObject();
                o.add("id", t.get("id"));
                o.add("name", t.get("name"));
                out.add(o);
            }
            if (out.size() == 0) throw new Fail(0, "您暂无市场费用申请权限");
            return out;
        });
        s.on("/rest/retailer-out-goods/apply-market", r -> {
            JsonObject type = null;
            for (JsonObject t : costTypes(s, r)) if (str(t, "id").equals(r.get("type"))) type = t;
            if (type == null) throw new Fail(0, "请选择申请类型");
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.get("amount").trim());
            } catch (NumberFormatException e) {
                throw new Fail(0, "请输入申请金额");
            }
            if (amount.signum() <= 0) throw new Fail(0, "请输入申请金额");
            JsonArray pictures = images(r.get("pictures"));
            if (pictures.size() == 0) throw new Fail(0, "请上传凭证");
            JsonObject a = new JsonObject();
            a.addProperty("retailer_id", uid(r));
            a.addProperty("add_time", now());
            a.addProperty("amount", Rows.money(amount));
            a.addProperty("type", str(type, "id"));
            a.addProperty("type_name", str(type, "name"));
            a.addProperty("content", r.get("content"));
            a.add("pic_json", pictures);
            a.addProperty("status", "0");
            s.table("cost_applications").add(a);
            return new JsonArray();
        });
        s.on("/rest/retailer-out-goods/market-list", r -> {
            JsonArray out = new JsonArray();
            List<JsonObject> mine = rows(s, "cost_applications", uid(r));
            for (int i = mine.size() - 1; i >= 0; i--) out.add(mine.get(i));
            return out;
        });
    }

    private static JsonObject checkSellRow(StubServer s, Req r) {
        return own(s, r, "check_sells", "check_id", r.get("check_id"), "核销活动不存在");
    }

    private static JsonObject checkSell(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"check_id", "check_type", "check_name", "check_date", "check_amount", "giveout_amount",
                "check_rule", "status_code", "is_zong_name", "shop_name"}) o.add(k, c.get(k));
        o.addProperty("status_name", CHECK_STATES[c.get("status").getAsInt()]);
        return o;
    }

    private static List<JsonObject> costTypes(StubServer s, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("cost_types"))
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("retailer_ids"))
                if (id.getAsString().equals(uid(r))) out.add(e.getAsJsonObject());
        return out;
    }

    /** A row of the shop's own, found by key, or a refusal. */
    private static JsonObject own(StubServer s, Req r, String table, String key, String value, String msg) {
        JsonObject o = s.find(table, key, value);
        if (o == null || !str(o, "retailer_id").equals(uid(r))) throw new Fail(0, msg);
        return o;
    }

    /** One page of a list, as PagingData's "items". */
    private static JsonObject page(List<JsonObject> list, int page, int size) {
        JsonArray items = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < list.size() && i < page * size; i++) items.add(list.get(i));
        JsonObject d = new JsonObject();
        d.add("items", items);
        return d;
    }

    /** Whole days from a "yyyy-MM-dd" date until today. */
    private static long days(String date) throws Exception {
        Date from = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.substring(0, 10));
        return (new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(today(0)).getTime() - from.getTime()) / 86400000L;
    }

    /** A picked date "yyyy-M-d" as "yyyy-MM-dd" ("" stays ""). */
    private static String padDate(String d) throws Exception {
        return d.trim().isEmpty() ? "" : day(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(d.trim()));
    }
}
