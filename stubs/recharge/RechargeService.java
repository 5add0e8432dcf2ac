/*
 * Answers the app's form posts from in-memory accounts, plans, rates and package rows: the
 * constructor fills them from the seed JSON through Gson and starts the JDK server on a free
 * loopback port, whose address baseUrl gives out. handle decodes the raw query and the url-encoded
 * body into maps, computes the reply while holding the instance's lock so that concurrent
 * exchanges cannot interleave changes to balances, lists or nextId, and writes it as JSON with
 * HTTP 200 whatever the status field says. reply checks the username and password first, then
 * dispatches on kec; recharges and bank transfers go through rate and send, which deduct from the
 * balance and prepend a pending row that RechargeList, MBList and report later read back, while
 * BalanceAdd shifts balance between the user and a reseller whose parent is the user. Amounts are
 * written through money, and a missing or unparsable number becomes NaN, which the checks for more
 * than zero, or zero or more, reject.
 */
package recharge;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the recharge service that the app posts to (its hosts can't be reached from
 * here): a small working replacement on the JDK's HTTP server, for the tests and the start. Its
 * state lives in memory, loaded at start from the seed file (stubs/seed.json); every reply is
 * computed from that state and the request. Every call but login is
 * {@code POST /api/?kec=<Name>} with the user's username and password; a call whose credentials
 * match no account gets {@code {"status":"0","desc":...}} and no data.
 */
public class RechargeService {

    static class Account {
        String userid, password, pin, name, phone, email, address, city, status, service_1, service_2, parent;
        double balance;
        int rateplan_id;
    }

    static class Rate {
        int id, rateplan_id;
        String name, prefix, service, countryname;
        double rate, comission, charge;
    }

    static class Plan {
        int id;
        String name, details, type, owner;
    }

    static class Seed {
        List<Account> accounts;
        List<Plan> plans;
        List<Rate> rates;
        List<Map<String, Object>> packages;
    }

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Plan> plans;
    private final List<Rate> rates;
    private final List<Map<String, Object>> packages;
    /** Kept recharges and mobile-banking transfers, newest first. */
    private final List<Map<String, Object>> recharges = new ArrayList<>();
    private final List<Map<String, Object>> transfers = new ArrayList<>();
    /** Kept balance transfers to resellers, newest first. */
    private final List<Map<String, Object>> payments = new ArrayList<>();
    private int nextId = 1;
    private final HttpServer server;

