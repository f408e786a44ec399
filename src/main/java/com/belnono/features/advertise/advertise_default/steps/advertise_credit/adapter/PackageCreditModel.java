/*
 * Adapts one CreditTypeInfo, either an available credit or a purchasable one, into a checkable
 * list item. Title and price are computed once at creation; price is set only for purchasable
 * credits. The feature list prefers the credit's extra messages and, when there are none, is built
 * from duration, photo count and link fields. Identity uses the credit code, while equals compares
 * title, price and checked state.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter;

import app.listing.display.ListingText;

import android.content.Context;

import com.belnono.data.objects.AvailableCreditTypeInfo;
import com.belnono.data.objects.CreditTypeInfo;
import com.belnono.data.objects.ExtraMessage;
import com.belnono.data.objects.PurchasableCreditTypeInfo;
import com.belnono.data.responses.MobilePublicationOptionFeature;
import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PackageCreditModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker, Serializable
{
    private boolean isChecked;
    private CreditTypeInfo data;

    private String title;
    private String price;

    /**
     * Leaves price null, so getPrice returns null for available credits.
     */
    public static PackageCreditModel fromAvailable(AvailableCreditTypeInfo data)
    {
        PackageCreditModel packageCreditModel = new PackageCreditModel();
        packageCreditModel.title = data.getName();
        packageCreditModel.data = data;
        return packageCreditModel;
    }

    /**
     * Any type that is not AvailableCreditTypeInfo is cast to PurchasableCreditTypeInfo, so the
     * caller must pass one of those two types.
     */
    public static PackageCreditModel fromCreditType(CreditTypeInfo data)
    {
        if (data instanceof AvailableCreditTypeInfo)
        {
            return fromAvailable(((AvailableCreditTypeInfo) data));
        }
        return fromPurchasable(((PurchasableCreditTypeInfo) data));
    }

    public static PackageCreditModel fromPurchasable(PurchasableCreditTypeInfo data)
    {
        PackageCreditModel packageCreditModel = new PackageCreditModel();
        packageCreditModel.title = data.getName();
        packageCreditModel.price = PriceFormatter.formatPriceWithDecimals(data.getPrice());
        packageCreditModel.data = data;
        return packageCreditModel;
    }

    public String getCode()
    {
        return data.getCode();
    }

    public CreditTypeInfo getCreditTypeInfo()
    {
        return data;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof PackageCreditModel)
        {
            PackageCreditModel other = (PackageCreditModel) o;
            return Objects.equals(getTitle(), other.getTitle())
                && Objects.equals(getPrice(), other.getPrice())
                && isChecked() == other.isChecked();
        }
        return super.equals(o);
    }

    /**
     * Builds a new list on each call. Extra messages are used as they are; the fallback lines are
     * added only when there are no messages at all.
     */
    public List<MobilePublicationOptionFeature> getFeatures()
    {
        List<MobilePublicationOptionFeature> features = new ArrayList<>();
        for (ExtraMessage extraMessage : data.getExtraMessages()){
            features.add(MobilePublicationOptionFeature.from(extraMessage.getMessage()));
        }
        if (features.isEmpty())
        {
            // Duration is added only when it is non-zero and has a unit; the unit drives the
            // plural text, which is lower-cased before formatting.
            if (data.getDuration() != 0 && data.getDurationUnit() != null)
            {
                String durationText = ListingText.getInstance().getQuantityString(data.getDurationUnit(), data.getDuration());
                features.add(MobilePublicationOptionFeature.from(ListingText.getInstance().getFormattedString(R.string.post_an_ad_step_6_package_duration, durationText.toLowerCase())));
            }
            if (data.getMaxNbPhotos() != null){
                // A limit of 999 or more shows the unlimited-photos text. A smaller value, such as
                // 5, shows the lower-cased plural photo string for 5.
                features.add(MobilePublicationOptionFeature.from(data.getMaxNbPhotos() >= 999 ? ListingText.getInstance().getString(R.string.fragment_advertise_package_unlimited_photos) : ListingText.getInstance().getQuantityString(R.plurals.photo, data.getMaxNbPhotos(), data.getMaxNbPhotos()).toLowerCase()));
            }
            if (data.isLinkIncluded())
            {
                features.add(MobilePublicationOptionFeature.from(ListingText.getInstance().getString(R.string.post_an_ad_step_6_package_internet)));
            }

        }

        return features;
    }

    public String getPrice()
    {
        return price;
    }

    /**
     * Casts to AvailableCreditTypeInfo, so call it only when isAvailable() is true.
     */
    public String getRemainingCreditText(Context context)
    {
        AvailableCreditTypeInfo availableCreditTypeInfo = (AvailableCreditTypeInfo) data;
        int remaining = availableCreditTypeInfo.getNumberCreditRemaining();
        return context.getResources().getQuantityString(R.plurals.remaining, remaining, remaining);
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isSameItem(AdapterItem adapterItem)
    {
        if (adapterItem instanceof PackageCreditModel)
        {
            PackageCreditModel packageCreditModel = (PackageCreditModel) adapterItem;
            return Objects.equals(getCode(), packageCreditModel.getCode());
        }
        return false;
    }

    /**
     * The class name keeps an available and a purchasable credit with the same code apart as keys,
     * although isSameItem treats them as the same item.
     */
    public String getUniqueKey()
    {
        return getCode() + data.getClass().getName();
    }

    /**
     * Rebuilds the whole feature list just to check its size.
     */
    public boolean hasFeatures()
    {
        return getFeatures().size() > 0;
    }

    /**
     * True only for available credits with a positive count other than exactly 9999; for example 3
     * gives true, while 0 or 9999 give false.
     */
    public boolean hasRemainingCredits()
    {
        return data instanceof AvailableCreditTypeInfo
            && ((AvailableCreditTypeInfo) data).getNumberCreditRemaining() > 0
            && ((AvailableCreditTypeInfo) data).getNumberCreditRemaining() != 9999;
    }

    public boolean isAvailable()
    {
        return getCreditTypeInfo() instanceof AvailableCreditTypeInfo;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean value)
    {
        isChecked = value;
    }
}
