/*
 * A replacement for the app's backend: the search over the stored listings. A query is the app's
 * ListingSearchQuery JSON: {criteria:[{name, value, values}], keywords, page_number, page_size}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import stubserver.Store.Listing;

final class Search {

    /** Criteria that steer the search itself rather than match a listing attribute. */
    private static final Set<String> STEERING = new HashSet<>(Arrays.asList(
            "sortBy", "sortDirection", "latitude", "longitude", "maxDistance", "location", "geographicAreaId"));

    private Search() {
    }

    static List<String> values(JsonObject query, String name) {
        List<String> out = new ArrayList<>();
        if (query == null || !query.has("criteria") || !query.get("criteria").isJsonArray()) return out;
        for (JsonElement e : query.getAsJsonArray("criteria")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("name") || !name.equals(c.get("name").getAsString())) continue;
            if (c.has("value") && !c.get("value").isJsonNull()) {
                for (String v : c.get("value").getAsString().split(",")) {
                    if (!v.trim().isEmpty()) out.add(v.trim());
                }
            }
            if (c.has("values") && c.get("values").isJsonArray()) {
                for (JsonElement v : c.getAsJsonArray("values")) {
                    if (!v.isJsonNull()) out.add(v.getAsString());
                }
            }
        }
        return out;
    }

    static String value(JsonObject query, String name) {
        List<String> v = values(query, name);
        return v.isEmpty() ? null : v.get(0);
    }

    static List<String> criterionNames(JsonObject query) {
        List<String> out = new ArrayList<>();
        if (query == null || !query.has("criteria") || !query.get("criteria").isJsonArray()) return out;
        for (JsonElement e : query.getAsJsonArray("criteria")) {
            JsonElement n = e.getAsJsonObject().get("name");
            if (n != null && !n.isJsonNull() && !out.contains(n.getAsString())) out.add(n.getAsString());
        }
        return out;
    }

    static String keywords(JsonObject query) {
        JsonElement k = query == null ? null : query.get("keywords");
        return k == null || k.isJsonNull() ? null : k.getAsString();
    }

    /** The public listings that match the query, sorted as it asks. */
    static List<Listing> run(Store st, JsonObject query) {
        List<Listing> out = new ArrayList<>();
        for (Listing l : st.listings.values()) {
            if (st.isPublic(l) && matches(st, l, query)) out.add(l);
        }
        sort(st, out, query);
        return out;
    }

    static boolean matches(Store st, Listing l, JsonObject query) {
        String kw = keywords(query);
        if (kw != null && !kw.trim().isEmpty()) {
            String text = Store.fold(l.title + " " + l.description + " " + String.join(" ", l.attributes.values()));
            for (String word : Store.fold(kw).split("\\s+")) {
                if (!word.isEmpty() && !text.contains(word)) return false;
            }
        }
        double[] center = center(st, query);
        String maxDistance = value(query, "maxDistance");
        String area = value(query, "geographicAreaId");
        if (center != null && maxDistance != null) {
            double[] at = st.coordinates(l);
            if (at == null || Store.km(center[0], center[1], at[0], at[1]) > Double.parseDouble(maxDistance)) return false;
        } else if (area != null && st.cities.containsKey(Long.valueOf(area)) && l.cityId != Long.parseLong(area)) {
            return false; // a city picked without a radius
        }
        for (String name : criterionNames(query)) {
            List<String> vs = values(query, name);
            if (vs.isEmpty() || STEERING.contains(name)) continue;
            if (!matches(st, l, name, vs)) return false;
        }
        return true;
    }

    private static boolean matches(Store st, Listing l, String name, List<String> vs) {
        String v = vs.get(0);
        switch (name) {
            case "categoryId":
                return vs.contains(String.valueOf(l.groupId)) || vs.contains(String.valueOf(l.categoryId));
            case "subCategoryId":
                return vs.contains(String.valueOf(l.categoryId));
            case "advertiserId":
                return vs.contains(String.valueOf(l.memberId));
            case "advertiserListingGroupingId":
                return true;
            case "cityIds":
                return vs.contains(String.valueOf(l.cityId));
            case "geographicAreaIds": // a region: its cities share a tracking region
                Store.City c = st.cityOf(l);
                return c != null && vs.contains(c.tracking_region_id);
            case "priceMin":
                return l.price != null && l.price >= Double.parseDouble(v);
            case "priceMax":
                return l.price != null && l.price <= Double.parseDouble(v);
            case "yearMin":
                return l.year != null && l.year >= Integer.parseInt(v);
            case "yearMax":
                return l.year != null && l.year <= Integer.parseInt(v);
            case "itemState":
                return l.condition != null && vs.contains(l.condition);
            case "operationType":
                return vs.contains(l.type);
            case "advertiserType":
                return vs.contains(l.advertiserType);
            case "hasImage":
                return !"true".equalsIgnoreCase(v) || !l.pictures.isEmpty();
            case "hideSold":
                return !"true".equalsIgnoreCase(v) || !"PUBLISHED_AS_SOLD".equals(l.status);
            case "VEHICLE_carProofAvailable":
                return !"true".equalsIgnoreCase(v) || "true".equalsIgnoreCase(l.attributes.get(name));
            case "upsellTag":
                for (String u : vs) {
                    if (l.upsells.contains(u)) return true;
                }
                return false;
            case "publishedDateMin": // a day, yyyy-MM-dd
                return Store.day(l.created).compareTo(v) >= 0;
            case "publishedDateMax":
                return Store.day(l.created).compareTo(v) <= 0;
            case "publishedSince":
                return l.created >= System.currentTimeMillis() - Long.parseLong(v.replaceAll("\\D", "0")) * Store.DAY;
            default:
                // a filter of the seed, matched against the listing attribute of the same name
                String have = l.attributes.get(name);
                if (name.endsWith("Min") || name.endsWith("Max")) {
                    String attr = l.attributes.get(name.substring(0, name.length() - 3));
                    if (attr == null) return false;
                    double a = Double.parseDouble(attr.replaceAll("[^0-9.]", "0"));
                    return name.endsWith("Min") ? a >= Double.parseDouble(v) : a <= Double.parseDouble(v);
                }
                return have != null && vs.stream().anyMatch(have::equalsIgnoreCase);
        }
    }

    /** The point a distance is measured from: the query's coordinates, else the city it names as its place. */
    static double[] center(Store st, JsonObject query) {
        String lat = value(query, "latitude");
        String lon = value(query, "longitude");
        if (lat != null && lon != null) return new double[]{Double.parseDouble(lat), Double.parseDouble(lon)};
        String area = value(query, "geographicAreaId");
        Store.City c = area == null || !area.matches("\\d+") ? null : st.cities.get(Long.valueOf(area));
        return c == null ? null : new double[]{c.latitude, c.longitude};
    }

    private static void sort(Store st, List<Listing> list, JsonObject query) {
        String by = String.valueOf(value(query, "sortBy")).toLowerCase(Locale.ROOT);
        String direction = value(query, "sortDirection");
        double[] center = center(st, query);
        Comparator<Listing> c;
        if (by.startsWith("price")) {
            c = Comparator.comparingDouble(l -> l.price == null ? Double.MAX_VALUE : l.price);
            if ("DESC".equalsIgnoreCase(direction)) c = c.reversed();
        } else if (by.startsWith("distance") && center != null) {
            c = Comparator.comparingDouble(l -> {
                double[] at = st.coordinates(l);
                return at == null ? Double.MAX_VALUE : Store.km(center[0], center[1], at[0], at[1]);
            });
        } else {
            c = Comparator.comparingLong((Listing l) -> l.created).reversed();
            if ("ASC".equalsIgnoreCase(direction) && by.startsWith("date")) c = c.reversed();
        }
        list.sort(c.thenComparing(Comparator.comparingLong((Listing l) -> l.id).reversed()));
    }

    /** The SearchResponse for one page of a query. */
    static JsonObject page(Store st, StubServer.Req r, JsonObject query) {
        List<Listing> all = run(st, query);
        int number = Math.max(1, query.has("page_number") ? query.get("page_number").getAsInt() : 1);
        int size = query.has("page_size") && query.get("page_size").getAsInt() > 0 ? query.get("page_size").getAsInt() : 25;
        JsonArray results = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
            all.get(i).searchViews++;
            results.add(st.result(all.get(i), r, query));
        }
        JsonObject info = new JsonObject();
        info.addProperty("page_count", (all.size() + size - 1) / size);
        info.addProperty("page_number", number);
        info.addProperty("page_size", size);
        Set<String> selected = new HashSet<>(); // a range's two ends are one filter
        for (String name : criterionNames(query)) {
            if (!STEERING.contains(name) && !name.equals("sortBy") && !values(query, name).isEmpty()) selected.add(name.replaceFirst("(Min|Max)$", ""));
        }
        info.addProperty("selected_filter_count", selected.size());
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("total_count", all.size());
        o.addProperty("total_priority_placement_count", 0);
        o.add("page_info", info);
        return o;
    }
}
