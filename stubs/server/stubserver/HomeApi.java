package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Rows.*;

/**
 * The main screen and its tabs: home data, member level, pop-ups, work menu, user centre.
 *
 * Tables (rows of s.table(name)):
 * - "member_levels": {"level" (int), "name", "threshold" (yearly purchase that reaches it), "icon",
 *   "normal_graph", "selected_map", "member_link"}, lowest first.
 * - "members": per shop {"retailer_id", "level" (held level, int), "year_amount" (purchases this year
 *   before the orders kept here), "rebate_arrive", "rebate_coming", "head_img"}. A shop's level rises
 *   as soon as its purchases reach the next threshold.
 * - "member_rights": {"key_id", "key", "type", "title", "detail", "level" (lowest level it is open to),
 *   "value" (worth in yuan), "icon", "button_link", "mark_link", "link"}; "member_icon_clicks" logs taps.
 * - "home_banners", "home_icons", "home_signs": Img rows of the home page (icons and signs: KA home).
 * - "popup_boxes": {"box_id", "name", "image_url", "android_link", "start_date", "end_date"}; a box is
 *   offered while current until the shop opens it ("popup_box_access").
 * - "coupon_gifts": coupons a shop of at least "level" receives each day it opens the app; they go to
 *   the shops' "coupons" (OrderApi's table, usable any brand) marked with "gift_id" and "received_date".
 * - "work_menu": the Mine tab's sections {"module_name", "module_menus" [{name, icon, tag, link, click, msg}]}.
 * Orders ("orders": retailer_id, status, pay_amount, order_time, is_evaluation) and messages
 * ("messages": retailer_id, status "0" unread) are read for the counters.
 */
