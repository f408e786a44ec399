/*
 * Reads a saved search through the app's Json parser, then serialises a SaveSearchQueryRequest
 * built from it with a plain Gson. It checks that the name, the alert and notification flags, the
 * keywords and the criteria come out under the server's snake_case field names.
 */
package com.belnono.data.requestobjects;

import static org.junit.Assert.assertEquals;

import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.java.data_structures.Json;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Editing a saved search sends back the body that the server's PUT ads/saved_search/{id} reads. */
public class SaveSearchQueryRequestTest {

    @Test
    public void savedSearchGoesBackUnderTheServersNames() {
        // The single quotes are swapped for double quotes to make valid JSON.
        SavedSearchInfo info = Json.getDefaultJson().parse(("{'id':7,'name':'Bikes','is_generating_alerts':true,"
                + "'is_generating_notifs':false,'query':{'keywords':'bike','criteria':[{'name':'categoryId','value':'40'}]}}")
                .replace('\'', '"'), SavedSearchInfo.class);

        // SavedSearchApi writes the body with a plain Gson
        JsonObject body = new Gson().toJsonTree(new SaveSearchQueryRequest(info)).getAsJsonObject();

        assertEquals("Bikes", body.get("name").getAsString());
        assertEquals(true, body.get("is_generating_alerts").getAsBoolean());
        // false is written out, not left out, so the server receives both flags explicitly.
        assertEquals(false, body.get("is_generating_notifs").getAsBoolean());
        JsonObject query = body.getAsJsonObject("query");
        assertEquals("bike", query.get("keywords").getAsString());
        // The criteria list is nested inside "query", with each criterion's value as a string.
        assertEquals("40", query.getAsJsonArray("criteria").get(0).getAsJsonObject().get("value").getAsString());
    }
}
