package app.fonts;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.dralavik.belnono.app.R;

import java.util.Locale;

import app.listing.display.SupportUrls;
import links.LinkSpanApplier;
import links.TextLinkMovement;

/**
 * Dresses the registration's "accept the terms" sentence: the words "terms of use" and "privacy
 * policy" in it become links to those pages (as the older generation's register screen did with
 * its legal links, and as the contact screen's legal notice does).
 */
public final class FontHelper {
    private FontHelper() {
    }

    public static void applyTo(Context context, TextView termsText) {
        SpannableStringBuilder builder = new SpannableStringBuilder(termsText.getText());
        new LinkSpanApplier(context, builder, context.getString(R.string.terms_of_use).toLowerCase(Locale.getDefault()),
                SupportUrls.getInstance().getTermsOfUseUrl(context));
        new LinkSpanApplier(context, builder, context.getString(R.string.privacy_policy).toLowerCase(Locale.getDefault()),
                SupportUrls.getInstance().getPrivacyPolicyUrl(context));
        termsText.setText(builder);
        termsText.setMovementMethod(TextLinkMovement.getInstance());
    }
}
