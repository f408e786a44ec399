package links;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import app.util2.CustomTabsHelper;

/**
 * Makes the first occurrence of a phrase inside a text a link (LinkSpan, handled by
 * TextLinkMovement) that opens the given URL in a custom tab. A phrase that is absent, or an
 * empty URL, leaves the text as it is.
 */
public class LinkSpanApplier {

    public LinkSpanApplier(final Context context, SpannableStringBuilder builder, String phrase, final String url) {
        if (builder == null || TextUtils.isEmpty(phrase) || TextUtils.isEmpty(url)) {
            return;
        }
        int start = builder.toString().indexOf(phrase);
        if (start < 0) {
            return;
        }
        builder.setSpan(new LinkSpan() {
            @Override
            public void onClick(View view) {
                CustomTabsHelper.openCustomTab(context, url);
            }
        }, start, start + phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
