package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Envelope;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Rows.*;

/**
 * Messages, brand content, materials, shops, customer service, feedback, business account, returns
 * applications, stock, quota goods, voting. Rows carry "retailer_id" (the account id) unless said.
 * Times are "yyyy-MM-dd HH:mm:ss", dates "yyyy-MM-dd".
 * - "content_config" (one object): "rule_pic", "source_assemble_url" (materials), "helper_hello" (smart
 *   assistant greeting), "vote_rule_link".
 * - "messages": {"id", "retailer_id", "role_type" "0" shop / "1" guide, "type", "status" "0" unread / "1" read,
 *   "title", "sender", "send_time", "content" (HTML), "fj_url" (attachment, "" none)}.
 * - "brand_videos": {"brand_id", "title", "play_id", "image_url", "link_url"}.
 * - "materials": MaterialZone rows plus "upload_type", "channel", "role" ("1" shops, "2" guides, "3" both);
 *   goods brands are "brands"; "material_types", "material_channels": {"id", "name"}; "recruit_codes":
 *   {"retailer_id", "mini_code"}; "material_shares" and "banner_shares" log shares {"retailer_id", ..., "time"};
 *   a shop's task step is the number of materials it shared today, at most 4.
 * - "head_applications": {"retailer_id", "mdm_code", "head_name", "head_consignee", "head_phone", "apply_status"
 *   "0" pending / "1" approved}; "branch_shops": {"branch_id", "retailer_id" (the head), "branch_name",
 *   "branch_consignee", "branch_phone", "province", "city", "district", "town" (+ "_name"), "address",
 *   "mdm_code", "business_code", "business_pic", "status" "0" 审核中 / "1", "3", "4" 审核通过 / "2" 审核失败}.
 * - "service_faq": {"id", "fixed_problem", "title", "answer", "keywords" (comma separated)}; "service_evaluations",
 *   "service_feedback", "feedbacks" keep what the shops send; "feedback_types": {"type", "name"}.
 * - "business_modules": {"module_id", "module_name", "module_icon_url", "is_activity"}; "business_news": groups
 *   {"group_id", "module_id", "time", "news_list" [BusinessMsgItem]}; "business_news_reads" {"retailer_id",
 *   "group_id"}; "sales_visits": {"activity_id", "retailer_id", "module_id", "activity_time", "enter_time",
 *   "user_name", "user_role"}, rated in "sales_visit_scores" {"retailer_id", "activity_id", "stars", "content"};
 *   "business_help_links": {"icon_url", "title", "type", "href_url"}; "business_chats": {"retailer_id",
 *   "from_type" "1" shop / "2" service, "content", "time"}; "logistics_reads" {"retailer_id", "order_code"}.
 *   Book-keeping reads OrderApi's "rebate_ledger" and "orders"; logistics lists the shop's shipped orders.
 * - Returns applications are written to MineApi's "returns" (status "1" 申请中) for received orders (status 4)
 *   of OrderApi's "orders"; a line's oms_goods_id is its position in the order's "lines" (from 1).
 * - "stock_outs": {"retailer_id", "goods_id", "num", "time", "type"}; stock comes in with received orders.
 * - "quota_goods": {"basis_id", "retailer_id", "goods_id", "quota" (int), "effective_time", "failure_time"};
 *   used = that goods in the shop's orders (not failed) placed within the period.
 * - "vote_tiers": {"group_id", "remark", "effective_time", "failure_time", "rank_link"}; "vote_signups":
 *   {"retailer_id", "door_header", "shelf", "sign" (1 pending, 2 joined, 3 refused), "rank", "time"}.
 */
class ContentApi {
    /** the rebate kinds of the ledger, in the order of the statement's slots (销售返利, 市场费用, 活动返利) */
    private static final String[] REBATE_TYPES = {"sell", "market", "activity"};
    private static final String[] STARS = {"未评价", "非常不满意", "不太满意", "一般", "满意", "非常满意"};

    static void register(StubServer s) {
        messages(s);
        materials(s);
        shops(s);
        service(s);
        business(s);
        returnsAndStock(s);
        voting(s);
    }

