/*
 * A replacement for the app's backend: members and sessions (log in, register, check and end a
 * session, reset password), the profile calls under member/, the stored card and the card-form
 * page. Facebook and Google sign-in are not rebuilt: those calls answer 401.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.Store.Member;

final class AccountHandler {

    static final String TERMS_VERSION = "3";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private AccountHandler() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.open("POST", "session", r -> {
            Member m = st.memberByEmail(r.q("username"));
            if (m == null || m.password == null || !m.password.equals(r.q("password"))) {
                throw new ApiError(401, "INVALID_CREDENTIALS", "Wrong email address or password.");
            }
            if (m.validationRequired) {
                throw new ApiError(412, "ACCOUNT_VALIDATION_REQUIRED", "Open the link of the email we sent to validate your account.")
                        .with("title", "Validate your account").with("confirmation_cta_label", "Send the email again").with("user_token", "v" + m.id);
            }
            return login(st, m, st.openSession(m));
        });
        s.open("POST", "session/(facebook|google)", r -> {
            throw new ApiError(401, "SOCIAL_LOGIN_UNAVAILABLE", "Sign-in with " + r.g(1) + " is not available on this server.");
        });
        s.open("GET", "session/([^/]+)", r -> {
            Member m = st.memberOfSession(r.g(1));
            if (m == null) throw new ApiError(403, "SESSION_EXPIRED", "Your session has expired, please log in again.");
            return login(st, m, r.g(1));
        });
        s.open("DELETE", "session/([^/]+)", r -> {
            st.sessions.remove(r.g(1));
            return "";
        });
        s.open("POST", "register", r -> {
            String email = r.q("email");
            String password = r.q("password");
            if (email == null || !EMAIL.matcher(email).matches()) {
                throw new ApiError(412, "INVALID_EMAIL", "Please enter a valid email address.");
            }
            if (password == null || password.length() < 6) {
                throw new ApiError(412, "INVALID_PASSWORD", "The password must have at least 6 characters.");
            }
            if (!"true".equals(r.q("terms_and_conditions_accepted"))) {
                throw new ApiError(412, "TERMS_NOT_ACCEPTED", "Please accept the terms and conditions.");
            }
            if (st.memberByEmail(email) != null) {
                throw new ApiError(412, "EMAIL_ALREADY_USED", "An account already exists for this email address.");
            }
            Member m = new Member();
            m.id = st.newId();
            m.email = email;
            m.password = password;
            m.emailCommunicationAccepted = "true".equals(r.q("promotion_accepted"));
            m.termsVersion = TERMS_VERSION;
            m.since = System.currentTimeMillis();
            st.members.put(m.id, m);
            return "{\"message\":\"Account created\"}";
        });
        // Nothing is sent and no password is changed here. The call only checks that some account
        // has the email, answering 412 UNKNOWN_EMAIL if none does, and otherwise returns the
        // success message.
        s.open("POST", "forgot_password", r -> {
            if (st.memberByEmail(r.q("email")) == null) {
                throw new ApiError(412, "UNKNOWN_EMAIL", "No account exists for this email address.");
            }
            return "{\"message\":\"An email to reset your password was sent.\"}";
        });
        s.member("POST", "member/subscribe_to_promos", r -> {
            r.member.emailCommunicationAccepted = true;
            return "";
        });
        // Answers with an empty body at once, and no email goes out.
        s.member("POST", "member/resend_member_registration_email_confirmation", r -> "");
        // Any user token in the path is accepted and nothing is sent; the answer is only the
        // message.
        s.open("GET", "session/send_legitimacy_email/([^/]+)", r -> message("A validation email was sent."));
        s.open("GET", "session/verify_legitimacy/v(\\d+)", r -> {  // the user_token of the login's answer
            Member m = st.members.get(Long.valueOf(r.g(1)));
            if (m == null || m.validationToken == null || !m.validationToken.equals(r.q("token"))) {
                throw new ApiError(412, "LEGITIMACY_EMAIL_TOKEN_EXPIRED", "This link has expired.")
                        .with("title", "Validate your account").with("confirmation_cta_label", "Send the email again").with("user_token", "v" + r.g(1));
            }
            m.validationRequired = false;
            return message("Your account is validated.");
        });

        s.member("GET", "member", r -> memberJson(st, r.member, r.q("session_id")));
        s.member("PUT", "member/basic_info", r -> {
            JsonObject b = r.json();
            Member m = r.member;
            m.firstName = str(b, "first_name", "firstName", m.firstName);
            m.lastName = str(b, "last_name", "lastName", m.lastName);
            m.username = str(b, "username", "userName", m.username);
            return memberJson(st, m, r.q("session_id"));
        });
        s.member("PUT", "member/communication_prefs", r -> {
            JsonObject b = r.json();
            Member m = r.member;
            m.language = str(b, "communication_language", "communicationLanguage", m.language);
            m.emailCommunicationAccepted = bool(b, "email_communication_accepted", m.emailCommunicationAccepted);
            m.emailStatsAccepted = bool(b, "email_stats_accepted", m.emailStatsAccepted);
            m.pushMessages = bool(b, "conversation_message_push_notification_enabled", m.pushMessages);
            m.pushListings = bool(b, "shopper_listing_notification_enabled", m.pushListings);
            return memberJson(st, m, r.q("session_id"));
        });
        s.member("PUT", "member/password", r -> {
            JsonObject b = r.json();
            String current = str(b, "current_password", "currentPassword", null);
            String next = str(b, "new_password", "newPassword", null);
            String again = str(b, "new_password_confirmation", "newPasswordConfirmation", next);
            if (current == null || !current.equals(r.member.password)) {
                throw new ApiError(412, "WRONG_PASSWORD", "The current password is wrong.").invalid("The current password is wrong.");
            }
            if (next == null || next.length() < 6 || !next.equals(again)) {
                throw new ApiError(412, "INVALID_PASSWORD", "The new passwords must match and have at least 6 characters.")
                        .invalid("The new passwords must match and have at least 6 characters.");
            }
            r.member.password = next;
            return memberJson(st, r.member, r.q("session_id"));
        });
        s.member("PUT", "member/email", r -> {
            JsonObject b = r.json();
            String email = str(b, "new_email", "newEmail", null);
            if (!r.member.password.equals(str(b, "password", "password", null))) {
                throw new ApiError(412, "WRONG_PASSWORD", "The password is wrong.").invalid("The password is wrong.");
            }
            if (email == null || !EMAIL.matcher(email).matches() || !email.equals(str(b, "new_email_confirmation", "newEmailConfirmation", null))) {
                throw new ApiError(412, "INVALID_EMAIL", "The email addresses must match.").invalid("The email addresses must match.");
            }
            Member other = st.memberByEmail(email);
            if (other != null && other != r.member) {
                throw new ApiError(412, "EMAIL_ALREADY_USED", "An account already exists for this email address.");
            }
            for (Store.Listing l : st.listings.values()) if (l.memberId == r.member.id && l.email == null) l.email = r.member.email;
            r.member.email = email;
            return memberJson(st, r.member, r.q("session_id"));
        });
        s.member("PUT", "member/location", r -> {
            JsonObject b = r.json();
            Member m = r.member;
            if (b.has("city_id") && !b.get("city_id").isJsonNull()) m.cityId = b.get("city_id").getAsLong();
            m.zipCode = str(b, "postal_zip_code", "postalZipCode", m.zipCode);
            m.streetInfo = str(b, "street_info", "streetInfo", m.streetInfo);
            m.website = str(b, "website", "website", m.website);
            m.phone1 = str(b, "phone1", "phone1", m.phone1);
            m.phone1Note = str(b, "phone1_note", "phone1Note", m.phone1Note);
            m.phone2 = str(b, "phone2", "phone2", m.phone2);
            m.phone2Note = str(b, "phone2_note", "phone2Note", m.phone2Note);
            return memberJson(st, m, r.q("session_id"));
        });
        // The listings carry the member's name and location when they are built, so those updates are seen at once;
        // the contact e-mail stays the listings' own until email_info gives them the member's new one.
        s.member("PUT", "member/listings/update/email_info", r -> {
            for (Store.Listing l : st.listings.values()) if (l.memberId == r.member.id) l.email = r.member.email;
            return message("Your listings were updated.");
        });
        s.member("PUT", "member/listings/update/(basic_info|location_info)", r -> message("Your listings were updated."));

        s.member("GET", "member/credit_card", r -> {
            if (r.member.creditCard == null) throw new ApiError(412, "NO_CREDIT_CARD", "No card is stored.");
            JsonObject o = new JsonObject();
            o.add("credit_card", r.member.creditCard);
            return o;
        });
        s.member("DELETE", "member/credit_card", r -> {
            if (r.member.creditCard == null) throw new ApiError(412, "NO_CREDIT_CARD", "No card is stored.");
            r.member.creditCard = null;
            return message("The card was removed.");
        });
        s.open("GET", "member/credit_card/latestTermsOfUse", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("current_terms_of_use_version", TERMS_VERSION);
            o.addProperty("current_terms_of_use_content_url", r.url("terms"));
            return o;
        });
        // the web pages that the app opens from webviewUrl: home, privacy policy, terms of use
        s.open("GET", "(|privacy|terms)", r -> new StubServer.Raw("text/html; charset=utf-8", ("<html><body>" + (r.g(1).isEmpty()
                ? "<h1>Classifieds</h1><p>The replacement server of the app.</p>"
                : r.g(1).equals("privacy") ? "<h1>Privacy policy</h1><p>Data is kept in memory and is gone when the server stops.</p>"
                : "<h1>Terms of use</h1><p>Version " + TERMS_VERSION + ". Listings must be true; a stored card pays for listings"
                + " and options until it is removed.</p>") + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        s.member("GET", "moneris/form", r -> new StubServer.Raw("text/html; charset=utf-8", cardForm(r).getBytes(StandardCharsets.UTF_8)));
        // The card is kept as entered once its number has at least 12 digits after non-digits are
        // stripped. No check digit, expiry or charge is tested. The type comes from the first
        // digit alone, so "4000 1234 5678 9010" is stored as VISA with the number "**** **** ****
        // 9010".
        s.member("POST", "moneris/form", r -> {
            JsonObject form = formFields(new String(r.body, StandardCharsets.UTF_8));
            String number = str(form, "card_number", "card_number", "").replaceAll("\\D", "");
            if (number.length() < 12) {
                return new StubServer.Raw("text/html; charset=utf-8", ("<html><body><p>The card number is not valid.</p>"
                        + "<a href=\"javascript:history.back()\">Back</a></body></html>").getBytes(StandardCharsets.UTF_8));
            }
            JsonObject card = new JsonObject();
            card.addProperty("card_number", "**** **** **** " + number.substring(number.length() - 4));
            card.addProperty("expiration", str(form, "expiration", "expiration", ""));
            card.addProperty("holder_name", str(form, "holder_name", "holder_name", ""));
            card.addProperty("type", number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MASTERCARD" : "OTHER");
            card.addProperty("zip_code", str(form, "zip_code", "zip_code", ""));
            card.addProperty("is_allowed_not_to_keep_credit_card", true);
            JsonObject terms = new JsonObject();
            terms.addProperty("has_accepted_current_terms_of_use", TERMS_VERSION.equals(r.q("accepted_terms_of_use_version")));
            terms.addProperty("current_terms_of_use_version", TERMS_VERSION);
            terms.addProperty("current_terms_of_use_content_url", r.url("terms"));
            card.add("terms_of_use_info", terms);
            r.member.creditCard = card;
            return new StubServer.Raw("text/html; charset=utf-8", ("<html><body><p>Card saved.</p><script>"
                    + "if (window.Android) Android.cardRegistrationCompleted('OK');</script></body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    static JsonObject login(Store st, Member m, String sessionId) {
        JsonObject o = new JsonObject();
        o.addProperty("session_id", sessionId);
        o.add("member_info", memberJson(st, m, sessionId));
        o.addProperty("facebook_created", false);
        o.addProperty("google_created", false);
        return o;
    }

    /** Member, with sessionId filled as the app keeps it in its preferences. */
    static JsonObject memberJson(Store st, Member m, String sessionId) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", String.valueOf(m.id));
        o.addProperty("email", m.email);
        o.addProperty("status", m.status);
        o.addProperty("isAuthenticated", true);
        o.addProperty("sessionId", sessionId);
        o.addProperty("username", m.username);
        o.addProperty("first_name", m.firstName);
        o.addProperty("last_name", m.lastName);
        if (m.cityId != 0) {
            o.addProperty("city_id", String.valueOf(m.cityId));
            Store.City c = st.cities.get(m.cityId);
            o.addProperty("city_name", c == null ? null : c.name);
        }
        o.addProperty("company", m.company);
        o.addProperty("street_info", m.streetInfo);
        o.addProperty("zip_code", m.zipCode);
        JsonArray phones = new JsonArray();
        addPhone(phones, m.phone1, m.phone1Note);
        addPhone(phones, m.phone2, m.phone2Note);
        o.add("phones", phones);
        o.addProperty("website_url", m.website);
        o.addProperty("communication_language", m.language);
        if (m.creditCard != null) {
            JsonObject cc = new JsonObject();
            cc.add("credit_card", m.creditCard);
            o.add("credit_card_response", cc);
        }
        o.addProperty("pending_email", m.pendingEmail);
        o.addProperty("terms_condition_accepted", m.termsVersion);
        o.addProperty("pkg_free", true);
        o.addProperty("email_communication_accepted", m.emailCommunicationAccepted);
        o.addProperty("email_communication_explicitly_rejected", false);
        o.addProperty("email_stats_accepted", m.emailStatsAccepted);
        o.addProperty("conversation_message_push_notification_enabled", m.pushMessages);
        o.addProperty("shopper_listing_notification_enabled", m.pushListings);
        return o;
    }

    private static void addPhone(JsonArray phones, String number, String note) {
        if (number == null || number.isEmpty()) return;
        JsonObject p = new JsonObject();
        p.addProperty("number", number);
        p.addProperty("value", number);
        p.addProperty("note", note);
        phones.add(p);
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    static String str(JsonObject b, String name, String alt, String fallback) {
        JsonElement e = b.has(name) ? b.get(name) : b.get(alt);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    static boolean bool(JsonObject b, String name, boolean fallback) {
        JsonElement e = b.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
    }

    private static JsonObject formFields(String body) {
        JsonObject o = new JsonObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            o.addProperty(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return o;
    }

    private static String cardForm(Req r) {
        String action = "form?" + r.query.entrySet().stream()
                .flatMap(e -> e.getValue().stream().map(v -> e.getKey() + "=" + java.net.URLEncoder.encode(v, StandardCharsets.UTF_8)))
                .reduce((a, b) -> a + "&" + b).orElse("");
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<form method=\"post\" action=\"" + action.replace("&", "&amp;") + "\">"
                + "<p><label>Card number <input name=\"card_number\" inputmode=\"numeric\"></label></p>"
                + "<p><label>Expiry (MM/YY) <input name=\"expiration\"></label></p>"
                + "<p><label>Name on card <input name=\"holder_name\"></label></p>"
                + "<p><label>Postal code <input name=\"zip_code\"></label></p>"
                + "<p><button type=\"submit\">Save the card</button></p></form>"
                + "<script>if (window.LPCAndroidResize) LPCAndroidResize.resizeWebView(document.body.scrollHeight);</script>"
                + "</body></html>";
    }
}
