/*
 * Parses server JSON samples through the app's Json parser into the response classes, then checks
 * their values. These cover notification kinds and delivery times, filters turned into a search
 * query, real-time chat events, posting form fields, and error bodies. The last test checks that a
 * class implementing OnFromJsonListener is called back after parsing.
 */
package com.belnono.data.responses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.ErrorResponse;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.LoginErrorResponse;
import com.belnono.data.realtimechat.MessagingEventResponse;
import com.belnono.data.realtimechat.MessagingEventsResponse;
import com.belnono.java.data_structures.Json;

import callback.OnFromJsonListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** The server's JSON as the app's Gson (Json.getDefaultJson()) reads it into the data classes. */
public class ResponseJsonTest {

    /**
     * Single quotes are swapped for double quotes, so the samples can be written inside Java
     * strings without escaping.
     */
    private static <T> T read(String json, Class<T> type) {
        return Json.getDefaultJson().parse(json.replace('\'', '"'), type);
    }

    @Test
    public void notificationHistoryKindsAndDeliveryTime() {
        // Six notifications: one of each type, plus a second OTHER that carries only an empty
        // upgrade level.
        NotificationHistoryResponse response = read("{'notifications':["
                + "{'title':'New ads','type':'SAVED_SEARCH','additionalFields':{'listingCount':3,'savedSearchId':12,'publicId':5},"
                + "'deliveryInfo':{'sentTimestamp':'2026-12-18 10:15:30','id':'n1','read':false}},"
                + "{'type':'CONVERSATION','additionalFields':{'conversationId':44}},"
                + "{'type':'MASS_PUSH_NOTIFICATION','additionalFields':{'deeplink':'belnono://home'}},"
                + "{'type':'OTHER','additionalFields':{'deeplink':'belnono://search'}},"
                + "{'type':'UPGRADE','additionalFields':{'applicableUpgradeLevel':'ENFORCED','upgradeVersion':'9.1'}},"
                + "{'type':'OTHER','additionalFields':{'applicableUpgradeLevel':''}}]}",
                NotificationHistoryResponse.class);
        List<NotificationHistory> list = response.getNotifications();

        // The kind of object depends on the type and the additional fields: SAVED_SEARCH gives
        // SavedSearchNotification, and the others are checked below.
        assertTrue(list.get(0).getNotification() instanceof SavedSearchNotification);
        assertEquals(44L, (long) ((ConversationMessageNotification) list.get(1).getNotification()).getConversationId());
        assertTrue(list.get(2).getNotification() instanceof MarketingNotification);
        // OTHER with a deeplink gives a DeepLinkNotification, whose exact class is checked next.
        DeepLinkNotification deepLink = (DeepLinkNotification) list.get(3).getNotification();
        assertEquals("belnono://search", deepLink.getDeepLink());
        // The exact class check shows that the plain deep link type is used here, not a subclass
        // of it.
        assertEquals(DeepLinkNotification.class, deepLink.getClass());
        assertEquals("9.1", ((UpgradeNotification) list.get(4).getNotification()).getUpgradeVersion());
        // OTHER without a deeplink, with only an empty upgrade level, falls back to
        // DefaultNotification.
        assertTrue(list.get(5).getNotification() instanceof DefaultNotification);

        // sentTimestamp "2026-12-18 10:15:30" is read as local time, so the calendar fields match
        // it exactly.
        Calendar sent = Calendar.getInstance();
        sent.setTimeInMillis(list.get(0).getDeliveryInfo().getTimestamp());
        assertEquals(Arrays.asList(2026, Calendar.DECEMBER, 18, 10, 15, 30),
                Arrays.asList(sent.get(Calendar.YEAR), sent.get(Calendar.MONTH), sent.get(Calendar.DAY_OF_MONTH),
                        sent.get(Calendar.HOUR_OF_DAY), sent.get(Calendar.MINUTE), sent.get(Calendar.SECOND)));
        // The conversation entry has no deliveryInfo, yet its delivery info returns a timestamp of
        // 0 instead of failing.
        assertEquals(0, list.get(1).getDeliveryInfo().getTimestamp());
    }

    @Test
    public void filtersBecomeTheSearchQuery() {
        String json = "{'keywords':'bike','nb_selected':2,'total':120,'filters':["
                + "{'name':'categoryId','label':'Category','selection_type':'SINGLE_SELECTION',"
                + " 'selected_items':[{'label':'Sports','value':'40','icon_name':'sport'}],"
                + " 'sub_filters':[{'name':'itemState','selection_type':'MULTIPLE_SELECTION',"
                + "   'selected_items':[{'label':'New','value':'NEW'},{'label':'Used','value':'USED'}]}]},"
                + "{'name':'price','min_name':'priceMin','max_name':'priceMax','selection_type':'PREDEFINED_RANGE',"
                + " 'selected_min_items':[{'label':'$10','value':'10'}]}]}";
        // Two filters: a single selection with a multi-selection sub-filter, and a predefined
        // price range with only a minimum selected.
        FilterResponse response = read(json, FilterResponse.class);

        assertEquals(2, response.getNbSelected());
        assertEquals(Filter.SelectionType.SINGLE_SELECTION, response.getFilters()[0].getSelectionType());
        // Selected items become criteria: a single selection gives a value, a multiple selection
        // gives a list of values, and range bounds go under min_name or max_name.
        ListingSearchQuery query = ListingSearchQuery.fromFilterResponse(response);
        assertEquals("bike", query.getKeywords());
        // Sub-filters contribute criteria too, so itemState comes from the sub-filter of
        // categoryId.
        assertEquals("40", query.getCriterion("categoryId").getValue());
        assertEquals(Arrays.asList("NEW", "USED"), query.getCriterion("itemState").getValues());
        assertEquals("10", query.getCriterion("priceMin").getValue());
        // No maximum was selected, so there is no priceMax criterion.
        assertTrue(!query.contains("priceMax"));

        // Queries compare by content: parsing the same JSON again gives an equal query, and
        // changing one value gives an unequal one.
        assertEquals(query, ListingSearchQuery.fromFilterResponse(read(json, FilterResponse.class)));
        assertNotEquals(query, ListingSearchQuery.fromFilterResponse(read(json.replace("'USED'", "'NA'"), FilterResponse.class)));
    }