class HomeApi {
    static void register(StubServer s) {
        s.on("/rest/sys-config/banner-index", r -> home(s, r.user));
        s.on("/rest/user-retailer/member-icon-click", r -> {
            checkSign(r, "key_id");
            if (s.find("member_rights", "key_id", r.get("key_id")) == null) throw new Fail(0, "权益不存在");
            s.table("member_icon_clicks").add(row("retailer_id", id(r.user), "key_id", r.get("key_id"), "time", r.get("timestampParam")));
            return "";
        });
        s.on("/rest/ucenter/index", r -> centre(s, r.user));
        s.on("/rest/config/work-index", r -> s.table("work_menu"));
        s.on("/rest/sys-bullet-box/box", r -> {
            String today = LocalDate.now().toString();
            for (JsonElement e : s.table("popup_boxes")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "start_date").compareTo(today) <= 0 && str(b, "end_date").compareTo(today) >= 0 && !opened(s, r.user, str(b, "box_id")))
                    return b;
            }
            throw new Fail(0, "暂无弹框");
        });
        s.on("/rest/sys-bullet-box/box-access", r -> {
            checkSign(r, "box_id");
            if (s.find("popup_boxes", "box_id", r.get("box_id")) == null) throw new Fail(0, "弹框不存在");
            s.table("popup_box_access").add(row("retailer_id", id(r.user), "box_id", r.get("box_id"), "time", r.get("timestampParam")));
            return null;
        });
        s.on("/rest/coupon-info/that-day-coupon", r -> {
            String today = LocalDate.now().toString();
            JsonObject m = member(s, r.user);
            raise(s, m, purchased(s, r.user, m));
            int level = m.get("level").getAsInt();
            JsonArray items = new JsonArray();
            for (JsonElement e : s.table("coupon_gifts")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("level").getAsInt() > level) continue;
                JsonObject c = null;
                for (JsonElement d : s.table("coupons")) {
                    JsonObject o = d.getAsJsonObject();
                    if (str(o, "retailer_id").equals(id(r.user)) && str(o, "gift_id").equals(str(g, "gift_id")) && str(o, "received_date").equals(today)) c = o;
                }
                if (c == null) {
                    c = row("coupon_retailer_id", s.nextId(), "retailer_id", id(r.user), "coupon_id", str(g, "coupon_id"),
                            "coupon_name", str(g, "coupon_name"), "category", "2", "type", "0", "min_amount", str(g, "min_amount"),
                            "discount_amount", str(g, "discount_amount"), "description", str(g, "description"), "detailed_rules", "",
                            "effective_time", today, "failure_time", LocalDate.now().plusDays(g.get("valid_days").getAsInt()).toString(),
                            "state", "1", "order_code", "", "gift_id", str(g, "gift_id"), "received_date", today);
                    s.table("coupons").add(c);
                }
                items.add(c);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            return page;
        });
    }

    private static JsonObject home(StubServer s, JsonObject user) {
        JsonObject m = member(s, user);
        BigDecimal amount = purchased(s, user, m);
        int real = raise(s, m, amount);
        int level = m.get("level").getAsInt();
        JsonObject held = level(s, level), now = level(s, real), next = level(s, real + 1);

        JsonObject order = new JsonObject();
        order.addProperty("order_amount", money(amount));
        order.addProperty("relegation_amount", money(new BigDecimal(str(held, "threshold")).subtract(amount).max(BigDecimal.ZERO)));
        order.addProperty("real_time_level", real);
        order.addProperty("real_time_level_img", str(now, "icon"));
        order.addProperty("level_full", next == null);
        if (next != null) {
            BigDecimal target = new BigDecimal(str(next, "threshold"));
            order.addProperty("upgrade_level", real + 1);
            order.addProperty("upgrade_level_power_img", str(next, "icon"));
            order.addProperty("upgrade_required_amount", money(target.subtract(amount)));
            order.addProperty("level_percent", amount.multiply(BigDecimal.valueOf(100)).divide(target, 0, RoundingMode.DOWN).intValue());
        } else {
            order.addProperty("level_percent", 100);
        }

        JsonArray columns = new JsonArray();
        for (JsonElement e : s.table("member_levels")) {
            JsonObject l = e.getAsJsonObject();
            columns.add(row("column_level", str(l, "level"), "normal_graph", str(l, "normal_graph"),
                    "selected_map", str(l, "selected_map"), "member_link", str(l, "member_link")));
        }
        BigDecimal lock = BigDecimal.ZERO, unlocked = BigDecimal.ZERO;
        JsonArray items = new JsonArray();
        for (JsonElement e : s.table("member_rights")) {
            JsonObject right = e.getAsJsonObject();
            boolean open = right.get("level").getAsInt() <= level;
            if (open) unlocked = unlocked.add(new BigDecimal(str(right, "value")));
            else lock = lock.add(new BigDecimal(str(right, "value")));
            JsonObject i = right.deepCopy();
            i.addProperty("name", str(right, "title"));
            i.addProperty("click", open ? "1" : "0");
            i.addProperty("msg", open ? "" : "等级权益未解锁");
            items.add(i);
        }
        JsonObject rights = new JsonObject();
        rights.addProperty("lock", money(lock));
        rights.addProperty("unlocked", money(unlocked));
        rights.add("items", items);

        JsonObject d = new JsonObject();
        d.addProperty("retailer_id", id(user));
        d.addProperty("retailer_name", str(user, "shop_name"));
        d.addProperty("level", level);
        d.addProperty("level_img", str(held, "icon"));
        d.addProperty("member_link", str(held, "member_link"));
        int unread = 0;
        for (JsonElement e : s.table("messages"))
            if (str(e.getAsJsonObject(), "retailer_id").equals(id(user)) && str(e.getAsJsonObject(), "status").equals("0")) unread++;
        d.addProperty("unread_news", String.valueOf(unread));
        d.add("banner", s.table("home_banners"));
        d.add("icons", s.table("home_icons"));
        d.add("sign", s.table("home_signs"));
        d.add("activity", new JsonArray());
        d.add("order_data", order);
        d.add("rebate_progress", row("arrive", str(m, "rebate_arrive"), "coming", str(m, "rebate_coming")));
        d.add("member_column", columns);
        d.add("rights", rights);
        return d;
    }

    private static JsonObject centre(StubServer s, JsonObject user) {
        JsonObject m = member(s, user);
        JsonObject d = new JsonObject();
        d.addProperty("head_img", str(m, "head_img"));
        JsonObject p = s.find("shop_profiles", "retailer_id", id(user));
        d.addProperty("provice", p == null ? "" : region(s, str(p, "province")));
        d.addProperty("city", p == null ? "" : region(s, str(p, "city")));
        d.addProperty("level", m.get("level").getAsInt());
        d.addProperty("level_img", str(level(s, m.get("level").getAsInt()), "icon"));
        int[] counts = new int[5];
        for (JsonObject o : orders(s, user)) {
            int st = o.get("status").getAsInt();
            if (st >= 1 && st <= 3) counts[st]++;
            if (st == 4 && !(o.has("is_evaluation") && o.get("is_evaluation").getAsBoolean())) counts[4]++;
        }
        d.addProperty("wait_pay", counts[1]);
        d.addProperty("wait_send", counts[2]);
        d.addProperty("had_send", counts[3]);
        d.addProperty("comment", counts[4]);
        return d;
    }

    /** The level this year's purchases reach; the held level is raised to it (whichever screen asks first). */
    private static int raise(StubServer s, JsonObject m, BigDecimal amount) {
        int real = 1;
        for (JsonElement e : s.table("member_levels"))
            if (amount.compareTo(new BigDecimal(str(e.getAsJsonObject(), "threshold"))) >= 0) real = e.getAsJsonObject().get("level").getAsInt();
        if (real > m.get("level").getAsInt()) m.addProperty("level", real);
        return real;
    }

    /** The shop's member row; a shop without one starts at the lowest level with nothing bought. */
    private static JsonObject member(StubServer s, JsonObject user) {
        JsonObject m = s.find("members", "retailer_id", id(user));
        if (m == null) {
            m = row("retailer_id", id(user), "year_amount", "0.00", "rebate_arrive", "0.00", "rebate_coming", "0.00", "head_img", "");
            m.addProperty("level", 1);
            s.table("members").add(m);
        }
        return m;
    }

    /** Purchases this year: the seeded amount plus the paid orders of this year (status 2 sent, 3 shipped, 4 received). */
    private static BigDecimal purchased(StubServer s, JsonObject user, JsonObject m) {
        BigDecimal sum = new BigDecimal(str(m, "year_amount"));
        String year = String.valueOf(LocalDate.now().getYear());
        for (JsonObject o : orders(s, user)) {
            int st = o.get("status").getAsInt();
            if (st >= 2 && st <= 4 && str(o, "order_time").startsWith(year) && !str(o, "pay_amount").isEmpty())
                sum = sum.add(new BigDecimal(str(o, "pay_amount")));
        }
        return sum;
    }

    private static java.util.List<JsonObject> orders(StubServer s, JsonObject user) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : s.table("orders"))
            if (str(e.getAsJsonObject(), "retailer_id").equals(id(user)) && e.getAsJsonObject().has("status")) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject level(StubServer s, int level) {
        return s.find("member_levels", "level", String.valueOf(level));
    }

    private static boolean opened(StubServer s, JsonObject user, String boxId) {
        for (JsonElement e : s.table("popup_box_access"))
            if (str(e.getAsJsonObject(), "retailer_id").equals(id(user)) && str(e.getAsJsonObject(), "box_id").equals(boxId)) return true;
        return false;
    }

    private static String region(StubServer s, String id) {
        JsonObject r = s.find("regions", "id", id);
        return r == null ? "" : str(r, "name");
    }

    /** The app signs these posts as md5("Dn" + timestampParam + key + "=" + value). */
    private static void checkSign(Req r, String key) throws Exception {
        byte[] b = MessageDigest.getInstance("MD5").digest(("Dn" + r.get("timestampParam") + key + "=" + r.get(key)).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte x : b) hex.append(String.format("%02x", x));
        if (!hex.toString().equalsIgnoreCase(r.get("signParam"))) throw new Fail(0, "签名错误");
    }

    private static String id(JsonObject user) {
        return str(user, "id");
    }
}
