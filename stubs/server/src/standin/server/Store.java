/*
 * Stand-in for the app's remote server (stubs/server): the data that it answers from. The seed data
 * comes from the JSON files of stubs/server/data (read from the class path under standin-server/, or
 * from the folder named by the system property standin.server.data, by default stubs/server/data);
 * what the app sends is kept here in memory, read back by later answers and open to tests.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {

    /** Seed data: members (with passwords), clubs, operators, catalog, consumption plans, states. */
    public final List<JsonObject> users, clubs, operators, catalog, plans, states;
    /** Propay's test cards that are not approved, with the status answered for them. */
    public final List<JsonObject> cards;
    /** Contacts by Id, in the app's Contact shape; seeded, then saved, imported and deleted by the app. */
    public final Map<String, JsonObject> contacts = new ConcurrentHashMap<>();
    /** Customers waiting in a club's waiting room (CheckIn shape plus ClubId). */
    public final List<JsonObject> waitingRoom = new CopyOnWriteArrayList<>();
    /** The system notifications of the point-of-sale kill switch; a test may add one. */
    public final List<JsonObject> systemNotifications;

    // What the app sent.
    public final List<JsonObject> receipts = new CopyOnWriteArrayList<>();
    public final List<JsonObject> checkInsHandled = new CopyOnWriteArrayList<>();
    public final List<JsonObject> importedContacts = new CopyOnWriteArrayList<>();
    /** Push installs by install id: memberId, and the device (token, userId) once registered. */
    public final Map<String, JsonObject> pushInstalls = new ConcurrentHashMap<>();
    public final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    public final List<JsonObject> paymentConfirmations = new CopyOnWriteArrayList<>();
    /** The Propay requests (the XMLRequest's fields), each with its card number, status and transNum. */
    public final List<JsonObject> propayRequests = new CopyOnWriteArrayList<>();
    public final List<JsonObject> emailsSent = new CopyOnWriteArrayList<>();
    public final List<JsonObject> smsSent = new CopyOnWriteArrayList<>();
    /** Forms that the web pages posted (e.g. the payment confirmation form): path plus fields. */
    public final List<JsonObject> webForms = new CopyOnWriteArrayList<>();
    public final Set<String> loyaltyEntries = ConcurrentHashMap.newKeySet();

    private int nextId = 5000;

    Store() throws IOException {
        users = items("users.json");
        clubs = items("clubs.json");
        operators = items("operators.json");
        catalog = items("catalog.json");
        plans = items("plans.json");
        states = items("states.json");
        cards = items("cards.json");
        systemNotifications = new CopyOnWriteArrayList<>(items("notifications.json"));
        for (JsonObject product : catalog) {
            double servings = num(product, "TotalServings");
            product.addProperty("Currency", "USD");
            product.addProperty("PricePerServing", round(num(product, "Price") / servings));
            product.addProperty("VolumePointsPerServing", round(num(product, "VolumePoints") / servings));
            product.addProperty("EarnBasePerServing", round(num(product, "EarnBase") / servings));
        }
        for (JsonObject plan : plans) {
            double volume = 0;
            for (JsonElement e : plan.getAsJsonArray("ConsumptionPlanItems")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject product = product(str(item, "Sku"));
                double quantity = num(item, "Quantity");
                item.addProperty("Item", str(item, "Sku"));
                item.addProperty("ItemDescription", str(product, "Name"));
                item.addProperty("UnitPrice", num(product, "PricePerServing"));
                item.addProperty("UnitVolume", num(product, "VolumePointsPerServing"));
                item.addProperty("UnitEarnBase", num(product, "EarnBasePerServing"));
                item.addProperty("TotalEarnBase", round(quantity * num(product, "EarnBasePerServing")));
                item.addProperty("IsHLItem", true);
                volume += quantity * num(product, "VolumePointsPerServing");
            }
            plan.addProperty("PlanVolume", round(volume));
            plan.addProperty("Locale", "en-US");
        }
        long now = System.currentTimeMillis();
        for (JsonObject seed : items("contacts.json")) {
            putContact(str(seed, "Id"), str(seed, "OwnerId"), seed, now);
        }
        for (JsonObject seed : items("checkins.json")) {
            JsonObject checkIn = new JsonObject();
            checkIn.addProperty("Id", waitingRoom.size() + 1);
            checkIn.addProperty("PreCheckInId", str(seed, "PreCheckInId"));
            checkIn.addProperty("ClubId", str(seed, "ClubId"));
            checkIn.addProperty("CheckInDateTime", StandInServer.localTime(now - (long) num(seed, "MinutesAgo") * 60000));
            checkIn.addProperty("checkedInAt", now - (long) num(seed, "MinutesAgo") * 60000);
            checkIn.add("Contact", contacts.get(str(seed, "ContactId")));
            waitingRoom.add(checkIn);
        }
    }

    private static List<JsonObject> items(String name) throws IOException {
        InputStream in = Store.class.getClassLoader().getResourceAsStream("standin-server/" + name);
        if (in == null) {
            in = Files.newInputStream(Paths.get(System.getProperty("standin.server.data", "stubs/server/data"), name));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("items")) {
                list.add(e.getAsJsonObject());
            }
            return list;
        }
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    JsonObject user(String field, String value) {
        for (JsonObject user : users) {
            if (value != null && value.equalsIgnoreCase(str(user, field))) {
                return user;
            }
        }
        return null;
    }

    JsonObject club(String id) {
        for (JsonObject club : clubs) {
            if (str(club, "Id").equals(id)) {
                return club;
            }
        }
        return null;
    }

    JsonObject product(String sku) {
        for (JsonObject product : catalog) {
            if (str(product, "Sku").equals(sku)) {
                return product;
            }
        }
        return null;
    }

    /** The active operators of a club, the owner among them. */
    List<JsonObject> operatorsOf(String clubId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject operator : operators) {
            if (str(operator, "ClubId").equals(clubId) && operator.get("IsActive").getAsBoolean()) {
                list.add(operator);
            }
        }
        return list;
    }

    boolean inClub(String clubId, String memberId) {
        for (JsonObject operator : operatorsOf(clubId)) {
            if (str(operator, "MemberId").equals(memberId)) {
                return true;
            }
        }
        return memberId != null && memberId.equals(str(club(clubId), "OwnerId"));
    }

    /** Writes a contact in the app's Contact shape from the flat fields of a SaveContact or of the seed. */
    JsonObject putContact(String id, String ownerId, JsonObject flat, long now) {
        JsonObject old = contacts.get(id);
        JsonObject contact = old != null ? old : new JsonObject();
        contact.addProperty("Id", id);
        contact.addProperty("OwnerId", ownerId);
        contact.addProperty("FirstName", str(flat, "FirstName"));
        contact.addProperty("LastName", str(flat, "LastName"));
        contact.addProperty("IsClubCustomer", flat.has("IsClubCustomer") && flat.get("IsClubCustomer").getAsBoolean());
        if (old == null) {
            contact.addProperty("CreateOn", StandInServer.localTime(now));
            contact.addProperty("SharedWithClub", false);
        }
        JsonObject address = new JsonObject();
        address.addProperty("Id", Integer.parseInt(id));
        address.addProperty("ContactId", Integer.parseInt(id));
        address.addProperty("IsPrimary", true);
        for (String key : new String[]{"FirstName", "LastName", "PhoneNumber", "EmailAddress", "Street", "City", "State", "Zip", "Country"}) {
            address.addProperty(key, str(flat, key));
        }
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        contact.add("Addresses", addresses);
        contact.addProperty("updatedAt", now);
        contacts.put(id, contact);
        return contact;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static double num(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : o.get(key).getAsDouble();
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
