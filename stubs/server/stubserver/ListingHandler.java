/*
 * A replacement for the app's backend: listings. Search and autocomplete, listing detail with the
 * session's favourite and owner flags, similar listings, reports and display events; favourites
 * and bookmark groups; saved searches; posting and modifying (multipart with pictures), picture
 * upload and hosting, credit types, upsells, promote, pay, renew, "my ads" and state changes.
 * Card payments answer as not made (REFUSED) unless Store.cardPaymentsSucceed is set by a test.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;
import stubserver.Store.BookmarkGroup;
import stubserver.Store.Listing;
import stubserver.Store.Member;
import stubserver.Store.SavedSearch;

final class ListingHandler {

    private static final Pattern IMAGE_URL = Pattern.compile(".*/images/(\\d+)(?:\\.jpg)?$");
    private static final int MAX_SAVED_SEARCHES = 10;

    private ListingHandler() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---- search and detail ----
        s.open("POST", "ads/search", r -> Search.page(st, r, r.json()));
        s.open("POST", "ads/autocomplete", r -> autocomplete(st, r.q("term"), r.q("category_id")));
        s.open("GET", "ads/(\\d+)", r -> {
            Listing l = st.listing(r.id(1));
            if (!st.isPublic(l) && !owns(r, l)) throw StubServer.notFound("Listing " + l.id);
            if (!owns(r, l)) l.views++;  // a page view (page_view_tracking_source); the owner's own are not counted
            return listingResponse(st, r, l);
        });
        s.member("GET", "member/ads/(\\d+)", r -> listingResponse(st, r, owned(st, r)));
        s.open("GET", "ads/(\\d+)/similar", r -> {
            Listing l = st.listing(r.id(1));
            int max = r.q("similar_listings_max_count") == null ? 15 : Integer.parseInt(r.q("similar_listings_max_count"));
            List<Listing> similar = new ArrayList<>();
            for (Listing o : st.listings.values()) {
                if (o.id != l.id && o.categoryId == l.categoryId && st.isPublic(o)) similar.add(o);
            }
            double price = l.price == null ? 0 : l.price;
            similar.sort((a, b) -> Double.compare(Math.abs((a.price == null ? 0 : a.price) - price),
                    Math.abs((b.price == null ? 0 : b.price) - price)));
            JsonArray out = new JsonArray();
            similar.stream().limit(max).forEach(o -> out.add(st.result(o, r, null)));
            JsonObject o = new JsonObject();
            o.add("similar_listings", out);
            o.addProperty("total_count", similar.size());
            return o;
        });
        s.open("GET", "ads/(\\d+)/report", r -> {
            Listing l = st.listing(r.id(1));
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(l.id));
            if (r.member != null) {
                o.addProperty("email", r.member.email);
                o.addProperty("name", r.member.firstName == null ? null : (r.member.firstName + " " + r.member.lastName).trim());
            }
            o.add("issue_types", st.seed.get("reportReasons"));
            return o;
        });
        s.open("POST", "ads/(\\d+)/report", r -> {
            Listing l = st.listing(r.id(1));
            boolean known = false;
            for (JsonElement e : st.seed.getAsJsonArray("reportReasons")) {
                known |= e.getAsJsonObject().get("value").getAsString().equals(r.q("reporter_issue_type"));
            }
            if (!known) throw new ApiError(412, "INVALID_ISSUE_TYPE", "Please choose a reason.").invalid("Please choose a reason.");
            l.reports++;
            return "";
        });
        s.open("POST", "ads/(\\d+)/send_message", r -> {
            st.listing(r.id(1)).contacts++;
            return "";
        });
        s.open("POST", "log_listing_display_event/(\\d+)", r -> {
            st.listing(r.id(1)).views++;
            return "";
        });
        s.open("POST", "ads/(\\d+)/logevent", r -> {
            Listing l = st.listing(r.id(1));
            String event = String.valueOf(r.q("event"));
            if (event.startsWith("PHONE_NUMBER")) l.phoneViews++;
            else l.clicks++;
            return "";
        });
        s.open("GET", "listing-public-id/from-(?:listing-internal-id|advertiser-listing-access-id)/(\\d+)", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", st.listing(r.id(1)).id);
            return o;
        });

        // ---- favourites and bookmark groups ----
        s.member("POST", "ads/(\\d+)/bookmark", r -> {
            r.member.favourites.add(st.listing(r.id(1)).id);
            return "";
        });
        s.member("DELETE", "ads/(\\d+)/bookmark", r -> {
            unfavourite(r.member, r.id(1));
            return "";
        });
        s.member("POST", "ads/bookmarks", r -> {
            JsonArray missing = new JsonArray();
            for (String id : r.qs("ids")) {
                Listing l = st.listings.get(Long.valueOf(id));
                if (l == null || !st.isPublic(l)) missing.add(Long.valueOf(id));
                else r.member.favourites.add(l.id);
            }
            JsonObject o = AccountHandler.message("Favourites saved.");
            o.add("not_bookmarked_ids", missing);
            return o;
        });
        s.member("DELETE", "ads/bookmarks", r -> {
            for (String id : r.qs("ids")) unfavourite(r.member, Long.parseLong(id));
            return "";
        });
        s.member("GET", "ads/bookmarks", r -> bookmarks(st, r));
        s.open("GET", "ads/listings", r -> {
            JsonArray out = new JsonArray();
            for (String id : r.qs("ids")) {
                Listing l = st.listings.get(Long.valueOf(id));
                if (l != null && st.isPublic(l)) out.add(st.result(l, r, null));
            }
            return out;
        });
        s.member("POST", "ads/bookmarks/add-to-group", r -> {
            JsonObject b = r.json();
            BookmarkGroup g = b.has("id") && !b.get("id").isJsonNull() ? group(r.member, b.get("id").getAsLong()) : null;
            if (g == null) {
                String name = AccountHandler.str(b, "name", "name", "").trim();
                if (name.isEmpty()) throw new ApiError(412, "INVALID_NAME", "Please name the collection.").invalid("Please name the collection.");
                g = new BookmarkGroup();
                g.id = st.newId();
                g.name = name;
                r.member.bookmarkGroups.add(g);
            }
            for (long id : ids(b)) {
                detach(r.member, id);
                r.member.favourites.add(st.listing(id).id);
                g.ids.add(id);
            }
            return bookmarks(st, r);
        });
        s.member("POST", "ads/bookmarks/detach-from-groups", r -> {
            for (String id : r.qs("ids")) detach(r.member, Long.parseLong(id));
            return bookmarks(st, r);
        });
        s.member("DELETE", "ads/bookmarks/groups", r -> {
            BookmarkGroup g = group(r.member, Long.parseLong(r.q("bookmarksGroupId")));
            if (g == null) throw StubServer.notFound("Collection");
            r.member.bookmarkGroups.remove(g);
            if ("true".equals(r.q("deleteGroupContent"))) g.ids.forEach(r.member.favourites::remove);
            return AccountHandler.message("The collection was deleted.");
        });
        s.member("POST", "ads/bookmarks/rename-group", r -> {
            JsonObject b = r.json();
            BookmarkGroup g = group(r.member, b.get("id").getAsLong());
            if (g == null) throw StubServer.notFound("Collection");
            String name = AccountHandler.str(b, "name", "name", "").trim();
            if (name.isEmpty()) throw new ApiError(412, "INVALID_NAME", "Please name the collection.").invalid("Please name the collection.");
            g.name = name;
            return groupJson(g);
        });
        s.member("POST", "ads/bookmarks/reorder-group", r -> {
            JsonObject b = r.json();
            BookmarkGroup g = group(r.member, b.get("id").getAsLong());
            if (g == null) throw StubServer.notFound("Collection");
            List<Long> order = ids(b);
            if (!(order.containsAll(g.ids) && g.ids.containsAll(order))) {
                throw new ApiError(412, "INVALID_ORDER", "The order must name the listings of the collection.");
            }
            g.ids.clear();
            g.ids.addAll(order);
            return groupJson(g);
        });

        // ---- saved searches ----
        s.member("GET", "ads/saved_search", r -> {
            JsonArray out = new JsonArray();
            for (SavedSearch ss : st.savedSearches.values()) {
                if (ss.memberId == r.member.id) out.add(savedJson(ss));
            }
            return out;
        });
        s.member("GET", "ads/saved_search/(\\d+)", r -> savedJson(saved(st, r)));
        s.member("POST", "ads/saved_search", r -> {
            long count = st.savedSearches.values().stream().filter(x -> x.memberId == r.member.id).count();
            if (count >= MAX_SAVED_SEARCHES) {
                throw new ApiError(412, "SAVE_SEARCH_MAX_REACHED", "You already have " + MAX_SAVED_SEARCHES + " saved searches.");
            }
            SavedSearch ss = new SavedSearch();
            ss.id = st.newId();
            ss.memberId = r.member.id;
            ss.created = System.currentTimeMillis();
            fillSaved(ss, r.json());
            st.savedSearches.put(ss.id, ss);
            return "{\"id\":" + ss.id + "}";
        });
        s.member("PUT", "ads/saved_search/(\\d+)", r -> {
            SavedSearch ss = saved(st, r);
            fillSaved(ss, r.json());
            return "{\"id\":" + ss.id + "}";
        });
        s.member("DELETE", "ads/saved_search/(\\d+)", r -> {
            st.savedSearches.remove(saved(st, r).id);
            return "";
        });

        // ---- posting ----
        s.open("GET", "ads/(?:(\\d+)/)?forminfo", r -> {
            JsonObject o = new JsonObject();
            long group = groupOf(st, r.q("category_id"));
            JsonElement fields = st.seed.getAsJsonObject("customFields").get(String.valueOf(group));
            o.add("custom_fields", fields == null ? new JsonArray() : fields);
            JsonObject form = st.seed.getAsJsonObject("formInfo").deepCopy();
            form.add("params", st.seed.get("params"));
            if (group != 20) {  // a street address is asked for real estate only
                form.remove("address_number_label");
                form.remove("address_number_street");
            }
            JsonObject sub = st.subCategories.get(parse(r.q("category_id")));
            form.addProperty("has_price", sub == null || sub.get("has_price").getAsBoolean());
            form.addProperty("has_year", fields != null && fields.toString().contains("\"year\""));
            o.add("form_info", form);
            return o;
        });
        s.open("GET", "ads/(?:(\\d+)/)?applicable_credit_type", r -> {
            JsonObject credits = st.seed.getAsJsonObject("creditTypes");
            JsonObject o = new JsonObject();
            o.add("available_credit_types", credits.get("available"));
            o.add("purchasable_credit_types", credits.get("purchasable"));
            return o;
        });
        s.open("GET", "ads/(?:(\\d+)/)?upsells", r -> st.seed.get("upsells"));
        s.open("POST", "ads/images/upload", r -> {
            JsonArray details = new JsonArray();
            for (Part p : r.parts()) {
                if (p.filename == null || p.data.length == 0) continue;
                long id = st.newId();
                st.images.put(id, p.data);
                JsonObject d = new JsonObject();
                d.addProperty("binaryAssetId", id);
                d.addProperty("detailDisplayUrl", st.pictureUrl(r, id));
                d.addProperty("thumbnailPreviewUrl", st.pictureUrl(r, id));
                details.add(d);
            }
            if (details.size() == 0) throw new ApiError(412, "NO_IMAGE", "No picture was received.");
            JsonObject o = new JsonObject();
            o.add("details", details);
            o.add("imageBasedCategorySuggestions", new JsonArray());
            return o;
        });
        s.open("GET", "listings/(\\d+)", r -> {
            Listing l = st.listing(r.id(1));
            if (!st.isPublic(l)) throw StubServer.notFound("Listing " + l.id);
            String page = "<html><body><h1>" + html(l.title) + "</h1><p>" + (l.price == null ? "" : l.price + " $") + "</p><p>"
                    + html(l.description) + "</p>" + (l.pictures.isEmpty() ? "" : "<img src=\"" + st.pictureUrl(r, l.pictures.get(0)) + "\">")
                    + "</body></html>";
            return new StubServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        s.open("GET", "images/(\\d+)(?:\\.jpg)?", r -> {
            byte[] data = st.images.get(r.id(1));
            if (data == null) throw StubServer.notFound("Picture");
            return new StubServer.Raw("image/jpeg", data);
        });
        s.member("POST", "ads", r -> post(st, r, null));
        s.member("POST", "ads/(\\d+)", r -> post(st, r, owned(st, r)));
        s.member("POST", "ads/(\\d+)/promote", r -> {
            Listing l = owned(st, r);
            JsonElement ups = r.json().get("upsells");
            l.pendingUpsells.clear();
            if (ups != null && ups.isJsonArray()) {
                for (JsonElement u : ups.getAsJsonArray()) l.pendingUpsells.add(u.getAsJsonObject().get("type").getAsString());
            }
            JsonObject tx = transaction(st, l, null);
            if (tx.get("total").getAsDouble() == 0) {
                applyUpsells(l);
                tx.addProperty("status", "FREE");
            }
            return createResponse(st, r, l, tx);
        });
        s.member("POST", "ads/(\\d+)/transaction", r -> {
            Listing l = owned(st, r);
            JsonObject tx = transaction(st, l, l.status.equals("PENDING_PAYMENT") ? l.creditTypeCode : null);
            if (tx.get("total").getAsDouble() == 0) {
                tx.addProperty("status", "FREE");
            } else if (r.member.creditCard != null && st.cardPaymentsSucceed) {
                tx.addProperty("status", "COMPLETED");
                tx.add("credit_card", r.member.creditCard);
            } else {
                tx.addProperty("status", "REFUSED");
                return tx;
            }
            if (l.status.equals("PENDING_PAYMENT")) publish(st, l);
            applyUpsells(l);
            if ("true".equals(r.q("do_not_keep_credit_card"))) r.member.creditCard = null;
            return tx;
        });

        // ---- renew ----
        s.member("GET", "ads/(\\d+)/renew/options", r -> {
            Listing l = owned(st, r);
            JsonObject credits = st.seed.getAsJsonObject("creditTypes");
            JsonObject o = new JsonObject();
            boolean free = price(st, l.creditTypeCode) == 0;  // a free listing renews with its free credit alone
            o.addProperty("applicable_method", free ? "FREE_CREDIT_APPLICABLE" : "MULTIPLE_CREDITS_APPLICABLE");
            o.add("free_credit_type", credits.getAsJsonArray("available").get(0));
            o.add("available_credit_types", free ? new JsonArray() : credits.get("available"));
            o.add("purchasable_credit_types", free ? new JsonArray() : credits.get("purchasable"));
            o.add("listing_summary", st.summary(l, r));
            return o;
        });
        s.member("POST", "ads/(\\d+)/renew/using_(?:free|owned)_credit", r -> {
            Listing l = owned(st, r);
            if (price(st, r.q("credit_type_code")) > 0) {
                throw new ApiError(412, "CREDIT_NOT_FREE", "This credit must be paid.");
            }
            renew(st, l);
            return st.summary(l, r);
        });
        s.member("POST", "ads/(\\d+)/renew/transaction", r -> {
            Listing l = owned(st, r);
            JsonObject tx = transaction(st, l, r.q("credit_type_code"));
            if (tx.get("total").getAsDouble() > 0 && !(r.member.creditCard != null && st.cardPaymentsSucceed)) {
                tx.addProperty("status", "REFUSED");
                return tx;
            }
            tx.addProperty("status", tx.get("total").getAsDouble() > 0 ? "COMPLETED" : "FREE");
            renew(st, l);
            return tx;
        });

        // ---- my ads and state changes ----
        s.member("GET", "member/ads", r -> {
            JsonArray ads = new JsonArray();
            List<Listing> mine = new ArrayList<>();
            for (Listing l : st.listings.values()) {
                if (l.memberId == r.member.id && !"DELETED".equals(l.status)) mine.add(0, l);
            }
            mine.forEach(l -> ads.add(st.summary(l, r)));
            JsonObject o = new JsonObject();
            o.add("ads", ads);
            return o;
        });
        s.member("POST", "ads/(\\d+)/(deactivate|reactivate|mark_as_visible|mark_as_invisible|mark_as_sold|mark_as_unsold)", r -> {
            Listing l = owned(st, r);
            String action = r.g(2);
            boolean published = st.isPublic(l) || l.hidden && l.status.startsWith("PUBLISHED");
            switch (action) {
                case "deactivate":
                    if (!published) throw notAllowed(action);
                    l.status = "DEACTIVATED_BY_ADVERTISER";
                    break;
                case "reactivate":
                    if (!l.status.equals("DEACTIVATED_BY_ADVERTISER")) throw notAllowed(action);
                    l.status = l.expires < System.currentTimeMillis() ? "EXPIRED" : "PUBLISHED_AS_UNSOLD";
                    break;
                case "mark_as_visible":
                case "mark_as_invisible":
                    if (!published) throw notAllowed(action);
                    l.hidden = action.equals("mark_as_invisible");
                    break;
                case "mark_as_sold":
                    if (!l.status.equals("PUBLISHED_AS_UNSOLD")) throw notAllowed(action);
                    l.status = "PUBLISHED_AS_SOLD";
                    return "";
                default:
                    if (!l.status.equals("PUBLISHED_AS_SOLD")) throw notAllowed(action);
                    l.status = "PUBLISHED_AS_UNSOLD";
                    return "";
            }
            return st.summary(l, r);
        });
        s.member("DELETE", "ads/(\\d+)", r -> {
            Listing l = owned(st, r);
            l.status = "DELETED";
            for (Member m : st.members.values()) unfavourite(m, l.id);
            return "";
        });
    }

    // ---- helpers ------------------------------------------------------------------------------

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean owns(Req r, Listing l) {
        return r.member != null && r.member.id == l.memberId;
    }

    private static Listing owned(Store st, Req r) {
        Listing l = st.listing(r.id(1));
        if (!owns(r, l)) throw StubServer.notFound("Listing " + l.id + " of this member");
        return l;
    }

    private static ApiError notAllowed(String action) {
        return new ApiError(412, "ACTION_NOT_ALLOWED", "This listing cannot be changed that way now (" + action + ").");
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static long groupOf(Store st, String categoryId) {
        long id = parse(categoryId);
        return st.groups.containsKey(id) ? id : st.groupOfSub.getOrDefault(id, 0L);
    }

    private static JsonObject listingResponse(Store st, Req r, Listing l) {
        JsonObject o = new JsonObject();
        o.add("ad", st.detail(l, r));
        int count = r.q("other_advertiser_listings_count") == null ? 0 : Integer.parseInt(r.q("other_advertiser_listings_count"));
        JsonArray others = new JsonArray();
        int total = 0;
        for (Listing x : st.listings.values()) {
            if (x.memberId == l.memberId && x.id != l.id && st.isPublic(x)) {
                if (total++ < count) others.add(st.result(x, r, null));
            }
        }
        JsonObject other = new JsonObject();
        other.add("listings", others);
        other.addProperty("total_count", total);
        other.addProperty("total_inclusive_count", total + 1);
        o.add("other_advertiser_listings", other);
        return o;
    }

    static JsonObject autocomplete(Store st, String term, String categoryId) {
        String t = Store.fold(term).trim();
        JsonArray out = new JsonArray();
        Map<Long, Integer> bySub = new LinkedHashMap<>();
        List<String> titles = new ArrayList<>();
        for (Listing l : Search.run(st, new JsonObject())) {
            if (t.isEmpty() || !Store.fold(l.title).contains(t)) continue;
            if (categoryId != null && !categoryId.equals(String.valueOf(l.groupId)) && !categoryId.equals(String.valueOf(l.categoryId))) continue;
            bySub.merge(l.categoryId, 1, Integer::sum);
            String title = Store.fold(l.title);
            if (!titles.contains(title)) titles.add(title);
        }
        bySub.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(3).forEach(e -> {
            JsonObject sub = st.subCategories.get(e.getKey());
            JsonObject group = st.groups.get(st.groupOfSub.get(e.getKey()));
            JsonObject o = new JsonObject();
            o.addProperty("suggestion", term.trim());
            o.addProperty("category_id", String.valueOf(e.getKey()));
            o.add("category_label", sub.get("category_title"));
            o.addProperty("group_id", group.get("group_id").getAsString());
            o.add("group_label", group.get("title_group"));
            out.add(o);
        });
        titles.stream().limit(7).forEach(title -> {
            JsonObject o = new JsonObject();
            o.addProperty("suggestion", title);
            out.add(o);
        });
        JsonObject o = new JsonObject();
        o.add("suggestions", out);
        return o;
    }

    private static void unfavourite(Member m, long id) {
        m.favourites.remove(id);
        detach(m, id);
    }

    private static void detach(Member m, long id) {
        for (BookmarkGroup g : m.bookmarkGroups) g.ids.remove(id);
    }

    private static BookmarkGroup group(Member m, long id) {
        for (BookmarkGroup g : m.bookmarkGroups) {
            if (g.id == id) return g;
        }
        return null;
    }

    private static List<Long> ids(JsonObject b) {
        List<Long> out = new ArrayList<>();
        JsonElement e = b.get("bookmarksIds");
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> out.add(x.getAsLong()));
        return out;
    }

    private static JsonObject groupJson(BookmarkGroup g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        JsonArray ids = new JsonArray();
        g.ids.forEach(ids::add);
        o.add("bookmarksIds", ids);
        return o;
    }

    private static JsonObject bookmarks(Store st, Req r) {
        JsonArray groups = new JsonArray();
        r.member.bookmarkGroups.forEach(g -> groups.add(groupJson(g)));
        JsonArray listings = new JsonArray();
        for (Long id : r.member.favourites) {
            Listing l = st.listings.get(id);
            if (l != null && !"DELETED".equals(l.status)) listings.add(st.result(l, r, null));
        }
        JsonObject o = new JsonObject();
        o.add("bookmarkGroups", groups);
        o.add("listings", listings);
        return o;
    }

    private static SavedSearch saved(Store st, Req r) {
        SavedSearch ss = st.savedSearches.get(r.id(1));
        if (ss == null || ss.memberId != r.member.id) throw StubServer.notFound("Saved search");
        return ss;
    }

    private static void fillSaved(SavedSearch ss, JsonObject b) {
        String name = AccountHandler.str(b, "name", "name", "").trim();
        if (name.isEmpty()) throw new ApiError(412, "INVALID_NAME", "Please name the search.");
        ss.name = name;
        ss.alerts = AccountHandler.bool(b, "is_generating_alerts", ss.alerts);
        ss.notifs = AccountHandler.bool(b, "is_generating_notifs", ss.notifs);
        if (b.has("query") && b.get("query").isJsonObject()) ss.query = b.getAsJsonObject("query");
        if (ss.query == null) ss.query = new JsonObject();
    }

    private static JsonObject savedJson(SavedSearch ss) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ss.id);
        o.addProperty("name", ss.name);
        o.addProperty("creation_date", String.valueOf(ss.created)); // epoch milliseconds, as SavedSearchItem reads it
        o.addProperty("is_filters_editable", true);
        o.addProperty("is_generating_alerts", ss.alerts);
        o.addProperty("is_generating_notifs", ss.notifs);
        o.add("query", ss.query);
        return o;
    }

    /** Price of a credit type code of the seed; 0 for free ones and unknown codes. */
    private static double price(Store st, String code) {
        for (JsonElement e : st.seed.getAsJsonObject("creditTypes").getAsJsonArray("purchasable")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("code").getAsString().equals(code)) return c.get("price").getAsDouble();
        }
        return 0;
    }

    private static double upsellPrice(Store st, String code) {
        for (JsonElement e : st.seed.getAsJsonObject("upsells").getAsJsonArray("upsells")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("code").getAsString().equals(code)) return u.get("price").getAsDouble();
        }
        throw new ApiError(412, "UNKNOWN_UPSELL", "Unknown option " + code);
    }

    /** A Transaction for a credit (may be null) and the listing's pending upsells, status PENDING. */
    private static JsonObject transaction(Store st, Listing l, String creditCode) {
        JsonArray items = new JsonArray();
        double total = 0;
        if (creditCode != null && price(st, creditCode) > 0) {
            items.add(item(creditCode, price(st, creditCode), "LISTING_PACKAGE"));
            total += price(st, creditCode);
        }
        for (String u : l.pendingUpsells) {
            items.add(item(u, upsellPrice(st, u), "UPSELL"));
            total += upsellPrice(st, u);
        }
        JsonObject tx = new JsonObject();
        tx.addProperty("status", "PENDING");
        tx.add("items", items);
        tx.add("rebates", new JsonArray());
        tx.add("taxes", new JsonArray());
        tx.addProperty("subtotal", total);
        tx.addProperty("total", total);
        tx.addProperty("tracking_order_id", "order-" + l.id + "-" + st.newId());
        return tx;
    }

    private static JsonObject item(String code, double price, String type) {
        JsonObject i = new JsonObject();
        i.addProperty("code", code);
        i.addProperty("title", code);
        i.addProperty("price", price);
        i.addProperty("total_after_rebates", price);
        i.addProperty("transaction_item_product_type", type);
        i.addProperty("product_tracking_name", code);
        return i;
    }

    private static void applyUpsells(Listing l) {
        for (String u : l.pendingUpsells) {
            if (!l.upsells.contains(u)) l.upsells.add(u);
        }
        l.pendingUpsells.clear();
    }

    private static void renew(Store st, Listing l) {
        l.expires = Math.max(l.expires, System.currentTimeMillis()) + 60 * Store.DAY;
        if (l.status.equals("EXPIRED") || l.status.equals("DEACTIVATED_BY_ADVERTISER")) l.status = "PUBLISHED_AS_UNSOLD";
    }

    /** Publishes a listing and tells the members whose saved searches it matches. */
    private static void publish(Store st, Listing l) {
        l.status = "PUBLISHED_AS_UNSOLD";
        l.created = System.currentTimeMillis();
        l.expires = l.created + 60 * Store.DAY;
        for (SavedSearch ss : st.savedSearches.values()) {
            Member m = st.members.get(ss.memberId);
            if (m == null || m.id == l.memberId || !ss.notifs || !Search.matches(st, l, ss.query)) continue;
            JsonObject f = new JsonObject();
            f.addProperty("savedSearchId", ss.id);
            f.addProperty("listingCount", 1);
            f.addProperty("publicId", l.id);
            st.notify(m, "SAVED_SEARCH", "New listing for \"" + ss.name + "\"", l.title, f);
        }
    }

    private static JsonObject createResponse(Store st, Req r, Listing l, JsonObject tx) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.add("listing", st.detail(l, r));
        o.add("transaction", tx);
        o.addProperty("url", r.url("listings/" + l.id));
        JsonObject key = new JsonObject();
        key.addProperty("hasYear", l.year != null);
        key.add("keyOptionalAttributes", new JsonArray());
        o.add("key_optional_attribute_details", key);
        return o;
    }

    /** Creates (l == null) or modifies a listing from the multipart ListingCreateRequest. */
    private static JsonObject post(Store st, Req r, Listing l) {
        JsonObject req = null;
        Map<String, Long> uploaded = new LinkedHashMap<>();
        for (Part p : r.parts()) {
            if (p.name.equals("json")) {
                req = JsonParser.parseString(new String(p.data, StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (p.filename != null && p.data.length > 0) {
                long id = st.newId();
                st.images.put(id, p.data);
                uploaded.put(p.filename, id);
            }
        }
        if (req == null) req = r.json();
        JsonObject d = req.has("detail") && req.get("detail").isJsonObject() ? req.getAsJsonObject("detail") : new JsonObject();
        ApiError invalid = new ApiError(412, "VALIDATION_ERROR", "The listing is not complete.");
        String title = AccountHandler.str(d, "title", "title", "").trim();
        String description = AccountHandler.str(d, "description", "description", "").trim();
        long sub = parse(AccountHandler.str(d, "category_id", "category_id", null));
        if (!st.subCategories.containsKey(sub) && d.has("subCategory") && d.get("subCategory").isJsonObject()) {
            sub = parse(AccountHandler.str(d.getAsJsonObject("subCategory"), "category_id", "category_id", null));
        }
        if (title.isEmpty()) invalid.invalid("Please enter a title.");
        if (description.isEmpty()) invalid.invalid("Please enter a description.");
        if (!st.subCategories.containsKey(sub)) invalid.invalid("Please choose a category.");
        if (invalid.body.getAsJsonArray("validation_errors").size() > 0) throw invalid;

        boolean created = l == null;
        if (created) {
            l = new Listing();
            l.id = st.newId();
            l.memberId = r.member.id;
            l.status = "NEVER_PUBLISHED";
        }
        l.title = title;
        l.description = description;
        l.categoryId = sub;
        l.groupId = st.groupOfSub.get(sub);
        l.price = d.has("price") && !d.get("price").isJsonNull() ? d.get("price").getAsDouble() : null;
        l.priceNote = AccountHandler.str(d, "priceNote", "price_note", null);
        l.type = AccountHandler.str(d, "type", "type", "OFFER");
        l.condition = AccountHandler.str(d, "condition", "condition", null);
        l.advertiserType = AccountHandler.str(d, "advertiser_type", "advertiserType", AccountHandler.str(req, "advertiserType", "advertiserType", "INDIVIDUAL"));
        l.zipCode = AccountHandler.str(d, "zip_code", "zip_code", r.member.zipCode);
        long city = parse(AccountHandler.str(d, "city_id", "city_id", null));
        if (city == 0 && d.has("city") && d.get("city").isJsonObject()) city = parse(AccountHandler.str(d.getAsJsonObject("city"), "id", "id", null));
        if (city == 0 && l.zipCode != null) {
            String zip = l.zipCode.replaceAll("\\s", "").toUpperCase();
            for (Store.City c : st.cities.values()) {
                if (c.zip != null && zip.startsWith(c.zip)) city = c.id;
            }
        }
        l.cityId = city != 0 ? city : r.member.cityId;
        l.addressStreet = AccountHandler.str(d, "address_street", "address_street", null);
        l.addressNumber = AccountHandler.str(d, "address_number", "address_number", null);
        l.latitude = d.has("google_map_latitude") && !d.get("google_map_latitude").isJsonNull() ? d.get("google_map_latitude").getAsDouble() : null;
        l.longitude = d.has("google_map_longitude") && !d.get("google_map_longitude").isJsonNull() ? d.get("google_map_longitude").getAsDouble() : null;
        l.phone = AccountHandler.str(d, "phone", "phone", null);
        l.website = AccountHandler.str(d, "site", "site", null);
        l.videoUrl = AccountHandler.str(d, "video_url", "video_url", null);
        l.videoTitle = AccountHandler.str(d, "video_title", "video_title", null);
        l.year = d.has("year") && !d.get("year").isJsonNull() ? d.get("year").getAsInt() : null;
        l.attributes.clear();
        if (d.has("extra_info") && d.get("extra_info").isJsonArray()) {
            for (JsonElement e : d.getAsJsonArray("extra_info")) {
                JsonObject a = e.getAsJsonObject();
                String name = AccountHandler.str(a, "name", "id", null);
                String value = AccountHandler.str(a, "value", "text", null);
                if (name != null && value != null && !value.isEmpty()) l.attributes.put(name, value);
            }
        }
        List<String> urls = new ArrayList<>();
        if (d.has("image_urls") && d.get("image_urls").isJsonArray()) {
            d.getAsJsonArray("image_urls").forEach(e -> urls.add(e.getAsString()));
        } else if (d.has("pictures") && d.get("pictures").isJsonArray()) {
            d.getAsJsonArray("pictures").forEach(e -> urls.add(AccountHandler.str(e.getAsJsonObject(), "url", "url", "")));
        }
        l.pictures.clear();
        for (String u : urls) {
            Matcher m = IMAGE_URL.matcher(u);
            if (u.startsWith("multipart://") && uploaded.containsKey(u.substring("multipart://".length()))) {
                l.pictures.add(uploaded.get(u.substring("multipart://".length())));
            } else if (m.matches() && st.images.containsKey(Long.valueOf(m.group(1)))) {
                l.pictures.add(Long.valueOf(m.group(1)));
            }
        }
        if (d.has("upsells") && d.get("upsells").isJsonArray()) {
            l.pendingUpsells.clear();
            for (JsonElement u : d.getAsJsonArray("upsells")) {
                String type = AccountHandler.str(u.getAsJsonObject(), "type", "type", null);
                if (type != null && !l.upsells.contains(type)) l.pendingUpsells.add(type);
            }
        }
        st.listings.put(l.id, l);

        JsonObject tx;
        if (created) {
            l.creditTypeCode = AccountHandler.str(req, "credit_type_code", "credit_type_code", "FREE");
            tx = transaction(st, l, l.creditTypeCode);
            if (tx.get("total").getAsDouble() == 0) {
                tx.addProperty("status", "FREE");
                publish(st, l);
                applyUpsells(l);
            } else {
                l.status = "PENDING_PAYMENT";
            }
        } else {
            tx = transaction(st, l, null);
            if (tx.get("total").getAsDouble() == 0) {
                tx.addProperty("status", "FREE");
                applyUpsells(l);
            }
        }
        return createResponse(st, r, l, tx);
    }
}
