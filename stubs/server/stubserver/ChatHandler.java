/*
 * A replacement for the app's backend: conversations between a buyer and an advertiser about a
 * listing (messages, attachments, read marks, hiding, blocking, reporting, unread counts), the
 * per-member event queue the app polls by cursor, and push registration with the notification
 * history. Pushes themselves are not sent: the history is what the app reads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;
import stubserver.Store.Conversation;
import stubserver.Store.Listing;
import stubserver.Store.Member;
import stubserver.Store.Message;

final class ChatHandler {

    private static final int POLL_INSIDE = 5;
    private static final int POLL_OUTSIDE = 30;

    private ChatHandler() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.open("POST", "conversations/create", r -> {
            Listing l = st.listing(Long.parseLong(r.q("listing_public_id")));
            Member buyer = r.member;
            if (buyer == null) {
                String email = r.q("sender_email_address");
                if (email == null || !email.contains("@")) {
                    throw new ApiError(412, "INVALID_EMAIL", "Please enter a valid email address.").invalid("Please enter a valid email address.");
                }
                buyer = st.memberByEmail(email);
                if (buyer == null) {
                    buyer = new Member();
                    buyer.id = st.newId();
                    buyer.email = email;
                    buyer.status = "TEMPORARY";
                    buyer.firstName = r.q("sender_alias");
                    buyer.since = System.currentTimeMillis();
                    st.members.put(buyer.id, buyer);
                }
            }
            if (buyer.id == l.memberId) throw new ApiError(412, "OWN_LISTING", "You cannot write to yourself.");
            Conversation c = null;
            for (Conversation x : st.conversations.values()) {
                if (x.listingId == l.id && x.buyerId == buyer.id) c = x;
            }
            boolean created = c == null;
            if (created) {
                c = new Conversation();
                c.id = st.newId();
                c.listingId = l.id;
                c.buyerId = buyer.id;
                c.sellerId = l.memberId;
                c.started = System.currentTimeMillis();
                st.conversations.put(c.id, c);
                l.conversations++;
            }
            c.buyerAlias = r.q("sender_alias") != null ? r.q("sender_alias") : c.buyerAlias;
            if (created) {
                JsonObject data = new JsonObject();
                data.addProperty("conversationId", c.id);
                st.event(c.sellerId, "NEW_CONVERSATION", data);
            }
            add(st, r, c, buyer, text(st, r), null);
            JsonObject o = new JsonObject();
            o.addProperty("conversationId", c.id);
            return o;
        });
        s.member("GET", "conversations", r -> {
            String roles = String.valueOf(r.q("interlocutor_roles"));
            List<Conversation> mine = new ArrayList<>();
            for (Conversation c : st.conversations.values()) {
                if (!c.hiddenBy.contains(r.member.id) && !r.member.blocked.contains(c.buyerId == r.member.id ? c.sellerId : c.buyerId)
                        && (c.buyerId == r.member.id && !roles.equals("ADVERTISER")
                        || c.sellerId == r.member.id && !roles.equals("BUYER"))) {
                    mine.add(c);
                }
            }
            mine.sort((a, b) -> Long.compare(last(b), last(a)));
            int from = r.q("cursor") == null || r.q("cursor").isEmpty() ? 0 : Integer.parseInt(r.q("cursor"));
            int max = r.q("max_result_count") == null ? 50 : Integer.parseInt(r.q("max_result_count"));
            JsonArray results = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + max); i++) results.add(summary(st, r, mine.get(i)));
            JsonObject o = new JsonObject();
            if (from + max < mine.size()) o.addProperty("cursor", String.valueOf(from + max));
            o.addProperty("hasUnavailableConversations", false);
            if ("true".equals(r.q("get_or_create_queue"))) o.add("queueAccessor", queue(st, r.member));
            o.add("results", results);
            return o;
        });
        s.member("GET", "conversations/(\\d+)", r -> detail(st, r, mine(st, r)));
        s.member("GET", "conversations/(\\d+)/get-or-create-queue", r -> {
            JsonObject o = new JsonObject();
            o.add("conversationDetailSummary", detail(st, r, mine(st, r)));
            o.add("queueAccessor", queue(st, r.member));
            return o;
        });
        s.member("GET", "conversations/(\\d+)/summary", r -> summary(st, r, mine(st, r)));
        s.member("GET", "conversations/summaries", r -> {
            JsonArray out = new JsonArray();
            for (String id : r.qs("conversation_ids")) {
                Conversation c = st.conversations.get(Long.valueOf(id));
                if (c != null && party(c, r.member)) out.add(summary(st, r, c));
            }
            return out;
        });
        s.member("GET", "conversations/messages/summaries", r -> {
            JsonArray out = new JsonArray();
            for (String id : r.qs("message_ids")) {
                for (Conversation c : st.conversations.values()) {
                    if (!party(c, r.member)) continue;
                    for (Message m : c.messages) {
                        if (String.valueOf(m.id).equals(id)) out.add(message(st, r, c, m));
                    }
                }
            }
            return out;
        });
        s.member("POST", "conversations/(\\d+)/add-message", r -> {
            Conversation c = mine(st, r);
            long other = c.buyerId == r.member.id ? c.sellerId : c.buyerId;
            Member otherMember = st.members.get(other);
            if (r.member.blocked.contains(other) || otherMember != null && otherMember.blocked.contains(r.member.id)) {
                throw new ApiError(412, "INTERLOCUTOR_BLOCKED", "This conversation is blocked.")
                        .with("external_message_id", r.q("external_message_id"));
            }
            Message m = add(st, r, c, r.member, text(st, r), r.qs("attachment_binary_asset_ids"));
            m.externalId = r.q("external_message_id");
            JsonObject o = new JsonObject();
            o.addProperty("externalMessageId", m.externalId);
            o.add("summary", message(st, r, c, m));
            return o;
        });
        s.member("POST", "conversations/([^/]+)/upload-attachment", r -> {
            for (Part p : r.parts()) {
                if (p.filename == null || p.data.length == 0) continue;
                long id = st.newId();
                st.images.put(id, p.data);
                JsonObject o = new JsonObject();
                o.addProperty("binaryAssetId", id);
                o.addProperty("detailDisplayUrl", st.pictureUrl(r, id));
                o.addProperty("thumbnailPreviewUrl", st.pictureUrl(r, id));
                o.addProperty("externalAttachmentId", r.q("external_attachment_id"));
                return o;
            }
            throw new ApiError(412, "NO_ATTACHMENT", "No picture was received.");
        });
        s.member("PUT", "conversations/(\\d+)/mark-as-read", r -> {
            Conversation c = mine(st, r);
            long upTo = r.q("last_viewed_message_id") == null ? Long.MAX_VALUE : Long.parseLong(r.q("last_viewed_message_id"));
            JsonArray marked = new JsonArray();
            long now = System.currentTimeMillis();
            for (Message m : c.messages) {
                if (m.senderId != r.member.id && m.readAt == 0 && m.id <= upTo) {
                    m.readAt = now;
                    marked.add(message(st, r, c, m));
                    JsonObject data = new JsonObject();
                    data.addProperty("conversationId", c.id);
                    data.addProperty("messageId", m.id);
                    st.event(m.senderId, "CONVERSATION_MESSAGE_MARK_AS_READ", data);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", marked.size());
            o.addProperty("lastMessageReadLabel", marked.size() == 0 ? null : "Read " + Store.date(now));
            o.add("messages", marked);
            return o;
        });
        s.member("PUT", "conversations/(\\d+)/hide", r -> {
            Conversation c = mine(st, r);
            c.hiddenBy.add(r.member.id);
            JsonObject data = new JsonObject();
            data.addProperty("conversationId", c.id);
            st.event(c.buyerId == r.member.id ? c.sellerId : c.buyerId, "CONVERSATION_HIDDEN_BY_INTERLOCUTOR", data);
            JsonObject o = new JsonObject();
            o.addProperty("startTimestamp", Store.date(c.started));
            o.addProperty("endTimestamp", Store.date(System.currentTimeMillis()));
            return o;
        });
        s.member("PUT", "conversations/(\\d+)/block-conversation-interlocutor", r -> {
            Conversation c = mine(st, r);
            long other = c.buyerId == r.member.id ? c.sellerId : c.buyerId;
            r.member.blocked.add(other);
            JsonArray impacted = new JsonArray();
            for (Conversation x : st.conversations.values()) {
                if (party(x, r.member) && (x.buyerId == other || x.sellerId == other)) impacted.add(summary(st, r, x));
            }
            JsonObject o = new JsonObject();
            o.addProperty("blockedInterlocutorAlias", alias(st, c, other));
            o.add("impactedConversations", impacted);
            return o;
        });
        s.member("GET", "conversations/(\\d+)/get-interlocutor-reporting-preparation-info", r -> {
            mine(st, r);
            return st.seed.get("reportingPreparation");
        });
        s.member("POST", "conversations/(\\d+)/report-interlocutor", r -> {
            Conversation c = mine(st, r);
            if (r.q("reporting_cause_code") == null || r.q("reporting_cause_code").isEmpty()) {
                throw new ApiError(412, "CAUSE_MANDATORY", "Please choose a reason.").invalid("Please choose a reason.");
            }
            long other = c.buyerId == r.member.id ? c.sellerId : c.buyerId;
            Message last = null;
            for (Message m : c.messages) {
                if (m.senderId == other) last = m;
            }
            JsonObject o = new JsonObject();
            o.addProperty("moderationReportingRequestId", st.newId());
            o.addProperty("reportedConversationId", c.id);
            o.addProperty("reportedMessageId", last == null ? 0 : last.id);
            o.addProperty("reportedMessageInterlocutorId", other);
            o.addProperty("reportingFormattedMessage", "Reported: " + r.q("reporting_cause_code"));
            o.addProperty("reportingTimestamp", Store.date(System.currentTimeMillis()));
            JsonObject data = new JsonObject();
            data.addProperty("conversationId", c.id);
            st.event(r.member.id, "CONVERSATION_MESSAGE_INTERLOCUTOR_REPORTING", data);
            return o;
        });
        s.open("GET", "conversations/get-predefined-messages", r -> st.seed.get("predefinedMessages"));
        s.member("GET", "conversations/get-interlocutor-alias", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("alias", r.member.firstName != null ? r.member.firstName : r.member.email.split("@")[0]);
            return o;
        });
        // Asked by the main screen for guests too: zeros without a session rather than a logout.
        s.open("GET", "conversations/get-unread-message-(?:counts|global-count)", r -> {
            int buyer = 0;
            int advertiser = 0;
            if (r.member != null) {
                for (Conversation c : st.conversations.values()) {
                    if (c.hiddenBy.contains(r.member.id)) continue;
                    if (c.buyerId == r.member.id) buyer += unread(c, r.member.id);
                    if (c.sellerId == r.member.id) advertiser += unread(c, r.member.id);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("buyerUnreadMessageCount", buyer);
            o.addProperty("advertiserUnreadMessageCount", advertiser);
            o.addProperty("globalUnreadMessageCount", buyer + advertiser);
            return o;
        });
        s.member("POST", "conversations/events/queue", r -> queue(st, r.member));
        s.open("GET", "conversations/events-by-cursor", r -> {
            Long memberId = st.queues.get(r.q("accessToken"));
            if (memberId == null) throw new ApiError(403, "QUEUE_EXPIRED", "The event queue is not known.");
            long cursor = r.q("eventCursor") == null || r.q("eventCursor").isEmpty() ? 0 : Long.parseLong(r.q("eventCursor"));
            JsonArray events = new JsonArray();
            long next = cursor;
            for (Store.Event e : st.events) {
                if (e.sequence <= cursor) continue;
                next = e.sequence;
                if (e.memberId != memberId) continue;
                JsonObject o = new JsonObject();
                o.addProperty("sequence", e.sequence);
                o.addProperty("type", e.type);
                o.add("data", e.data);
                events.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("eventCursor", String.valueOf(next));
            o.add("eventResponses", events);
            o.add("pollFrequencyConfiguration", frequencies());
            return o;
        });

        // ---- push registration and notification history ----
        s.open("POST", "push_notification", r -> {
            if (r.q("device_token") == null || r.q("device_token").isEmpty()) {
                throw new ApiError(412, "DEVICE_TOKEN_MISSING", "No device token.");
            }
            if (r.member != null) r.member.deviceTokens.add(r.q("device_token"));
            return "";
        });
        s.open("DELETE", "push_notification", r -> {
            if (r.member != null) r.member.deviceTokens.remove(r.q("device_token"));
            return "";
        });
        s.open("GET", "push_notification/history", r -> {
            JsonArray out = new JsonArray();
            if (r.member != null) {
                for (Store.Notification n : r.member.notifications) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", n.title);
                    o.addProperty("description", n.description);
                    o.addProperty("imageUrl", n.imageUrl == null ? "" : n.imageUrl);
                    o.addProperty("type", n.type);
                    JsonObject delivery = new JsonObject();
                    delivery.addProperty("id", n.id);
                    delivery.addProperty("sentTimestamp", Store.date(n.sent));
                    delivery.addProperty("read", n.read);
                    o.add("deliveryInfo", delivery);
                    o.add("additionalFields", n.fields);
                    out.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("notifications", out);
            return o;
        });
        s.open("PUT", "push_notification/mark-as-(read|unread|deleted)", r -> {
            if (r.member == null) return "";
            List<String> ids = r.qs("ids");
            r.member.notifications.removeIf(n -> ids.contains(n.id) && r.g(1).equals("deleted"));
            for (Store.Notification n : r.member.notifications) {
                if (ids.contains(n.id)) n.read = r.g(1).equals("read");
            }
            return "";
        });
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static boolean party(Conversation c, Member m) {
        return c.buyerId == m.id || c.sellerId == m.id;
    }

    private static Conversation mine(Store st, Req r) {
        Conversation c = st.conversations.get(r.id(1));
        if (c == null || !party(c, r.member)) throw StubServer.notFound("Conversation");
        return c;
    }

    private static long last(Conversation c) {
        return c.messages.isEmpty() ? c.started : c.messages.get(c.messages.size() - 1).sent;
    }

    private static int unread(Conversation c, long memberId) {
        int n = 0;
        for (Message m : c.messages) {
            if (m.senderId != memberId && m.readAt == 0) n++;
        }
        return n;
    }

    /** The message text, or the predefined message it names. */
    private static String text(Store st, Req r) {
        String text = r.q("message");
        String predefined = r.q("predefined_message_id");
        if ((text == null || text.isEmpty()) && predefined != null) {
            for (JsonElement e : st.seed.getAsJsonArray("predefinedMessages")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("predefinedMessageId").getAsString().equals(predefined)) text = p.get("localizedCompleteMessage").getAsString();
            }
        }
        return text;
    }

    private static Message add(Store st, Req r, Conversation c, Member sender, String text, List<String> attachments) {
        boolean hasAttachments = attachments != null && !attachments.isEmpty();
        if ((text == null || text.trim().isEmpty()) && !hasAttachments) {
            throw new ApiError(412, "EMPTY_MESSAGE", "Please write a message.").invalid("Please write a message.");
        }
        Message m = new Message();
        m.id = st.newId();
        m.senderId = sender.id;
        m.text = text;
        m.sent = System.currentTimeMillis();
        if (hasAttachments) {
            for (String a : attachments) {
                long id = Long.parseLong(a);
                if (!st.images.containsKey(id)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("binaryAssetId", id);
                o.addProperty("detailDisplayUrl", st.pictureUrl(r, id));
                o.addProperty("thumbnailPreviewUrl", st.pictureUrl(r, id));
                m.attachments.add(o);
            }
        }
        c.messages.add(m);
        c.hiddenBy.clear();
        long to = sender.id == c.buyerId ? c.sellerId : c.buyerId;
        JsonObject data = new JsonObject();
        data.addProperty("conversationId", c.id);
        data.addProperty("messageId", m.id);
        st.event(to, "NEW_CONVERSATION_MESSAGE", data);
        Member recipient = st.members.get(to);
        if (recipient != null && recipient.pushMessages) {
            JsonObject f = new JsonObject();
            f.addProperty("conversationId", c.id);
            st.notify(recipient, "CONVERSATION_MESSAGE", "New message from " + alias(st, c, sender.id),
                    text == null ? "" : text, f);
        }
        return m;
    }

    private static String alias(Store st, Conversation c, long memberId) {
        Member m = st.members.get(memberId);
        if (memberId == c.buyerId && c.buyerAlias != null) return c.buyerAlias;
        if (m == null) return "";
        return m.firstName != null ? m.firstName : m.email.split("@")[0];
    }

    private static JsonObject frequencies() {
        JsonObject f = new JsonObject();
        f.addProperty("pollFrequencyInSecondsInsideMessaging", POLL_INSIDE);
        f.addProperty("pollFrequencyInSecondsOutsideMessaging", POLL_OUTSIDE);
        return f;
    }

    private static JsonObject queue(Store st, Member m) {
        String token = null;
        for (java.util.Map.Entry<String, Long> q : st.queues.entrySet()) {
            if (q.getValue() == m.id) token = q.getKey();
        }
        if (token == null) {
            token = UUID.randomUUID().toString();
            st.queues.put(token, m.id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", token);
        o.addProperty("eventCursor", String.valueOf(st.events.size()));
        o.add("pollFrequencyConfiguration", frequencies());
        return o;
    }

    private static JsonObject partner(Store st, Conversation c, long memberId) {
        JsonObject p = new JsonObject();
        p.addProperty("interlocutorRole", memberId == c.buyerId ? "BUYER" : "ADVERTISER");
        p.addProperty("publicName", alias(st, c, memberId));
        return p;
    }

    static JsonObject message(Store st, Req r, Conversation c, Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", m.id);
        o.addProperty("conversationId", c.id);
        o.addProperty("externalMessageId", m.externalId);
        o.addProperty("text", m.text);
        o.addProperty("hasContent", m.text != null && !m.text.isEmpty() || !m.attachments.isEmpty());
        o.addProperty("registrationTimestamp", m.sent);
        o.addProperty("formattedRegistrationTimestamp", Store.date(m.sent));
        o.addProperty("groupLabel", Store.day(m.sent));
        o.addProperty("messageReadTimestamp", m.readAt);
        if (m.readAt != 0) o.addProperty("formattedMessageReadTimestamp", Store.date(m.readAt));
        o.addProperty("sentByInterlocutor", m.senderId != r.member.id);
        o.add("sendingPartner", partner(st, c, m.senderId));
        JsonArray attachments = new JsonArray();
        m.attachments.forEach(attachments::add);
        o.add("attachments", attachments);
        return o;
    }

    static JsonObject summary(Store st, Req r, Conversation c) {
        Listing l = st.listings.get(c.listingId);
        JsonObject o = new JsonObject();
        o.addProperty("conversationId", c.id);
        o.addProperty("interlocutorRole", c.buyerId == r.member.id ? "BUYER" : "ADVERTISER");
        o.addProperty("startTimestamp", c.started);
        o.addProperty("formattedStartTimestamp", Store.date(c.started));
        o.addProperty("lastMessageRegisteredTimestamp", last(c));
        o.addProperty("formattedLastMessageRegisteredTimestamp", Store.date(last(c)));
        long read = 0;
        for (Message m : c.messages) {
            if (m.senderId == r.member.id && m.readAt > read) read = m.readAt;
        }
        o.addProperty("lastMessageReadTimestamp", read);
        if (read != 0) {
            o.addProperty("formattedLastMessageReadTimestamp", Store.date(read));
            o.addProperty("lastMessageReadLabel", "Read " + Store.date(read));
        }
        o.addProperty("external", false);
        o.addProperty("hidden", c.hiddenBy.contains(r.member.id));
        o.addProperty("unreadMessageCount", unread(c, r.member.id));
        JsonObject meta = new JsonObject();
        JsonArray types = new JsonArray();
        types.add("image/jpeg");
        types.add("image/png");
        meta.add("attachmentAcceptedMimeTypes", types);
        meta.addProperty("maxImageHeight", 2048);
        meta.addProperty("maxImageWidth", 2048);
        meta.addProperty("messageMaxAttachmentCount", 5);
        o.add("mgmtMetadata", meta);
        if (l != null) {
            Store.City city = st.cityOf(l);
            JsonObject ls = new JsonObject();
            ls.addProperty("id", l.id);
            ls.addProperty("publicId", l.id);
            ls.addProperty("title", l.title);
            ls.addProperty("advertiserExternalId", String.valueOf(l.memberId));
            ls.addProperty("conversationBasedSubTitle", alias(st, c, c.buyerId == r.member.id ? c.sellerId : c.buyerId));
            ls.addProperty("unformattedPrice", l.price == null ? 0 : l.price);
            ls.addProperty("formattedPrice", l.price == null ? "" : String.format(java.util.Locale.US, "%,.2f $", l.price));
            ls.addProperty("displayablePriceLabel", l.price == null ? "" : String.format(java.util.Locale.US, "%,.2f $", l.price));
            ls.addProperty("priceNote", l.priceNote);
            ls.addProperty("online", st.isPublic(l));
            ls.addProperty("sold", "PUBLISHED_AS_SOLD".equals(l.status));
            ls.addProperty("intangible", false);
            ls.addProperty("geographicAreaId", l.cityId);
            ls.addProperty("geographicAreaLabel", city == null ? null : city.name);
            ls.addProperty("publishedSinceLabel", Store.day(l.created));
            if (!l.pictures.isEmpty()) {
                ls.addProperty("mainImageId", l.pictures.get(0));
                ls.addProperty("mainImagePublicationUrl", st.pictureUrl(r, l.pictures.get(0)));
            }
            o.add("listingSummary", ls);
        }
        return o;
    }

    static JsonObject detail(Store st, Req r, Conversation c) {
        JsonObject o = new JsonObject();
        o.add("conversationSummary", summary(st, r, c));
        JsonArray messages = new JsonArray();
        c.messages.forEach(m -> messages.add(message(st, r, c, m)));
        o.add("messages", messages);
        JsonArray partners = new JsonArray();
        partners.add(partner(st, c, c.buyerId));
        partners.add(partner(st, c, c.sellerId));
        o.add("partners", partners);
        o.add("predefinedMessageOptions", st.seed.get("predefinedMessages"));
        return o;
    }
}
