/*
 * Stand-in for the shop app's merchant API (the project's backend, which can't be had here): a small
 * working server on the JDK's HttpServer and Gson, serving the 16 routes of
 * duka.pesapal.com.util.network.ApiService on a loopback port. It keeps merchants, cashiers, stores,
 * categories, customers, suppliers, products, services and the synced purchases, stock and payments
 * in memory, checks logins, and computes totals and reports from what it was sent.
 */
package merchantapi;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class MerchantApiServer {
    /** Row kinds that Syncronize takes, each kept as the JSON rows sent, with their server ID. */
    static final String[] KINDS = {"stores", "cashiers", "customers", "suppliers", "products", "services",
            "purchases", "stock", "payments"};

    private final HttpServer server;
    private final Map<String, List<JsonObject>> rows = new LinkedHashMap<>();
    private final List<JsonObject> merchants = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, String> cashierPins = new HashMap<>();
    private final Map<String, JsonObject> sent = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    public MerchantApiServer() throws IOException {
        for (String kind : KINDS) rows.put(kind, new ArrayList<>());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on a free loopback port and returns the base URL the app is pointed at. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The code ResetPassword would send to the merchant's phone by SMS. */
    public synchronized String resetCode(String phone) {
        return resetCodes.get(phone);
    }

    /** The PIN resetcashierpin would send to the cashier's phone by SMS. */
    public synchronized String cashierPin(String phone) {
        return cashierPins.get(phone);
    }

    /** The data the last request to the route carried. */
    public synchronized JsonObject sent(String route) {
        return sent.get(route);
    }

    public synchronized List<JsonObject> rows(String kind) {
        return rows.get(kind);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new MerchantApiServer().start());
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String route = ex.getRequestURI().getPath().replaceFirst("^/[Ss]ervice/", "");
        JsonElement answer;
        synchronized (this) {
            try {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, String> form = type.startsWith("multipart/") ? multipart(body, type)
                        : form(new String(body, StandardCharsets.UTF_8));
                if (ex.getRequestURI().getQuery() != null) form.putAll(form(ex.getRequestURI().getQuery()));
                answer = route(route, form, type.startsWith("application/json")
                        ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : null);
            } catch (RuntimeException e) {
                answer = null;
            }
        }
        byte[] out = answer == null ? new byte[0] : new GsonBuilder().serializeNulls().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement route(String route, Map<String, String> f, JsonObject json) {
        JsonObject d = f.containsKey("data") ? JsonParser.parseString(f.get("data")).getAsJsonObject() : new JsonObject();
        sent.put(route, d);
        switch (route) {
            case "LoginMerchant": return loginMerchant(d);
            case "LoginCashier": return loginCashier(d);
            case "RegisterMerchant": return register(d);
            case "Syncronize": return synchronize(d);
            case "Activity": return activity(d);
            case "getSales": return new JsonPrimitive(String.valueOf(salesTotal(d)));
            case "CalculateShopTurnover": return turnover(f);
            case "ApproximateStockCompletionDate": return new JsonPrimitive(stockCompletion(f.get("productId")));
            case "getSalesActivity": return salesActivity(d);
            case "getcustomeractivitybycustomerid": return customerActivity(f.get("customerid"));
            case "resetcashierpin": return resetPin(f.get("cashier_id"));
            case "UploadPhoto": return uploadPhoto(f.get("pid"));
            case "ChangePassword": return changePassword(f);
            case "ResetPassword": return resetPassword(f);
            case "UpdateUser": return updateUser(d);
            case "CreateMerchantCategory": return createCategory(json);
            default: return null;
        }
    }

    // ---- accounts

    private JsonObject loginMerchant(JsonObject d) {
        JsonObject m = find(merchants, "phone", str(d, "phone"));
        if (m == null || !str(m, "password").equals(str(d, "password"))) return error(1, "Invalid");
        return account(m, m, mainCashier(m));
    }

    private JsonObject loginCashier(JsonObject d) {
        JsonObject c = null;
        for (JsonObject row : rows.get("cashiers")) {
            if (str(row, "number").equals(str(d, "phone")) && str(row, "pin").equals(str(d, "pin"))
                    && !"0".equals(str(row, "active"))) c = row;
        }
        if (c == null) return error(1, "invalid");
        JsonObject store = byId("stores", str(c, "store"));
        JsonObject merchant = store == null ? null : byId(merchants, str(store, "merchant"));
        if (merchant == null) return error(1, "invalid");
        return account(merchant, c, c);
    }

    private JsonObject register(JsonObject d) {
        // The app names the taken phone "name" (the login name), a taken email "email", a short password "pass".
        for (String k : new String[]{"name", "phone", "pass"}) if (str(d, k).isEmpty()) return error(1, "unable");
        if (find(merchants, "phone", str(d, "phone")) != null) return error(1, "name");
        if (!str(d, "email").isEmpty() && find(merchants, "email", str(d, "email")) != null) return error(1, "email");
        if (str(d, "pass").length() < 4) return error(1, "pass");
        JsonObject m = new JsonObject();
        m.addProperty("ID", nextId++);
        for (String k : new String[]{"name", "phone", "email", "country"}) m.addProperty(k, str(d, k));
        m.addProperty("password", str(d, "pass"));
        m.addProperty("token", UUID.randomUUID().toString());
        merchants.add(m);
        JsonObject store = new JsonObject();
        store.addProperty("ID", nextId++);
        store.addProperty("name", "Main");
        store.addProperty("merchant", id(m));
        store.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        store.addProperty("main", 1);
        rows.get("stores").add(store);
        JsonObject cashier = new JsonObject();
        cashier.addProperty("ID", nextId++);
        cashier.addProperty("name", str(m, "name"));
        cashier.addProperty("number", str(m, "phone"));
        cashier.addProperty("store", id(store));
        cashier.addProperty("main", 1);
        cashier.addProperty("pin", "0");
        cashier.add("created", store.get("created"));
        rows.get("cashiers").add(cashier);
        return account(m, m, cashier);
    }

    /**
     * A successful login: the user's own fields, the main store ("store"), the user's own cashier
     * ("cashier": the merchant's main cashier, or the cashier logging in) and the merchant's data to
     * import ("init", where the stores and cashiers are the others, as the app adds those two itself).
     */
    private JsonObject account(JsonObject merchant, JsonObject user, JsonObject cashier) {
        JsonObject r = error(0, "");
        r.addProperty("id", id(user));
        r.addProperty("token", str(merchant, "token"));
        r.addProperty("name", str(user, "name"));
        r.addProperty("phone", user == merchant ? str(merchant, "phone") : str(user, "number"));
        r.addProperty("email", str(merchant, "email"));
        JsonObject init = new JsonObject();
        List<Integer> stores = new ArrayList<>();
        JsonArray storeList = new JsonArray();
        for (JsonObject s : rows.get("stores")) {
            if (str(s, "merchant").equals(String.valueOf(id(merchant))) && !"0".equals(str(s, "active"))) {
                stores.add(id(s));
                JsonObject o = new JsonObject();
                o.addProperty("id", id(s));
                o.addProperty("name", str(s, "name"));
                o.addProperty("main", str(s, "main").isEmpty() ? "0" : str(s, "main"));
                o.addProperty("created", outDate(str(s, "created")));
                if ("1".equals(str(s, "main"))) {
                    o.addProperty("business", str(merchant, "name"));
                    o.addProperty("location", str(s, "location"));
                    r.add("store", o);
                } else {
                    storeList.add(o);
                }
            }
        }
        init.add("stores", storeList);
        JsonArray cats = new JsonArray();
        for (JsonObject c : categories) {
            if (str(c, "merchantId").equals(String.valueOf(id(merchant)))) cats.add(c);
        }
        init.add("categories", cats);
        if (cashier != null) r.add("cashier", cashierOut(cashier));
        JsonArray cashiers = new JsonArray();
        for (JsonObject c : mine("cashiers", stores)) if (c != cashier) cashiers.add(cashierOut(c));
        init.add("cashiers", cashiers);
        for (String kind : new String[]{"customers", "suppliers"}) {
            JsonArray list = new JsonArray();
            for (JsonObject c : mine(kind, stores)) {
                JsonObject o = out(c, "name", "number");
                double[] balance = balance(kind, id(c));
                o.addProperty("credit", balance[0]);
                o.addProperty("debit", balance[1]);
                o.addProperty("deadline", deadline(kind, id(c)));
                list.add(o);
            }
            init.add(kind, list);
        }
        JsonArray products = new JsonArray();
        for (JsonObject p : mine("products", stores)) {
            JsonObject o = out(p, "name", "serial", "desc", "price", "min", "reorder", "max", "category_id", "photo");
            o.addProperty("created", outDate(str(p, "created"), "yyyy-MM-dd HH:m:ss"));
            o.addProperty("active", str(p, "active").isEmpty() ? "1" : str(p, "active"));
            o.addProperty("stock", stockOf(id(p)));
            products.add(o);
        }
        init.add("products", products);
        JsonArray services = new JsonArray();
        for (JsonObject p : mine("services", stores)) {
            JsonObject o = out(p, "name", "serial", "desc", "price", "category_id");
            o.addProperty("created", outDate(str(p, "created"), "yyyy-MM-dd HH:m:ss"));
            o.addProperty("active", str(p, "active").isEmpty() ? "1" : str(p, "active"));
            services.add(o);
        }
        init.add("services", services);
        init.add("purchases", purchasesOut(stores));
        init.add("stock", stockOut(stores));
        init.add("payments", paymentsOut(stores));
        r.add("init", init);
        return r;
    }

    /** The merchant's own cashier, made with the account at the main store. */
    private JsonObject mainCashier(JsonObject merchant) {
        for (JsonObject s : rows.get("stores")) {
            if (!str(s, "merchant").equals(String.valueOf(id(merchant))) || !"1".equals(str(s, "main"))) continue;
            for (JsonObject c : rows.get("cashiers")) {
                if ("1".equals(str(c, "main")) && str(c, "store").equals(String.valueOf(id(s)))) return c;
            }
        }
        return null;
    }

    /** Synced sales as the app imports them: the cashier by phone, the items with their product's server id. */
    private JsonArray purchasesOut(List<Integer> stores) {
        JsonArray list = new JsonArray();
        for (JsonObject p : mine("purchases", stores)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id(p));
            o.addProperty("created", outDate(str(p, "created")));
            o.addProperty("usd", "1".equals(str(p, "usd")));
            o.add("customer", num(p, "customer") > 0 ? new JsonPrimitive((int) num(p, "customer")) : JsonNull.INSTANCE);
            o.addProperty("store", (int) num(p, "store"));
            for (String k : new String[]{"amount", "cash", "credit"}) o.addProperty(k, num(p, k));
            o.addProperty("method", str(p, "pay_method"));
            o.addProperty("type", str(p, "pay_method_type"));
            o.addProperty("cqty", (int) num(p, "cqty"));
            o.addProperty("pqty", (int) num(p, "pqty"));
            o.addProperty("cashier", phoneOf(str(p, "cashier")));
            o.addProperty("customer_data", str(p, "customer_data"));
            JsonArray items = new JsonArray();
            for (JsonElement e : p.has("items") ? p.getAsJsonArray("items") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject it = new JsonObject();
                if (byId("products", str(item, "pid")) != null) it.addProperty("product", (int) num(item, "pid"));
                it.addProperty("qty", (int) num(item, "qty"));
                it.addProperty("price", num(item, "amount"));
                it.addProperty("name", str(item, "name"));
                it.addProperty("discount", num(item, "discount"));
                it.addProperty("paid", num(item, "paid"));
                items.add(it);
            }
            o.add("items", items);
            list.add(o);
        }
        return list;
    }

    private JsonArray stockOut(List<Integer> stores) {
        JsonArray list = new JsonArray();
        for (JsonObject s : mine("stock", stores)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id(s));
            o.addProperty("created", outDate(str(s, "created")));
            o.addProperty("prod", (int) num(s, "product"));
            o.add("sup", num(s, "supplier") > 0 ? new JsonPrimitive((int) num(s, "supplier")) : JsonNull.INSTANCE);
            o.addProperty("amount", num(s, "amount"));
            o.addProperty("qty", (int) num(s, "qty"));
            o.addProperty("price", num(s, "qty") == 0 ? 0 : num(s, "amount") / num(s, "qty"));
            o.addProperty("credit", (int) num(s, "credit"));
            o.addProperty("cashier", phoneOf(str(s, "cashier")));
            o.add("from_store", num(s, "fs") > 0 ? new JsonPrimitive((int) num(s, "fs")) : JsonNull.INSTANCE);
            o.add("to_store", num(s, "ts") > 0 ? new JsonPrimitive((int) num(s, "ts")) : JsonNull.INSTANCE);
            list.add(o);
        }
        return list;
    }

    private JsonArray paymentsOut(List<Integer> stores) {
        JsonArray list = new JsonArray();
        for (JsonObject p : mine("payments", stores)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id(p));
            o.addProperty("created", outDate(str(p, "created")));
            o.addProperty("user_type", str(p, "user_type"));
            o.add("user_id", num(p, "user_id") > 0 ? new JsonPrimitive((int) num(p, "user_id")) : JsonNull.INSTANCE);
            o.add("item_id", num(p, "item_id") > 0 ? new JsonPrimitive((int) num(p, "item_id")) : JsonNull.INSTANCE);
            o.addProperty("user", str(p, "user"));
            o.addProperty("note", str(p, "note"));
            o.addProperty("amount", num(p, "amount"));
            o.addProperty("method", str(p, "pay_method"));
            o.addProperty("type", str(p, "pay_method_type"));
            o.addProperty("cashier", phoneOf(str(p, "cashier")));
            list.add(o);
        }
        return list;
    }

    /** The app keeps a sale's, stock entry's or payment's cashier as a phone; sync sends the cashier's server id. */
    private String phoneOf(String cashierId) {
        JsonObject c = byId("cashiers", cashierId);
        return c == null ? "" : str(c, "number");
    }

    /** Due date of the customer's (supplier's) latest sale (purchase) on credit, "" when none. */
    private String deadline(String kind, int id) {
        String due = "";
        long latest = Long.MIN_VALUE;
        boolean customers = kind.equals("customers");
        for (JsonObject row : rows.get(customers ? "purchases" : "stock")) {
            if (!String.valueOf(id).equals(str(row, customers ? "customer" : "supplier")) || num(row, "credit") <= 0
                    || str(row, "due_date").isEmpty() || "0".equals(str(row, "active"))) continue;
            if (time(str(row, "created")) >= latest) {
                latest = time(str(row, "created"));
                due = outDate(str(row, "due_date"));
            }
        }
        return due;
    }

    private JsonObject cashierOut(JsonObject c) {
        return out(c, "name", "number", "main");
    }

    /** The row as the app imports it: id, store and created, with the named fields. */
    private JsonObject out(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(row));
        o.addProperty("store", str(row, "store"));
        o.addProperty("created", outDate(str(row, "created")));
        for (String f : fields) o.add(f, row.has(f) ? row.get(f) : null);
        return o;
    }

    private JsonObject resetPassword(Map<String, String> f) {
        if (find(merchants, "phone", f.get("phone")) == null) return error(1, "no user");
        resetCodes.put(f.get("phone"), String.valueOf(1000 + random.nextInt(9000)));
        return error(0, "");
    }

    private JsonObject changePassword(Map<String, String> f) {
        JsonObject m = find(merchants, "phone", f.get("phone"));
        if (m == null) return error(1, "no user");
        if (!String.valueOf(f.get("token")).equals(resetCodes.get(f.get("phone")))) return error(1, "failed");
        resetCodes.remove(f.get("phone"));
        m.addProperty("password", f.get("password"));
        return error(0, "");
    }

    private JsonObject updateUser(JsonObject d) {
        if (str(d, "password").isEmpty()) return error(1, "notoken");
        JsonObject m = find(merchants, "token", str(d, "password"));
        if (m == null) return error(1, "invalidtoken");
        JsonObject other = find(merchants, "phone", str(d, "newphone"));
        if (other != null && other != m) return error(1, "user");
        if (!str(d, "newphone").isEmpty()) m.addProperty("phone", str(d, "newphone"));
        if (!str(d, "name").isEmpty()) m.addProperty("name", str(d, "name"));
        if (!str(d, "email").isEmpty()) m.addProperty("email", str(d, "email"));
        if (!str(d, "newpass").isEmpty()) m.addProperty("password", str(d, "newpass"));
        return error(0, "");
    }

    private JsonObject resetPin(String cashierId) {
        JsonObject c = byId("cashiers", cashierId);
        JsonObject r = new JsonObject();
        if (c == null) {
            r.addProperty("status", 404);
            r.addProperty("message", "No such cashier");
            return r;
        }
        String pin = String.valueOf(1000 + random.nextInt(9000));
        c.addProperty("pin", pin);
        cashierPins.put(str(c, "number"), pin);
        r.addProperty("status", 200);
        r.addProperty("message", "A new PIN was sent to " + str(c, "number"));
        return r;
    }

    /** Keeps the photo's name on the product (the app prefixes it with its image URL). */
    private JsonObject uploadPhoto(String pid) {
        JsonObject product = byId("products", pid);
        if (product == null) return error(1, "no product");
        product.addProperty("photo", pid + "_" + UUID.randomUUID() + ".jpg");
        return error(0, str(product, "photo"));
    }

    private JsonObject createCategory(JsonObject body) {
        JsonObject r = new JsonObject();
        if (body == null || str(body, "name").isEmpty()) {
            r.addProperty("CategoryId", 0);
            r.addProperty("Status", 400);
            r.addProperty("Message", "A name is needed");
            return r;
        }
        JsonObject c = new JsonObject();
        c.addProperty("CategoryId", nextId++);
        c.addProperty("Category", str(body, "name"));
        c.addProperty("merchantId", str(body, "merchantId"));
        categories.add(c);
        r.addProperty("CategoryId", c.get("CategoryId").getAsInt());
        r.addProperty("Status", 200);
        r.addProperty("Message", "Created");
        return r;
    }

    // ---- sync

    /** Keeps each row sent (a new ID for ID 0, else an update) and echoes {Id, ID} for every one. */
    private JsonObject synchronize(JsonObject d) {
        JsonObject r = new JsonObject();
        for (String kind : KINDS) {
            if (!d.has(kind) || !d.get(kind).isJsonArray()) continue;
            JsonArray echo = new JsonArray();
            for (JsonElement e : d.getAsJsonArray(kind)) {
                JsonObject row = e.getAsJsonObject();
                JsonObject kept = byId(kind, str(row, "ID"));
                if (kept == null) {
                    row.addProperty("ID", nextId++);
                    if (kind.equals("cashiers") && !row.has("main")) row.addProperty("main", 0);
                    rows.get(kind).add(row);
                } else {
                    for (Map.Entry<String, JsonElement> p : row.entrySet()) kept.add(p.getKey(), p.getValue());
                    row = kept;
                }
                JsonObject ack = new JsonObject();
                ack.add("Id", row.get("Id"));
                ack.addProperty("ID", id(row));
                echo.add(ack);
            }
            r.add(kind, echo);
        }
        return r;
    }

    // ---- reports

    private double salesTotal(JsonObject d) {
        double total = 0;
        for (JsonObject p : between("purchases", d, "yyyy-MM-dd")) total += num(p, "amount");
        return total;
    }

    /** Sales, pay-ins, pay-outs and stock entries of a store in a date range, newest first. */
    private JsonArray activity(JsonObject d) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : between("purchases", d, "yyyy-MM-dd")) {
            JsonObject o = activityRow(p, "sale", num(p, "amount"));
            o.addProperty("pqty", str(p, "pqty"));
            o.addProperty("cqty", str(p, "cqty"));
            o.addProperty("pay_method", str(p, "pay_method"));
            o.addProperty("user", str(p, "customer_data"));
            JsonArray items = new JsonArray();
            for (JsonElement i : p.has("items") ? p.getAsJsonArray("items") : new JsonArray()) {
                JsonObject item = i.getAsJsonObject();
                JsonObject it = new JsonObject();
                it.add("product", item.get("pid"));
                for (String k : new String[]{"qty", "name", "discount", "paid"}) it.add(k, item.get(k));
                it.add("price", item.get("amount"));
                items.add(it);
            }
            o.add("items", items);
            list.add(o);
        }
        for (JsonObject p : between("payments", d, "yyyy-MM-dd")) {
            JsonObject o = activityRow(p, "customer".equals(str(p, "user_type")) ? "pay_in" : "pay_out", num(p, "amount"));
            o.addProperty("descr", str(p, "note"));
            o.addProperty("user", str(p, "user"));
            list.add(o);
        }
        for (JsonObject s : between("stock", d, "yyyy-MM-dd")) {
            JsonObject o = activityRow(s, "stock", num(s, "amount"));
            JsonObject product = byId("products", str(s, "product"));
            o.addProperty("descr", "");
            o.add("product", product == null ? JsonNull.INSTANCE : new JsonPrimitive(str(product, "name")));
            o.addProperty("qty", str(s, "qty"));
            o.addProperty("cancel", 1);
            list.add(o);
        }
        list.sort((a, b) -> Long.compare(time(str(b, "sort")), time(str(a, "sort"))));
        JsonArray r = new JsonArray();
        for (JsonObject o : list) {
            o.remove("sort");
            r.add(o);
        }
        return r;
    }

    private JsonObject activityRow(JsonObject row, String type, double amount) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(row));
        o.addProperty("type", type);
        o.addProperty("amount", amount);
        o.addProperty("created", outDate(str(row, "created"), "MM/dd/yyyy HH:mm:ss"));
        o.addProperty("sort", str(row, "created"));
        o.addProperty("store", str(row, "store"));
        o.addProperty("cashier", str(row, "cashier"));
        o.addProperty("descr", "");
        o.addProperty("user", "");
        return o;
    }

    /** Per product of the store: what sold in the range, its sales (price times quantity), and the stock left. */
    private JsonArray salesActivity(JsonObject d) {
        Map<String, JsonObject> byProduct = new LinkedHashMap<>();
        for (JsonObject p : between("purchases", d, "yyyy-MM-dd")) {
            for (JsonElement e : p.has("items") ? p.getAsJsonArray("items") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject product = byId("products", str(item, "pid"));
                String key = product == null ? "s" + str(item, "name") : "p" + id(product);
                JsonObject o = byProduct.get(key);
                if (o == null) {
                    o = new JsonObject();
                    o.addProperty("name", product == null ? str(item, "name") : str(product, "name"));
                    o.addProperty("serial", product == null ? "" : str(product, "serial"));
                    o.addProperty("photo", "");
                    o.add("stock", product == null ? null : new JsonPrimitive(stockOf(id(product))));
                    o.addProperty("sale_price", 0.0);
                    o.addProperty("discount", 0.0);
                    o.addProperty("paid", 0.0);
                    o.addProperty("sold", 0);
                    byProduct.put(key, o);
                }
                o.addProperty("sale_price", num(o, "sale_price") + num(item, "amount") * num(item, "qty"));
                o.addProperty("discount", num(o, "discount") + num(item, "discount"));
                o.addProperty("paid", num(o, "paid") + num(item, "paid"));
                o.addProperty("sold", (int) num(o, "sold") + (int) num(item, "qty"));
            }
        }
        JsonArray r = new JsonArray();
        byProduct.values().forEach(r::add);
        return r;
    }

    /** Profit of a cashier's sales in a range: selling price less the average buying cost. */
    private JsonArray turnover(Map<String, String> f) {
        JsonObject range = new JsonObject();
        range.addProperty("from", f.get("transaction_date_from"));
        range.addProperty("to", f.get("transaction_date_to"));
        double profit = 0, sales = 0;
        JsonArray breakdown = new JsonArray();
        for (JsonObject p : between("purchases", range, "dd/MM/yyyy")) {
            String cashier = f.getOrDefault("cashier_id", "0");
            if (!cashier.isEmpty() && !cashier.equals("0") && !cashier.equals(str(p, "cashier"))) continue;
            sales += num(p, "amount");
            for (JsonElement e : p.has("items") ? p.getAsJsonArray("items") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                double qty = num(item, "qty"), price = num(item, "amount");
                double cost = buyingCost(str(item, "pid")) * qty;
                double itemProfit = num(item, "paid") > 0 ? num(item, "paid") - cost : price * qty - num(item, "discount") - cost;
                profit += itemProfit;
                JsonObject b = new JsonObject();
                b.addProperty("ProductName", str(item, "name"));
                b.addProperty("ProductProfit", itemProfit);
                b.addProperty("SellingPrice", price);
                b.addProperty("BuyingCost", cost);
                breakdown.add(b);
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("TotalProfit", profit);
        s.addProperty("TotalSales", sales);
        s.add("SalesBreakDowns", breakdown);
        JsonArray r = new JsonArray();
        r.add(s);
        return r;
    }

    /** The day the product's stock runs out at its average daily sales since its first sale. */
    private String stockCompletion(String productId) {
        JsonObject product = null;
        // ProductsFragment sends the product's online id, the ID given here
        for (JsonObject p : rows.get("products")) if (String.valueOf(id(p)).equals(productId)) product = p;
        if (product == null) return "Unknown product";
        double sold = 0;
        long first = Long.MAX_VALUE;
        for (JsonObject p : rows.get("purchases")) {
            for (JsonElement e : p.has("items") ? p.getAsJsonArray("items") : new JsonArray()) {
                if (str(e.getAsJsonObject(), "pid").equals(String.valueOf(id(product)))) {
                    sold += num(e.getAsJsonObject(), "qty");
                    first = Math.min(first, time(str(p, "created")));
                }
            }
        }
        int stock = stockOf(id(product));
        if (sold <= 0) return "No sales yet: " + stock + " in stock";
        double days = Math.max(1, (System.currentTimeMillis() - first) / 86400000.0);
        long left = (long) (stock / (sold / days) * 86400000L);
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + left));
    }

    private JsonObject customerActivity(String localId) {
        JsonObject customer = null;
        for (JsonObject c : rows.get("customers")) if (str(c, "Id").equals(localId)) customer = c;
        JsonArray purchases = new JsonArray(), payments = new JsonArray();
        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
        if (customer != null) {
            String online = String.valueOf(id(customer));
            for (JsonObject p : rows.get("purchases")) {
                if (!online.equals(str(p, "customer"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("Id", id(p));
                o.addProperty("CreatedDate", fmt.format(new Date(time(str(p, "created")))));
                o.addProperty("Amount", num(p, "amount"));
                purchases.add(o);
            }
            for (JsonObject p : rows.get("payments")) {
                if (!str(p, "user_type").equals("customer") || !online.equals(str(p, "user_id"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("Id", id(p));
                o.addProperty("CreatedDate", fmt.format(new Date(time(str(p, "created")))));
                o.addProperty("Amount", num(p, "amount"));
                payments.add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.add("PurchaseItemsList", purchases);
        r.add("CustomerPaymentActivityList", payments);
        return r;
    }

    // ---- helpers

    private int stockOf(int productId) {
        int stock = 0;
        for (JsonObject s : rows.get("stock")) {
            if (!str(s, "product").equals(String.valueOf(productId)) || "0".equals(str(s, "active"))) continue;
            stock += (int) num(s, "qty");
        }
        for (JsonObject p : rows.get("purchases")) {
            if ("0".equals(str(p, "active"))) continue;
            for (JsonElement e : p.has("items") ? p.getAsJsonArray("items") : new JsonArray()) {
                if (str(e.getAsJsonObject(), "pid").equals(String.valueOf(productId))) stock -= (int) num(e.getAsJsonObject(), "qty");
            }
        }
        return stock;
    }

    private double buyingCost(String productId) {
        double amount = 0, qty = 0;
        for (JsonObject s : rows.get("stock")) {
            if (str(s, "product").equals(productId) && num(s, "qty") > 0) {
                amount += num(s, "amount");
                qty += num(s, "qty");
            }
        }
        return qty == 0 ? 0 : amount / qty;
    }

    /** [credit, debit] of a customer or supplier from the synced sales, stock and payments. */
    private double[] balance(String kind, int id) {
        double credit = 0, debit = 0;
        String key = String.valueOf(id);
        if (kind.equals("customers")) {
            for (JsonObject p : rows.get("purchases")) if (key.equals(str(p, "customer"))) credit += num(p, "credit");
        } else {
            for (JsonObject s : rows.get("stock")) if (key.equals(str(s, "supplier")) && num(s, "credit") > 0) credit += num(s, "amount");
        }
        for (JsonObject p : rows.get("payments")) {
            if (key.equals(str(p, "user_id")) && kind.startsWith(str(p, "user_type")) && !str(p, "user_type").isEmpty()) debit += num(p, "amount");
        }
        return new double[]{credit, debit};
    }

    /** Active rows of a kind in the request's store (all the merchant's when none) and date range. */
    private List<JsonObject> between(String kind, JsonObject d, String pattern) {
        long from = parse(str(d, "from"), pattern), to = parse(str(d, "to"), pattern) + 86400000L;
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject row : rows.get(kind)) {
            long t = time(str(row, "created"));
            if ("0".equals(str(row, "active")) || t < from || t >= to) continue;
            if (!str(d, "store").isEmpty() && !str(d, "store").equals("0") && !str(d, "store").equals(storeOf(kind, row))) continue;
            r.add(row);
        }
        return r;
    }

    private List<JsonObject> mine(String kind, List<Integer> stores) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject row : rows.get(kind)) {
            if (stores.contains((int) num(storeOf(kind, row))) && !"0".equals(str(row, "active"))) r.add(row);
        }
        return r;
    }

    /** The server id of the row's store; a payment's is its cashier's, when it names one. */
    private String storeOf(String kind, JsonObject row) {
        JsonObject cashier = kind.equals("payments") ? byId("cashiers", str(row, "cashier")) : null;
        return cashier == null ? str(row, "store") : str(cashier, "store");
    }

    private JsonObject byId(String kind, String id) {
        return byId(rows.get(kind), id);
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject row : list) if (String.valueOf(id(row)).equals(id)) return row;
        return null;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject row : list) if (str(row, key).equals(value)) return row;
        return null;
    }

    private static JsonObject error(int error, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        r.addProperty("msg", msg);
        return r;
    }

    private static int id(JsonObject row) {
        return row.get("ID").getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        return num(str(o, key));
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** Time of a row's created text, in any of the forms the app writes. */
    static long time(String text) {
        for (String p : PATTERNS) {
            long t = parse(text, p);
            if (t != Long.MIN_VALUE) return t;
        }
        return 0;
    }

    private static long parse(String text, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
            f.setLenient(false);
            return f.parse(text).getTime();
        } catch (ParseException | RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    private static String outDate(String created) {
        return outDate(created, "MM/dd/yyyy HH:m:ss");
    }

    private static String outDate(String created, String pattern) {
        long t = time(created);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(t == 0 ? System.currentTimeMillis() : t));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> r = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) r.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return r;
    }

    /** The text parts of a multipart body by name (the photo part's bytes are not kept). */
    private static Map<String, String> multipart(byte[] body, String type) {
        Map<String, String> r = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int name = part.indexOf("name=\"");
            int head = part.indexOf("\r\n\r\n");
            if (name < 0 || head < 0 || part.contains("filename=")) continue;
            r.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4).replaceAll("\r\n$", ""));
        }
        return r;
    }
}
