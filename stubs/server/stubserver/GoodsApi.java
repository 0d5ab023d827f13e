package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer.Envelope;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Rows.*;

/**
 * Goods, brands, cart lines, checkout tokens, suggested orders.
 *
 * Tables (rows of s.table(name)):
 * - "brands": {"id", "name"}; the goods tab shows one module per brand, in this order.
 * - "goods": {"id", "brand_id", "name", "generation", "spec", "level" ("1".."4"), "sku_code", "img_url",
 *   "photos" [url], "content" (HTML), "price", "original_price", "discount_price" ("" = none), "num" (stock),
 *   "sales", "min_purchase_num" (int), "mix" (bool), "is_quota_discount" (bool), "quota_discount_num",
 *   "shelf_life", "coupons" [Coupon offered on the goods]}. The unit price charged is discount_price if set,
 *   else price ({@link #unitPrice}).
 * - "goods_banners": GoodsBanner rows {"img", "app_type", "route", "title"}.
 * - "cart": {"retailer_id", "goods_id", "num" (int)}, one row per shop and goods.
 * - "pay_types": {"pay_id", "pay_name", "discount" (text shown), "rate" (discount share of the goods total)}.
 * - "checkout_tokens": {"token", "retailer_id", "lines" [{"goods_id", "num" (int), "price" (unit, text)}],
 *   "pay_type" ("" when picked on the confirm page), "push_order_id" ("" unless from a suggested order),
 *   "source" ("cart" | "buy_now" | "push_order")}. Made by cart-vaild, order-now and push-cart-valid and read
 *   by the order endpoints; an order made from a "cart" token takes its lines out of "cart", one from a
 *   "push_order" token sets that push order's state to "bought".
 * - "push_orders": suggested orders {"push_order_id", "retailer_id", "salesman", "information", "reason",
 *   "add_time", "state" ("open" | "ignored" | "bought"), "goods" [{"goods_id", "goods_num" (int)}]}.
 * pay-discount-info answers all three scenes (1 goods, 2 cart ids, 3 order_token).
 */
