/*
 * Stand-in for the app's remote server (stubs/server): the REST API of R.string.url_* and
 * import_contacts_url (strings_net.xml) and the web pages that the app opens in its Cordova views,
 * on 127.0.0.1. It signs members in against the seed users (stubs/server/data), issues tokens and
 * requires them where the app sends them, keeps what the app sends (Store) and answers from it.
 * Run it with: java -cp <classes>:<gson jar> standin.server.StandInServer [port]  (0 or none: any free port),
 * from the project folder or with -Dstandin.server.data=<stubs/server/data>; it prints its base URL.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import static standin.server.Store.num;
import static standin.server.Store.round;
import static standin.server.Store.str;

public class StandInServer {

    /** The server's clock runs at UTC-7, as the app expects of ServerDate. */
    static final ZoneOffset SERVER_ZONE = ZoneOffset.ofHours(-7);
    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** The locale segment, e.g. /en-US. */
    private static final String L = "/(?!api/)([A-Za-z]{2,3}(?:-[A-Za-z0-9]{2,4}){0,2})";
    private static final Gson GSON = new Gson();
    /** The card readers' data key: the ANSI X9.24 test key, which Propay's test system holds. */
    private static final String PROPAY_TEST_KEY = "0123456789ABCDEFFEDCBA98765432100123456789ABCDEF";

    /** Seconds that an access token lives; a refresh token lives until it is used or the member signs out. */
    public int tokenSeconds = 1800;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    /** Sessions by "at:", "wt:" and "rt:" + token. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> resetTokens = new ConcurrentHashMap<>();
    private HttpServer http;

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(new Store());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    static String localTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), SERVER_ZONE).format(LOCAL);
    }

    private StandInServer(Store store) {
        this.store = store;
        // sign-in, tokens and session (no locale in the path)
        on("POST", "/api/auth", false, this::signIn);
        on("POST", "/api/auth/renew", false, c -> {
            Session old = sessions.get("rt:" + c.header("RefreshToken"));
            if (old == null) {
                throw new ApiError(401, "000000001", "The refresh token is not valid; sign in again.");
            }
            end(old);
            JsonObject user = store.user("memberId", old.memberId);
            return authAnswer(user, newSession(user, old.locale));
        });
        on("POST", "/api/auth/logout", false, c -> {
            Session session = sessions.get("rt:" + c.header("RefreshToken"));
            if (session == null) {
                throw new ApiError(401, "000000001", "The refresh token is not valid.");
            }
            end(session);
            return success();
        });
        on("POST", "/api/auth/session", false, c -> {
            Session session = sessions.get("at:" + c.header("AccessToken"));
            JsonObject data = new JsonObject();
            data.addProperty("valid", session != null && session.expires > System.currentTimeMillis());
            data.addProperty("expiration", session == null ? 0 : Math.max(0, (session.expires - System.currentTimeMillis()) / 1000));
            return wrap("data", data);
        });
        on("POST", "/api/loyalty/entry", true, c -> {
            store.loyaltyEntries.add(c.session.memberId);
            return success();
        });
        on("GET", L + "/api/profile/flags", true, c -> {
            JsonObject flags = new JsonObject();
            flags.addProperty("receiptProfileCreated", c.user().has("receiptProfile"));
            return flags;
        });
        on("GET", "/api/system-notifications", true, c -> GSON.toJsonTree(store.systemNotifications));
        on("POST", L + "/api/log", false, c -> {
            JsonObject log = c.json();
            log.addProperty("memberId", c.session == null ? null : c.session.memberId);
            store.logs.add(log);
            return success();
        });
        on("POST", L + "/api/contacts/import", true, this::importContacts);
        // push (the environment's push URL)
        on("POST", "/api/push/installs", true, c -> {
            c.distributorHeader();
            String installId = UUID.randomUUID().toString();
            JsonObject install = new JsonObject();
            install.addProperty("memberId", c.session.memberId);
            store.pushInstalls.put(installId, install);
            return wrap("data", GSON.toJsonTree(installId));
        });
        on("PUT", "/api/push/devices/([^/]+)", true, c -> {
            c.distributorHeader();
            JsonObject install = c.install(c.group(1));
            install.add("device", c.json());
            JsonObject registration = new JsonObject();
            registration.addProperty("RegistrationId", c.group(1));
            registration.addProperty("GcmRegistrationId", str(c.json(), "token"));
            registration.addProperty("Tags", "userId:" + str(c.json(), "userId"));
            registration.addProperty("ETag", String.valueOf(install.hashCode()));
            registration.addProperty("ExpirationTime", localTime(System.currentTimeMillis() + 90L * 86400000));
            registration.addProperty("TemplateName", "default");
            return wrap("data", registration);
        });
        on("DELETE", "/api/push/installs/([^/]+)", true, c -> {
            c.distributorHeader();
            c.install(c.group(1));
            store.pushInstalls.remove(c.group(1));
            return new JsonObject();
        });
        // point of sale
        // the catalog of the locale that the member signed in with (the path has none)
        on("GET", "/api/pos/catalog", true, c -> {
            JsonArray products = new JsonArray();
            for (JsonObject product : store.catalog) {
                JsonObject answer = product.deepCopy();
                answer.addProperty("Locale", c.session.locale);
                products.add(answer);
            }
            return products;
        });
        on("GET", L + "/api/pos/states", true, c -> GSON.toJsonTree(store.states));
        on("GET", L + "/api/pos/server-info", true, c -> {
            JsonObject info = new JsonObject();
            LocalDateTime now = LocalDateTime.now(SERVER_ZONE);
            info.addProperty("ServerDate", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")));
            info.addProperty("OrderMonth", now.format(DateTimeFormatter.ofPattern("yyyy-MM")));
            return info;
        });
        on("GET", L + "/api/pos/clubs", true, c -> {
            JsonArray clubs = new JsonArray();
            for (JsonObject club : store.clubs) {
                if (store.inClub(str(club, "Id"), c.session.memberId)) {
                    clubs.add(clubAnswer(club));
                }
            }
            return clubs;
        });
        on("GET", L + "/api/pos/clubs/(\\w+)/receipt-profile", true, c -> {
            JsonObject club = c.club(2), profile = new JsonObject(), setting = new JsonObject();
            profile.addProperty("HMSClubId", Integer.parseInt(str(club, "Id")));
            profile.addProperty("ClubId", Integer.parseInt(str(club, "Id")));
            profile.addProperty("DistributorId", str(club, "OwnerId"));
            // the delegated owner travels as a JSON text (the app parses it into its DelegateOperator)
            String owner = c.query("ownerId").isEmpty() ? str(club, "OwnerId") : c.query("ownerId");
            profile.addProperty("DelegatedOwner", GSON.toJson(wrap("DISTRIBUTORID", GSON.toJsonTree(owner))));
            profile.addProperty("TaxRate", num(club, "TaxRate"));
            profile.addProperty("TaxAmount", num(club, "TaxAmount"));
            setting.addProperty("SettingType", (int) num(club, "SettingType"));
            setting.addProperty("IsShift", club.get("IsShift").getAsBoolean());
            setting.addProperty("OwnerPercentage", num(club, "OwnerPercentage"));
            JsonArray distributors = new JsonArray();
            for (JsonObject operator : store.operatorsOf(str(club, "Id"))) {
                distributors.add(wrap("DistributorId", GSON.toJsonTree(str(operator, "MemberId"))));
            }
            setting.add("Distributors", distributors);
            profile.add("ClubSetting", setting);
            return profile;
        });
        on("GET", L + "/api/pos/clubs/(\\w+)/plans", true, c -> {
            String clubId = str(c.club(2), "Id");
            JsonArray plans = new JsonArray();
            store.plans.stream().filter(p -> str(p, "ClubId").equals(clubId))
                    .sorted(Comparator.comparingDouble(p -> num(p, "Position"))).forEach(plans::add);
            return plans;
        });
        on("PATCH", L + "/api/pos/plans/order", true, c -> {
            JsonObject order = c.json();
            c.club(str(order, "HmsClubId"));
            for (Map.Entry<String, JsonElement> entry : order.getAsJsonObject("PlansOrder").entrySet()) {
                for (JsonObject plan : store.plans) {
                    if (str(plan, "Id").equals(entry.getKey()) && str(plan, "ClubId").equals(str(order, "HmsClubId"))) {
                        plan.addProperty("Position", entry.getValue().getAsInt());
                    }
                }
            }
            return success();
        });
        on("GET", L + "/api/pos/clubs/(\\w+)/volume-distributor", true,
                c -> wrap("DistributorId", GSON.toJsonTree(str(c.club(2), "VolumeDistributorId"))));
        on("GET", L + "/api/pos/clubs/(\\w+)/payment-taking-money", true, c -> {
            JsonObject club = c.club(2), answer = new JsonObject();
            String memberId = c.query("memberId");
            answer.addProperty("PaymentType", str(club, "PaymentType"));
            answer.addProperty("DistributorId", store.inClub(str(club, "Id"), memberId) ? memberId : str(club, "OwnerId"));
            return answer;
        });
        on("GET", L + "/api/pos/receipt-profile", true, c -> receiptProfile(c.user()));
        on("GET", L + "/api/payments/token", true, c -> {
            String memberId = c.query("memberIdTakingMoney").isEmpty() ? c.session.memberId : c.query("memberIdTakingMoney");
            JsonObject profile = receiptProfile(store.user("memberId", memberId));
            for (JsonElement e : profile.getAsJsonArray("PaymentOptions")) {
                JsonObject option = e.getAsJsonObject();
                if (str(option, "Name").equalsIgnoreCase(c.query("paymentType")) && option.get("IsActive").getAsBoolean()) {
                    return wrap("AccountNumber", option.get("AccountNumber"));
                }
            }
            throw new ApiError(404, "4041", "No active " + c.query("paymentType") + " account for " + memberId + ".");
        });
        // Propay (the app's url_propay_payment on the environment's base URL): a card payment, XML in and out
        on("POST", "/api/payments/propay", false, this::propay);
        on("PUT", L + "/api/payments/confirm", true, c -> {
            JsonObject payment = c.json();
            if (str(payment, "Id").isEmpty()) {
                throw new ApiError(400, "4001", "The payment has no Id.");
            }
            payment.addProperty("confirmedBy", c.session.memberId);
            store.paymentConfirmations.add(payment);
            return success();
        });
        on("POST", L + "/api/pos/profit/(estimate|calculate)", true, c -> profit(c, c.json()));
        on("POST", L + "/api/pos/receipts/bulk", true, this::saveReceipts);
        on("GET", L + "/api/pos/receipt-ids/(\\w+)", true, c -> {
            c.club(2);
            JsonArray ids = new JsonArray();
            for (int i = 0; i < 10; i++) {
                ids.add("R" + c.group(2) + "-" + store.newId());
            }
            return ids;
        });
        on("POST", L + "/api/pos/receipts/([^/]+)/email", true, c -> {
            JsonObject receipt = c.receipt(c.group(2));
            // the answer carries a Message only when the mail was not sent
            if (!c.query("address").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return wrap("Message", GSON.toJsonTree("Not an e-mail address: " + c.query("address")));
            }
            JsonObject email = new JsonObject();
            email.addProperty("receiptId", c.group(2));
            email.addProperty("receiptNumber", str(receipt, "ReceiptNumber"));
            email.addProperty("address", c.query("address"));
            store.emailsSent.add(email);
            return email;
        });
        on("POST", L + "/api/pos/receipts/sms", true, c -> {
            JsonObject sms = c.json(), answer = new JsonObject();
            boolean known = findReceipt(str(sms, "receiptId")) != null;
            boolean phone = str(sms, "customerPhone").replaceAll("\\D", "").length() >= 7;
            if (known && phone) {
                store.smsSent.add(sms);
            }
            answer.addProperty("StatusCode", known && phone ? 200 : 400);
            answer.addProperty("StatusDescription", !known ? "Unknown receipt" : phone ? "OK" : "Not a phone number");
            return answer;
        });
        on("GET", L + "/api/pos/clubs/(\\w+)/contacts", true, this::contactsOfClub);
        on("GET", L + "/api/pos/contacts/(\\w+)", true, c -> c.contact(c.group(2)));
        on("POST", L + "/api/pos/clubs/(\\w+)/contacts/compare", true, this::compareContacts);
        on("POST|PUT", L + "/api/pos/clubs/(\\w+)/customers", true, this::saveCustomer);
        on("POST", L + "/api/pos/contacts/additional-info", true, c -> {
            JsonObject info = c.json(), answer = new JsonObject();
            JsonObject contact = store.contacts.get(str(info, "ContactID"));
            boolean ok = contact != null && store.inClub(str(info, "NutritionClubID"), c.session.memberId);
            if (ok) {
                contact.addProperty("CoachId", str(info, "CoachId"));
                contact.addProperty("SharedWithClub", info.has("IsShared") && info.get("IsShared").getAsBoolean());
                contact.addProperty("updatedAt", System.currentTimeMillis());
            }
            answer.addProperty("Status", ok ? "200" : "400");
            answer.addProperty("Message", ok ? "" : "Unknown contact or club");
            return answer;
        });
        on("DELETE", L + "/api/pos/contacts/(\\w+)", true, c -> {
            JsonObject contact = c.contact(c.group(2));
            contact.addProperty("DeletedDate", localTime(System.currentTimeMillis()));
            contact.addProperty("updatedAt", System.currentTimeMillis());
            return new JsonObject();
        });
        on("GET", L + "/api/pos/distributors/(\\w+)", true, c -> {
            JsonObject user = store.user("memberId", c.group(2));
            if (user == null || user.get("isCustomer").getAsBoolean() || !str(user, "lastName").equalsIgnoreCase(c.query("lastName"))) {
                return JsonNull.INSTANCE;
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("Id", str(user, "memberId"));
            contact.addProperty("FirstName", str(user, "firstName"));
            contact.addProperty("LastName", str(user, "lastName"));
            contact.addProperty("DistributorStatus", str(user, "distributorStatus"));
            return contact;
        });
        on("GET", L + "/api/pos/clubs/(\\w+)/waiting-room", true, c -> {
            String clubId = str(c.club(2), "Id");
            long since = 0;
            try {
                since = LocalDateTime.parse(c.query("date"), DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"))
                        .toInstant(SERVER_ZONE).toEpochMilli();
            } catch (RuntimeException e) {
                // no usable date: the whole waiting room
            }
            JsonArray waiting = new JsonArray();
            for (JsonObject checkIn : store.waitingRoom) {
                if (str(checkIn, "ClubId").equals(clubId) && num(checkIn, "checkedInAt") >= since) {
                    waiting.add(checkIn);
                }
            }
            return waiting;
        });
        on("GET", L + "/api/pos/clubs/(\\w+)/waiting-room/enabled", true, c -> wrap("Status", c.club(2).get("WaitingRoom")));
        on("POST", L + "/api/pos/waiting-room/delete", true, c -> {
            JsonObject done = c.json();
            c.club(str(done, "HmsClubId"));
            boolean removed = store.waitingRoom.removeIf(checkIn -> str(checkIn, "ClubId").equals(str(done, "HmsClubId"))
                    && (str(checkIn, "PreCheckInId").equals(str(done, "PreCheckInId"))
                    || str(checkIn.getAsJsonObject("Contact"), "Id").equals(str(done, "ContactId"))));
            if (!removed) {
                throw new ApiError(404, "4043", "Nobody of that check-in is waiting.");
            }
            store.checkInsHandled.add(done);
            return new JsonObject();
        });
        // the web pages of the Cordova views, and the forms that they post
        on("GET|POST", "/(?!(?:[^/]+/)?api/).*", false, this::webPage);
    }

    // ---- sign-in

    private Object signIn(Call c) {
        JsonObject data = c.json().getAsJsonObject("data");
        String username = str(data, "username"), password = str(data, "password");
        if (username.isEmpty() || password.isEmpty()) {
            throw new ApiError(400, "2000", "Enter your user name and password.");
        }
        JsonObject user = store.user("username", username);
        if (user == null || !str(user, "password").equals(password)) {
            throw new ApiError(401, "2001", "The user name or password is incorrect.");
        }
        if (user.has("passwordExpired")) {
            String token = UUID.randomUUID().toString();
            resetTokens.put(token, str(user, "username"));
            JsonObject reset = new JsonObject();
            reset.addProperty("profileName", str(user, "username"));
            reset.addProperty("resetPwdToken", token);
            throw new ApiError(401, "3016", "Your password has expired; choose a new one.", reset);
        }
        if (user.has("loyaltyMember")) {
            throw new ApiError(401, "5901", "Loyalty members sign in on the loyalty site.");
        }
        return authAnswer(user, newSession(user, str(data, "locale")));
    }

    private Session newSession(JsonObject user, String locale) {
        Session session = new Session(str(user, "memberId"), locale, System.currentTimeMillis() + tokenSeconds * 1000L);
        sessions.put("at:" + session.at, session);
        sessions.put("wt:" + session.wt, session);
        sessions.put("rt:" + session.rt, session);
        return session;
    }

    private void end(Session session) {
        sessions.values().removeIf(s -> s == session);
    }

    private JsonObject authAnswer(JsonObject user, Session session) {
        JsonObject data = new JsonObject(), membership = new JsonObject(), flags = new JsonObject();
        JsonObject names = new JsonObject(), english = new JsonObject(), seamless = new JsonObject();
        data.addProperty("token", session.at);
        data.addProperty("ASPXAUTH", session.wt);
        data.addProperty("refreshToken", session.rt);
        data.addProperty("tokenExpiration", tokenSeconds);
        data.addProperty("loyaltyEligible", user.has("loyaltyEligible") && user.get("loyaltyEligible").getAsBoolean()
                && !store.loyaltyEntries.contains(session.memberId));
        JsonArray notifications = user.has("notifications") ? user.getAsJsonArray("notifications").deepCopy() : new JsonArray();
        for (JsonElement notification : notifications) {
            for (JsonElement action : notification.getAsJsonObject().getAsJsonArray("actions")) {
                // a link to one of this server's pages goes out as its full URL
                String link = str(action.getAsJsonObject(), "data");
                if (link.startsWith("/")) {
                    action.getAsJsonObject().addProperty("data", baseUrl() + link.substring(1));
                }
            }
        }
        data.add("notifications", notifications);
        data.add("elegiblePromotions", new JsonArray());
        seamless.addProperty("locale", session.locale);
        seamless.addProperty("authenticationToken", session.at);
        data.add("seamlessToken", seamless);
        double volume = 0;
        for (JsonObject receipt : store.receipts) {
            volume += session.memberId.equals(str(receipt, "MemberIdTakingVolume")) ? num(receipt, "TotalUpliftVolumePoints") : 0;
        }
        JsonObject volumeData = new JsonObject();
        volumeData.addProperty("realTimeVolume", round(volume));
        volumeData.add("recentHistory", new JsonArray());
        data.add("volumeData", volumeData);
        flags.addProperty("distributorStatus", str(user, "distributorStatus"));
        flags.addProperty("isCustomer", user.get("isCustomer").getAsBoolean());
        flags.addProperty("cantBuy", false);
        english.addProperty("first", str(user, "firstName"));
        english.addProperty("last", str(user, "lastName"));
        names.add("english", english);
        membership.addProperty("memberId", session.memberId);
        membership.addProperty("dsType", str(user, "dsType"));
        membership.add("flags", flags);
        membership.add("names", names);
        membership.add("cantBuyReasons", new JsonArray());
        membership.add("orderRestrictions", new JsonArray());
        data.add("membership", membership);
        JsonArray clubs = new JsonArray();
        for (JsonObject club : store.clubs) {
            if (store.inClub(str(club, "Id"), session.memberId)) {
                clubs.add(clubAnswer(club));
            }
        }
        data.add("NutritionClubData", wrap("nutritionClubs", clubs));
        JsonObject answer = wrap("data", data);
        answer.addProperty("StatusCode", 200);
        answer.addProperty("ReasonPhrase", "OK");
        answer.addProperty("IsSuccessStatusCode", true);
        return answer;
    }

    // ---- point of sale

    private JsonObject clubAnswer(JsonObject club) {
        JsonObject answer = club.deepCopy();
        answer.addProperty("ClubReceiptProfileDistributorId", str(club, "OwnerId"));
        answer.add("Operators", GSON.toJsonTree(store.operatorsOf(str(club, "Id"))));
        return answer;
    }

    private JsonObject receiptProfile(JsonObject user) {
        if (user == null || !user.has("receiptProfile")) {
            throw new ApiError(404, "4042", "The member has no receipt profile.");
        }
        JsonObject profile = user.getAsJsonObject("receiptProfile").deepCopy();
        profile.addProperty("DistributorId", str(user, "memberId"));
        profile.addProperty("FirstName", str(user, "firstName"));
        profile.addProperty("LastName", str(user, "lastName"));
        for (JsonElement option : profile.getAsJsonArray("PaymentOptions")) {
            option.getAsJsonObject().addProperty("DistributorId", str(user, "memberId"));
        }
        return profile;
    }

    /** The member's cost is the catalog price of the servings sold less the member's discount, plus the club's tax. */
    private JsonObject profit(Call c, JsonObject receipt) {
        JsonObject club = str(receipt, "HMSClubId").isEmpty() ? null : c.club(str(receipt, "HMSClubId"));
        double cost = 0, discount = num(c.user(), "discountPercent") / 100;
        if (receipt.has("Items") && receipt.getAsJsonArray("Items").size() > 0) {
            for (JsonElement item : receipt.getAsJsonArray("Items")) {
                cost += num(item.getAsJsonObject(), "Quantity") * num(store.product(str(item.getAsJsonObject(), "Sku")), "PricePerServing");
            }
        } else if (receipt.has("Plans")) {
            for (JsonElement e : receipt.getAsJsonArray("Plans")) {
                for (JsonObject plan : store.plans) {
                    if (str(plan, "Id").equals(str(e.getAsJsonObject(), "ConsumptionPlanID")) || str(plan, "Id").equals(str(e.getAsJsonObject(), "Id"))) {
                        for (JsonElement item : plan.getAsJsonArray("ConsumptionPlanItems")) {
                            cost += num(e.getAsJsonObject(), "Quantity") * num(item.getAsJsonObject(), "Quantity") * num(item.getAsJsonObject(), "UnitPrice");
                        }
                    }
                }
            }
        }
        cost *= 1 - discount;
        double tax = cost * num(club, "TaxRate") / 100;
        JsonObject price = receipt.has("Price") ? receipt.getAsJsonObject("Price") : new JsonObject();
        // the sale before tax: the receipt's TotalDue once paid, else (the estimate before checkout) the plans' prices less the discount
        double sale = num(receipt, "TotalDue");
        if (sale == 0 && receipt.has("Plans")) {
            for (JsonElement e : receipt.getAsJsonArray("Plans")) {
                sale += num(e.getAsJsonObject(), "Price") * num(e.getAsJsonObject(), "Quantity");
            }
            sale = num(price, "DiscountPercentage") > 0 ? sale * (1 - num(price, "DiscountPercentage") / 100) : sale - num(price, "DiscountAmount");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("EstimatedProfit", round(sale - cost - tax));
        answer.addProperty("Profit", round(sale - cost - tax));
        answer.addProperty("MemberTax", round(tax));
        answer.addProperty("MemberTotal", round(cost + tax));
        answer.addProperty("ProfitPercentage", sale > 0 ? round((sale - cost - tax) * 100 / sale) : 0);
        return answer;
    }

    private Object saveReceipts(Call c) {
        JsonObject body = c.json();
        JsonObject model = body.has("receiptModel") ? body.getAsJsonObject("receiptModel") : body;
        JsonObject club = c.club(str(model, "HMSClubId"));
        if ((!model.has("Items") || model.getAsJsonArray("Items").size() == 0) && (!model.has("Plans") || model.getAsJsonArray("Plans").size() == 0)) {
            throw new ApiError(400, "4003", "A receipt needs at least one item or plan.");
        }
        String money = str(model, "MemberIdTakingMoney").isEmpty() ? str(club, "OwnerId") : str(model, "MemberIdTakingMoney");
        String volume = str(model, "MemberIdTakingVolume").isEmpty() ? str(club, "VolumeDistributorId") : str(model, "MemberIdTakingVolume");
        List<JsonObject> customers = new ArrayList<>();
        if (body.has("contacts") && body.getAsJsonArray("contacts").size() > 0) {
            body.getAsJsonArray("contacts").forEach(e -> customers.add(e.getAsJsonObject()));
        } else {
            customers.add(wrap("Id", GSON.toJsonTree(str(model, "CustomerId"))));
        }
        JsonArray results = new JsonArray();
        for (JsonObject customer : customers) {
            String draft = str(model, "ReceiptModelIdDraft");
            JsonObject saved = null;
            for (JsonObject receipt : store.receipts) {
                // a receipt sent again (a sync that is retried) keeps the numbers that it was given
                if (!draft.isEmpty() && draft.equals(str(receipt, "ReceiptModelIdDraft")) && str(customer, "Id").equals(str(receipt, "ContactId"))) {
                    saved = receipt;
                }
            }
            if (saved == null) {
                String number = store.newId();
                saved = model.deepCopy();
                saved.add("customer", customer);
                saved.addProperty("ContactId", str(customer, "Id"));
                saved.addProperty("HmsReceiptId", "HMS" + number);
                saved.addProperty("ReceiptId", str(model, "receiptId").isEmpty() ? "R" + number : str(model, "receiptId"));
                saved.addProperty("ReceiptNumber", str(club, "Id") + "-" + number);
                saved.addProperty("MemberIdTakingMoney", money);
                saved.addProperty("MemberIdTakingVolume", volume);
                saved.addProperty("TotalUpliftVolumePoints", num(model, "TotalVolumePoints"));
                saved.addProperty("savedBy", c.session.memberId);
                store.receipts.add(saved);
            }
            JsonObject result = new JsonObject();
            for (String key : new String[]{"ContactId", "HmsReceiptId", "ReceiptId", "ReceiptNumber", "MemberIdTakingMoney", "MemberIdTakingVolume", "TotalUpliftVolumePoints"}) {
                result.add(key, saved.get(key));
            }
            results.add(result);
        }
        JsonObject answer = wrap("ReceiptsResult", results);
        answer.addProperty("MemberIdTakingMoney", money);
        answer.addProperty("MemberIdTakingVolume", volume);
        return answer;
    }

    private JsonObject findReceipt(String id) {
        for (JsonObject receipt : store.receipts) {
            if (id.equals(str(receipt, "ReceiptId")) || id.equals(str(receipt, "HmsReceiptId"))) {
                return receipt;
            }
        }
        return null;
    }

    /** The contacts owned by the club's owner and operators; club customers only unless crm; by name. */
    private Object contactsOfClub(Call c) {
        String clubId = str(c.club(2), "Id");
        boolean crm = Boolean.parseBoolean(c.query("crm"));
        String text = c.query("SearchText").toLowerCase(), phone = c.query("searchPhone");
        String since = c.query("lastUpdateDate");
        long after = since.isEmpty() ? -1 : LocalDateTime.parse(since, LOCAL).toInstant(ZoneOffset.UTC).toEpochMilli();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject contact : store.contacts.values()) {
            JsonObject address = contact.getAsJsonArray("Addresses").get(0).getAsJsonObject();
            String name = (str(contact, "FirstName") + " " + str(contact, "LastName")).toLowerCase();
            if (store.inClub(clubId, str(contact, "OwnerId"))
                    && (crm || contact.get("IsClubCustomer").getAsBoolean())
                    && (after < 0 ? !contact.has("DeletedDate") : num(contact, "updatedAt") > after)
                    && (text.isEmpty() || name.contains(text) || str(address, "EmailAddress").toLowerCase().contains(text))
                    && (phone.isEmpty() || str(address, "PhoneNumber").replaceAll("\\D", "").contains(phone))) {
                found.add(contact);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "LastName").toLowerCase()).thenComparing(o -> str(o, "FirstName").toLowerCase()));
        int skip = c.query("skip").isEmpty() ? 0 : Integer.parseInt(c.query("skip"));
        int take = c.query("take").isEmpty() ? found.size() : Integer.parseInt(c.query("take"));
        return GSON.toJsonTree(found.subList(Math.min(skip, found.size()), Math.min(skip + take, found.size())));
    }

    private Object compareContacts(Call c) {
        String clubId = str(c.club(2), "Id");
        JsonArray answer = new JsonArray();
        for (JsonElement e : c.json().getAsJsonArray("Addresses")) {
            JsonObject sent = e.getAsJsonObject(), response = new JsonObject();
            JsonObject match = null;
            for (JsonObject contact : store.contacts.values()) {
                if (store.inClub(clubId, str(contact, "OwnerId")) && str(contact, "Id").equals(str(sent, "ContactId"))) {
                    match = contact.getAsJsonArray("Addresses").get(0).getAsJsonObject();
                }
            }
            response.addProperty("IsAddressMatched", match != null && str(match, "Street").equalsIgnoreCase(str(sent, "Street")));
            response.addProperty("AddressType", (int) num(sent, "Type"));
            response.addProperty("IsEmailMatched", match != null && str(match, "EmailAddress").equalsIgnoreCase(str(sent, "EmailAddress")));
            response.addProperty("IsPhoneMatched", match != null && str(match, "PhoneNumber").equals(str(sent, "PhoneNumber")));
            response.addProperty("Action", match == null ? 0 : 1);
            answer.add(wrap("Response", response));
        }
        return answer;
    }

    private Object saveCustomer(Call c) {
        String clubId = str(c.club(2), "Id"), owner = c.query("operatorId");
        JsonObject sent = c.json();
        if (!store.inClub(clubId, owner)) {
            throw new ApiError(400, "4004", owner + " is not an operator of club " + clubId + ".");
        }
        if (str(sent, "FirstName").trim().isEmpty()) {
            throw new ApiError(400, "4005", "The customer needs a first name.");
        }
        boolean update = c.method.equals("PUT");
        String id = update ? str(sent, "ContactId") : store.newId();
        if (update && (!store.contacts.containsKey(id) || !store.inClub(clubId, str(store.contacts.get(id), "OwnerId")))) {
            throw new ApiError(404, "4044", "No contact " + id + " in club " + clubId + ".");
        }
        JsonObject answer = new JsonObject();
        if (!update && !(sent.has("IsDuplicateNameCheckRequired") && !sent.get("IsDuplicateNameCheckRequired").getAsBoolean())) {
            JsonArray duplicates = new JsonArray();
            for (JsonObject contact : store.contacts.values()) {
                if (store.inClub(clubId, str(contact, "OwnerId")) && !contact.has("DeletedDate")
                        && str(contact, "FirstName").equalsIgnoreCase(str(sent, "FirstName").trim())
                        && str(contact, "LastName").equalsIgnoreCase(str(sent, "LastName").trim())) {
                    duplicates.add(contact);
                }
            }
            if (duplicates.size() > 0) {
                answer.add("Data", sent);
                answer.add("DuplicatedContacts", duplicates);
                return answer;
            }
        }
        store.putContact(id, owner, sent, System.currentTimeMillis());
        boolean email = str(sent, "EmailAddress").isEmpty() || str(sent, "EmailAddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        boolean phone = str(sent, "PhoneNumber").isEmpty() || str(sent, "PhoneNumber").replaceAll("\\D", "").length() >= 7;
        JsonObject data = sent.deepCopy();
        data.addProperty("ContactId", Integer.parseInt(id));
        data.addProperty("Id", Integer.parseInt(id));
        JsonArray result = new JsonArray();
        result.add(result(1, "Saved"));
        if (!email) {
            result.add(result(2, "The e-mail address is not valid."));
        }
        if (!phone) {
            result.add(result(3, "The phone number is not valid."));
        }
        answer.add("Data", data);
        answer.add("Result", result);
        answer.addProperty("IsValidEmail", email);
        answer.addProperty("IsValidPhone", phone);
        answer.addProperty("IsValidAddress", true);
        answer.addProperty("IsExperianVerified", email && phone);
        return answer;
    }

    private static JsonObject result(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("Code", code);
        result.addProperty("Message", message);
        return result;
    }

    /** Phone contacts sent for import join the member's contacts; a known name is updated only by an "overwrite" import. */
    private Object importContacts(Call c) {
        JsonObject body = c.json();
        if (!c.session.memberId.equals(c.header("MemberId")) || !c.session.memberId.equals(str(body, "memberId"))) {
            throw new ApiError(403, "4031", "Contacts can only be imported for the signed-in member.");
        }
        int created = 0, updated = 0, none = 0;
        JsonArray answered = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("Contacts")) {
            JsonObject sent = e.getAsJsonObject(), flat = new JsonObject();
            store.importedContacts.add(sent);
            JsonObject name = sent.has("Name") ? sent.getAsJsonObject("Name") : new JsonObject();
            flat.addProperty("FirstName", str(name, "FirstName"));
            flat.addProperty("LastName", str(name, "LastName"));
            JsonArray phones = sent.has("Phones") ? sent.getAsJsonArray("Phones") : new JsonArray();
            JsonArray emails = sent.has("EmailAddresses") ? sent.getAsJsonArray("EmailAddresses") : new JsonArray();
            flat.addProperty("PhoneNumber", phones.size() > 0 ? str(phones.get(0).getAsJsonObject(), "Number") : "");
            flat.addProperty("EmailAddress", emails.size() > 0 ? emails.get(0).getAsString() : "");
            flat.addProperty("IsClubCustomer", sent.has("ClubCustomer") && sent.get("ClubCustomer").getAsBoolean());
            JsonObject known = null;
            for (JsonObject contact : store.contacts.values()) {
                if (str(contact, "OwnerId").equals(c.session.memberId) && !contact.has("DeletedDate")
                        && str(contact, "FirstName").equalsIgnoreCase(str(flat, "FirstName")) && str(contact, "LastName").equalsIgnoreCase(str(flat, "LastName"))) {
                    known = contact;
                }
            }
            JsonObject address = known == null ? null : known.getAsJsonArray("Addresses").get(0).getAsJsonObject();
            if (known != null && (!str(body, "Action").equalsIgnoreCase("overwrite")
                    || (str(address, "PhoneNumber").equals(str(flat, "PhoneNumber")) && str(address, "EmailAddress").equals(str(flat, "EmailAddress"))))) {
                none++;
                continue;
            }
            JsonObject saved = store.putContact(known == null ? store.newId() : str(known, "Id"), c.session.memberId, flat, System.currentTimeMillis());
            if (known == null) {
                created++;
            } else {
                updated++;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ID", str(saved, "Id"));
            answer.addProperty("firstName", str(flat, "FirstName"));
            answer.addProperty("lastName", str(flat, "LastName"));
            answer.addProperty("displayName", (str(flat, "FirstName") + " " + str(flat, "LastName")).trim());
            answer.addProperty("primaryPhoneNumber", str(flat, "PhoneNumber"));
            answered.add(answer);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Created", created);
        answer.addProperty("Updated", updated);
        answer.addProperty("NoAction", none);
        answer.add("Contacts", answered);
        return answer;
    }

    // ---- card payments

    /**
     * Propay's answer to the app's XMLRequest: the swiped card is read back from the encrypted
     * track (the reader's key, the ANSI X9.24 test key, is the processor's too); a seed test card
     * (cards.json) answers its status, any other card is approved (00) with a new transaction
     * number. Each request is kept (Store.propayRequests) with the card number and the answer.
     */
    private Object propay(Call c) throws Exception {
        Element trans = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(c.body))).getElementsByTagName("xmlTrans").item(0);
        JsonObject request = new JsonObject();
        for (String name : new String[]{"accountNum", "amount", "encryptedTrackData", "keySerialNumber", "encryptingDeviceType", "transType"}) {
            request.addProperty(name, trans == null || trans.getElementsByTagName(name).getLength() == 0 ? ""
                    : trans.getElementsByTagName(name).item(0).getTextContent());
        }
        String pan = cardNumber(str(request, "encryptedTrackData"));
        request.addProperty("pan", pan);
        String status = pan == null ? "48" : "00";  // an unreadable track: no card number
        for (JsonObject card : store.cards) {
            if (str(card, "Pan").equals(pan)) {
                status = str(card, "Status");
            }
        }
        request.addProperty("status", status);
        synchronized (store.propayRequests) {
            long approved = store.propayRequests.stream().filter(r -> str(r, "status").equals("00")).count();
            request.addProperty("transNum", status.equals("00") ? String.valueOf(700001 + approved) : "");
            store.propayRequests.add(request);
        }
        return new Html("<XMLResponse><trans><status>" + status + "</status><transNum>" + str(request, "transNum")
                + "</transNum><accountNum>" + escape(str(request, "accountNum")) + "</accountNum></trans></XMLResponse>", "application/xml");
    }

    /** The card number in the tracks of "$<format>$<base64 of the triple-DES encrypted tracks>", or null. */
    private static String cardNumber(String packed) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");  // zero IV
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new BigInteger(PROPAY_TEST_KEY, 16).toByteArray(), "DESede"), new IvParameterSpec(new byte[8]));
            byte[] tracks = cipher.doFinal(Base64.getMimeDecoder().decode(packed.replaceFirst("^\\$\\d+\\$", "")));
            Matcher m = Pattern.compile("[;%]B?(\\d{12,19})[=^]").matcher(new String(tracks, StandardCharsets.US_ASCII));
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- web pages

    private Object webPage(Call c) {
        Session session = c.session();
        String path = c.path;
        String text = session == null ? "Not signed in." : "Signed in as " + session.memberId + ".", form = "";
        if (c.method.equals("POST")) {
            JsonObject posted = new JsonObject();
            posted.addProperty("path", path);
            posted.addProperty("memberId", session == null ? null : session.memberId);
            for (String pair : c.body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    posted.addProperty(decode(kv[0]), decode(kv[1]));
                    c.query.put(decode(kv[0]), decode(kv[1]));
                }
            }
            store.webForms.add(posted);
            text = "Received.";
        }
        if (path.toLowerCase().endsWith("/account/resetpassword")) {
            String user = resetTokens.get(c.query("token"));
            if (user == null || !user.equalsIgnoreCase(c.query("user"))) {
                text = "This reset link is not valid.";
            } else if (c.method.equals("POST") && !c.query("password").isEmpty()) {
                JsonObject member = store.user("username", user);
                member.addProperty("password", c.query("password"));
                member.remove("passwordExpired");
                resetTokens.remove(c.query("token"));
                text = "Your password has been changed.";
            } else {
                text = "Choose a new password for " + user + ".";
                form = "<form method=\"post\"><input type=\"password\" name=\"password\"><button>Save</button></form>";
            }
        }
        return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(path) + "</title></head><body><h1>"
                + escape(path) + "</h1><p>" + escape(text) + "</p>" + form + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- HTTP

    private void on(String methods, String path, boolean signedIn, Handler handler) {
        routes.add(new Route(methods, Pattern.compile(path), signedIn, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Call c = new Call(exchange);
            answer = null;
            for (Route route : routes) {
                c.matcher = route.path.matcher(c.path);
                if (c.matcher.matches() && c.method.matches(route.methods)) {
                    if (route.signedIn && c.session() == null) {
                        throw new ApiError(401, "000000001", "Not signed in, or the session has expired.");
                    }
                    c.session = c.session();
                    answer = route.handler.answer(c);
                    break;
                }
            }
            if (answer == null) {
                throw new ApiError(404, "404", "Nothing at " + c.method + " " + c.path);
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            error.add("data", e.data);
            answer = error;
        } catch (Exception e) {
            status = 500;
            answer = result(500, String.valueOf(e));
        }
        boolean html = answer instanceof Html;
        byte[] bytes = (html ? ((Html) answer).text : GSON.toJson(answer instanceof JsonElement ? (JsonElement) answer : GSON.toJsonTree(answer)))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (html ? ((Html) answer).type : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonElement success() {
        return GSON.toJsonTree(true);
    }

    interface Handler {
        Object answer(Call c) throws Exception;
    }

    private static final class Route {
        final String methods;
        final Pattern path;
        final boolean signedIn;
        final Handler handler;

        Route(String methods, Pattern path, boolean signedIn, Handler handler) {
            this.methods = methods;
            this.path = path;
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    private static final class Html {
        final String text, type;

        Html(String text) {
            this(text, "text/html");
        }

        Html(String text, String type) {
            this.text = text;
            this.type = type;
        }
    }

    static final class Session {
        final String memberId, locale;
        final String at = UUID.randomUUID().toString(), wt = UUID.randomUUID().toString().replace("-", ""), rt = UUID.randomUUID().toString();
        final long expires;

        Session(String memberId, String locale, long expires) {
            this.memberId = memberId;
            this.locale = locale;
            this.expires = expires;
        }
    }

    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final JsonObject data;

        ApiError(int status, String code, String message) {
            this(status, code, message, null);
        }

        ApiError(int status, String code, String message, JsonObject data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }
    }

    /** One request: path (repeated slashes collapsed), query, body, and the session of its tokens. */
    final class Call {
        final HttpExchange exchange;
        final String method, path, body;
        final Map<String, String> query = new HashMap<>();
        Matcher matcher;
        Session session;
        private JsonObject json;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            // A path that begins with "//" (base URL + "/api/...") parses as an authority, so it is read from the whole URI.
            URI uri = exchange.getRequestURI();
            String raw = uri.getRawAuthority() != null && uri.getScheme() == null ? uri.toString().split("\\?", 2)[0] : uri.getRawPath();
            this.path = decode(raw.replaceAll("/{2,}", "/").replace("+", "%2B"));
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        String group(int i) {
            return matcher.group(i);
        }

        String query(String name) {
            return query.getOrDefault(name, "");
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            if (json == null) {
                JsonElement parsed = body.isEmpty() ? null : JsonParser.parseString(body);
                if (parsed == null || !parsed.isJsonObject()) {
                    throw new ApiError(400, "4000", "The body is not a JSON object.");
                }
                json = parsed.getAsJsonObject();
            }
            return json;
        }

        JsonObject user() {
            return store.user("memberId", session.memberId);
        }

        /** The live session of the tokens that the app sends: the .ASPXAUTH or MyHL_SSO cookie, or a token header. */
        Session session() {
            List<String> keys = new ArrayList<>();
            for (String name : new String[]{"AccessToken", "X-HLAUTH", "X-HL-AUTHTOKEN"}) {
                keys.add("at:" + header(name));
            }
            String cookies = header("Cookie");
            for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv[0].equals(".ASPXAUTH") && kv.length > 1) {
                    keys.add("wt:" + kv[1]);
                } else if (kv[0].equals("MyHL_SSO") && kv.length > 1) {
                    keys.add("at:" + kv[1].replaceFirst("^AccessToken=", ""));
                }
            }
            for (String key : keys) {
                Session session = sessions.get(key);
                if (session != null && session.expires > System.currentTimeMillis()) {
                    return session;
                }
            }
            return null;
        }

        /** The push calls name the member in X-HL-Distributor; it must be the signed-in one. */
        void distributorHeader() {
            if (!session.memberId.equals(header("X-HL-Distributor"))) {
                throw new ApiError(403, "4032", "X-HL-Distributor is not the signed-in member.");
            }
        }

        JsonObject install(String id) {
            JsonObject install = store.pushInstalls.get(id);
            if (install == null || !str(install, "memberId").equals(session.memberId)) {
                throw new ApiError(404, "4045", "No push install " + id + ".");
            }
            return install;
        }

        /** The club of path group i, or of a club id, which the signed-in member must own or operate. */
        JsonObject club(int i) {
            return club(group(i));
        }

        JsonObject club(String id) {
            JsonObject club = store.club(id);
            if (club == null) {
                throw new ApiError(404, "4046", "No club " + id + ".");
            }
            if (!store.inClub(id, session.memberId)) {
                throw new ApiError(403, "4033", session.memberId + " does not operate club " + id + ".");
            }
            return club;
        }

        JsonObject contact(String id) {
            JsonObject contact = store.contacts.get(id);
            if (contact == null || !store.clubs.stream().anyMatch(club -> store.inClub(str(club, "Id"), session.memberId)
                    && store.inClub(str(club, "Id"), str(contact, "OwnerId")))) {
                throw new ApiError(404, "4047", "No contact " + id + ".");
            }
            return contact;
        }

        JsonObject receipt(String id) {
            JsonObject receipt = findReceipt(id);
            if (receipt == null || !store.inClub(str(receipt, "HMSClubId"), session.memberId)) {
                throw new ApiError(404, "4048", "No receipt " + id + ".");
            }
            return receipt;
        }
    }
}
