/*
 * Holds one title and value row of an ad detail list. buildItems turns a ListingDetail into these
 * rows in a fixed order: category, then seller, website and condition when displaySeller is set,
 * then year, address and each characteristic that has a value. Missing or blank fields add no row,
 * and long characteristic values are flagged multiline.
 */
package listing.details;

import android.content.Context;
import android.text.TextUtils;

import com.belnono.data.objects.AdAction;
import com.belnono.data.objects.AdAdvertiserType;
import com.belnono.data.objects.AdState;
import com.belnono.data.objects.Characteristic;
import com.belnono.data.objects.ListingDetail;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.TextChecks;

public class CharacteristicItem implements AdapterItem {

    private String title;
    private String value;
    /**
     * The two-argument constructor leaves it false; buildItems sets it true for characteristic
     * values over 30 characters.
     */
    private boolean multiline;

    public CharacteristicItem(String title, String value) {
        this(title, value, false);
    }

    public CharacteristicItem(String title, String value, boolean multiline){
        this.title = title;
        this.value = value;
        this.multiline = multiline;
    }

    /**
     * Needs a non-null ad; the context only resolves string resources, and a new list is returned
     * on each call.
     */
    public static List<CharacteristicItem> buildItems(Context context, ListingDetail ad, boolean displaySeller){
        List<CharacteristicItem> items = new ArrayList<>();

        //CATEGORY
        String titleCategory = context.getString(R.string.ad_detail_characteristics_category);
        String valueCategory = ad.getGroupName() + " - " + ad.getCategoryName();
        items.add(new CharacteristicItem(titleCategory, valueCategory));

        if(displaySeller) {
            // VENDU PAR / RECHERCHÉ PAR
            boolean isFromParticularSeller = ad.getAdvertiserType() != null && ad.getAdvertiserType() == AdAdvertiserType.INDIVIDUAL;
            // The title depends on the ad action (OFFER reads sold by, any other reads searched
            // by), while the value depends on the advertiser: INDIVIDUAL gives the particular
            // string, and any other type, or none, gives the trader string.
            String title = context.getString(ad.getType() == AdAction.OFFER ? R.string.ad_detail_sold_by : R.string.ad_detail_searched_by);
            String value = context.getString(isFromParticularSeller ? R.string.ad_detail_sold_by_particular : R.string.ad_detail_sold_by_trader);
            items.add(new CharacteristicItem(title, value));

            //SITE WEB
            if((ad.getContact() != null) && !TextUtils.isEmpty(ad.getContact().getWebsite())) {
                title = context.getString(R.string.ad_detail_url);
                items.add(new CharacteristicItem(title, ad.getContact().getWebsite()));
            }

            //ÉTAT
            if(ad.getCondition() != null && ad.getCondition() != AdState.NA){
                title = context.getString(R.string.ad_detail_condition);
                value = context.getString(ad.getCondition() == AdState.NEW ? R.string.ad_detail_condition_new : R.string.ad_detail_condition_used);
                items.add(new CharacteristicItem(title, value));
            }
        }

        //ANNÉE
        if(ad.getYear() > 0){
            String title = context.getString(R.string.ad_detail_year);
            String value = String.valueOf(ad.getYear());
            items.add(new CharacteristicItem(title, value));
        }

        if(!TextChecks.isBlank(ad.getFullAddress()))
            items.add(new CharacteristicItem(context.getString(R.string.profile_address), ad.getFullAddress()));

        if(ad.getCharacteristics() != null && ad.getCharacteristics().size() > 0){
            for(Characteristic characteristic : ad.getCharacteristics()){
                if ( !TextUtils.isEmpty(characteristic.getValue()) ) {
                    String title = characteristic.getName();
                    // A non-null text wins over the raw value, but the row is kept only when the
                    // value is non-empty, even if text is set.
                    String value = characteristic.getText() == null ? characteristic.getValue() : characteristic.getText();

                    // Over 30 characters counts as multiline: 31 characters gives true, 30 gives
                    // false.
                    boolean multiline = !(value == null || value.length() <= 30);

                    items.add(new CharacteristicItem(title, value, multiline));
                }
            }
        }

        return items;
    }

    public String getTitle() {return title;}

    public String getValue() {return value;}
}
