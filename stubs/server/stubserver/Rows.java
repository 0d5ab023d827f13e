package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Req;

/** The small helpers the *Api classes share: reading and making rows, money and dates as the tables keep them. */
class Rows {
    /** A key's value as text; "" when the row or the key is missing or null. */
    static String str(JsonElement o, String key) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** the logged-in account's id */
    static String uid(Req r) {
        return str(r.user, "id");
    }

    static List<JsonObject> rows(StubServer s, String table, String retailerId) {
        return rows(s, table, "retailer_id", retailerId);
    }

    static List<JsonObject> rows(StubServer s, String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table))
            if (str(e, key).equals(value)) out.add(e.getAsJsonObject());
        return out;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String today(int addDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, addDays);
        return day(c.getTime());
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    /** "@"-joined urls as a list. */
    static JsonArray images(String joined) {
        JsonArray out = new JsonArray();
        for (String u : joined.split("@")) if (!u.trim().isEmpty()) out.add(u.trim());
        return out;
    }

    /** Seeded files are named by path; the app loads them by full URL. */
    static String abs(StubServer s, String url) {
        return url.startsWith("/") ? s.url() + url : url;
    }
}