    private static void messages(StubServer s) {
        s.on("/rest/sys-user-news/get-user-news", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : rows(s, "messages", uid(r)))
                if (str(m, "role_type").equals(r.get("role_type"))) mine.add(0, m);
            return page(mine, r.num("page", 1), r.num("per-page", 20));
        });
        s.on("/rest/sys-user-news/get-user-news-detail", r -> message(s, r, r.get("id")));
        s.on("/rest/sys-user-news/change-user-news-status", r -> {
            for (String id : r.get("ids").split(",")) message(s, r, id.trim()).addProperty("status", "1");
            return "";
        });
        s.on("/rest/sys-user-news/del-user-news", r -> {
            List<JsonObject> gone = new ArrayList<>();
            for (String id : r.get("ids").split(",")) gone.add(message(s, r, id.trim()));
            for (JsonObject m : gone) s.table("messages").remove(m);
            return "";
        });
        s.on("/rest/award/may-activity-playback", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement v : s.table("brand_videos")) if (str(v, "brand_id").equals(r.get("brand_id"))) out.add(v);
            return out;
        });
    }

    private static JsonObject message(StubServer s, Req r, String id) {
        for (JsonObject m : rows(s, "messages", uid(r))) if (str(m, "id").equals(id)) return m;
        throw new Fail(0, "消息不存在");
    }

    private static void materials(StubServer s) {
        s.on("/rest/source-material/source-material-upload-type", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("rule_pic", str(config(s), "rule_pic"));
            d.add("goods_brands", s.table("brands"));
            d.add("upload_types", s.table("material_types"));
            d.add("channels", s.table("material_channels"));
            return d;
        });
        s.on("/rest/source-material/source-material-list", r -> {
            JsonArray roles = JsonParser.parseString(r.get("role").isEmpty() ? "[]" : r.get("role")).getAsJsonArray();
            String[] keys = {"", "brand_id", "upload_type", "channel"};
            String[] params = {"", "brand_id", "upload_type", "channel"};
            int type = r.num("search_type", 0);
            JsonArray picked = type > 0 && type < 4 ? JsonParser.parseString(r.get(params[type])).getAsJsonArray() : new JsonArray();
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : s.table("materials")) {
                JsonObject m = e.getAsJsonObject();
                if (!roles.contains(JsonParser.parseString(str(m, "role")))) continue;
                if (picked.size() > 0 && !picked.contains(JsonParser.parseString("\"" + str(m, keys[type]) + "\""))) continue;
                if (!r.get("key_word").isEmpty() && !(str(m, "title") + str(m, "content")).contains(r.get("key_word"))) continue;
                out.add(0, m);
            }
            int step = 0;
            for (JsonObject sh : rows(s, "material_shares", uid(r))) if (str(sh, "time").startsWith(today(0))) step++;
            JsonObject code = s.find("recruit_codes", "retailer_id", uid(r));
            return new Envelope(page(out, r.num("page", 1), r.num("page_size", 20)).get("items"), "操作成功")
                    .with("task_step", String.valueOf(Math.min(step, 4)))
                    .with("source_assemble_url", str(config(s), "source_assemble_url"))
                    .with("mini_code", code == null ? "" : str(code, "mini_code"));
        });
        s.on("/rest/source-material/add-share", r -> {
            JsonObject m = s.find("materials", "id", r.get("source_material_id"));
            if (m == null) throw new Fail(0, "素材不存在");
            m.addProperty("shares", String.valueOf(Integer.parseInt(str(m, "shares")) + 1));
            s.table("material_shares").add(row("retailer_id", uid(r), "source_material_id", str(m, "id"),
                    "role_type", r.get("role_type"), "time", now()));
            return null;
        });
        s.on("/rest/banner/click", r -> {
            r.need("banner_id", "分享内容不存在");
            s.table("banner_shares").add(row("retailer_id", uid(r), "banner_type", r.get("banner_type"),
                    "banner_id", r.get("banner_id"), "role_type", r.get("role_type"), "time", now()));
            return "";
        });
        s.on("/rest/user-retailer/rebate-coupon-bill", r -> {
            String month = r.need("month", "请选择月份");
            BigDecimal balance = BigDecimal.ZERO, year = BigDecimal.ZERO, in = BigDecimal.ZERO, out = BigDecimal.ZERO;
            BigDecimal[] kinds = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            JsonArray detail = new JsonArray();
            for (JsonObject e : rows(s, "rebate_ledger", uid(r))) {
                BigDecimal amount = new BigDecimal(str(e, "amount"));
                boolean income = str(e, "in_out").equals("1");
                balance = income ? balance.add(amount) : balance.subtract(amount);
                if (income && str(e, "create_time").startsWith(month.substring(0, 4))) year = year.add(amount);
                if (!str(e, "create_time").startsWith(month)) continue;
                if (income) {
                    in = in.add(amount);
                    for (int i = 0; i < REBATE_TYPES.length; i++) if (REBATE_TYPES[i].equals(str(e, "type"))) kinds[i] = kinds[i].add(amount);
                } else {
                    out = out.add(amount);
                }
                JsonObject d = row("icon", "", "desc", str(e, "title"), "date", str(e, "create_time").substring(0, 10),
                        "amount", (income ? "+" : "-") + money(amount));
                d.addProperty("positive", income);
                detail.add(d);
            }
            JsonArray list = new JsonArray();
            for (BigDecimal k : kinds)
                list.add(row("amount", money(k), "ratio", (in.signum() == 0 ? 0 : k.multiply(new BigDecimal(100)).divide(in, 0, RoundingMode.HALF_UP)) + "%"));
            JsonObject d = row("years", money(year), "available", money(balance), "rebate", money(in),
                    "income", money(in), "expenditure", money(out));
            d.add("list", list);
            d.add("detail", detail);
            return d;
        });
    }

    private static void shops(StubServer s) {
        s.on("/rest/retailer-head-branch-apply/head-info", r -> {
            JsonObject head = s.find("head_applications", "retailer_id", uid(r));
            JsonObject d = row("has_head", head == null ? "0" : "1");
            d.add("head", head);
            return d;
        });
        s.on("/rest/retailer-head-branch-apply/apply-head", r -> {
            if (s.find("head_applications", "retailer_id", uid(r)) != null) throw new Fail(0, "已提交过总店申请");
            s.table("head_applications").add(row("retailer_id", uid(r), "mdm_code", r.need("mdm_code", "请输入总店MDM码"),
                    "head_name", r.get("head_name"), "head_consignee", r.get("head_consignee"),
                    "head_phone", r.get("head_phone"), "apply_status", "0"));
            return null;
        });
        s.on("/rest/retailer-head-branch-apply/branch-info", r -> rows(s, "branch_shops", uid(r)));
        s.on("/rest/retailer-head-branch-apply/branch-detail", r -> {
            for (JsonObject b : rows(s, "branch_shops", uid(r))) if (str(b, "branch_id").equals(r.get("branch_id"))) return b;
            throw new Fail(0, "分店不存在");
        });
        s.on("/rest/retailer-head-branch-apply/add-branch", r -> {
            String mdm = r.need("mdm_code", "请输入分店MDM码");
            if (s.find("branch_shops", "mdm_code", mdm) != null) throw new Fail(0, "该分店已添加");
            JsonObject b = row("branch_id", s.nextId(), "retailer_id", uid(r), "branch_name", r.get("branch_name"),
                    "branch_consignee", r.get("branch_consignee"), "branch_phone", r.get("branch_phone"), "mdm_code", mdm,
                    "address", "", "business_code", "", "business_pic", "", "status", "0");
            for (String level : new String[]{"province", "city", "district", "town"}) {
                JsonObject region = s.find("regions", "id", r.get(level));
                b.addProperty(level, region == null ? "" : r.get(level));
                b.addProperty(level + "_name", region == null ? "" : str(region, "name"));
            }
            s.table("branch_shops").add(b);
            return null;
        });
    }

    private static void service(StubServer s) {
        s.on("/rest/customer-service/index", r -> {
            if (!r.params.containsKey("fixed_id")) return s.table("service_faq");
            JsonObject faq = s.find("service_faq", "id", r.get("fixed_id"));
            if (faq == null) throw new Fail(0, "问题不存在");
            return faq;
        });
        s.on("/rest/customer-service/keywords-search", r -> {
            JsonArray out = faq(s, r.need("keywords", "请输入内容"));
            if (out.size() == 0) throw new Fail(0, "暂无该内容");
            return out;
        });
        s.on("/rest/customer-service/evaluation-create", r -> {
            s.table("service_evaluations").add(row("retailer_id", uid(r), "is_solve", r.get("is_solve"),
                    "problem_description", r.get("problem_description"), "time", now()));
            return new Envelope("", "评价成功");
        });
        s.on("/rest/customer-service/feedback-create", r -> {
            JsonObject f = row("retailer_id", uid(r), "phone", r.get("phone"),
                    "problem_description", r.need("problem_description", "请输入反馈内容"), "time", now());
            f.add("problem_img", images(r.get("problem_img")));
            s.table("service_feedback").add(f);
            return new Envelope("", "提交成功，客服会尽快联系您");
        });
        s.on("/rest/feed/feed-index", r -> s.table("feedback_types"));
        s.on("/rest/feed/create", r -> {
            if (s.find("feedback_types", "type", r.get("type")) == null) throw new Fail(0, "请选择反馈类型");
            JsonObject f = row("retailer_id", uid(r), "type", r.get("type"), "content", r.need("content", "请填写意见说明"), "time", now());
            f.add("image", images(r.get("image")));
            s.table("feedbacks").add(f);
            return new Envelope(f, "感谢您的反馈");
        });
    }

    /** The FAQ entries whose question, keywords or answer hold the text. */
    private static JsonArray faq(StubServer s, String text) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("service_faq"))
            for (String word : (str(e, "keywords") + "," + str(e, "fixed_problem")).split(","))
                if (!word.isEmpty() && (text.contains(word) || word.contains(text))) { out.add(e); break; }
        return out;
    }

    private static void business(StubServer s) {
        s.on("/rest/business-account/business-account-news-list", r -> {
            JsonArray out = new JsonArray();
            if (r.get("module_id").isEmpty()) {
                for (JsonElement m : s.table("business_modules")) {
                    JsonObject latest = null;
                    for (JsonElement g : s.table("business_news"))
                        if (str(g, "module_id").equals(str(m, "module_id"))) latest = g.getAsJsonObject();
                    JsonObject o = m.deepCopy().getAsJsonObject();
                    o.addProperty("group_id", latest == null ? "" : str(latest, "group_id"));
                    o.addProperty("time", latest == null ? "" : str(latest, "time"));
                    o.addProperty("is_read", latest == null || read(s, r, str(latest, "group_id")) ? 1 : 0);
                    o.add("news_list", latest == null ? new JsonArray() : latest.get("news_list"));
                    out.add(o);
                }
                return out;
            }
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement g : s.table("business_news")) {
                if (!str(g, "module_id").equals(r.get("module_id"))) continue;
                JsonObject o = g.deepCopy().getAsJsonObject();
                o.addProperty("is_read", read(s, r, str(g, "group_id")) ? 1 : 0);
                groups.add(0, o);
            }
            return page(groups, r.num("page", 1), r.num("page_size", 20)).get("items");
        });
        s.on("/rest/business-account/add-read-log", r -> {
            if (s.find("business_news", "group_id", r.get("content_id")) == null) throw new Fail(0, "消息不存在");
            if (!read(s, r, r.get("content_id"))) s.table("business_news_reads").add(row("retailer_id", uid(r), "group_id", r.get("content_id")));
            return null;
        });
        s.on("/rest/business-account/activity-list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : rows(s, "sales_visits", uid(r)))
                if (str(v, "module_id").equals(r.get("module_id"))) out.add(0, visit(s, v));
            return page(out, r.num("page", 1), r.num("page_size", 20)).get("items");
        });
        s.on("/rest/business-account/activity-info", r -> visit(s, visitOf(s, r, r.get("activity_id"))));
        s.on("/rest/business-account/grade-score", r -> {
            JsonObject v = visitOf(s, r, r.get("activity_id"));
            if (str(visit(s, v), "is_comment").equals("1")) throw new Fail(0, "已评价过该次拜访");
            int stars = r.num("stars", 0);
            if (stars < 1 || stars > 5) throw new Fail(0, "请选择评分");
            s.table("sales_visit_scores").add(row("retailer_id", uid(r), "activity_id", str(v, "activity_id"),
                    "stars", String.valueOf(stars), "content", r.get("content")));
            return new Envelope(null, "评价成功");
        });
        s.on("/rest/business-account/count-notice", r -> {
            int logistics = 0, news = 0, returns = 0;
            for (JsonObject o : shipped(s, uid(r))) if (s.find("logistics_reads", "order_code", str(o, "order_code")) == null) logistics++;
            for (JsonElement g : s.table("business_news")) if (!read(s, r, str(g, "group_id"))) news++;
            for (JsonObject t : rows(s, "returns", uid(r))) if (str(t, "status").equals("1")) returns++;
            JsonObject d = new JsonObject();
            d.addProperty("kuaidi_notice_num", logistics);
            d.addProperty("news_notice_num", news);
            d.addProperty("return_notice_num", returns);
            return d;
        });
        s.on("/rest/business-account/subscibe-kuaidi100", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : shipped(s, uid(r))) {
                JsonArray route = o.getAsJsonArray("route");
                JsonObject last = route.size() == 0 ? new JsonObject() : route.get(0).getAsJsonObject();
                int num = 0;
                JsonArray goods = new JsonArray();
                for (JsonElement l : o.getAsJsonArray("lines")) {
                    num += l.getAsJsonObject().get("num").getAsInt();
                    JsonObject g = s.find("goods", "id", str(l, "goods_id"));
                    goods.add(row("img_url", g == null ? "" : str(g, "img_url")));
                }
                JsonObject d = row("order_code", str(o, "order_code"), "logistics_name", str(o, "logistics_name"),
                        "express_code", str(o, "logistics_code"), "state", o.get("status").getAsInt() == 4 ? "已签收" : "运输中",
                        "content", str(last, "context"), "ftime", str(last, "time"), "total_amount", str(o, "pay_amount"),
                        "total_num", String.valueOf(num));
                d.addProperty("is_read", s.find("logistics_reads", "order_code", str(o, "order_code")) == null ? 0 : 1);
                d.add("goods_list", goods);
                out.add(d);
            }
            JsonArray items = page(out, r.num("page", 1), r.num("page_size", 20)).getAsJsonArray("items");
            for (JsonElement d : items)
                if (d.getAsJsonObject().get("is_read").getAsInt() == 0) s.table("logistics_reads").add(row("retailer_id", uid(r), "order_code", str(d, "order_code")));
            return items;
        });
        s.on("/rest/business-account/helper-link-list", r -> s.table("business_help_links"));
        s.on("/rest/business-account/chat-list", r -> {
            JsonObject d = row("customer_hello", str(config(s), "helper_hello"));
            d.add("fixed_problems", s.table("service_faq"));
            JsonArray chats = new JsonArray();
            for (JsonObject c : rows(s, "business_chats", uid(r))) chats.add(c);
            d.add("chats", chats);
            return d;
        });
        s.on("/rest/business-account/add-question", r -> {
            String content = r.need("content", "请输入内容");
            s.table("business_chats").add(row("retailer_id", uid(r), "from_type", "1", "content", content, "time", now()));
            JsonArray found = faq(s, content);
            s.table("business_chats").add(row("retailer_id", uid(r), "from_type", "2", "time", now(), "content",
                    found.size() == 0 ? "您的问题已收到，客服会尽快回复您" : str(found.get(0), "answer")));
            return null;
        });
        s.on("/rest/business-account/count-retailer-consume-info", r -> {
            String month = r.need("month", "请选择月份");
            JsonArray out = new JsonArray();
            for (JsonElement b : s.table("brands")) {
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonObject o : rows(s, "orders", uid(r))) {
                    if (!str(o, "order_time").startsWith(month) || o.get("status").getAsInt() == 5) continue;
                    for (JsonElement l : o.getAsJsonArray("lines")) {
                        JsonObject g = s.find("goods", "id", str(l, "goods_id"));
                        if (g != null && str(g, "brand_id").equals(str(b, "id")))
                            sum = sum.add(new BigDecimal(str(l, "price")).multiply(new BigDecimal(str(l, "num"))));
                    }
                }
                JsonObject d = row("id", str(b, "id"), "name", str(b, "name"));
                d.addProperty("amount", sum.floatValue());
                out.add(d);
            }
            return out;
        });
        s.on("/rest/business-account/retailer-rebate-list", r -> {
            String month = r.need("month", "请选择月份");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : rows(s, "rebate_ledger", uid(r)))
                if (str(e, "create_time").startsWith(month)) out.add(bookKeep(e));
            for (JsonObject o : rows(s, "orders", uid(r)))
                if (str(o, "order_time").startsWith(month) && o.get("status").getAsInt() != 5)
                    out.add(row("id", str(o, "order_id"), "amount", str(o, "pay_amount"), "remark", "进货订单", "in_out", "2",
                            "create_time", str(o, "order_time"), "is_order", "1", "order_code", str(o, "order_code"), "rebate_type", ""));
            out.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
            return page(out, r.num("page", 1), r.num("page_size", 20)).get("items");
        });
        s.on("/rest/business-account/retailer-rebate-info", r -> {
            for (JsonObject e : rows(s, "rebate_ledger", uid(r))) if (str(e, "id").equals(r.get("rebate_id"))) return bookKeep(e);
            throw new Fail(0, "账单不存在");
        });
    }

    private static JsonObject bookKeep(JsonObject e) {
        return row("id", str(e, "id"), "amount", (str(e, "in_out").equals("1") ? "+" : "-") + str(e, "amount"),
                "remark", str(e, "title"), "in_out", str(e, "in_out"), "create_time", str(e, "create_time"), "is_order", "0",
                "order_code", str(e, "order_code"), "rebate_type", str(e, "rebate_cn"));
    }

    private static boolean read(StubServer s, Req r, String groupId) {
        for (JsonObject x : rows(s, "business_news_reads", uid(r))) if (str(x, "group_id").equals(groupId)) return true;
        return false;
    }

    private static JsonObject visitOf(StubServer s, Req r, String id) {
        for (JsonObject v : rows(s, "sales_visits", uid(r))) if (str(v, "activity_id").equals(id)) return v;
        throw new Fail(0, "拜访记录不存在");
    }

    /** A sales visit with the shop's rating of it. */
    private static JsonObject visit(StubServer s, JsonObject v) {
        JsonObject d = v.deepCopy();
        JsonObject score = null;
        for (JsonObject x : rows(s, "sales_visit_scores", str(v, "retailer_id")))
            if (str(x, "activity_id").equals(str(v, "activity_id"))) score = x;
        int stars = score == null ? 0 : Integer.parseInt(str(score, "stars"));
        d.addProperty("stars", stars);
        d.addProperty("star_title", STARS[stars]);
        d.addProperty("content", score == null ? "" : str(score, "content"));
        d.addProperty("is_comment", score == null ? "0" : "1");
        return d;
    }

    /** The shop's orders that have been handed to a carrier, newest first. */
    private static List<JsonObject> shipped(StubServer s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(s, "orders", uid)) if (!str(o, "logistics_code").isEmpty()) out.add(0, o);
        return out;
    }

    private static void returnsAndStock(StubServer s) {
        s.on("/rest/order-return-info/order-check", r -> {
            JsonObject o = order(s, r, r.need("order_code", "请输入订单号"));
            if (o.get("status").getAsInt() != 4) throw new Fail(100, "该订单尚未完成签收，暂不能申请退货");
            if (returnable(s, o).isEmpty()) throw new Fail(100, "该订单的商品已全部申请退货");
            return "";
        });
        s.on("/rest/order-return-info/order-to-return", r -> returnable(s, order(s, r, r.get("order_code"))));
        s.on("/rest/order-return-info/generate-return-order", r -> {
            JsonObject o = order(s, r, r.get("order_code"));
            if (o.get("status").getAsInt() != 4) throw new Fail(100, "该订单尚未完成签收，暂不能申请退货");
            JsonArray images = images(r.get("images"));
            if (images.size() == 0) throw new Fail(0, "请上传凭证");
            JsonArray goods = new JsonArray();
            BigDecimal amount = BigDecimal.ZERO;
            int total = 0;
            List<JsonObject> left = returnable(s, o);
            for (JsonElement e : JsonParser.parseString(r.get("goods")).getAsJsonArray()) {
                JsonObject line = null;
                for (JsonObject l : left) if (str(l, "oms_goods_id").equals(str(e, "oms_goods_id"))) line = l;
                if (line == null) throw new Fail(0, "该商品不可退货");
                int num;
                try { num = Integer.parseInt(str(e, "num").trim()); } catch (NumberFormatException x) { num = 0; }
                if (num < 1) throw new Fail(0, "请输入退货数量");
                if (num > Integer.parseInt(str(line, "goods_num"))) throw new Fail(0, str(line, "goods_name") + " 最多可退" + str(line, "goods_num") + "件");
                JsonObject ordered = o.getAsJsonArray("lines").get(Integer.parseInt(str(line, "oms_goods_id")) - 1).getAsJsonObject();
                BigDecimal back = new BigDecimal(str(ordered, "price")).multiply(new BigDecimal(num));
                JsonObject g = row("goods_id", str(line, "goods_id"), "oms_goods_id", str(line, "oms_goods_id"),
                        "goods_name", str(line, "goods_name"), "cover", str(line, "cover"), "level", str(line, "level"),
                        "shelf_life", str(line, "shelf_life"), "goods_price", str(ordered, "price"), "buy_num", str(ordered, "num"),
                        "buy_amount", money(new BigDecimal(str(ordered, "price")).multiply(new BigDecimal(str(ordered, "num")))),
                        "back_num", String.valueOf(num), "back_amount", money(back), "remark", str(e, "remark"));
                goods.add(g);
                amount = amount.add(back);
                total += num;
            }
            if (goods.size() == 0) throw new Fail(0, "请选择要退货商品");
            JsonObject t = row("return_code", "TH" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + s.nextId(),
                    "retailer_id", uid(r), "order_code", str(o, "order_code"), "status", "1", "create_time", now(),
                    "remark", str(goods.get(0), "remark"), "total_pay_amount", str(o, "pay_amount"),
                    "total_back_num", String.valueOf(total), "total_back_amount", money(amount));
            t.add("images", images);
            t.add("goods", goods);
            JsonArray log = new JsonArray();
            log.add(row("operator", str(r.user, "name"), "time", now(), "remark", "提交退货申请"));
            t.add("log", log);
            s.table("returns").add(t);
            return new Envelope(str(t, "return_code"), "提交成功");
        });
        s.on("/rest/goods/my-stock", r -> {
            JsonArray goods = new JsonArray();
            int total = 0, allOuts = 0;
            for (JsonElement g : s.table("goods")) {
                int stock = 0, outs = 0;
                for (JsonObject m : moves(s, uid(r))) {
                    if (!str(m, "goods_id").equals(str(g, "id"))) continue;
                    stock += str(m, "inout").equals("in") ? m.get("n").getAsInt() : -m.get("n").getAsInt();
                    if (str(m, "inout").equals("out") && str(m, "time").compareTo(daysAgo(30)) >= 0) outs += m.get("n").getAsInt();
                }
                if (stock == 0) continue;
                JsonObject d = row("img_url", str(g, "img_url"), "name", str(g, "name"), "stock", String.valueOf(stock));
                d.addProperty("revolve_days", revolve(stock, outs));
                goods.add(d);
                total += stock;
                allOuts += outs;
            }
            JsonObject d = new JsonObject();
            d.addProperty("total_stock", total);
            d.addProperty("total_revolve_days", revolve(total, allOuts));
            d.add("goods", goods);
            return d;
        });
        s.on("/rest/ucenter/my-stock-detail", r -> {
            List<JsonObject> out = new ArrayList<>();
            String start = pad(r.get("start_time")), end = pad(r.get("end_time"));
            Map<String, Integer> left = new HashMap<>();
            for (JsonObject m : moves(s, uid(r))) {
                String g = str(m, "goods_id");
                left.put(g, left.getOrDefault(g, 0) + (str(m, "inout").equals("in") ? m.get("n").getAsInt() : -m.get("n").getAsInt()));
                String day = str(m, "time").substring(0, 10);
                if (!r.get("in_out").isEmpty() && !str(m, "inout").equals(r.get("in_out"))) continue;
                if (!start.isEmpty() && day.compareTo(start) < 0 || !end.isEmpty() && day.compareTo(end) > 0) continue;
                JsonObject goods = s.find("goods", "id", str(m, "goods_id"));
                out.add(0, row("time", str(m, "time"), "inout", str(m, "inout"), "goods_name", goods == null ? "" : str(goods, "name"),
                        "type", str(m, "type"), "left_stock", String.valueOf(left.get(g)),
                        "num", (str(m, "inout").equals("in") ? "" : "-") + m.get("n").getAsInt()));
            }
            return page(out, r.num("page", 1), r.num("page_size", 10));
        });
        s.on("/rest/goods-retailer-quota/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : rows(s, "quota_goods", uid(r))) {
                boolean usable = str(q, "failure_time").compareTo(today(0)) >= 0;
                if (usable != (r.num("status", 1) == 1)) continue;
                JsonObject g = s.find("goods", "id", str(q, "goods_id"));
                int used = 0;
                for (JsonObject u : quotaUses(s, q)) used += Integer.parseInt(str(u, "num"));
                out.add(row("basis_id", str(q, "basis_id"), "goods_name", g == null ? "" : str(g, "name"), "cover", g == null ? "" : str(g, "img_url"),
                        "effective_time", str(q, "effective_time") + "至" + str(q, "failure_time"), "quota", str(q, "quota"),
                        "used", String.valueOf(used), "remaining", String.valueOf(Math.max(0, q.get("quota").getAsInt() - used))));
            }
            return page(out, r.num("page", 1), r.num("perPage", 10));
        });
        s.on("/rest/goods-retailer-quota/detail", r -> {
            for (JsonObject q : rows(s, "quota_goods", uid(r))) {
                if (!str(q, "basis_id").equals(r.get("basis_id"))) continue;
                JsonObject g = s.find("goods", "id", str(q, "goods_id"));
                JsonObject d = row("goods_name", g == null ? "" : str(g, "name"), "cover", g == null ? "" : str(g, "img_url"));
                JsonArray items = new JsonArray();
                for (JsonObject u : quotaUses(s, q)) items.add(u);
                d.add("items", items);
                return d;
            }
            throw new Fail(0, "配额不存在");
        });
    }

    private static JsonObject order(StubServer s, Req r, String code) {
        JsonObject o = s.find("orders", "order_code", code.trim());
        if (o == null || !str(o, "retailer_id").equals(uid(r))) throw new Fail(100, "订单号不存在，请核对后重新输入");
        return o;
    }

    /** The order's lines with the quantity not yet asked back (applications not refused), as GoodsReturn rows. */
    private static List<JsonObject> returnable(StubServer s, JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray lines = o.getAsJsonArray("lines");
        for (int i = 0; i < lines.size(); i++) {
            JsonObject l = lines.get(i).getAsJsonObject();
            int left = l.get("num").getAsInt();
            for (JsonObject t : rows(s, "returns", str(o, "retailer_id"))) {
                if (!str(t, "order_code").equals(str(o, "order_code")) || str(t, "status").equals("3") || str(t, "status").equals("5")) continue;
                for (JsonElement g : t.getAsJsonArray("goods"))
                    if (str(g, "oms_goods_id").equals(String.valueOf(i + 1))) left -= Integer.parseInt(str(g, "back_num"));
            }
            if (left <= 0) continue;
            JsonObject g = s.find("goods", "id", str(l, "goods_id"));
            out.add(row("oms_goods_id", String.valueOf(i + 1), "goods_id", str(l, "goods_id"), "goods_num", String.valueOf(left),
                    "amount", str(l, "price"), "goods_name", str(g, "name"), "level", str(g, "level"), "shelf_life", str(g, "shelf_life"),
                    "cover", str(g, "img_url"), "quota", "0", "gift", "0", "active", "0"));
        }
        return out;
    }

    /** Stock moves of a shop in time order: received orders in, "stock_outs" out; "n" is the quantity. */
    private static List<JsonObject> moves(StubServer s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(s, "orders", uid)) {
            if (o.get("status").getAsInt() != 4) continue;
            for (JsonElement l : o.getAsJsonArray("lines")) {
                JsonObject m = row("goods_id", str(l, "goods_id"), "inout", "in", "type", "进货入库", "time", str(o, "deliver_time"));
                m.addProperty("n", l.getAsJsonObject().get("num").getAsInt());
                out.add(m);
            }
        }
        for (JsonObject x : rows(s, "stock_outs", uid)) {
            JsonObject m = row("goods_id", str(x, "goods_id"), "inout", "out", "type", str(x, "type"), "time", str(x, "time"));
            m.addProperty("n", x.get("num").getAsInt());
            out.add(m);
        }
        out.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
        return out;
    }

    /** Days the stock lasts at the last 30 days' rate of sale (0 when nothing sold). */
    private static double revolve(int stock, int soldIn30Days) {
        return soldIn30Days == 0 ? 0 : Math.round(stock * 300.0 / soldIn30Days) / 10.0;
    }

    /** The orders (not failed) within a quota's period that bought its goods, as QuotaDetail rows. */
    private static List<JsonObject> quotaUses(StubServer s, JsonObject q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(s, "orders", str(q, "retailer_id"))) {
            String day = str(o, "order_time").substring(0, 10);
            if (o.get("status").getAsInt() == 5 || day.compareTo(str(q, "effective_time")) < 0 || day.compareTo(str(q, "failure_time")) > 0) continue;
            int num = 0;
            for (JsonElement l : o.getAsJsonArray("lines")) if (str(l, "goods_id").equals(str(q, "goods_id"))) num += l.getAsJsonObject().get("num").getAsInt();
            if (num > 0) out.add(row("order_code", str(o, "order_code"), "create_time", str(o, "order_time"), "type", "1", "num", String.valueOf(num)));
        }
        return out;
    }

    private static void voting(StubServer s) {
        s.on("/rest/award/vote-join", r -> {
            JsonObject sign = s.find("vote_signups", "retailer_id", uid(r));
            JsonArray items = new JsonArray();
            for (JsonElement t : s.table("vote_tiers")) {
                int state = today(0).compareTo(str(t, "effective_time")) < 0 ? 0 : today(0).compareTo(str(t, "failure_time")) > 0 ? 2 : 1;
                boolean ranked = sign != null && sign.get("sign").getAsInt() == 2 && state > 0;
                JsonObject d = row("remark", str(t, "remark"), "effective_time", str(t, "effective_time"),
                        "failure_time", str(t, "failure_time"), "rank", ranked ? str(sign, "rank") : "");
                d.addProperty("is_rank", ranked);
                d.addProperty("state", state);
                items.add(d);
            }
            JsonObject d = row("rule_link", str(config(s), "vote_rule_link"), "retailer_name", str(r.user, "shop_name"));
            d.addProperty("sign", sign == null ? 0 : sign.get("sign").getAsInt());
            d.add("items", items);
            return d;
        });
        s.on("/rest/award/vote-link", r -> {
            JsonObject t = s.find("vote_tiers", "group_id", r.get("group_id"));
            if (t == null) throw new Fail(0, "赛区不存在");
            return str(t, "rank_link");
        });
        s.on("/rest/award/vote-sign", r -> {
            if (s.find("vote_signups", "retailer_id", uid(r)) != null) throw new Fail(0, "您已报名，请勿重复提交");
            String door = r.need("door_header", "两张照片都需要上传"), shelf = r.need("shelf", "两张照片都需要上传");
            JsonObject sign = row("retailer_id", uid(r), "door_header", door, "shelf", shelf, "rank", "", "time", now());
            sign.addProperty("sign", 1);
            s.table("vote_signups").add(sign);
            return "";
        });
    }

    private static JsonObject config(StubServer s) {
        return s.db.has("content_config") ? s.db.getAsJsonObject("content_config") : new JsonObject();
    }

    /** One page of a list as PagingData: {"items": [...]}. */
    private static JsonObject page(List<JsonObject> all, int page, int size) {
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) items.add(all.get(i));
        JsonObject d = new JsonObject();
        d.add("items", items);
        return d;
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** A picked date "yyyy-M-d" (or "yyyy-MM-dd") as "yyyy-MM-dd"; "" stays "". */
    private static String pad(String d) throws Exception {
        if (d.trim().isEmpty()) return "";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(d.trim()));
    }
}