class GoodsApi {
    static void register(StubServer s) {
        s.on("/rest/goods/new-goods-list", r -> {
            String level = r.get("level");
            JsonArray modules = new JsonArray();
            for (JsonElement b : s.table("brands")) {
                JsonArray list = new JsonArray();
                int quota = 0;
                for (JsonObject g : rows(s, "goods", "brand_id", str(b, "id"))) {
                    if (g.get("is_quota_discount").getAsBoolean()) quota += g.get("quota_discount_num").getAsInt();
                    if (level.isEmpty() || str(g, "level").equals(level)) list.add(item(g));
                }
                JsonObject m = new JsonObject();
                m.addProperty("module_name", str(b, "name"));
                m.addProperty("module_number", String.valueOf(quota));
                m.add("module_goods", list);
                modules.add(m);
            }
            return new Envelope(modules, "操作成功").with("brands", s.table("brands")).with("banner", s.table("goods_banners"));
        });
        s.on("/rest/goods/goods-detail", r -> {
            JsonObject g = goods(s, r.get("goods_id"));
            JsonObject d = item(g);
            d.addProperty("brand_name", str(s.find("brands", "id", str(g, "brand_id")), "name"));
            d.addProperty("shop_cart_num", String.valueOf(rows(s, "cart", "retailer_id", uid(r)).size()));
            JsonArray variants = new JsonArray();
            for (JsonObject v : rows(s, "goods", "brand_id", str(g, "brand_id"))) variants.add(item(v));
            d.add("brand_goods", variants);
            return d;
        });

        s.on("/rest/user-shopping-car/add", r -> {
            JsonObject g = goods(s, r.get("goods_id"));
            int num = r.num("num", 0);
            if (num < 1) throw new Fail(0, "购买数量不能小于1");
            JsonObject line = cartLine(s, uid(r), str(g, "id"));
            if (line == null) {
                line = new JsonObject();
                line.addProperty("retailer_id", uid(r));
                line.addProperty("goods_id", str(g, "id"));
                line.addProperty("num", num);
                s.table("cart").add(line);
            } else {
                line.addProperty("num", line.get("num").getAsInt() + num);
            }
            JsonObject d = new JsonObject();
            d.addProperty("shop_cart_num", String.valueOf(rows(s, "cart", "retailer_id", uid(r)).size()));
            return new Envelope(d, "添加购物车成功");
        });
        s.on("/rest/user-shopping-car/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject line : rows(s, "cart", "retailer_id", uid(r))) {
                JsonObject g = goods(s, str(line, "goods_id"));
                JsonObject c = new JsonObject();
                c.addProperty("goods_id", str(g, "id"));
                c.addProperty("name", str(g, "name"));
                c.addProperty("cover", str(g, "img_url"));
                c.addProperty("jy_price", str(g, "price"));
                c.addProperty("discount_price", str(g, "discount_price"));
                c.addProperty("quota_num", str(g, "quota_discount_num"));
                c.add("num", line.get("num"));
                c.add("min_purchase_num", g.get("min_purchase_num"));
                out.add(c);
            }
            List<JsonObject> advice = openPushOrders(s, uid(r));
            return new Envelope(out, "操作成功").with("data2", advice.isEmpty() ? "" : str(advice.get(0), "salesman"));
        });
        s.on("/rest/user-shopping-car/edit", r -> {
            JsonObject line = cartLine(s, uid(r), r.get("goods_id"));
            if (line == null) throw new Fail(0, "购物车中没有该商品");
            int num = r.num("num", -1);
            if (num < 0) throw new Fail(0, "购买数量有误");
            if (num == 0) {
                s.table("cart").remove(line);
                return new Envelope(null, "删除成功");
            }
            line.addProperty("num", num);
            return new Envelope(null, "修改成功");
        });
        s.on("/rest/user-shopping-car/pay-discount-info", r -> {
            BigDecimal total = BigDecimal.ZERO;
            switch (r.get("scene_type")) {
                case "1":
                    total = unitPrice(goods(s, r.get("goods_id"))).multiply(BigDecimal.valueOf(r.num("num", 0)));
                    break;
                case "2":
                    for (JsonElement id : JsonParser.parseString(r.need("ids", "请勾选商品")).getAsJsonArray()) {
                        JsonObject line = cartLine(s, uid(r), id.getAsString());
                        if (line == null) throw new Fail(0, "购物车中没有所选商品");
                        total = total.add(unitPrice(goods(s, id.getAsString())).multiply(line.get("num").getAsBigDecimal()));
                    }
                    break;
                case "3":
                    total = total(token(s, uid(r), r.get("order_token")));
                    break;
                default:
                    throw new Fail(0, "支付场景有误");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("pay_types")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("pay_id", str(p, "pay_id"));
                o.addProperty("pay_name", str(p, "pay_name"));
                o.addProperty("discount", str(p, "discount"));
                o.addProperty("discount_amount", total.multiply(new BigDecimal(str(p, "rate"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
                out.add(o);
            }
            return out;
        });
        s.on("/rest/user-shopping-car/cart-vaild", r -> {
            gate(r);
            String payType = payType(s, r);
            JsonArray lines = new JsonArray();
            for (String id : r.need("ids", "请勾选商品").split(",")) {
                JsonObject line = cartLine(s, uid(r), id.trim());
                if (line == null) throw new Fail(0, "购物车中没有所选商品");
                lines.add(line(goods(s, id.trim()), line.get("num").getAsInt()));
            }
            return newToken(s, uid(r), lines, payType, "", "cart");
        });
        s.on("/rest/user-shopping-car/order-now", r -> {
            gate(r);
            JsonObject g = goods(s, r.get("goods_id"));
            int num = r.num("num", 0);
            if (num < 1) throw new Fail(0, "购买数量不能小于1");
            String payType = payType(s, r);
            JsonArray lines = new JsonArray();
            lines.add(line(g, num));
            return newToken(s, uid(r), lines, payType, "", "buy_now");
        });

        s.on("/rest/sr-push-order-info/list", r -> {
            List<JsonObject> open = openPushOrders(s, uid(r));
            int per = r.num("prePage", 10);
            int from = Math.max(0, (r.num("page", 1) - 1) * per);
            JsonArray items = new JsonArray();
            for (JsonObject p : open.subList(Math.min(from, open.size()), Math.min(from + per, open.size()))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"push_order_id", "information", "add_time", "reason"}) o.add(k, p.get(k));
                JsonArray goods = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("goods")) {
                    JsonObject g = goods(s, str(e, "goods_id"));
                    JsonObject gi = new JsonObject();
                    gi.addProperty("goods_id", str(g, "id"));
                    gi.addProperty("goods_name", str(g, "name"));
                    gi.addProperty("img_url", str(g, "img_url"));
                    gi.addProperty("price", unitPrice(g).toPlainString());
                    gi.add("goods_num", e.getAsJsonObject().get("goods_num"));
                    gi.add("min_purchase_num", g.get("min_purchase_num"));
                    goods.add(gi);
                }
                o.add("goods", goods);
                items.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return data;
        });
        s.on("/rest/sr-push-order-info/edit", r -> {
            JsonObject line = pushLine(openPushOrder(s, r), r.get("goods_id"));
            int num = r.num("num", 0);
            if (num < 1) throw new Fail(0, "购买数量不能小于1");
            line.addProperty("goods_num", num);
            return new Envelope(null, "修改成功");
        });
        s.on("/rest/sr-push-order-info/ignore", r -> {
            openPushOrder(s, r).addProperty("state", "ignored");
            return new Envelope(null, "忽略成功");
        });
        s.on("/rest/sr-push-order-info/push-cart-valid", r -> {
            JsonObject p = openPushOrder(s, r);
            JsonArray lines = new JsonArray();
            for (String id : r.need("ids", "请选择至少一件商品").split(",")) {
                lines.add(line(goods(s, id.trim()), pushLine(p, id.trim()).get("goods_num").getAsInt()));
            }
            return newToken(s, uid(r), lines, "", str(p, "push_order_id"), "push_order");
        });
    }

    /** The unit price charged for a goods row: its discount price when it has one. */
    static BigDecimal unitPrice(JsonObject g) {
        String d = str(g, "discount_price");
        return new BigDecimal(d.isEmpty() ? str(g, "price") : d);
    }

    /** The goods total of a checkout token's lines. */
    static BigDecimal total(JsonObject token) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : token.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            sum = sum.add(new BigDecimal(str(l, "price")).multiply(l.get("num").getAsBigDecimal()));
        }
        return sum;
    }

    /** The shop's checkout token, or a refusal. */
    static JsonObject token(StubServer s, String retailerId, String token) {
        JsonObject t = s.find("checkout_tokens", "token", token);
        if (t == null || !str(t, "retailer_id").equals(retailerId)) throw new Fail(0, "订单已失效，请重新下单");
        return t;
    }

    /** A goods row as the app's Goods/GoodsDetail read it. */
    private static JsonObject item(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.add("goods_id", o.remove("id"));
        o.addProperty("goods_name", str(g, "name"));
        o.addProperty("can_use_coupon", g.getAsJsonArray("coupons").size() > 0);
        return o;
    }

    private static JsonObject line(JsonObject g, int num) {
        JsonObject l = new JsonObject();
        l.addProperty("goods_id", str(g, "id"));
        l.addProperty("num", num);
        l.addProperty("price", unitPrice(g).toPlainString());
        return l;
    }

    private static String newToken(StubServer s, String retailerId, JsonArray lines, String payType, String pushOrderId, String source) {
        JsonObject t = new JsonObject();
        t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("retailer_id", retailerId);
        t.add("lines", lines);
        t.addProperty("pay_type", payType);
        t.addProperty("push_order_id", pushOrderId);
        t.addProperty("source", source);
        s.table("checkout_tokens").add(t);
        return str(t, "token");
    }

    /** Checkout needs a signed sales contract and a complete shop profile (the food licence); unrecorded = not done. */
    private static void gate(Req r) {
        if (!str(r.user, "sales_contract").equals("true")) throw new Fail(600, "您的年度销售合同未签署，请前往查看并确认");
        if (!str(r.user, "food_license").equals("true")) throw new Fail(0, "门店资料不全，请完善食品经营许可证信息");
    }

    private static String payType(StubServer s, Req r) {
        String id = r.need("pay_type", "请选择一种支付方式");
        if (s.find("pay_types", "pay_id", id) == null) throw new Fail(0, "不支持该支付方式");
        return id;
    }

    private static JsonObject goods(StubServer s, String id) {
        JsonObject g = s.find("goods", "id", id);
        if (g == null) throw new Fail(0, "商品不存在");
        return g;
    }

    private static JsonObject cartLine(StubServer s, String retailerId, String goodsId) {
        for (JsonObject line : rows(s, "cart", "retailer_id", retailerId))
            if (str(line, "goods_id").equals(goodsId)) return line;
        return null;
    }

    /** The shop's open suggested orders, newest first. */
    private static List<JsonObject> openPushOrders(StubServer s, String retailerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows(s, "push_orders", "retailer_id", retailerId))
            if (str(p, "state").equals("open")) out.add(p);
        out.sort((a, b) -> str(b, "add_time").compareTo(str(a, "add_time")));
        return out;
    }

    private static JsonObject openPushOrder(StubServer s, Req r) {
        JsonObject p = s.find("push_orders", "push_order_id", r.get("push_order_id"));
        if (p == null || !str(p, "retailer_id").equals(uid(r)) || !str(p, "state").equals("open"))
            throw new Fail(0, "建议订单不存在或已处理");
        return p;
    }

    private static JsonObject pushLine(JsonObject p, String goodsId) {
        for (JsonElement e : p.getAsJsonArray("goods"))
            if (str(e, "goods_id").equals(goodsId)) return e.getAsJsonObject();
        throw new Fail(0, "建议订单中没有该商品");
    }
}