    @Test
    public void realTimeChatEvents() {
        MessagingEventsResponse response = read("{'eventCursor':'c-8','pollFrequencyConfiguration':"
                + "{'pollFrequencyInSecondsInsideMessaging':5,'pollFrequencyInSecondsOutsideMessaging':60},"
                + "'eventResponses':[{'sequence':8,'type':'NEW_CONVERSATION_MESSAGE','data':{'conversationId':3,'messageId':91}},"
                + "{'sequence':9,'type':'SOMETHING_NEW','data':{}}]}", MessagingEventsResponse.class);

        assertEquals("c-8", response.getEventCursor());
        assertEquals(5, response.getPollFrequencyConfiguration().getPollFrequencyInSecondsInsideMessaging());
        MessagingEventResponse event = response.getEventResponses().get(0);
        assertEquals(MessagingEventResponse.Type.NEW_CONVERSATION_MESSAGE, event.getType());
        assertEquals(91L, event.getData().get("messageId").getAsLong());
        // The unknown type SOMETHING_NEW reads as null instead of failing the whole response.
        assertNull(response.getEventResponses().get(1).getType());
    }

    @Test
    public void postingFormFields() {
        GetAdSpecificFieldsResponse response = read("{'custom_fields':["
                + "{'id':'CAR_make','title':'Make','type':'list','required':true,'options':[{'description':'Honda','value':'honda'}],"
                + " 'group_info':{'group_code':'VEHICLE','group_name':'Vehicle'}},"
                + "{'id':'mileage','type':'text','numeric':true,'max_length':'7'}],"
                + "'form_info':{'has_price':true,'duration':60,'state':{'NEW':'New','USED':'Used'}}}",
                GetAdSpecificFieldsResponse.class);

        CustomField make = response.getCustomField("CAR_make");
        // The type string "list" maps to CustomField.Type.LIST.
        assertEquals(CustomField.Type.LIST, make.getType());
        // Having group_info makes a field part of a group.
        assertTrue(make.isRequired() && make.isPartOfAGroup());
        assertEquals("Vehicle", make.getGroupInfo().getGroupName());
        assertEquals("honda", make.getFilterOptions()[0].getValue());
        CustomField mileage = response.getCustomField("mileage");
        assertTrue(mileage.isNumeric() && !mileage.isPartOfAGroup());
        // max_length stays the string "7".
        assertEquals("7", mileage.getMaxLength());
        assertEquals(60, response.getFormInfo().getDuration());
    }

    @Test
    public void errorBodies() {
        ErrorResponse error = read("{'code':'INVALID','message':'Check the form','method':'POST',"
                + "'validation_errors':[{'message':'Title is required'}]}", ErrorResponse.class);
        assertEquals("INVALID", error.getCode());
        assertEquals("Title is required", error.getValidationErrors().get(0).getMessage());
        // A missing validation_errors array reads as an empty list, not null.
        assertEquals(0, read("{'code':'X'}", ErrorResponse.class).getValidationErrors().size());

        // The body of a 412 on login: which flow to open, and the token it needs
        LoginErrorResponse login = read("{'code':'ACCOUNT_VALIDATION_REQUIRED','message':'Confirm your email',"
                + "'title':'Almost there','confirmation_cta_label':'Send again','user_token':'t-9'}", LoginErrorResponse.class);
        // The code is compared with the constant that the LoginErrorResponse companion exposes.
        assertEquals(LoginErrorResponse.Companion.getCodeAccountValidation(), login.getCode());
        assertEquals("t-9", login.getUserToken());
        assertEquals("Send again", login.getConfirmationCtaLabel());
    }

    /** Completes itself after parsing, as GetListingResponse hands its tracking context to its listing. */
    static class SelfCompleting implements OnFromJsonListener {
        /**
         * Filled by the parser; copied is set only in onFromJson.
         */
        String context;
        String copied;

        @Override
        public void onFromJson() {
            copied = context;
        }
    }

    @Test
    public void parsedResponseIsToldOnceFilled() {
        // copied equals "search" only if the parser called onFromJson after filling context.
        assertEquals("search", read("{'context':'search'}", SelfCompleting.class).copied);
    }
}
