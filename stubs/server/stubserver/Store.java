/*
 * A replacement for the app's backend: the in-memory state of the stand-in server (members,
 * sessions, listings, pictures, favourites, saved searches, conversations, notifications), first
 * filled from the seed file (stubs/server/seed.json, or the path in -Dstubserver.seed), and the
 * JSON shapes of listings that the app's data classes read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    static final long DAY = 24L * 3600 * 1000;

    int port;
    long nextId = 100000;
    /** Whether the card-form page counts as paid; a payment that was not made unless a test sets it. */
    public boolean cardPaymentsSucceed = false;
    /** The update level get_version_upgrade_level answers (RECOMMENDED or ENFORCED); none while null. */
    public String upgradeLevel;
    /** The version that the update offers. */
    public String upgradeVersion = "99.0.0";

    JsonObject seed;
    final Map<Long, City> cities = new LinkedHashMap<>();
    final Map<Long, JsonObject> groups = new LinkedHashMap<>();      // Category JSON by group_id
    final Map<Long, JsonObject> subCategories = new LinkedHashMap<>(); // SubCategory JSON by category_id
    final Map<Long, Long> groupOfSub = new LinkedHashMap<>();
    final Map<Long, Member> members = new LinkedHashMap<>();
    final Map<String, Long> sessions = new LinkedHashMap<>();
    final Map<Long, Listing> listings = new LinkedHashMap<>();
    final Map<Long, byte[]> images = new LinkedHashMap<>();
    final Map<Long, SavedSearch> savedSearches = new LinkedHashMap<>();
    final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<String, Long> queues = new LinkedHashMap<>();           // event queue token -> member

    static class City {
        long id;
        String name;
        double latitude;
        double longitude;
        String tracking_region_id;
        String zip;
        String province;
    }

    static class Member {
        long id;
        String email;
        String password;
        String username;
        String firstName;
        String lastName;
        String status = "ACTIVE";
        long cityId;
        String zipCode;
        String streetInfo;
        String company;
        String website;
        String phone1;
        String phone1Note;
        String phone2;
        String phone2Note;
        String language = "FR";
        boolean emailCommunicationAccepted;
        boolean emailStatsAccepted = true;
        boolean pushMessages = true;
        boolean pushListings = true;
        String termsVersion;
        String pendingEmail;
        long since;
        JsonObject creditCard;
        boolean validationRequired;  // the login asks to validate the account first
        String validationToken;  // the token of the link in the validation e-mail sent to the member
        final Set<Long> favourites = new LinkedHashSet<>();
        final List<BookmarkGroup> bookmarkGroups = new ArrayList<>();
        final Set<String> deviceTokens = new LinkedHashSet<>();
        final List<Notification> notifications = new ArrayList<>();
        final Set<Long> blocked = new LinkedHashSet<>();
    }

    static class BookmarkGroup {
        long id;
        String name;
        final List<Long> ids = new ArrayList<>();
    }

    static class Listing {
        long id;
        long memberId;
        long groupId;
        long categoryId;
        String title;
        String description;
        Double price;
        String priceNote;
        String type = "OFFER";
        String condition;
        String advertiserType = "INDIVIDUAL";
        long cityId;
        String zipCode;
        String addressStreet;
        String addressNumber;
        Double latitude;
        Double longitude;
        String phone;
        String website;
        String email;  // the contact e-mail, the owner's until the owner changes it without updating the listings
        String videoUrl;
        String videoTitle;
        Integer year;
        String status = "PUBLISHED_AS_UNSOLD";
        boolean hidden;
        long created;
        long expires;
        String creditTypeCode = "FREE";
        List<Long> pictures = new ArrayList<>();
        Map<String, String> attributes = new LinkedHashMap<>();
        List<String> upsells = new ArrayList<>();
        List<String> pendingUpsells = new ArrayList<>();
        int reports;
        int views;
        int searchViews;
        int contacts;
        int phoneViews;
        int conversations;
        int clicks;
    }

    static class SavedSearch {
        long id;
        long memberId;
        String name;
        boolean alerts;
        boolean notifs;
        long created;
        JsonObject query;
    }

    static class Conversation {
        long id;
        long listingId;
        long buyerId;
        long sellerId;
        String buyerAlias;
        long started;
        final Set<Long> hiddenBy = new LinkedHashSet<>();
        final List<Message> messages = new ArrayList<>();
    }

    static class Message {
        long id;
        long senderId;
        String externalId;
        String text;
        long sent;
        long readAt;
        List<JsonObject> attachments = new ArrayList<>();
    }

    static class Notification {
        String id;
        String title;
        String description;
        String imageUrl;
        String type;
        long sent;
        boolean read;
        JsonObject fields = new JsonObject();
    }

    static class Event {
        long sequence;
        long memberId;
        String type;
        JsonObject data;
    }

    // ---- seed ----------------------------------------------------------------------------------

    public static Store load() {
        String path = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        try {
            return new Store(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed file " + Paths.get(path).toAbsolutePath(), e);
        }
    }

    public Store(String seedJson) {
        seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (JsonElement s : seed.getAsJsonArray("segments")) {
            for (JsonElement g : s.getAsJsonObject().getAsJsonArray("categories")) {
                JsonObject group = g.getAsJsonObject();
                long gid = group.get("group_id").getAsLong();
                groups.put(gid, group);
                for (JsonElement sub : group.getAsJsonArray("lstCategory")) {
                    long sid = sub.getAsJsonObject().get("category_id").getAsLong();
                    subCategories.put(sid, sub.getAsJsonObject());
                    groupOfSub.put(sid, gid);
                }
            }
        }
        for (JsonElement c : seed.getAsJsonArray("cities")) {
            City city = StubServer.GSON.fromJson(c, City.class);
            cities.put(city.id, city);
        }
        long now = System.currentTimeMillis();
        for (JsonElement m : seed.getAsJsonArray("members")) {
            Member member = StubServer.GSON.fromJson(m, Member.class);
            member.since = now - 400 * DAY;
            members.put(member.id, member);
        }
        int age = 0;
        for (JsonElement l : seed.getAsJsonArray("listings")) {
            Listing listing = StubServer.GSON.fromJson(l, Listing.class);
            listing.groupId = groupOfSub.getOrDefault(listing.categoryId, 0L);
            listing.created = now - (age++) * DAY;
            listing.expires = "EXPIRED".equals(listing.status) ? now - DAY : listing.created + 60 * DAY;
            listings.put(listing.id, listing);
        }
        if (seed.has("images")) {  // pictures of the seeded listings, base64 by asset id
            seed.getAsJsonObject("images").entrySet().forEach(e -> images.put(Long.valueOf(e.getKey()), java.util.Base64.getDecoder().decode(e.getValue().getAsString())));
        }
        if (seed.has("savedSearches")) {
            for (JsonElement e : seed.getAsJsonArray("savedSearches")) {
                SavedSearch ss = StubServer.GSON.fromJson(e, SavedSearch.class);
                ss.created = now - DAY;
                savedSearches.put(ss.id, ss);
            }
        }
    }

    long newId() {
        return ++nextId;
    }

    Member memberOfSession(String sessionId) {
        Long id = sessionId == null ? null : sessions.get(sessionId);
        return id == null ? null : members.get(id);
    }

    String openSession(Member m) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, m.id);
        return sid;
    }

    Member memberByEmail(String email) {
        for (Member m : members.values()) {
            if (m.email != null && m.email.equalsIgnoreCase(email)) return m;
        }
        return null;
    }

    Listing listing(long id) {
        Listing l = listings.get(id);
        if (l == null || "DELETED".equals(l.status)) throw StubServer.notFound("Listing " + id);
        return l;
    }

    boolean isPublic(Listing l) {
        return !l.hidden && ("PUBLISHED_AS_UNSOLD".equals(l.status) || "PUBLISHED_AS_SOLD".equals(l.status));
    }

    void event(long memberId, String type, JsonObject data) {
        Event e = new Event();
        e.sequence = events.size() + 1;
        e.memberId = memberId;
        e.type = type;
        e.data = data;
        events.add(e);
    }

    void notify(Member m, String type, String title, String description, JsonObject fields) {
        Notification n = new Notification();
        n.id = String.valueOf(newId());
        n.type = type;
        n.title = title;
        n.description = description;
        n.sent = System.currentTimeMillis();
        n.fields = fields;
        m.notifications.add(0, n);
    }

    // ---- helpers for text, dates and places ----------------------------------------------------

    /** A date as the app's DateFormats reads dates (timestamps use {@link #date}). */
    static String day(long millis) {
        return date(millis).substring(0, 10);
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    static String fold(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    City cityOf(Listing l) {
        return cities.get(l.cityId);
    }

    double[] coordinates(Listing l) {
        if (l.latitude != null && l.longitude != null) return new double[]{l.latitude, l.longitude};
        City c = cityOf(l);
        return c == null ? null : new double[]{c.latitude, c.longitude};
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    JsonObject cityJson(City c) {
        if (c == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("latitude", c.latitude);
        o.addProperty("longitude", c.longitude);
        o.addProperty("tracking_region_id", c.tracking_region_id);
        return o;
    }

    // ---- JSON shapes of a listing ----------------------------------------------------------------

    String pictureUrl(StubServer.Req r, long assetId) {
        return r.url("images/" + assetId + ".jpg");
    }

    private void common(JsonObject o, Listing l, StubServer.Req r) {
        Member viewer = r.member;
        City c = cityOf(l);
        o.addProperty("ad_id", l.id);
        o.addProperty("advertiser_id", l.memberId);
        o.addProperty("advertiser_external_id", String.valueOf(l.memberId));
        o.addProperty("advertiser_type", l.advertiserType);
        o.addProperty("category_id", l.categoryId);
        o.addProperty("group_id", l.groupId);
        o.addProperty("condition", l.condition);
        o.addProperty("description", l.description);
        o.addProperty("is_listing_owner", viewer != null && viewer.id == l.memberId);
        o.addProperty("is_intangible", false);
        o.addProperty("price_note", l.priceNote);
        o.addProperty("zip_code", l.zipCode);
        o.addProperty("status", l.status);
        o.addProperty("status_default_label", l.status.replace('_', ' ').toLowerCase(Locale.ROOT));
        o.addProperty("url_pac", r.url("listings/" + l.id));
        if (!l.pictures.isEmpty()) {
            String main = pictureUrl(r, l.pictures.get(0));
            o.addProperty("main_picture", main);
            o.addProperty("main_thumb", main);
            o.addProperty("main_big_thumb", main);
            o.addProperty("dynamic_image_url", main);
        }
        JsonArray ups = new JsonArray();
        for (String u : l.upsells) {
            JsonObject up = new JsonObject();
            up.addProperty("type", u);
            up.addProperty("label", u.replace('_', ' ').toLowerCase(Locale.ROOT));
            ups.add(up);
        }
        o.add("upsells", ups);
    }

    private String distance(Listing l, StubServer.Req r, JsonObject query) {
        Double lat = null;
        Double lon = null;
        if (query != null) {
            String a = Search.value(query, "latitude");
            String b = Search.value(query, "longitude");
            if (a != null && b != null) {
                lat = Double.valueOf(a);
                lon = Double.valueOf(b);
            }
        }
        if (lat == null && r.q("latitude") != null && r.q("longitude") != null) {
            lat = Double.valueOf(r.q("latitude"));
            lon = Double.valueOf(r.q("longitude"));
        }
        double[] at = coordinates(l);
        if (lat == null || at == null) return null;
        return String.format(Locale.US, "%.1f km", km(lat, lon, at[0], at[1]));
    }

    /** The seed's title of a listing's custom field (value == null), or the label of one of its values. */
    String fieldLabel(Listing l, String id, String value) {
        JsonElement fields = seed.getAsJsonObject("customFields").get(String.valueOf(l.groupId));
        if (fields != null) {
            for (JsonElement e : fields.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                if (!id.equals(f.get("id").getAsString())) continue;
                if (value == null) return f.get("title").getAsString();
                if (f.has("options")) {
                    for (JsonElement o : f.getAsJsonArray("options")) {
                        if (value.equals(o.getAsJsonObject().get("value").getAsString())) {
                            return o.getAsJsonObject().get("description").getAsString();
                        }
                    }
                }
            }
        }
        return value == null ? id : value;
    }

    /** ListingSearchResult. */
    JsonObject result(Listing l, StubServer.Req r, JsonObject query) {
        JsonObject o = new JsonObject();
        common(o, l, r);
        o.addProperty("ad_title", l.title);
        o.addProperty("ad_price", l.price == null ? 0 : l.price);
        o.addProperty("is_price_not_set", l.price == null);
        o.addProperty("ad_release_date", day(l.created));
        o.addProperty("type", l.type);
        o.add("city", cityJson(cityOf(l)));
        o.addProperty("distance", distance(l, r, query));
        o.addProperty("is_favorite", r.member != null && r.member.favourites.contains(l.id));
        o.addProperty("priority_placement_result", false);
        if (l.year != null) o.addProperty("year", l.year);
        JsonArray chars = new JsonArray();
        for (Map.Entry<String, String> a : l.attributes.entrySet()) {
            JsonObject ch = new JsonObject();
            ch.addProperty("code", a.getKey());
            ch.addProperty("label", fieldLabel(l, a.getKey(), null));
            ch.addProperty("value", fieldLabel(l, a.getKey(), a.getValue()));
            chars.add(ch);
        }
        o.add("primary_characteristics", chars);
        return o;
    }

    /** ListingSummary, as "my ads" and the state changes return it. */
    JsonObject summary(Listing l, StubServer.Req r) {
        JsonObject o = new JsonObject();
        common(o, l, r);
        City c = cityOf(l);
        o.addProperty("ad_title", l.title);
        o.addProperty("ad_price", l.price == null ? 0 : l.price);
        o.addProperty("ad_release_date", day(l.created));
        o.addProperty("expiration_date", day(l.expires));
        o.addProperty("city", c == null ? null : c.name);
        o.addProperty("city_tracking_region_id", c == null ? null : c.tracking_region_id);
        o.addProperty("classification_type", "NONE");
        o.add("available_actions", actions(l));
        o.add("statistics", statistics(l));
        return o;
    }

    JsonArray actions(Listing l) {
        List<String> a = new ArrayList<>();
        switch (l.status) {
            case "PUBLISHED_AS_UNSOLD":
                a.add("MODIFY");
                a.add("PROMOTE");
                a.add("MARK_AS_SOLD");
                a.add("DEACTIVATE");
                a.add(l.hidden ? "MARK_AS_VISIBLE" : "MARK_AS_INVISIBLE");
                break;
            case "PUBLISHED_AS_SOLD":
                a.add("MARK_AS_UNSOLD");
                a.add("DEACTIVATE");
                break;
            case "DEACTIVATED_BY_ADVERTISER":
                a.add("REACTIVATE");
                break;
            case "EXPIRED":
                a.add("RENEW");
                break;
            case "PENDING_PAYMENT":
                a.add("PUBLISH");
                a.add("MODIFY");
                break;
            default:
                break;
        }
        a.add("DELETE");
        JsonArray out = new JsonArray();
        a.forEach(out::add);
        return out;
    }

    JsonObject statistics(Listing l) {
        JsonObject s = new JsonObject();
        s.addProperty("contact_count", l.contacts + l.conversations);
        s.addProperty("contact_phone_displayed_count", l.phoneViews);
        s.addProperty("contacted_by_email_count", l.contacts);
        s.addProperty("external_url_clicked_count", l.clicks);
        s.addProperty("initiated_conversation_count", l.conversations);
        s.addProperty("listing_detail_display_count", l.views);
        s.addProperty("search_result_display_count", l.searchViews);
        s.addProperty("text_communication_count", l.conversations);
        return s;
    }

    /** ListingDetail. */
    JsonObject detail(Listing l, StubServer.Req r) {
        JsonObject o = new JsonObject();
        common(o, l, r);
        City c = cityOf(l);
        Member owner = members.get(l.memberId);
        JsonObject group = groups.get(l.groupId);
        JsonObject sub = subCategories.get(l.categoryId);
        o.addProperty("title", l.title);
        if (l.price != null) o.addProperty("price", l.price);
        o.addProperty("is_price_not_set", l.price == null);
        o.addProperty("release_date", day(l.created));
        o.addProperty("expiration_date", day(l.expires));
        o.addProperty("type", l.type);
        o.addProperty("category_name", sub == null ? null : sub.get("category_title").getAsString());
        o.addProperty("group_name", group == null ? null : group.get("title_group").getAsString());
        o.addProperty("city", c == null ? null : c.name);
        o.addProperty("cityId", l.cityId);
        o.addProperty("city_tracking_region_id", c == null ? null : c.tracking_region_id);
        o.addProperty("province_state", c == null ? null : c.province);
        o.addProperty("country", "CA");
        o.addProperty("address_street", l.addressStreet);
        o.addProperty("address_number", l.addressNumber);
        double[] at = coordinates(l);
        if (at != null) {
            o.addProperty("latitude", at[0]);
            o.addProperty("longitude", at[1]);
        }
        o.addProperty("distance", distance(l, r, null));
        o.addProperty("member_id", l.memberId);
        o.addProperty("is_favorite", r.member != null && r.member.favourites.contains(l.id));
        o.addProperty("email_specified", owner != null && owner.email != null);
        o.addProperty("package_name", l.creditTypeCode);
        o.addProperty("ad_duration", (int) ((l.expires - l.created) / DAY));
        o.addProperty("classification_type", "NONE");
        o.addProperty("advertiser_group_code", "LPC_STANDARD");
        if (l.year != null) o.addProperty("year", l.year);
        if (l.videoUrl != null) {
            JsonObject v = new JsonObject();
            v.addProperty("url", l.videoUrl);
            v.addProperty("title", l.videoTitle);
            o.add("video", v);
        }
        JsonArray pics = new JsonArray();
        for (int i = 0; i < l.pictures.size(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("sequence", i);
            p.addProperty("url", pictureUrl(r, l.pictures.get(i)));
            p.addProperty("thumbnail_url", pictureUrl(r, l.pictures.get(i)));
            pics.add(p);
        }
        o.add("pictures", pics);
        JsonArray chars = new JsonArray();
        int pos = 0;
        for (Map.Entry<String, String> a : l.attributes.entrySet()) {
            JsonObject ch = new JsonObject();
            ch.addProperty("id", a.getKey());
            ch.addProperty("name", fieldLabel(l, a.getKey(), null));
            ch.addProperty("text", fieldLabel(l, a.getKey(), a.getValue()));
            ch.addProperty("value", a.getValue());
            ch.addProperty("position", pos++);
            chars.add(ch);
        }
        o.add("characteristics", chars);
        if (owner != null) {
            JsonObject contact = new JsonObject();
            contact.addProperty("first_name", owner.firstName);
            contact.addProperty("last_name", owner.lastName);
            contact.addProperty("email", l.email != null ? l.email : owner.email);
            contact.addProperty("company", owner.company);
            contact.addProperty("website", l.website != null ? l.website : owner.website);
            contact.addProperty("advertiser_id", owner.id);
            contact.addProperty("contact_id", owner.id);
            contact.addProperty("advertiser_conversation_mode", "INTERNAL");
            contact.addProperty("membership_since", day(owner.since));
            String phone = l.phone != null ? l.phone : owner.phone1;
            if (phone != null && !phone.isEmpty()) {  // no phone: no array (the app reads the first one of any it gets)
                JsonArray phones = new JsonArray();
                JsonObject p = new JsonObject();
                p.addProperty("number", phone);
                p.addProperty("value", phone);
                phones.add(p);
                contact.add("phones", phones);
            }
            o.add("contact", contact);
        }
        if (r.member != null && r.member.id == l.memberId) {
            o.add("actions", actions(l));
            o.add("statistics", statistics(l));
            o.add("performance_scale", performance(l));
        }
        return o;
    }

    /** The gauge: a published listing's views and contacts against the busiest published listing of its category (0 to 100, the needle over a half turn); no score otherwise. */
    JsonObject performance(Listing l) {
        JsonObject scale = new JsonObject(), gauge = new JsonObject();
        int top = 0;
        for (Listing o : listings.values()) {
            if (o.categoryId == l.categoryId && isPublic(o)) top = Math.max(top, activity(o));
        }
        if (isPublic(l)) {
            int score = top == 0 ? 0 : 100 * activity(l) / top;
            gauge.addProperty("score", score);
            gauge.addProperty("needle_rotation_degree", score * 180 / 100);
        }
        scale.addProperty("enabled", true);
        scale.add("gauge_result", gauge);
        return scale;
    }

    private static int activity(Listing l) {
        return l.views + l.contacts + l.phoneViews + l.conversations;
    }
}
