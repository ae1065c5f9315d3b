/*
 * Stands in for the coach app's backend, which cannot be had: the state of the replacement server (coaches, verify
 * codes, students and their histories, the action library, plans, earnings, the latest version) and its answers to
 * the /v2 API and the old Backend/webservice API. Callers hold the lock on this object.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The backend's state and its answers; every method runs under the lock of this object. */
final class Api {
    static final int PAGE_SIZE = 10;
    static final int REST_SECONDS = 10;
    private static final String[] FORM = {"name", "gender", "figure", "specialty", "birthday", "position", "title",
            "discription", "content"};
    private static final String[] PARTS = {"warm", "main", "stretch"};

    final String base;
    long skew;
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> coaches = new ArrayList<>();
    private final List<JsonObject> students = new ArrayList<>();
    private final Map<Integer, JsonObject> actions = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> plans = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private JsonObject version;
    private String versionFile;
    private String price;
    private int nextCoachId = 1, nextPlanId = 1, nextHistoryId = 1, nextImageId = 1;
    private long lastStamp;

    Api(String seedText, String base) {
        this.base = base;
        JsonObject seed = JsonParser.parseString(seedText.replace("${base}", base)).getAsJsonObject();
        price = seed.get("price_per_active").getAsString();
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("coaches")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("pass", md5(c.remove("password").getAsString()));
            if (c.has("id")) {
                nextCoachId = Math.max(nextCoachId, c.get("id").getAsInt() + 1);
            }
            for (JsonElement i : array(c, "images")) {
                nextImageId = Math.max(nextImageId, i.getAsJsonObject().get("id").getAsInt() + 1);
            }
            int n = 1;
            for (JsonElement i : array(c, "incomes")) {
                i.getAsJsonObject().addProperty("id", n++);
                i.getAsJsonObject().add("coachId", c.get("id"));
            }
            coaches.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("actions")) {
            actions.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            for (String part : PARTS) {
                for (JsonElement i : p.getAsJsonArray(part)) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject a = actions.get(item.get("id").getAsInt());
                    for (String k : new String[] {"name", "figure", "type"}) {
                        item.add(k, a.get(k));
                    }
                }
            }
            p.addProperty("stamp", stamp());
            plans.put(p.get("id").getAsInt(), p);
            nextPlanId = Math.max(nextPlanId, p.get("id").getAsInt() + 1);
        }
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            for (JsonElement h : s.getAsJsonArray("histories")) {
                JsonObject o = h.getAsJsonObject();
                o.addProperty("id", nextHistoryId++);
                o.addProperty("at", now - (long) (o.remove("days").getAsDouble() * 86400));
                if (!o.has("content")) {
                    o.add("content", new JsonObject());
                }
            }
            students.add(s);
        }
    }

    long now() {
        return System.currentTimeMillis() / 1000 + skew;
    }

    /** Answers one call of the app, or null when the path is not one of the backend's. */
    JsonObject call(String path, Map<String, String> p) {
        if (path.startsWith("/Backend/webservice/rest/gym/")) {
            return old(path.substring(path.lastIndexOf('/') + 1), p);
        }
        if (!path.startsWith("/v2/")) {
            return null;
        }
        if (!tokenOk(p.get("token"))) {
            JsonObject o = err("err token.");
            o.addProperty("time", Long.toString(now()));
            return o;
        }
        switch (path.substring(4)) {
            case "send_verify_code": sendCode(p.get("mobile")); return ok("sent");
            case "coach_pass_register": return register(p);
            case "coach_login_by_pass": return loginByPass(p);
            case "coach_login_by_guid": return loginByGuid(p.get("guid"));
            case "submit_audit_by_guid": return submit(coach("guid", p.get("guid")), p);
            case "submit_audit_by_coachid": return submit(coachById(p.get("coachId")), p);
            case "get_sorted_users_by_coachid": return students(path, p, null);
            case "history/filter/new": return students(path, p, "new");
            case "history/filter/next": return students(path, p, "next");
            case "get_history_by_userid/plan,test": return histories(p.get("userId"));
            case "touch_history_by_id": return touch(p.get("id"));
            case "get_user_detail_by_id": return detail(p.get("id"));
            case "bind_plan": return bind(p);
            case "set_diet_by_userid": return diet(p);
            case "get_actions_by_purpose": return actions(p.get("purpose"));
            case "create_new_plan": return savePlan(null, p, false);
            case "preview_plan": return savePlan(null, p, true);
            case "update_plan_by_id": return updatePlan(p);
            case "get_plan_by_id": return planDown(plan(p.get("id"), false));
            case "preview_plan_by_id": return planDown(plan(p.get("id"), true));
            case "get_play_list_by_id": return playList(plan(p.get("id"), false));
            case "preview_play_list_by_id": return playList(plan(p.get("id"), true));
            case "delete_plan_by_id": return deletePlan(p);
            case "get_plans_by_coachid": return plansOf(p.get("coachId"), -1);
            case "get_more_plans": return plansOf(p.get("coachId"), Long.parseLong(p.get("cursor")));
            case "get_coach_by_id": return coachInfo(coachById(p.get("id")));
            case "append_image_by_coachid": return appendImages(p);
            case "delete_coach_image_by_id": return deleteImage(p);
            case "get_salary_by_coachid": return coachList(p.get("coachId"), "weeks");
            case "get_price_per_active": return ok(price);
            case "ver/latest/coach": return ok(version);
            default: return null;
        }
    }

    // ---- coaches and the audit

    private String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[sms] to " + mobile + ": your verify code is " + code);
        return code;
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (coach("mobile", mobile) != null) {
            return err("mobile exists");
        }
        if (!codes.remove(mobile, p.get("verify"))) {
            return err("verify code wrong");
        }
        JsonObject c = new JsonObject();
        c.addProperty("mobile", mobile);
        c.addProperty("pass", p.get("password"));
        c.addProperty("guid", UUID.randomUUID().toString());
        c.addProperty("status", "new");
        c.addProperty("review", "");
        coaches.add(c);
        return ok(c.get("guid").getAsString());
    }

    private JsonObject loginByPass(Map<String, String> p) {
        JsonObject c = coach("mobile", p.get("mobile"));
        if (c == null) {
            return err("mobile dose not exist");
        }
        if (!c.get("pass").getAsString().equals(p.get("password"))) {
            return err("password wrong");
        }
        JsonObject d = new JsonObject();
        d.add("guid", c.get("guid"));
        d.add("coach_id", c.has("id") ? c.get("id") : new JsonPrimitive(""));
        d.add("status", c.get("status"));
        d.add("review", c.get("review"));
        return ok(d);
    }

    private JsonObject loginByGuid(String guid) {
        JsonObject c = coach("guid", guid);
        if (c == null) {
            return err("guid not exists");
        }
        JsonObject d = new JsonObject();
        d.add("status", c.get("status"));
        d.add("review", c.get("review"));
        d.add("coach_id", c.has("id") ? c.get("id") : JsonNull.INSTANCE);
        return ok(d);
    }

    private JsonObject submit(JsonObject c, Map<String, String> p) {
        JsonObject o = new JsonObject();
        if (c == null) {
            o.addProperty("status", "guid not exists");
            return o;
        }
        for (String k : FORM) {
            c.addProperty(k, p.get(k));
        }
        c.addProperty("status", "inAudit");
        o.addProperty("status", "ok");
        return o;
    }

    /** The operator's decision on a coach's audit: pass, reject (with a reason) or ban; null when no such coach. */
    JsonObject audit(String mobile, String action, String reason) {
        JsonObject c = coach("mobile", mobile);
        if (c == null) {
            return null;
        }
        if ("pass".equals(action)) {
            if (!c.has("id")) {
                c.addProperty("id", nextCoachId++);
            }
            c.addProperty("status", "normal");
            c.addProperty("review", "");
        } else if ("reject".equals(action)) {
            c.addProperty("status", "reject");
            c.addProperty("review", reason == null ? "" : reason);
        } else if ("ban".equals(action)) {
            c.addProperty("status", "ban");
        } else {
            return null;
        }
        JsonObject d = new JsonObject();
        for (String k : new String[] {"id", "mobile", "guid", "status", "review"}) {
            d.add(k, c.get(k));
        }
        return d;
    }

    String lastCode(String mobile) {
        return codes.get(mobile);
    }

    void publish(int id, boolean force, String url, String remark, String ver, String file) {
        version = new JsonObject();
        version.addProperty("id", id);
        version.addProperty("force", force);
        version.addProperty("url", url == null || url.isEmpty() ? base + "/files/coach-" + id + ".apk" : url);
        version.addProperty("remark", remark);
        version.addProperty("updated_at", format(now()));
        version.addProperty("ver", ver);
        versionFile = file;
    }

    /** The local file to serve as the update, or null for a generated one. */
    String versionFile() {
        return versionFile;
    }

    private JsonObject coachInfo(JsonObject c) {
        if (c == null) {
            return err("coach not exists");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[] {"name", "specialty", "title", "figure", "gender", "discription"}) {
            d.add(k, c.get(k));
        }
        d.add("image", array(c, "images"));
        return ok(d);
    }

    private JsonObject appendImages(Map<String, String> p) {
        JsonObject c = coachById(p.get("coachId"));
        if (c == null) {
            return err("coach not exists");
        }
        JsonArray images = array(c, "images");
        for (JsonElement url : JsonParser.parseString(p.get("images")).getAsJsonArray()) {
            JsonObject i = new JsonObject();
            i.addProperty("id", nextImageId++);
            i.add("url", url);
            images.add(i);
        }
        c.add("images", images);
        return ok(images);
    }

    private JsonObject deleteImage(Map<String, String> p) {
        JsonObject c = coachById(p.get("coachId"));
        JsonArray images = c == null ? new JsonArray() : array(c, "images");
        for (JsonElement i : images) {
            if (i.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
                images.remove(i);
                return ok("deleted");
            }
        }
        return err("image not exists");
    }

    private JsonObject coachList(String coachId, String key) {
        JsonObject c = coachById(coachId);
        return ok(c == null ? new JsonArray() : array(c, key));
    }

    // ---- students

    private JsonObject students(String path, Map<String, String> p, String filter) {
        String coachId = p.get("coachId");
        int page = Math.max(1, Integer.parseInt(p.get("page")));
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject s : students) {
            JsonObject h = latest(s, "new", "message", "test", "plan");
            if (h == null || !s.get("coachId").getAsString().equals(coachId)
                    || "new".equals(filter) && !"new".equals(h.get("type").getAsString())
                    || "next".equals(filter) && !idle(s)) {
                continue;
            }
            rows.add(new JsonObject[] {s, h});
        }
        rows.sort(Comparator.comparingLong((JsonObject[] r) -> r[1].get("at").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        int to = Math.min(rows.size(), page * PAGE_SIZE);
        for (int i = (page - 1) * PAGE_SIZE; i < to; i++) {
            JsonObject s = rows.get(i)[0], h = rows.get(i)[1], d = new JsonObject();
            for (String k : new String[] {"id", "name", "figure", "gender"}) {
                d.add(k, s.get(k));
            }
            d.add("type", h.get("type"));
            d.add("status", h.get("status"));
            d.add("history_id", h.get("id"));
            d.addProperty("created_at", format(h.get("at").getAsLong()));
            d.add("content", h.get("content"));
            data.add(d);
        }
        JsonObject o = ok(data);
        o.addProperty("total", rows.size());
        o.addProperty("per_page", PAGE_SIZE);
        o.addProperty("current_page", page);
        o.addProperty("next_page_url", to < rows.size() ? base + path + "?coachId=" + coachId + "&page=" + (page + 1) : null);
        return o;
    }

    /** A student with no finished plan for over a week (none since joining, if they joined over a week ago). */
    private boolean idle(JsonObject s) {
        JsonObject plan = latest(s, "plan");
        long at = plan != null ? plan.get("at").getAsLong() : Long.MAX_VALUE;
        if (plan == null) {
            for (JsonElement h : s.getAsJsonArray("histories")) {
                at = Math.min(at, h.getAsJsonObject().get("at").getAsLong());
            }
        }
        return now() - at > 7 * 86400;
    }

    private JsonObject latest(JsonObject s, String... types) {
        JsonObject best = null;
        for (JsonElement e : s.getAsJsonArray("histories")) {
            JsonObject h = e.getAsJsonObject();
            if (List.of(types).contains(h.get("type").getAsString())
                    && (best == null || h.get("at").getAsLong() >= best.get("at").getAsLong())) {
                best = h;
            }
        }
        return best;
    }

    private JsonObject histories(String userId) {
        JsonObject s = student(userId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s == null ? new JsonArray() : s.getAsJsonArray("histories")) {
            JsonObject h = e.getAsJsonObject();
            if (List.of("plan", "test", "coach").contains(h.get("type").getAsString())) {
                list.add(h);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject h) -> h.get("at").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject h : list) {
            JsonObject d = new JsonObject(), content = h.getAsJsonObject("content").deepCopy();
            if (content.has("complete")) {
                content.add("count", content.get("complete"));
            }
            d.add("id", h.get("id"));
            d.add("type", h.get("type"));
            d.addProperty("created_at", format(h.get("at").getAsLong()));
            d.add("content", content);
            data.add(d);
        }
        return ok(data);
    }

    private JsonObject touch(String id) {
        for (JsonObject s : students) {
            for (JsonElement h : s.getAsJsonArray("histories")) {
                if (h.getAsJsonObject().get("id").getAsString().equals(id)) {
                    h.getAsJsonObject().addProperty("status", "read");
                    return ok("read");
                }
            }
        }
        return err("history not exists");
    }

    private JsonObject detail(String id) {
        JsonObject s = student(id);
        if (s == null) {
            return err("user not exists");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[] {"birthday", "weight", "height", "diet"}) {
            d.add(k, s.get(k));
        }
        JsonObject plan = plans.get(s.get("plan_id").getAsInt());
        d.addProperty("plan_id", plan == null ? 0 : s.get("plan_id").getAsInt());
        d.addProperty("plan_count", plan == null ? 0 : s.get("plan_count").getAsInt());
        if (plan != null) {
            JsonObject brief = new JsonObject();
            brief.add("name", plan.get("name"));
            brief.add("figure", plan.get("figure"));
            d.add("plan", brief);
        } else {
            d.add("plan", JsonNull.INSTANCE);
        }
        return ok(d);
    }

    private JsonObject bind(Map<String, String> p) {
        JsonObject s = student(p.get("userId"));
        JsonObject plan = plan(p.get("planId"), false);
        if (s == null || plan == null) {
            return err(s == null ? "user not exists" : "plan not exists");
        }
        if (s.get("plan_id").getAsInt() == plan.get("id").getAsInt()) {
            return err("binded already");
        }
        int count = Integer.parseInt(p.get("planCount"));
        s.add("plan_id", plan.get("id"));
        s.addProperty("plan_count", count);
        JsonObject h = new JsonObject(), content = new JsonObject();
        content.add("name", plan.get("name"));
        content.add("figure", plan.get("figure"));
        h.addProperty("id", nextHistoryId++);
        h.addProperty("type", "coach");
        h.addProperty("status", "read");
        h.addProperty("at", now());
        h.add("content", content);
        s.getAsJsonArray("histories").add(h);
        return ok("binded");
    }

    private JsonObject diet(Map<String, String> p) {
        JsonObject s = student(p.get("userId"));
        if (s == null) {
            return err("user not exists");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[] {"carbohydrate", "protein", "fat"}) {
            d.addProperty(k, Integer.parseInt(p.get(k)));
        }
        s.add("diet", d);
        return ok(d);
    }

    // ---- actions and plans

    private JsonObject actions(String purpose) {
        JsonArray data = new JsonArray();
        for (JsonObject a : actions.values()) {
            if (a.get("purpose").getAsString().equals(purpose)) {
                JsonObject d = new JsonObject();
                for (String k : new String[] {"id", "name", "figure", "count", "type"}) {
                    d.add(k, a.get(k));
                }
                d.add("medias", medias(a.get("id").getAsInt()));
                data.add(d);
            }
        }
        return ok(data);
    }

    private JsonArray medias(int actionId) {
        JsonArray medias = new JsonArray();
        JsonObject a = actions.get(actionId);
        if (a != null) {
            JsonObject m = new JsonObject();
            m.add("id", a.get("media"));
            m.addProperty("url", base + "/media/" + a.get("media").getAsInt() + ".mp4");
            medias.add(m);
        }
        return medias;
    }

    private JsonObject savePlan(JsonObject plan, Map<String, String> p, boolean preview) {
        if (plan == null) {
            plan = new JsonObject();
            plan.addProperty("id", nextPlanId++);
        }
        plan.addProperty("coachId", Integer.parseInt(p.get("coachId")));
        for (String k : new String[] {"name", "figure", "discription", "type"}) {
            plan.addProperty(k, p.get(k));
        }
        JsonObject content = JsonParser.parseString(p.get("content")).getAsJsonObject();
        for (String part : PARTS) {
            JsonArray items = new JsonArray();
            for (JsonElement e : content.has(part) ? content.getAsJsonArray(part) : new JsonArray()) {
                JsonObject given = e.getAsJsonObject(), item = new JsonObject();
                item.addProperty("id", given.get("id").getAsInt());
                for (String k : new String[] {"name", "figure", "count", "type"}) {
                    item.add(k, given.get(k));
                }
                items.add(item);
            }
            plan.add(part, items);
        }
        plan.addProperty("preview", preview);
        plan.addProperty("stamp", stamp());
        plans.put(plan.get("id").getAsInt(), plan);
        return ok(plan.get("id"));
    }

    private JsonObject updatePlan(Map<String, String> p) {
        JsonObject plan = plan(p.get("id"), false);
        return plan == null ? err("plan not exists") : savePlan(plan, p, false);
    }

    private JsonObject deletePlan(Map<String, String> p) {
        JsonObject plan = plan(p.get("id"), false);
        if (plan == null || !plan.get("coachId").getAsString().equals(p.get("coachId"))) {
            return err("plan not exists");
        }
        plans.remove(plan.get("id").getAsInt());
        return ok("deleted");
    }

    /** A plan by id; previews (temporary plans) only when asked for. */
    private JsonObject plan(String id, boolean withPreviews) {
        try {
            JsonObject plan = plans.get(Integer.parseInt(id));
            return plan == null || plan.has("preview") && plan.get("preview").getAsBoolean() && !withPreviews ? null : plan;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject planDown(JsonObject plan) {
        if (plan == null) {
            return err("plan not exists");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[] {"id", "name", "discription", "figure"}) {
            d.add(k, plan.get(k));
        }
        for (String part : PARTS) {
            JsonArray items = new JsonArray();
            for (JsonElement e : plan.getAsJsonArray(part)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.add("medias", medias(item.get("id").getAsInt()));
                items.add(item);
            }
            d.add(part, items);
        }
        return ok(d);
    }

    /** Per action: a "pos_start" marker (the action's id), its "video" (the media id, played count times), then a "rest" of seconds. */
    private JsonObject playList(JsonObject plan) {
        if (plan == null) {
            return err("plan not exists");
        }
        JsonArray data = new JsonArray();
        for (String part : PARTS) {
            for (JsonElement e : plan.getAsJsonArray(part)) {
                JsonObject item = e.getAsJsonObject();
                JsonObject a = actions.get(item.get("id").getAsInt());
                if (a == null) {
                    continue;
                }
                if (data.size() > 0) {
                    data.add(entry(data.size(), "rest", 0, REST_SECONDS));
                }
                int count = item.get("count").getAsInt();
                data.add(entry(data.size(), "pos_start", a.get("id").getAsInt(), count));
                data.add(entry(data.size(), "video", a.get("media").getAsInt(), count));
            }
        }
        return ok(data);
    }

    private static JsonObject entry(int seq, String type, int id, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("seq", seq);
        o.addProperty("type", type);
        o.addProperty("id", id);
        o.addProperty("count", count);
        return o;
    }

    /** The coach's plans (cursor -1: all of them; else those saved after the cursor, with the new cursor). */
    private JsonObject plansOf(String coachId, long cursor) {
        JsonArray data = new JsonArray();
        long newest = cursor;
        for (JsonObject plan : plans.values()) {
            long stamp = plan.get("stamp").getAsLong();
            if (plan.get("coachId").getAsString().equals(coachId) && plan(plan.get("id").getAsString(), false) != null
                    && stamp > cursor) {
                JsonObject d = new JsonObject();
                for (String k : new String[] {"id", "name", "figure", "discription"}) {
                    d.add(k, plan.get(k));
                }
                data.add(d);
                newest = Math.max(newest, stamp);
            }
        }
        JsonObject o = ok(data);
        if (cursor >= 0) {
            o.addProperty("cursor", newest);
        }
        return o;
    }

    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    // ---- the old API (no token)

    private JsonObject old(String name, Map<String, String> p) {
        switch (name) {
            case "sendSMS":
                return ok(sendCode(p.get("phoneNum")));
            case "modifyCoachPassword": {
                JsonObject c = coach("mobile", p.get("cellphone"));
                String pwd = p.get("newPassword");
                if (c == null || pwd == null || pwd.isEmpty()) {
                    return err(c == null ? "mobile dose not exist" : "password empty");
                }
                if (!codes.remove(p.get("cellphone"), p.get("verifyCode"))) {
                    return err("verify code wrong");
                }
                c.addProperty("pass", md5(pwd));
                return ok("modified");
            }
            case "getCoachSalaryList":
                return coachList(p.get("coachId"), "incomes");
            default:
                return null;
        }
    }

    // ---- helpers

    private boolean tokenOk(String token) {
        long minute = now() / 60;
        for (long m = minute - 1; m <= minute + 1; m++) {
            if (md5(Long.toString(m)).equals(token)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject coach(String key, String value) {
        for (JsonObject c : coaches) {
            if (c.has(key) && c.get(key).getAsString().equals(value)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject coachById(String id) {
        return coach("id", id);
    }

    private JsonObject student(String id) {
        for (JsonObject s : students) {
            if (s.get("id").getAsString().equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        if (data instanceof JsonElement) {
            o.add("data", (JsonElement) data);
        } else {
            o.addProperty("data", (String) data);
        }
        return o;
    }

    static JsonObject err(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "err");
        o.addProperty("data", text);
        return o;
    }

    static String md5(String s) {
        return md5Bytes(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Bytes(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
