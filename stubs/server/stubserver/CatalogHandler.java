/*
 * A replacement for the app's backend: what the app reads at start and while searching, built
 * from the seed and the stored listings: system parameters, categories and their segments,
 * filters (with the query's selection and totals), cities and place autocomplete, the
 * advertise-flow context, and the home-page widgets.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.Store.Listing;

final class CatalogHandler {

    private CatalogHandler() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.open("GET", "get_version_upgrade_level", r -> {
            JsonObject o = new JsonObject();
            if (st.upgradeLevel != null) {
                o.addProperty("applicable_upgrade_level", st.upgradeLevel);
                o.addProperty("version", st.upgradeVersion);
            }
            return o;
        });
        s.open("GET", "params", r -> {
            JsonObject p = st.seed.getAsJsonObject("params").deepCopy();
            p.addProperty("current_terms_and_conditions_version", AccountHandler.TERMS_VERSION);
            return p;
        });
        // The seed's value is returned unchanged for every request.
        s.open("GET", "listing-performance/gauge-info", r -> st.seed.get("gaugeInfo"));
        s.open("GET", "category", r -> {
            JsonObject o = new JsonObject();
            JsonArray all = new JsonArray();
            st.groups.values().forEach(all::add);
            o.add("categories", all);
            return o;
        });
        s.open("GET", "category-segment", r -> st.seed.get("segments"));
        s.open("POST", "category/suggest", r -> {
            JsonObject o = new JsonObject();
            o.add("suggested_categories", suggest(st, r.q("ad_title")));
            return o;
        });
        s.open("GET", "advertise-flow/context", r -> {
            JsonArray all = new JsonArray();
            for (Long sub : st.subCategories.keySet()) {
                JsonObject a = new JsonObject();
                a.addProperty("category_id", sub);
                JsonArray types = new JsonArray();
                types.add("INDIVIDUAL");
                types.add("CORPORATE");
                a.add("applicable_advertiser_types", types);
                all.add(a);
            }
            JsonObject o = new JsonObject();
            o.add("all_category_advertiser_types_applicability", all);
            return o;
        });

        s.open("POST", "ads/filter", r -> {
            JsonObject req = r.json();
            JsonObject query = req.has("query") && req.get("query").isJsonObject() ? req.getAsJsonObject("query") : new JsonObject();
            String name = req.has("name") ? req.get("name").getAsString() : "";
            for (JsonElement f : filters(st, query)) {
                JsonArray all = new JsonArray();
                all.add(f);
                if (f.getAsJsonObject().has("sub_filters")) all.addAll(f.getAsJsonObject().getAsJsonArray("sub_filters"));
                for (JsonElement one : all) {
                    if (name.equals(one.getAsJsonObject().get("name").getAsString())) return one;
                }
            }
            throw StubServer.notFound("Filter " + name);
        });
        s.open("POST", "ads/filters", r -> filterResponse(st, r.json()));
        s.member("GET", "ads/saved_search/(\\d+)/filters", r -> {
            Store.SavedSearch ss = st.savedSearches.get(r.id(1));
            if (ss == null || ss.memberId != r.member.id) throw StubServer.notFound("Saved search");
            return filterResponse(st, ss.query);
        });
        s.open("GET", "ads/search/filters/from-public-url", r -> filterResponse(st, queryOfPublicUrl(r.q("public_search_url"))));

        s.open("GET", "(city|member_city)", r -> {
            String zip = String.valueOf(r.q("zip_code")).replaceAll("\\s", "").toUpperCase();
            JsonArray out = new JsonArray();
            for (Store.City c : st.cities.values()) {
                if (c.zip != null && zip.startsWith(c.zip)) out.add(st.cityJson(c));
            }
            JsonObject o = new JsonObject();
            o.add("cities", out);
            return o;
        });
        // Places come only from the store's cities, matched by the start of the folded name or of
        // the postal code. An empty term gives an empty list.
        s.open("GET", "location/autocomplete", r -> {
            String term = Store.fold(r.q("term")).trim();
            String mode = String.valueOf(r.q("search_mode"));
            JsonArray out = new JsonArray();
            for (Store.City c : st.cities.values()) {
                boolean byName = !mode.equals("POSTAL_ZIP_CODE") && Store.fold(c.name).startsWith(term);
                boolean byZip = !mode.equals("CITY") && c.zip != null
                        && term.replace(" ", "").toUpperCase().startsWith(c.zip) && !term.isEmpty();
                if (term.isEmpty() || !(byName || byZip)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("geographicAreaId", c.id);
                o.addProperty("latitude", c.latitude);
                o.addProperty("longitude", c.longitude);
                o.addProperty("name", c.name + (c.province == null ? "" : ", " + c.province));
                o.addProperty("postalZipCode", byZip ? r.q("term").trim().toUpperCase() : null);
                out.add(o);
            }
            return out;
        });

        s.open("GET", "home-page/content", r -> {
            boolean load = !"false".equals(r.q("load_content"));
            JsonArray all = new JsonArray();
            for (String id : new String[]{"POST_AD_BUTTON", "RECENTLY_VIEWED", "GALLERY", "AD_MOB", "FEATURED_SEARCH"}) {
                JsonObject w = widget(st, r, id, load, new ArrayList<>());
                if (w != null) all.add(w);
            }
            JsonObject o = new JsonObject();
            o.add("widgets", all);
            return o;
        });
        s.open("GET", "widgets/([A-Z_]+)", r -> {
            JsonObject w = widget(st, r, r.g(1), true, new ArrayList<>());
            if (w == null) throw StubServer.notFound("Widget " + r.g(1));
            return w;
        });
        s.open("POST", "widgets/GALLERY", r -> {
            List<Long> known = new ArrayList<>();
            JsonElement k = r.json().get("knownByAppWidgetItemsPublicIds");
            if (k != null && k.isJsonArray()) k.getAsJsonArray().forEach(e -> known.add(e.getAsLong()));
            return widget(st, r, "GALLERY", true, known);
        });
    }

    // ---- filters ------------------------------------------------------------------------------

    static JsonObject filterResponse(Store st, JsonObject query) {
        JsonArray filters = filters(st, query);
        int selected = 0;
        for (JsonElement f : filters) {
            JsonObject o = f.getAsJsonObject();
            if (o.has("selected_items") || o.has("selected_min_items") || o.has("selected_max_items")) selected++;
        }
        JsonObject o = new JsonObject();
        o.add("filters", filters);
        o.addProperty("keywords", Search.keywords(query));
        o.addProperty("nb_selected", selected);
        o.addProperty("total", Search.run(st, query).size());
        return o;
    }

    /** The filters that apply to the query's category, with the query's values selected. */
    static JsonArray filters(Store st, JsonObject query) {
        JsonArray out = new JsonArray();
        List<String> groupIds = Search.values(query, "categoryId");
        JsonObject category = new JsonObject();
        category.addProperty("name", "categoryId");
        category.addProperty("label", "Category");
        category.addProperty("default_label", "All categories");
        category.addProperty("selection_type", "SINGLE_SELECTION");
        category.addProperty("data_type", "STATIC");
        JsonArray items = new JsonArray();
        for (JsonObject g : st.groups.values()) {
            items.add(item(g.get("title_group").getAsString(), g.get("group_id").getAsString(), g.get("group_icon")));
        }
        category.add("items", items);
        out.add(select(category, query));
        if (groupIds.size() == 1 && st.groups.containsKey(Long.valueOf(groupIds.get(0)))) {
            JsonObject sub = new JsonObject();
            sub.addProperty("name", "subCategoryId");
            sub.addProperty("label", "Subcategory");
            sub.addProperty("default_label", "All subcategories");
            sub.addProperty("level", 1);
            sub.addProperty("selection_type", "SINGLE_SELECTION");
            sub.addProperty("data_type", "STATIC");
            JsonArray subs = new JsonArray();
            for (JsonElement e : st.groups.get(Long.valueOf(groupIds.get(0))).getAsJsonArray("lstCategory")) {
                JsonObject c = e.getAsJsonObject();
                subs.add(item(c.get("category_title").getAsString(), c.get("category_id").getAsString(), c.get("category_icon")));
            }
            sub.add("items", subs);
            out.add(select(sub, query));
        }
        for (JsonElement e : st.seed.getAsJsonArray("filters")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            JsonElement only = f.remove("groups");
            if (only != null) {
                boolean applies = false;
                for (JsonElement g : only.getAsJsonArray()) applies |= groupIds.contains(g.getAsString());
                if (!applies) continue;
            }
            if (f.has("sub_filters")) {
                // the cities to pick from: those of the region the query names, else all
                List<String> regions = Search.values(query, "geographicAreaIds");
                for (JsonElement sub : f.getAsJsonArray("sub_filters")) {
                    if (!"cityIds".equals(sub.getAsJsonObject().get("name").getAsString())) continue;
                    JsonArray cities = new JsonArray();
                    for (Store.City c : st.cities.values()) {
                        if (regions.isEmpty() || regions.contains(c.tracking_region_id)) cities.add(item(c.name, String.valueOf(c.id), null));
                    }
                    sub.getAsJsonObject().add("items", cities);
                }
            }
            out.add(select(f, query));
        }
        return out;
    }

    private static JsonObject item(String label, String value, JsonElement icon) {
        JsonObject i = new JsonObject();
        i.addProperty("label", label);
        i.addProperty("value", value);
        if (icon != null && !icon.isJsonNull()) i.add("icon_name", icon);
        return i;
    }

    private static JsonObject select(JsonObject f, JsonObject query) {
        put(f, "selected_items", f.get("name"), f.get("items"), query);
        put(f, "selected_min_items", f.get("min_name"), f.has("min") ? f.getAsJsonObject("min").get("items") : null, query);
        put(f, "selected_max_items", f.get("max_name"), f.has("max") ? f.getAsJsonObject("max").get("items") : null, query);
        if (f.has("sub_filters")) f.getAsJsonArray("sub_filters").forEach(sub -> select(sub.getAsJsonObject(), query));
        return f;
    }

    private static void put(JsonObject f, String key, JsonElement name, JsonElement items, JsonObject query) {
        if (name == null || name.isJsonNull()) return;
        JsonArray selected = new JsonArray();
        for (String v : Search.values(query, name.getAsString())) {
            JsonObject found = null;
            if (items != null && items.isJsonArray()) {
                for (JsonElement i : items.getAsJsonArray()) {
                    if (v.equals(i.getAsJsonObject().get("value").getAsString())) found = i.getAsJsonObject();
                }
            }
            selected.add(found != null ? found : item(labelOf(query, name.getAsString(), v), v, null));
        }
        if (selected.size() > 0) f.add(key, selected);
    }

    /** The name that the query gives its criterion (a place's, say), else the value itself. */
    private static String labelOf(JsonObject query, String name, String value) {
        for (JsonElement e : query != null && query.has("criteria") ? query.getAsJsonArray("criteria") : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (name.equals(c.get("name").getAsString()) && c.has("label") && !c.get("label").isJsonNull()) return c.get("label").getAsString();
        }
        return value;
    }

    /** A query from the query string of a public search URL: each parameter is a criterion. */
    static JsonObject queryOfPublicUrl(String url) {
        JsonObject query = new JsonObject();
        JsonArray criteria = new JsonArray();
        String raw = url == null ? null : URI.create(url.trim()).getRawQuery();
        if (raw != null) {
            Map<String, List<String>> params = new LinkedHashMap<>();
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                params.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, List<String>> p : params.entrySet()) {
                if (p.getKey().equals("keywords")) {
                    query.addProperty("keywords", p.getValue().get(0));
                    continue;
                }
                JsonObject c = new JsonObject();
                c.addProperty("name", p.getKey());
                JsonArray values = new JsonArray();
                p.getValue().forEach(values::add);
                c.add("values", values);
                criteria.add(c);
            }
        }
        query.add("criteria", criteria);
        query.addProperty("page_number", 1);
        query.addProperty("page_size", 25);
        return query;
    }

    /** Subcategories ranked by how many stored listings share words with the title. */
    static JsonArray suggest(Store st, String title) {
        Map<Long, Integer> score = new LinkedHashMap<>();
        String[] words = Store.fold(title).split("[^\\p{L}\\p{N}]+");
        for (Listing l : st.listings.values()) {
            String text = Store.fold(l.title);
            for (String w : words) {
                if (w.length() > 2 && text.contains(w)) score.merge(l.categoryId, 1, Integer::sum);
            }
        }
        for (Map.Entry<Long, JsonObject> sub : st.subCategories.entrySet()) {
            for (String w : words) {
                if (w.length() > 2 && Store.fold(sub.getValue().get("category_title").getAsString()).contains(w)) {
                    score.merge(sub.getKey(), 3, Integer::sum);
                }
            }
        }
        JsonArray out = new JsonArray();
        score.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(3).forEach(e -> {
            JsonObject sub = st.subCategories.get(e.getKey());
            JsonObject group = st.groups.get(st.groupOfSub.get(e.getKey()));
            if (sub == null || group == null) return;
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            o.add("category_title", sub.get("category_title"));
            o.add("group_id", group.get("group_id"));
            o.add("title_group", group.get("title_group"));
            o.add("icon", sub.get("category_icon"));
            o.addProperty("selected", out.size() == 0);
            out.add(o);
        });
        return out;
    }

    // ---- home page ----------------------------------------------------------------------------

    private static JsonObject widget(Store st, Req r, String id, boolean load, List<Long> known) {
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("content_style", "DEFAULT");
        w.addProperty("reload_on_location_update", false);
        JsonArray contents = new JsonArray();
        List<Listing> listings = new ArrayList<>();
        int max = r.q("max_gallery_item_count") == null ? 25 : Integer.parseInt(r.q("max_gallery_item_count"));
        switch (id) {
            case "POST_AD_BUTTON":
                w.addProperty("widget_type", "POST_AD_BUTTON");
                w.addProperty("title", "Post an ad");
                break;
            case "RECENTLY_VIEWED":
                w.addProperty("widget_type", "PHOTO_LIST");
                w.addProperty("title", "Recently viewed");
                w.addProperty("show_favorite_button", true);
                w.addProperty("listing_tracking_source", "HOME_PAGE_WIDGET");
                for (String v : r.qs("recently_viewed_listing_ids")) {
                    Listing l = st.listings.get(Long.valueOf(v));
                    if (l != null && st.isPublic(l)) listings.add(l);
                }
                if (listings.isEmpty() && load) return null;
                break;
            case "GALLERY":
                w.addProperty("widget_type", "GALLERY");
                w.addProperty("title", "Latest listings");
                w.addProperty("show_favorite_button", true);
                w.addProperty("show_location_button", true);
                w.addProperty("listing_tracking_source", "HOME_PAGE_GALLERY");
                JsonObject latest = new JsonObject();
                latest.add("criteria", new JsonArray());
                for (Listing l : Search.run(st, latest)) {
                    if (!known.contains(l.id)) listings.add(l);
                }
                for (Long k : known) {
                    Listing l = st.listings.get(k);
                    if (l != null && st.isPublic(l)) listings.add(l);
                }
                w.add("query", latest);
                break;
            case "FEATURED_SEARCH":
                w.addProperty("widget_type", "FEATURED_SEARCH");
                w.addProperty("title", "Popular categories");
                for (JsonObject g : st.groups.values()) {
                    JsonObject q = new JsonObject();
                    JsonArray criteria = new JsonArray();
                    JsonObject c = new JsonObject();
                    c.addProperty("name", "categoryId");
                    c.add("value", g.get("group_id"));
                    c.add("label", g.get("title_group"));
                    criteria.add(c);
                    q.add("criteria", criteria);
                    q.addProperty("page_number", 1);
                    q.addProperty("page_size", 25);
                    int count = Search.run(st, q).size();
                    JsonObject featured = new JsonObject();
                    featured.add("query", q);
                    featured.addProperty("subtitle", count + " listings");
                    JsonObject child = new JsonObject();
                    child.addProperty("content_type", "FEATURED_SEARCH");
                    child.addProperty("id", g.get("group_id").getAsString());
                    child.add("title", g.get("title_group"));
                    child.add("image_url", g.get("group_icon"));
                    child.add("widget_content", featured);
                    if (load) contents.add(child);
                }
                break;
            case "AD_MOB":  // an ad slot: its one child holds the ad unit's context (account, levels, header bidding)
                w.addProperty("widget_type", "AD_MOB");
                JsonObject ad = new JsonObject();
                // The ad context is fixed: the same account id, levels and bidding entry come back
                // for every request.
                ad.add("widget_content", JsonParser.parseString("{\"account_id\": 1000, \"levels\": [\"app\", \"home\"],"
                        + " \"applicative_header_biddings\": [{\"feature_mode\": \"AMAZON\", \"priority\": 1}]}"));
                contents.add(ad);
                break;
            default:
                return null;
        }
        for (Listing l : listings.subList(0, Math.min(max, listings.size()))) {
            JsonObject child = new JsonObject();
            child.addProperty("content_type", "LISTING");
            child.addProperty("id", String.valueOf(l.id));
            child.addProperty("title", l.title);
            if (!l.pictures.isEmpty()) child.addProperty("image_url", st.pictureUrl(r, l.pictures.get(0)));
            child.add("widget_content", st.result(l, r, null));
            if (load) contents.add(child);
        }
        w.addProperty("total_widget_item_count", id.equals("FEATURED_SEARCH") ? st.groups.size() : listings.size());
        w.add("contents", contents);
        return w;
    }
}
