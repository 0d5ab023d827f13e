/*
 * Registers the app's order endpoints on the stub server and answers them from in-memory JSON
 * tables instead of a payment or logistics system. Checkout prices a GoodsApi token with its
 * pay-method discount, coupons, rebate and wallet. addOrder repeats those checks, stores the
 * order, marks its coupons used and books rebate and wallet expense rows; a cancel books the same
 * amounts back through giveBack. Balances are never stored but summed from ledger rows on each
 * call, so every spend or refund needs its own ledger row.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import stubserver.StubServer.Envelope;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import static stubserver.Rows.*;

/**
 * Orders made from checkout tokens, their payment, offline payment and logistics; the coupons, rebate
 * and wallet an order spends and a cancel gives back.
 *
 * Tables (rows of s.table(name)):
 * - "orders": {"order_id", "order_code", "retailer_id", "status" (int: 1 待付款, 2 待发货, 3 待收货,
 *   4 交易成功, 5 交易失败, 11 审核中, 13 审核失败, 14 审核中(已上传凭证)), "relation_type" (int 0/1/2),
 *   "relation_retailer_id" (the other shop it names: the branch ordered for, or the head that pays),
 *   "address" {"consignee", "phone", "province", "city", "district", "town", "address"} (names, copied when
 *   ordering), "lines" [{"goods_id", "num" (int), "price" (unit, text)}],
 *   "total_goods_sum", "discount_amount" (pay-method discount), "cut_amount" (coupons), "rebate", "wallet",
 *   "pay_amount" (texts, 2 decimals), "pay_type", "order_time", "pay_time", "deliver_time"
 *   ("yyyy-MM-dd HH:mm:ss" or ""), "fail_reason", "logistics_name", "logistics_code", "route" [{"time",
 *   "context"}] newest first, "offline_img" [url], "is_evaluation" (bool), "des", "device_id", "lat", "lng",
 *   "push_order_id", "surprise_type"}. Nothing here marks an order paid (2) or ships it (3): online payment
 *   answers what a payment app needs and the order stays 待付款; a transfer receipt (3) or loan voucher (13)
 *   moves it to 14, account pay (8) to 11, all to be reviewed; the order keeps the pay_type it was paid with.
 * - "coupons": the shops' coupons {"coupon_retailer_id", "retailer_id", "coupon_id", "coupon_name",
 *   "category" ("1" not stackable, "2" stackable), "type" (brand id it is for, "0" any brand), "min_amount"
 *   (the goods of that brand must come to this), "discount_amount", "description", "detailed_rules",
 *   "effective_time", "failure_time", "state" ("1" usable, "2" used, "4" expired), "order_code" (the order
 *   that used it, else "")}.
 * - "rebate_ledger": {"id", "retailer_id", "type" ("sell" | "market" | "activity"), "in_out" ("1" income,
 *   "2" expense), "amount", "title", "rebate_cn", "create_time", "order_code"}; a balance is income - expense.
 *   An order spends sell first, then market, then activity; a cancel books the same amounts back as income.
 * - "wallet_ledger": {"id", "retailer_id", "amount", "flag" ("1" income, "2" expense), "flag_name", "time",
 *   "order_code"}; same rule.
 * - "agent_banks": {"agent_id", "bank_logo", "bank_name", "bank_account", "bank_code"}: where a shop's
 *   agent takes bank transfers.
 * Checkout tokens, goods and pay types are GoodsApi's; the approved "branch_shops" (ContentApi's) are the
 * branches a head shop may order for. An order may use rebate up to a tenth of what is left
 * to pay after the pay-method discount, coupons and wallet.
 */
