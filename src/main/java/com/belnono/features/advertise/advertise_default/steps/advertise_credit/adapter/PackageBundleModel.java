/*
 * Wraps one publication-option summary as a selectable list row and exposes formatted prices,
 * flags and a footnoted sales pitch. The footnote map is shared between rows, so each row's
 * asterisk count follows that map's insertion order. Row identity comes from the credit type code,
 * while equals compares the shown content and the checked state.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter;

import android.text.TextUtils;

import app.ui.TextChecks;

import colors.ColorSpec;

import com.belnono.data.responses.MobilePublicationOptionFeature;
import com.belnono.data.responses.MobilePublicationOptionSummary;
import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class PackageBundleModel implements Serializable, AdapterItem, BaseRecyclerAdapter.SameItemChecker
{
    private boolean isChecked;
    private MobilePublicationOptionSummary data;
    private LinkedHashMap<String, String> salesPitchFootnotesByType;

    /**
     * The footnote map is kept by reference, not copied, so every row built from one map numbers
     * its footnotes the same way.
     */
    public static PackageBundleModel create(MobilePublicationOptionSummary data, LinkedHashMap<String, String> salesPitchFootnotesByType)
    {
        PackageBundleModel packageBundleModel = new PackageBundleModel();
        packageBundleModel.data = data;
        packageBundleModel.salesPitchFootnotesByType = salesPitchFootnotesByType;
        return packageBundleModel;
    }

    /**
     * Starts with one asterisk and adds one for each key before this row's footnote type. With
     * keys [A, B, C] and type B the result is "**". If the type is absent, the result is keys+1
     * asterisks, here "****".
     */
    private String footnoteAsterisks()
    {
        String footnoteSuffix = "*";
        for (String type : salesPitchFootnotesByType.keySet())
        {
            if (Objects.equals(type, data.getSalesPitchFootnoteType()))
                break;
            footnoteSuffix += "*";
        }
        return footnoteSuffix;
    }

    public int getLightThemeColor()
    {
        return new ColorSpec(data.getLightThemeColorCode()).getColor();
    }

    public String getCreditTypeCode()
    {
        return data.getCreditTypeInfo().getCode();
    }

    public MobilePublicationOptionSummary getSummary()
    {
        return data;
    }

    public String getSalesPitchWithFootnote()
    {
        return data.getSalesPitch() + footnoteAsterisks();
    }

    /**
     * Compares name, price, pitch, popularity and checked state, so the adapter sees a visible
     * change, such as a toggled check, as different content.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof PackageBundleModel)
        {
            PackageBundleModel other = (PackageBundleModel) o;
            return Objects.equals(getDisplayableShortName(), other.getDisplayableShortName())
                && Objects.equals(getFormattedPrice(), other.getFormattedPrice())
                && Objects.equals(getSalesPitchWithFootnote(), other.getSalesPitchWithFootnote())
                && isPopular() == other.isPopular()
                && isChecked == other.isChecked;
        }
        // Any non-bundle object falls back to identity comparison.
        return super.equals(o);
    }

    public String getDiscountMessageShort()
    {
        return data.getDiscountPomotionMessageShort();
    }

    public List<MobilePublicationOptionFeature> getFeatures()
    {
        return data.getFeatures();
    }

    public String getFormattedOriginalPrice()
    {
        return PriceFormatter.formatPriceWithDecimals(data.getOriginalPrice());
    }

    public String getFormattedPrice()
    {
        return PriceFormatter.formatPriceWithDecimals(data.getPrice());
    }

    /**
     * Treats two rows as the same item when their credit type codes match, even if their content
     * differs.
     */
    @Override
    public boolean isSameItem(AdapterItem adapterItem)
    {
        if (adapterItem instanceof PackageBundleModel)
        {
            PackageBundleModel packageBundleModel = (PackageBundleModel) adapterItem;
            return Objects.equals(getCreditTypeCode(), packageBundleModel.getCreditTypeCode());
        }
        return false;
    }

    public String getDisplayableShortName()
    {
        return data.getDisplayableShortName();
    }

    /**
     * Appends the summary's class name to the code, so equal codes from different summary classes
     * give different keys.
     */
    public String getUniqueKey()
    {
        return getCreditTypeCode() + data.getClass().getName();
    }

    public boolean hasSalesPitch()
    {
        return !TextUtils.isEmpty(data.getSalesPitch());
    }

    public boolean hasDiscountMessage()
    {
        return TextChecks.isNotNullOrEmpty(getDiscountMessageShort());
    }

    /**
     * Only a null original price counts as missing; the formatter is not consulted.
     */
    public boolean hasOriginalPrice()
    {
        return data.getOriginalPrice() != null;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public boolean isFreeCredit()
    {
        return data.getCreditTypeInfo().isFreeCredit();
    }

    public boolean isPopular()
    {
        return data.isPopular();
    }

    public void setChecked(boolean value)
    {
        isChecked = value;
    }
}
