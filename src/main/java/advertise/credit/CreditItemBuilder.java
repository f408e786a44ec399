/*
 * Turns an ApplicableCreditTypesResponse into flat adapter lists for the credit step. One list
 * holds a bundle header followed by a PackageBundleModel for each publication option. The other
 * holds an individual-credits section and then a bank-credits section, each a header followed by
 * PackageCreditModel items. Both static builders follow the same pattern: a section gets its
 * header only when it has entries, and every item whose code equals selectedCode is checked. The
 * two methods share no state and can be called in any order.
 */
package advertise.credit;

import com.belnono.data.objects.AvailableCreditTypeInfo;
import com.belnono.data.objects.PurchasableCreditTypeInfo;
import com.belnono.data.responses.ApplicableCreditTypesResponse;
import com.belnono.data.responses.MobilePublicationOptionGroupSummary;
import com.belnono.data.responses.MobilePublicationOptionSummary;
import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageBundleModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageCreditModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import creditadapter.BankHeaderModel;
import creditadapter.BundleHeaderModel;
import creditadapter.IndividualHeaderModel;

public class CreditItemBuilder {
    /**
     * Builds the adapter item list for the package bundles section.
     */
    public static List<AdapterItem> buildPublicationItems(ApplicableCreditTypesResponse response, String selectedCode)
    {
        // Each call returns a new list; when the group summary is null or has no options, the list
        // stays empty and no header is added.
        List<AdapterItem> out = new ArrayList<>();

        // Bundles
        MobilePublicationOptionGroupSummary options = response.getPublicationOptionGroupSummary();
        if(response.getPublicationOptionGroupSummary() != null && options.getOptions().size() > 0) {
            out.add(new BundleHeaderModel(response.getFreePublicationReachedMessage()));

            // Items keep the response's option order right after the single header, and each one
            // gets the footnote map from the same group summary.
            for (MobilePublicationOptionSummary option : options.getOptions()) {
                PackageBundleModel item = PackageBundleModel.create(option, response.getPublicationOptionGroupSummary().getSalesPitchFootnotesByType());
                out.add(item);

                // Select if match
                if (Objects.equals(selectedCode, option.getCreditTypeInfo().getCode())) {
                    item.setChecked(true);
                }
            }
        }

        return out;
    }

    /**
     * Builds the adapter item list for individual and bank credit sections.
     */
    public static List<AdapterItem> buildCreditItems(ApplicableCreditTypesResponse response, String selectedCode)
    {
        List<AdapterItem> out = new ArrayList<>();

        // Individuals
        List<AvailableCreditTypeInfo> availCredits = response.getAvailableCreditTypes();
        // An empty list of individual credits leaves out both the header and the items, so the
        // list may start directly with the bank section.
        if (availCredits.size() > 0) {
            out.add(new IndividualHeaderModel());

            for (AvailableCreditTypeInfo credit : availCredits) {
                PackageCreditModel item = PackageCreditModel.fromAvailable(credit);
                out.add(item);

                // Select if match
                if (Objects.equals(selectedCode, credit.getCode())) {
                    item.setChecked(true);
                }
            }
        }

        // Banks
        List<PurchasableCreditTypeInfo> purchaseCredits = response.getPurchasableCreditTypes();
        // Bank credits always follow the individual ones; with 2 individual and 1 bank credit the
        // list is header, 2 items, header, 1 item, five entries in all.
        if (purchaseCredits.size() > 0) {
            // Add header
            out.add(new BankHeaderModel());

            for (PurchasableCreditTypeInfo credit : purchaseCredits) {
                PackageCreditModel item = PackageCreditModel.fromPurchasable(credit);
                out.add(item);

                // Select if match
                if (Objects.equals(selectedCode, credit.getCode())) {
                    item.setChecked(true);
                }
            }
        }

        return out;
    }
}