class OrderApi {
    private static final BigDecimal REBATE_SHARE = new BigDecimal("0.1");
    private static final String[] REBATE_TYPES = {"sell", "market", "activity"};
    private static final String[] REBATE_NAMES = {"销售返利", "市场费用", "活动返利"};
    /** the WeChat app id the app registers (BaseApplication.WeChat_APP_ID) */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    static void register(StubServer s) {
        s.on("/rest/retailer-api/get-order-confirm-data", r -> {
            JsonObject t = GoodsApi.token(s, uid(r), r.get("order_token"));
            BigDecimal total = GoodsApi.total(t);
            BigDecimal discount = discount(s, str(t, "pay_type"), total);
            JsonObject payType = s.find("pay_types", "pay_id", str(t, "pay_type"));
            JsonObject d = new JsonObject();
            d.addProperty("total_goods_sum", money(total));
            d.add("shop_goods_list", goodsList(s, t.getAsJsonArray("lines")));
            d.addProperty("pay_type", str(t, "pay_type"));
            d.addProperty("pay_name", payType == null ? "请选择" : str(payType, "pay_name"));
            d.addProperty("discount_amount", money(discount));
            int usable = 0;
            boolean any = false;
            for (JsonObject c : rows(s, "coupons", uid(r))) {
                if (!str(c, "state").equals("1")) continue;
                any = true;
                if (fits(s, c, t)) usable++;
            }
            JsonObject coupon = new JsonObject();
            coupon.addProperty("usable_count", usable == 0 ? "" : String.valueOf(usable));
            d.add("coupon", coupon);
            d.addProperty("can_use_coupon", any);
            JsonObject rebate = new JsonObject();
            BigDecimal balance = BigDecimal.ZERO;
            for (String type : REBATE_TYPES) {
                BigDecimal b = rebate(s, uid(r), type);
                rebate.addProperty("back_" + type, money(b));
                balance = balance.add(b);
            }
            rebate.addProperty("max_rebate_scale", money(balance));
            rebate.addProperty("max_use_rebate", money(cap(s, uid(r), total.subtract(discount))));
            d.add("rebate", rebate);
            d.addProperty("wallet", wallet(s, uid(r)));
            return d;
        });
        s.on("/rest/coupon-info/order-related-coupon", r -> {
            JsonObject t = GoodsApi.token(s, uid(r), r.get("order_token"));
            BigDecimal total = GoodsApi.total(t);
            BigDecimal discount = discount(s, r.get("pay_type").isEmpty() ? str(t, "pay_type") : r.get("pay_type"), total);
            List<String> ids = ids(r.get("coupon_retailer_ids"));
            JsonArray usable = new JsonArray();
            JsonArray unable = new JsonArray();
            BigDecimal cut = BigDecimal.ZERO;
            for (JsonObject c : rows(s, "coupons", uid(r))) {
                if (!str(c, "state").equals("1")) continue;
                JsonObject o = c.deepCopy();
                boolean selected = ids.contains(str(c, "coupon_retailer_id"));
                o.addProperty("is_selected", selected ? "1" : "0");
                if (!fits(s, c, t)) {
                    unable.add(o);
                    continue;
                }
                if (selected) cut = cut.add(num(str(c, "discount_amount")));
                usable.add(o);
            }
            BigDecimal wallet = num(r.get("wallet"));
            BigDecimal left = total.subtract(discount).subtract(cut).subtract(wallet).subtract(num(r.get("use_rebate")));
            for (JsonElement e : usable) {
                JsonObject o = e.getAsJsonObject();
                boolean fitsLeft = str(o, "is_selected").equals("1") || num(str(o, "discount_amount")).compareTo(left) <= 0;
                o.addProperty("enable_select", fitsLeft ? "1" : "0");
            }
            JsonObject d = new JsonObject();
            d.addProperty("discount_amount", money(discount));
            d.add("usable", counted(usable));
            d.add("unable", counted(unable));
            JsonObject rebate = new JsonObject();
            BigDecimal balance = BigDecimal.ZERO;
            for (String type : REBATE_TYPES) balance = balance.add(rebate(s, uid(r), type));
            rebate.addProperty("rebate", money(balance));
            rebate.addProperty("max_use_rebate", money(cap(s, uid(r), total.subtract(discount).subtract(cut).subtract(wallet))));
            rebate.addProperty("use_rebate", money(num(r.get("use_rebate"))));
            d.add("rebate", rebate);
            d.addProperty("wallet", money(BigDecimal.valueOf(wallet(s, uid(r)))));
            d.add("coupon_retailer_ids", StubServer.GSON.toJsonTree(ids));
            return d;
        });
        s.on("/rest/retailer-head-branch-apply/get-effective-branch", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : rows(s, "branch_shops", uid(r))) {
                if (!str(b, "status").matches("[134]")) continue;
                JsonObject o = new JsonObject();
                o.add("branch_id", b.get("branch_id"));
                o.add("branch_name", b.get("branch_name"));
                o.add("consignee", b.get("branch_consignee"));
                o.add("phone", b.get("branch_phone"));
                out.add(o);
            }
            return out;
        });
        s.on("/rest/order-oms-info/order", r -> addOrder(s, r));

        s.on("/rest/order-oms-info/order-list", r -> {
            String status = r.get("status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : named(s, uid(r)))
                if (inTab(o, status) && inWindow(o, r.get("date"))) list.add(o);
            list.sort((a, b) -> str(b, "order_time").compareTo(str(a, "order_time")));
            BigDecimal sum = BigDecimal.ZERO;
            Map<String, BigDecimal> monthSums = new LinkedHashMap<>();
            for (JsonObject o : list) {
                sum = sum.add(num(str(o, "pay_amount")));
                monthSums.merge(month(o), num(str(o, "pay_amount")), BigDecimal::add);
            }
            int size = r.num("pageSize", 20);
            int from = Math.min(list.size(), Math.max(0, (r.num("page", 1) - 1) * size));
            JsonArray items = new JsonArray();
            Map<String, JsonObject> months = new LinkedHashMap<>();
            for (JsonObject o : list.subList(from, Math.min(from + size, list.size()))) {
                JsonObject row = listRow(s, o);
                items.add(row);
                JsonObject m = months.get(month(o));
                if (m == null) {
                    m = new JsonObject();
                    String ym = month(o);
                    m.addProperty("month", ym.substring(0, 4) + "年" + Integer.parseInt(ym.substring(5)));
                    m.addProperty("total_amount", money(monthSums.get(ym)));
                    m.add("data", new JsonArray());
                    months.put(ym, m);
                }
                m.getAsJsonArray("data").add(row);
            }
            JsonObject d = new JsonObject();
            d.add("items", items);
            d.add("items2", StubServer.GSON.toJsonTree(months.values()));
            d.addProperty("total_amount", money(sum));
            return d;
        });
        s.on("/rest/order-oms-info/date-list", r -> {
            JsonArray out = new JsonArray();
            out.add(dateKey(1, "近三个月订单"));
            TreeSet<String> years = new TreeSet<>();
            for (JsonObject o : named(s, uid(r))) years.add(str(o, "order_time").substring(0, 4));
            for (String y : years.descendingSet()) out.add(dateKey(Integer.parseInt(y), y + "年订单"));
            return new Raw(out);
        });
        s.on("/rest/order-oms-info/order-detail", r -> {
            JsonObject o = order(s, r, "order_code", r.get("order_code"));
            JsonObject d = new JsonObject();
            d.add("id", o.get("order_id"));
            for (String k : new String[]{"order_code", "relation_type", "order_time", "pay_amount", "fail_reason",
                    "logistics_name", "logistics_code", "cut_amount", "rebate", "wallet", "discount_amount"})
                d.add(k, o.get(k));
            d.addProperty("status", str(o, "status"));
            JsonObject payType = s.find("pay_types", "pay_id", str(o, "pay_type"));
            d.addProperty("pay_name", payType == null ? "" : str(payType, "pay_name"));
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("address").entrySet()) d.add(e.getKey(), e.getValue());
            JsonObject process = new JsonObject();
            process.add("not_deliver", o.get("pay_time"));
            process.add("deliver", o.get("deliver_time"));
            d.add("process", process);
            d.add("goods", goodsList(s, o.getAsJsonArray("lines")));
            return d;
        });
        s.on("/rest/order-oms-info/retailer-cancle-order", r -> {
            JsonObject o = order(s, r, "order_code", r.get("order_code"));
            int status = o.get("status").getAsInt();
            if (status != 1 && status != 2 && status != 11 && status != 14) throw new Fail(0, "该订单当前不能取消");
            o.addProperty("status", 5);
            o.addProperty("fail_reason", "用户取消订单");
            giveBack(s, o);
            return new Envelope(null, "订单已取消");
        });
        s.on("/rest/order-oms-info/receiver-confirm", r -> {
            JsonObject o = order(s, r, "order_code", r.get("order_code"));
            if (o.get("status").getAsInt() != 3) throw new Fail(0, "该订单当前不能签收");
            o.addProperty("status", 4);
            o.addProperty("receive_time", now());
            return new Envelope(null, "签收成功");
        });
        s.on("/rest/order-oms-info/retailer-re-order", r -> {
            JsonObject o = order(s, r, "order_code", r.get("order_code"));
            JsonArray lines = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject g = s.find("goods", "id", str(e, "goods_id"));
                if (g == null) throw new Fail(0, "商品已下架");
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("price", GoodsApi.unitPrice(g).toPlainString());
                lines.add(l);
            }
            JsonObject t = new JsonObject();
            t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("retailer_id", uid(r));
            t.add("lines", lines);
            t.addProperty("pay_type", str(o, "pay_type"));
            t.addProperty("push_order_id", "");
            t.addProperty("source", "re_order");
            s.table("checkout_tokens").add(t);
            return str(t, "token");
        });
        s.on("/rest/order-oms-info/get-order-route", r -> {
            JsonObject o = order(s, r, "order_code", r.get("order_code"));
            return o.has("route") ? o.get("route") : new JsonArray();
        });

        s.on("/rest/user-retailer/get-pay-type", r -> {
            JsonObject o = unpaid(s, r);
            o.addProperty("device_id", r.get("device_id"));
            JsonObject d = new JsonObject();
            d.add("pay_id", o.get("pay_type"));
            // CMB through Alipay first asks the Alipay user to authorise the shop's mini app
            d.addProperty("pay_auth", str(o, "pay_type").equals("16") ? "apiname=com.alipay.account.auth&app_id=cmb&target_id=" + str(o, "order_code") : "");
            return d;
        });
        s.on("/rest/retailer-api/online-payment", r -> {
            JsonObject o = unpaid(s, r);
            if (!str(o, "pay_type").equals(r.get("pay_type"))) throw new Fail(0, "支付方式与订单不符");
            return payData(s, o, r.get("openId"));
        });
        s.on("/rest/retailer-api/online-payment-inquiry", r -> {
            int status = order(s, r, "order_id", r.get("order_id")).get("status").getAsInt();
            if (status < 2 || status > 4) throw new Fail(0, "订单未支付");
            return new Envelope(null, "订单已支付");
        });
        s.on("/rest/order-oms-info/offline-pay", r -> {
            JsonObject o = unpaid(s, r);
            if (r.get("pay_type").equals("8")) {
                o.addProperty("status", 11);
            } else if (r.get("pay_type").equals("3") || r.get("pay_type").equals("13")) {
                if (r.get("offline_img").isEmpty()) throw new Fail(0, "请上传凭证");
                o.add("offline_img", StubServer.GSON.toJsonTree(r.get("offline_img").split("@")));
                o.addProperty("status", 14);
            } else {
                throw new Fail(0, "支付方式有误");
            }
            o.addProperty("pay_type", r.get("pay_type"));
            return new Envelope(null, "提交成功");
        });
        s.on("/rest/agent/agent-bank", r -> {
            JsonObject bank = s.find("agent_banks", "agent_id", str(r.user, "agent_id"));
            if (bank == null) throw new Fail(0, "服务商未设置收款账户");
            return bank;
        });
    }

    private static Object addOrder(StubServer s, Req r) {
        String uid = uid(r);
        JsonObject t = GoodsApi.token(s, uid, r.get("order_token"));
        String payType = r.need("pay_type", "请选择支付方式");
        if (s.find("pay_types", "pay_id", payType) == null) throw new Fail(0, "不支持该支付方式");
        String branch = r.get("relation_retailer_id");
        JsonObject a = s.find("addresses", "id", r.get("address_id"));
        if (a == null || !str(a, "status").equals("1") || !(str(a, "retailer_id").equals(uid) || str(a, "retailer_id").equals(branch)))
            throw new Fail(0, "请选择收货地址");
        BigDecimal total = GoodsApi.total(t);
        BigDecimal discount = discount(s, payType, total);
        List<JsonObject> coupons = new ArrayList<>();
        BigDecimal cut = BigDecimal.ZERO;
        int single = 0;
        if (!r.get("coupon_retailer_id").equals("0")) {
            for (String id : ids(r.get("coupon_retailer_id"))) {
                JsonObject c = s.find("coupons", "coupon_retailer_id", id);
                if (c == null || !str(c, "retailer_id").equals(uid) || !str(c, "state").equals("1") || !fits(s, c, t))
                    throw new Fail(0, "优惠券不可用");
                if (str(c, "category").equals("1") && ++single > 1) throw new Fail(0, "不可叠加的优惠券只能用一张");
                coupons.add(c);
                cut = cut.add(num(str(c, "discount_amount")));
            }
        }
        BigDecimal wallet = num(r.get("wallet"));
        BigDecimal rebate = num(r.get("use_rebate"));
        if (wallet.compareTo(BigDecimal.valueOf(wallet(s, uid))) > 0) throw new Fail(0, "输入金额大于可使用金额");
        BigDecimal due = total.subtract(discount).subtract(cut).subtract(wallet);
        if (rebate.compareTo(cap(s, uid, due)) > 0) throw new Fail(0, "返利超出可使用金额");
        due = due.subtract(rebate);
        if (due.signum() < 0) throw new Fail(0, "优惠金额大于订单金额");

        String id = s.nextId();
        String code = "GL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.addProperty("order_code", code);
        o.addProperty("retailer_id", uid);
        o.addProperty("status", 1);
        o.addProperty("relation_type", r.num("relation_type", 0));
        // 总店代付 (relation_type 1): the app sends no shop, the order names the branch's head
        boolean headPays = r.num("relation_type", 0) == 1 && !str(r.user, "parent_id").matches("0?");
        o.addProperty("relation_retailer_id", headPays ? str(r.user, "parent_id") : branch);
        JsonObject address = new JsonObject();
        for (String k : new String[]{"consignee", "phone", "province", "city", "district", "town", "address"})
            address.addProperty(k, a.has(k + "_name") ? str(a, k + "_name") : str(a, k));
        o.add("address", address);
        o.add("lines", t.getAsJsonArray("lines").deepCopy());
        o.addProperty("total_goods_sum", money(total));
        o.addProperty("discount_amount", money(discount));
        o.addProperty("cut_amount", money(cut));
        o.addProperty("rebate", money(rebate));
        o.addProperty("wallet", money(wallet));
        o.addProperty("pay_amount", money(due));
        o.addProperty("pay_type", payType);
        o.addProperty("order_time", now());
        o.addProperty("pay_time", "");
        o.addProperty("deliver_time", "");
        o.addProperty("fail_reason", "");
        o.addProperty("logistics_name", "");
        o.addProperty("logistics_code", "");
        o.addProperty("is_evaluation", false);
        for (String k : new String[]{"des", "device_id", "lat", "lng", "surprise_type"}) o.addProperty(k, r.get(k));
        String push = str(t, "push_order_id").isEmpty() ? r.get("push_order_id") : str(t, "push_order_id");
        o.addProperty("push_order_id", push);
        s.table("orders").add(o);

        for (JsonObject c : coupons) {
            c.addProperty("state", "2");
            c.addProperty("order_code", code);
        }
        BigDecimal left = rebate;
        for (int i = 0; i < REBATE_TYPES.length && left.signum() > 0; i++) {
            BigDecimal take = left.min(rebate(s, uid, REBATE_TYPES[i]));
            if (take.signum() <= 0) continue;
            s.table("rebate_ledger").add(rebateRow(s, uid, i, "2", take, "订单抵扣", code));
            left = left.subtract(take);
        }
        if (wallet.signum() > 0) s.table("wallet_ledger").add(walletRow(s, uid, "2", wallet, "订单抵扣", code));
        if (str(t, "source").equals("cart")) {
            for (JsonElement l : t.getAsJsonArray("lines"))
                s.table("cart").remove(lineOf(s, uid, str(l, "goods_id")));
        }
        JsonObject p = s.find("push_orders", "push_order_id", push);
        if (p != null && str(p, "retailer_id").equals(uid)) p.addProperty("state", "bought");
        s.table("checkout_tokens").remove(t);
        return new Envelope(id, "下单成功").with("order_code", code);
    }

    /** A cancelled order's coupons become usable again; its rebate and wallet are booked back. */
    private static void giveBack(StubServer s, JsonObject o) {
        String code = str(o, "order_code");
        String uid = str(o, "retailer_id");
        for (JsonObject c : rows(s, "coupons", uid)) {
            if (!str(c, "order_code").equals(code)) continue;
            c.addProperty("state", "1");
            c.addProperty("order_code", "");
        }
        for (JsonObject e : rows(s, "rebate_ledger", uid)) {
            if (!str(e, "order_code").equals(code) || !str(e, "in_out").equals("2")) continue;
            int i = java.util.Arrays.asList(REBATE_TYPES).indexOf(str(e, "type"));
            s.table("rebate_ledger").add(rebateRow(s, uid, i, "1", num(str(e, "amount")), "订单取消退回", code));
        }
        for (JsonObject e : rows(s, "wallet_ledger", uid)) {
            if (!str(e, "order_code").equals(code) || !str(e, "flag").equals("2")) continue;
            s.table("wallet_ledger").add(walletRow(s, uid, "1", num(str(e, "amount")), "订单取消退回", code));
        }
    }

    /** What the app hands to the payment SDK of the order's pay type; the order itself stays unpaid. */
    private static JsonObject payData(StubServer s, JsonObject o, String openId) {
        String no = str(o, "order_code") + "-" + s.nextId();
        JsonObject bill = new JsonObject();
        bill.addProperty("out_trade_no", no);
        bill.addProperty("total_amount", str(o, "pay_amount"));
        bill.addProperty("subject", "订单" + str(o, "order_code"));
        String path = "pages/pay/index?out_trade_no=" + no;
        JsonObject m = new JsonObject();
        switch (str(o, "pay_type")) {
            case "1":
                m.addProperty("pay_type", "ALIPAY");
                m.addProperty("form", "method=alipay.trade.app.pay&biz_content=" + bill);
                break;
            case "2":
                m.addProperty("pay_type", "WX");
                m.addProperty("appid", WX_APP_ID);
                m.addProperty("prepayid", "wx" + no);
                m.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                m.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                m.addProperty("packageX", "Sign=WXPay");
                break;
            case "4":
            case "5":
                m.addProperty("pay_type", str(o, "pay_type").equals("4") ? "UNION_A" : "UNION_W");
                m.addProperty("form", bill.toString());
                break;
            case "6":
                bill.addProperty("tn", no);
                m.addProperty("pay_type", "UNION_Y");
                m.addProperty("form", bill.toString());
                break;
            case "13":
                m.addProperty("pay_type", "MYBANK");
                m.addProperty("form", "intent://platformapi/startapp?out_trade_no=" + no + "#Intent;scheme=alipays;end");
                break;
            case "14":
            case "17":
                JsonObject mini = new JsonObject();
                mini.addProperty("appid", WX_APP_ID);
                mini.addProperty("userName", str(o, "pay_type").equals("14") ? "gh_hzbank" : "gh_cmbpay");
                mini.addProperty("path", path);
                m.addProperty("pay_type", str(o, "pay_type").equals("14") ? "HZBANK" : "CMB_W");
                m.addProperty("appid", WX_APP_ID);
                m.add(str(o, "pay_type").equals("14") ? "hz_form" : "zs_form", mini);
                break;
            case "15":
                JsonObject cmb = new JsonObject();
                cmb.addProperty("appid", "cmb-netpay");
                cmb.addProperty("billInfo", bill.toString());
                m.addProperty("pay_type", "CMB_Y");
                m.add("cmb_form", cmb);
                break;
            case "16":
                if (openId.isEmpty()) throw new Fail(0, "请先完成支付宝授权");
                m.addProperty("pay_type", "CMB_Z");
                m.addProperty("jump_url", "intent://platformapi/startapp?user_id=" + openId + "&out_trade_no=" + no + "#Intent;scheme=alipays;end");
                break;
            default:
                throw new Fail(0, "该订单不能在线支付");
        }
        return m;
    }

    /** An order naming the shop, found by order_code or order_id. */
    private static JsonObject order(StubServer s, Req r, String key, String value) {
        JsonObject o = s.find("orders", key, value);
        if (o == null || !named(s, uid(r)).contains(o)) throw new Fail(0, "订单不存在");
        return o;
    }

    /**
     * The orders that name the shop: those it placed, and those whose relation_retailer_id it is (a head
     * shop's order for its branch, relation_type 2; a branch's order left to its head to pay, relation_type 1).
     */
    private static List<JsonObject> named(StubServer s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("orders"))
            if (str(e, "retailer_id").equals(uid) || str(e, "relation_retailer_id").equals(uid)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject unpaid(StubServer s, Req r) {
        JsonObject o = order(s, r, "order_id", r.get("order_id"));
        if (o.get("status").getAsInt() != 1) throw new Fail(0, "该订单当前不需要支付");
        return o;
    }

    /** Goods lines as ConfirmOrderDetail.ShopGoodsListBean (also OrderDetail.goods). */
    private static JsonArray goodsList(StubServer s, JsonArray lines) {
        JsonArray out = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject g = s.find("goods", "id", str(e, "goods_id"));
            JsonObject info = new JsonObject();
            for (String k : new String[]{"name", "price", "level", "img_url"}) info.add(k, g.get(k));
            info.addProperty("gift", false);
            info.addProperty("quota", false);
            JsonObject b = new JsonObject();
            b.add("num", e.getAsJsonObject().get("num"));
            b.add("non_quota_discount_num", e.getAsJsonObject().get("num"));
            b.add("price", e.getAsJsonObject().get("price"));
            b.addProperty("is_quota_discount", false);
            b.add("goods_info", info);
            out.add(b);
        }
        return out;
    }

    /** An order as the list's Order reads it. */
    static JsonObject listRow(StubServer s, JsonObject o) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"order_id", "order_code", "order_time", "status", "relation_type", "pay_amount",
                "fail_reason", "logistics_name", "logistics_code", "is_evaluation"})
            d.add(k, o.get(k));
        d.addProperty("is_append", o.has("is_append") && o.get("is_append").getAsBoolean());
        int total = 0;
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject g = s.find("goods", "id", str(e, "goods_id"));
            JsonObject row = new JsonObject();
            row.add("name", g.get("name"));
            row.add("cover", g.get("img_url"));
            row.addProperty("num", str(e, "num"));
            row.addProperty("price", str(e, "price"));
            row.addProperty("jy_price", "");
            goods.add(row);
            total += e.getAsJsonObject().get("num").getAsInt();
        }
        d.addProperty("total_num", total);
        d.add("goods", goods);
        return d;
    }

    private static boolean inTab(JsonObject o, String status) {
        int st = o.get("status").getAsInt();
        switch (status) {
            case "0":
                return true;
            case "4":
                return st == 4 && !o.get("is_evaluation").getAsBoolean();
            case "11":
                return st == 11 || st == 14;
            default:
                return String.valueOf(st).equals(status);
        }
    }

    /** Date window "1" is the last three months; any other key is a year. */
    private static boolean inWindow(JsonObject o, String date) {
        if (!date.equals("1")) return str(o, "order_time").startsWith(date);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -3);
        return str(o, "order_time").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime())) >= 0;
    }

    private static JsonObject dateKey(int key, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("key", key);
        d.addProperty("name", name);
        return d;
    }

    private static String month(JsonObject o) {
        return str(o, "order_time").substring(0, 7);
    }

    /** A coupon applies when the order's goods of its brand come to its minimum. */
    private static boolean fits(StubServer s, JsonObject c, JsonObject token) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : token.getAsJsonArray("lines")) {
            JsonObject g = s.find("goods", "id", str(e, "goods_id"));
            if (str(c, "type").equals("0") || str(g, "brand_id").equals(str(c, "type")))
                sum = sum.add(num(str(e, "price")).multiply(e.getAsJsonObject().get("num").getAsBigDecimal()));
        }
        return sum.signum() > 0 && sum.compareTo(num(str(c, "min_amount"))) >= 0;
    }

    private static BigDecimal discount(StubServer s, String payType, BigDecimal total) {
        JsonObject p = s.find("pay_types", "pay_id", payType);
        return p == null ? BigDecimal.ZERO : total.multiply(num(str(p, "rate"))).setScale(2, RoundingMode.HALF_UP);
    }

    /** The most rebate an order may use when this much is left to pay. */
    private static BigDecimal cap(StubServer s, String uid, BigDecimal due) {
        BigDecimal balance = BigDecimal.ZERO;
        for (String type : REBATE_TYPES) balance = balance.add(rebate(s, uid, type));
        BigDecimal share = due.multiply(REBATE_SHARE).setScale(2, RoundingMode.DOWN);
        return share.signum() < 0 ? BigDecimal.ZERO : share.min(balance);
    }

    private static BigDecimal rebate(StubServer s, String uid, String type) {
        BigDecimal b = BigDecimal.ZERO;
        for (JsonObject e : rows(s, "rebate_ledger", uid)) {
            if (!str(e, "type").equals(type)) continue;
            b = str(e, "in_out").equals("1") ? b.add(num(str(e, "amount"))) : b.subtract(num(str(e, "amount")));
        }
        return b;
    }

    private static double wallet(StubServer s, String uid) {
        BigDecimal b = BigDecimal.ZERO;
        for (JsonObject e : rows(s, "wallet_ledger", uid))
            b = str(e, "flag").equals("1") ? b.add(num(str(e, "amount"))) : b.subtract(num(str(e, "amount")));
        return b.doubleValue();
    }

    private static JsonObject rebateRow(StubServer s, String uid, int type, String inOut, BigDecimal amount, String title, String code) {
        JsonObject e = new JsonObject();
        e.addProperty("id", s.nextId());
        e.addProperty("retailer_id", uid);
        e.addProperty("type", REBATE_TYPES[type]);
        e.addProperty("in_out", inOut);
        e.addProperty("amount", money(amount));
        e.addProperty("title", title);
        e.addProperty("rebate_cn", REBATE_NAMES[type]);
        e.addProperty("create_time", now());
        e.addProperty("order_code", code);
        return e;
    }

    private static JsonObject walletRow(StubServer s, String uid, String flag, BigDecimal amount, String name, String code) {
        JsonObject e = new JsonObject();
        e.addProperty("id", s.nextId());
        e.addProperty("retailer_id", uid);
        e.addProperty("amount", money(amount));
        e.addProperty("flag", flag);
        e.addProperty("flag_name", name);
        e.addProperty("time", now());
        e.addProperty("order_code", code);
        return e;
    }

    private static JsonObject lineOf(StubServer s, String uid, String goodsId) {
        for (JsonObject l : rows(s, "cart", uid)) if (str(l, "goods_id").equals(goodsId)) return l;
        return null;
    }

    private static JsonObject counted(JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("count", items.size());
        o.add("items", items);
        return o;
    }

    /** A JSON array of ids as the app sends it, e.g. ["701","702"]. */
    private static List<String> ids(String json) {
        List<String> out = new ArrayList<>();
        if (json.isEmpty()) return out;
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) out.add(e.getAsString());
        return out;
    }

    private static BigDecimal num(String v) {
        return v.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