    /**
     * Loads the seed and starts serving on a free loopback port.
     */
    public RechargeService(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            Seed seed = GSON.fromJson(reader, Seed.class);
            for (Account account : seed.accounts) {
                accounts.put(account.userid, account);
            }
            plans = seed.plans;
            rates = seed.rates;
            packages = seed.packages;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The base URL to give the app's setting.
     */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        Map<String, String> form;
        try (InputStream in = exchange.getRequestBody()) {
            form = decode(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, Object> reply;
        synchronized (this) {
            reply = reply(query.get("kec"), form);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private Map<String, Object> reply(String kec, Map<String, String> p) {
        Account me = accounts.get(p.get("username"));
        if (me == null || !me.password.equals(p.get("password"))) {
            return fail("Invalid username or password");
        }
        if (kec == null) {
            return ok("Login successful");
        }
        switch (kec) {
            case "ResellerBalance":
                return with(ok(null), "balance", me.balance);
            case "Recharge":
                return send(me, rate(me, "Recharge", p.get("number"), null), p, recharges,
                        with(new LinkedHashMap<>(), "load_type", p.get("type")), "Recharge");
            case "PackageList":
                return with(ok("Package list"), "DataList", packages);
            case "RechargeList":
                return with(ok(null), "dataList", rows(me, recharges, p.get("status")));
            case "MBanking":
                if (!me.pin.equals(p.get("pin"))) {
                    return fail("Invalid Pin");
                }
                return send(me, rate(me, "MBanking", null, p.get("bank")), p, transfers,
                        with(new LinkedHashMap<>(), "bank", p.get("bank"), "type", p.get("type")), p.get("bank") + " transfer");
            case "MBList":
                return with(ok(null), "dataList", rows(me, transfers, p.get("status")));
            case "ResellerList":
                List<Map<String, Object>> resellers = new ArrayList<>();
                for (Account reseller : accounts.values()) {
                    if (me.userid.equals(reseller.parent)) {
                        resellers.add(with(new LinkedHashMap<>(), "name", reseller.name, "userid", reseller.userid,
                                "phone", reseller.phone, "balance", money(reseller.balance), "status", reseller.status));
                    }
                }
                return with(ok(null), "dataList", resellers);
            case "ResellerAdd":
                return addReseller(me, p);
            case "ResellerDetails":
                Account found = reseller(me, p.get("targetuserid"));
                return found == null ? fail("No such reseller") : with(ok(null), "UserData", userData(found));
            case "ResellerEdit":
                return editReseller(me, p);
            case "MyPermission":
                return with(ok(null), "dataList", List.of(with(new LinkedHashMap<>(), "1", me.service_1, "2", me.service_2)));
            case "BalanceAdd":
                return moveBalance(me, p);
            case "PaymentHistory":
                List<Map<String, Object>> sent = new ArrayList<>();
                for (Map<String, Object> payment : payments) {
                    if (payment.get("from").equals(me.userid)) {
                        sent.add(payment);
                    }
                }
                return with(ok(null), "dataList", sent);
            case "ResellerReport":
                return with(ok(null), "dataList", report(me, p.get("type")));
            case "RatePlanList":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Plan plan : plans) {
                    if (visible(me, plan)) {
                        list.add(with(new LinkedHashMap<>(), "id", plan.id, "name", plan.name, "details", plan.details, "type", plan.type));
                    }
                }
                return with(ok(null), "dataList", list);
            case "RatePlanRateList":
                Plan shown = plan(me, p.get("rateplan_id"));
                if (shown == null) {
                    return fail("No such rate plan");
                }
                List<Map<String, Object>> planRates = new ArrayList<>();
                for (Rate rate : rates) {
                    if (rate.rateplan_id == shown.id) {
                        planRates.add(with(new LinkedHashMap<>(), "id", rate.id, "rateplan_id", rate.rateplan_id,
                                "name", rate.name, "prefix", rate.prefix, "comission", money(rate.comission),
                                "rate", money(rate.rate), "charge", money(rate.charge), "service", rate.service,
                                "countryname", rate.countryname));
                    }
                }
                return with(ok(null), "dataList", planRates);
            case "NewRatePlanAdd":
                return addPlan(me, p.getOrDefault("name", "").trim());
            case "RateEdit":
                return editRate(me, p);
            case "MyProfile":
                return with(ok(null), "UserData", userData(me));
            case "PassChange":
                String newPassword = p.getOrDefault("newpassword", "");
                if (newPassword.isEmpty()) {
                    return fail("Give a new password");
                }
                me.password = newPassword;
                return ok("Password changed");
            case "PINChange":
                if (!me.pin.equals(p.get("pin"))) {
                    return fail("Invalid Pin");
                }
                String newPin = p.getOrDefault("newpin", "");
                if (newPin.isEmpty()) {
                    return fail("Give a new PIN");
                }
                me.pin = newPin;
                return ok("PIN changed");
            default:
                return fail("Unknown call " + kec);
        }
    }

    /**
     * A reseller that the user added; null for any other account.
     */
    private Account reseller(Account me, String userid) {
        Account account = accounts.get(userid);
        return account != null && me.userid.equals(account.parent) ? account : null;
    }

    private static Map<String, Object> userData(Account account) {
        return with(new LinkedHashMap<>(), "userid", account.userid, "name", account.name, "phone", account.phone,
                "email", account.email, "address", account.address, "city", account.city);
    }

    /**
     * Base Rate and the user's own plans.
     */
    private static boolean visible(Account me, Plan plan) {
        return plan.owner == null || plan.owner.equals(me.userid);
    }

    private Plan plan(Account me, String id) {
        for (Plan plan : plans) {
            if (String.valueOf(plan.id).equals(id) && visible(me, plan)) {
                return plan;
            }
        }
        return null;
    }

    /**
     * A plan owned by the user, with a copy of the rates of Base Rate (the seed's first plan).
     */
    private Map<String, Object> addPlan(Account me, String name) {
        if (name.isEmpty()) {
            return fail("Give the rate plan a name");
        }
        Plan plan = new Plan();
        plan.id = plans.get(plans.size() - 1).id + 1;
        plan.name = name;
        plan.details = "";
        plan.type = "custom";
        plan.owner = me.userid;
        plans.add(plan);
        for (Rate base : new ArrayList<>(rates)) {
            if (base.rateplan_id == plans.get(0).id) {
                Rate rate = GSON.fromJson(GSON.toJson(base), Rate.class);
                rate.id = rates.get(rates.size() - 1).id + 1;
                rate.rateplan_id = plan.id;
                rates.add(rate);
            }
        }
        return ok("Rate plan " + name + " added");
    }

    /**
     * Changes a rate of the user's own plan; Base Rate is not edited.
     */
    private Map<String, Object> editRate(Account me, Map<String, String> p) {
        Plan plan = plan(me, p.get("rateplan_id"));
        if (plan == null || plan.owner == null) {
            return fail("Only your own rate plans can be edited");
        }
        double comission = number(p.get("comission"));
        double charge = number(p.get("charge"));
        if (!(comission >= 0 && charge >= 0)) {
            return fail("Commission and charge must be numbers of zero or more");
        }
        for (Rate rate : rates) {
            if (rate.rateplan_id == plan.id && String.valueOf(rate.id).equals(p.get("rate_id"))) {
                rate.comission = comission;
                rate.charge = charge;
                return ok("Rate of " + rate.name + " " + rate.prefix + " updated");
            }
        }
        return fail("No such rate");
    }

    private Map<String, Object> addReseller(Account me, Map<String, String> p) {
        String userid = p.getOrDefault("targetuserid", "");
        if (userid.isEmpty() || p.getOrDefault("targetpassword", "").isEmpty()) {
            return fail("A reseller needs a user id and a password");
        }
        if (accounts.containsKey(userid)) {
            return fail("The user id " + userid + " is taken");
        }
        if (plan(me, p.get("rateplan_id")) == null) {
            return fail("No such rate plan");
        }
        Account reseller = new Account();
        reseller.userid = userid;
        reseller.password = p.get("targetpassword");
        reseller.pin = p.get("pin");
        reseller.name = userid;
        reseller.phone = p.get("phone");
        reseller.email = p.get("email");
        reseller.address = "";
        reseller.city = "";
        reseller.status = p.get("status");
        reseller.rateplan_id = Integer.parseInt(p.get("rateplan_id"));
        reseller.service_1 = p.get("service_1");
        reseller.service_2 = p.get("service_2");
        reseller.parent = me.userid;
        accounts.put(userid, reseller);
        return ok("Reseller " + userid + " added");
    }

    private Map<String, Object> editReseller(Account me, Map<String, String> p) {
        Account reseller = reseller(me, p.get("userid"));
        if (reseller == null) {
            return fail("No such reseller");
        }
        if (plan(me, p.get("rateplan_id")) == null) {
            return fail("No such rate plan");
        }
        reseller.name = p.get("name");
        reseller.phone = p.get("phone");
        reseller.email = p.get("email");
        reseller.rateplan_id = Integer.parseInt(p.get("rateplan_id"));
        reseller.service_1 = p.get("service_1");
        reseller.service_2 = p.get("service_2");
        reseller.status = p.get("status");
        return ok("Reseller " + reseller.userid + " updated");
    }

    /**
     * Add moves the amount from the user to the reseller, Return back, each only when covered. A
     * wrong pin gets a reply without desc.
     */
    private Map<String, Object> moveBalance(Account me, Map<String, String> p) {
        if (!me.pin.equals(p.get("pin"))) {
            return with(new LinkedHashMap<>(), "status", "0");
        }
        Account reseller = reseller(me, p.get("targetuserid"));
        if (reseller == null) {
            return fail("No such reseller");
        }
        double amount = number(p.get("amount"));
        if (!(amount > 0)) {
            return fail("The amount must be more than zero");
        }
        boolean add = "Add".equals(p.get("type"));
        Account from = add ? me : reseller;
        Account to = add ? reseller : me;
        if (amount > from.balance) {
            return fail("Insufficient balance");
        }
        from.balance -= amount;
        to.balance += amount;
        payments.add(0, with(new LinkedHashMap<>(), "from", me.userid, "userid", reseller.userid, "type", p.get("type"),
                "amount", money(amount), "details", p.getOrDefault("description", ""),
                "time", LocalDateTime.now().format(TIME)));
        return ok(money(amount) + (add ? " added to " : " returned from ") + reseller.userid);
    }

    /**
     * reseller: a row per reseller the user added; service: a row per service over the user's
     * own rows; profit: the user's own row.
     */
    private List<Map<String, Object>> report(Account me, String type) {
        List<Map<String, Object>> report = new ArrayList<>();
        if ("reseller".equals(type)) {
            for (Account reseller : accounts.values()) {
                if (me.userid.equals(reseller.parent)) {
                    List<Map<String, Object>> rows = rows(reseller, recharges, null);
                    rows.addAll(rows(reseller, transfers, null));
                    report.add(figures(reseller.userid, reseller.balance, rows));
                }
            }
        } else if ("service".equals(type)) {
            report.add(figures("Recharge", me.balance, rows(me, recharges, null)));
            for (String bank : new String[]{"bKash", "DBBL"}) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : rows(me, transfers, null)) {
                    if (bank.equals(row.get("bank"))) {
                        rows.add(row);
                    }
                }
                report.add(figures(bank, me.balance, rows));
            }
        } else {
            List<Map<String, Object>> rows = rows(me, recharges, null);
            rows.addAll(rows(me, transfers, null));
            report.add(figures(me.userid, me.balance, rows));
        }
        return report;
    }

    private static Map<String, Object> figures(String name, double balance, List<Map<String, Object>> rows) {
        double requested = 0;
        double deducted = 0;
        for (Map<String, Object> row : rows) {
            requested += number((String) row.get("reqamount"));
            deducted += number((String) row.get("deduct_amount"));
        }
        return with(new LinkedHashMap<>(), "userid", name, "balance", money(balance), "totalrecharge", money(requested),
                "totalcost", money(deducted), "profit", money(requested - deducted));
    }

    /**
     * The rate of the user's plan for the service that matches the number's prefix or the bank's
     * name; null when none does.
     */
    private Rate rate(Account me, String service, String number, String name) {
        for (Rate rate : rates) {
            if (rate.rateplan_id == me.rateplan_id && rate.service.equals(service)
                    && (name != null ? rate.name.equals(name) : number != null && number.startsWith(rate.prefix))) {
                return rate;
            }
        }
        return null;
    }

    /**
     * Prices the amount by the rate (the commission is a percent of the amount, in two decimals as
     * money() writes it), takes amount - commission + charge from the balance and keeps the row,
     * pending, newest first.
     */
    private Map<String, Object> send(Account me, Rate rate, Map<String, String> p, List<Map<String, Object>> rows,
                                     Map<String, Object> row, String what) {
        double amount = number(p.get("amount"));
        if (!(amount > 0)) {
            return fail("The amount must be more than zero");
        }
        if (rate == null) {
            return fail("No rate for " + p.get("number"));
        }
        double comission = Double.parseDouble(money(amount * rate.comission / 100));
        double deducted = amount - comission + rate.charge;
        if (deducted > me.balance) {
            return fail("Insufficient balance");
        }
        me.balance = Double.parseDouble(money(me.balance - deducted));
        int id = nextId++;
        String now = LocalDateTime.now().format(TIME);
        with(row, "id", String.valueOf(id), "user_id", me.userid, "account_number", p.get("number"),
                "reqamount", money(amount), "charge", money(rate.charge), "comission", money(comission),
                "total", money(amount + rate.charge), "deduct_amount", money(deducted),
                "currentbalance", money(me.balance), "reqtime", now, "trxid", String.format("TRX%06d", id),
                "updated", now, "status", "0");
        rows.add(0, row);
        return ok(what + " of " + money(amount) + " to " + p.get("number") + " is pending");
    }

    /**
     * The user's rows; "pending" gives only those still pending.
     */
    private static List<Map<String, Object>> rows(Account me, List<Map<String, Object>> rows, String status) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (row.get("user_id").equals(me.userid) && (!"pending".equals(status) || row.get("status").equals("0"))) {
                mine.add(row);
            }
        }
        return mine;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /**
     * An amount as the service writes it: at most two decimals, no trailing zeros.
     */
    static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> ok(String desc) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "1");
        if (desc != null) {
            reply.put("desc", desc);
        }
        return reply;
    }

    private static Map<String, Object> fail(String desc) {
        return with(new LinkedHashMap<>(), "status", "0", "desc", desc);
    }

    /**
     * Puts the key, value pairs into the map and gives it back.
     */
    private static Map<String, Object> with(Map<String, Object> map, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
