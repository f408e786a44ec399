/*
 * Maps listing data such as tags, categories, statuses, promotions and features to drawable or
 * color resource ids, with 0 meaning there is no icon. A badge-or-category lookup tries the tag
 * table first and falls back to the category table. Status icon and color are decided from the
 * status flags together with a forcePublish switch. A separate path scales an icon to a fixed 20
 * dp height and wraps it in a drawable that passes bounds and a color filter on to the wrapped
 * icon.
 */
package app.listing.display;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.belnono.data.objects.ListingSummary;
import com.dralavik.belnono.app.R;

import app.util.DeviceUtils;

public class ListingIcons {
	// <editor-fold defaultstate="collapsed" desc="Singleton">
	private ListingIcons(){}
	
	public static ListingIcons getInstance(){
		return ListingIconsHolder.instance;
	}
	
	private static class ListingIconsHolder{
		private static final ListingIcons instance = new ListingIcons();
	}
	// </editor-fold>
	
	public int getCheckIcon(boolean checked, boolean emphasis){
		if (checked) {
			return emphasis ? R.drawable.ic_check_emphasis : R.drawable.ic_check_plain;
		}
		// Unchecked items get 0, meaning no icon.
		return 0;
	}
	
	private int getTagBadge(String tag){
		// Null becomes empty so the switch cannot throw; the upper-casing makes the tag match
		// case-insensitive, unlike the category lookup below.
		tag = (tag == null) ? "" : tag;
		
		switch (tag.toUpperCase()) {
			case "LIQUIDATION" : return R.drawable.ic_tag_liquidation;
			case "PRICE_REDUCTION" : return R.drawable.ic_tag_price_reduction;
			case "URGENT" : return R.drawable.ic_tag_urgent;
		}
		
		return 0;
	}
	
	public int getCategoryIcon(String category){
		category = (category == null) ? "" : category;
		
		// Matching is exact and case-sensitive, so "animaux" returns 0 while "ANIMAUX" does not.
		switch(category) {
			case "ALL" : return R.drawable.ic_category_all; 
			case "ANIMAUX" : return R.drawable.ic_category_animaux; 
			case "COMMUNAUTAIRE" : return R.drawable.ic_category_communautaire; 
			case "ELECTRONIQUE" : return R.drawable.ic_category_electronique; 
			case "EMPLOIS_CARRIERES_ET_PROFESSIONS" : return R.drawable.ic_category_emplois_carrieres; 
			case "EMPLOIS_PARTICULIER_A_PARTICULIER" : return R.drawable.ic_category_emplois_particulier; 
			case "FAMILLE" : return R.drawable.ic_category_famille; 
			case "IMMOBILIER_ACHAT_VENTE" : return R.drawable.ic_category_immobilier_achat_vente; 
			case "IMMOBILIER_LOCATION" : return R.drawable.ic_category_immobilier_location; 
			case "INFORMATIQUE" : return R.drawable.ic_category_informatique; 
			case "SERVICES" : return R.drawable.ic_category_services; 
			case "SPORTS_LOISIRS" : return R.drawable.ic_category_sports_loisirs; 
			case "VACANCES_VOYAGES" : return R.drawable.ic_category_vacances_voyages; 
			case "VEHICULES" : return R.drawable.ic_category_vehicules;
			case "AMEUBLEMENT" : return R.drawable.ic_category_ameublement;
			case "MUSIC" : return R.drawable.ic_category_music;
			case "OUTILS_MATERIAUX" : return R.drawable.ic_category_outils_materiaux;
			case "PNEUS_PIECES_EQUIPEMENTS" : return R.drawable.ic_category_pneus_pieces;
		}
		
		return 0;
	}
	
	public int getBadgeOrCategoryIcon(String badgeOrCategory){
		// Tags are checked before categories, so a string found in both tables gets the tag badge;
		// each lookup runs twice, once to test and once to return.
		if(getTagBadge(badgeOrCategory) != 0){
			return getTagBadge(badgeOrCategory);
		} else if (getCategoryIcon(badgeOrCategory) != 0){
			return getCategoryIcon(badgeOrCategory);
		}
		return 0;
	}
	
	public int getStatusIcon(ListingSummary.Status status, boolean forcePublish){
		// Without forcePublish, any of the four flags collapses to the pending icon; status must
		// not be null because its methods are called.
		if(!forcePublish && (status.isUnavailable() || status.isExpired() || status.isInvisible() || status.isPending())){
			return R.drawable.ic_status_pending;
		} else if (status.isInvisible()){
			return R.drawable.ic_status_invisible;
		} else if (status.isExpired() || status.isPending()) {
			return R.drawable.ic_status_pending;
		} else if (status.isUnavailable()){
			return R.drawable.ic_status_unavailable;
		}
		return 0;
	}
	
	public int getStatusColor(ListingSummary.Status status, boolean forcePublish){
		// Yellow only when forcePublish is set and the status is unavailable with none of the
		// other three flags; every other case is blue.
		if(forcePublish && !status.isExpired() && !status.isInvisible() && !status.isPending() && status.isUnavailable()){
			return R.color.yellow_default;
		}
		return R.color.blue_default;
	}
	
	//<editor-fold defaultstate="collapsed" desc="Feature Icon">
	public int getPromotionIcon(String promotionType){
		// Upper-cased so the match ignores case; a null argument throws here because a method is
		// called on it.
		promotionType = promotionType.toUpperCase();
		
		switch (promotionType) {
			case "URGENT" :
				return R.drawable.ic_promotion_urgent;
			case "LIQUIDATION" :
				return R.drawable.ic_promotion_liquidation;
			case "PRICE_REDUCTION" :
				return R.drawable.ic_promotion_price_reduction;
			default:
				return 0;
		}
	}
	
	public int getFeatureIcon(String feature){
		// Case-sensitive, and a null feature throws, since a Java switch on a null String raises
		// NullPointerException.
		switch (feature) {
			case "GALLERY" :
				return R.drawable.ic_feature_gallery;
			case "FEATURED" :
				return R.drawable.ic_feature_featured;
			case "PRIORITY_PLACEMENT" :
				return R.drawable.ic_feature_priority_placement;
			case "RECURRING_PRIORITY_PLACEMENT" :
				return R.drawable.ic_feature_recurring_priority_placement;
			case "PRICE_REDUCTION" :
			// All three promotion types share one generic promotion icon here, unlike
			// getPromotionIcon, which gives each its own.
			case "LIQUIDATION" :
			case "URGENT" :
				return R.drawable.ic_feature_promotion;
			case "EXTERNAL_URL" :
				return R.drawable.ic_feature_external_url;
			case "ACTUALISATION" :
				return R.drawable.ic_feature_actualisation;
			case "RECURRING_ACTUALISATION" :
				return R.drawable.ic_feature_recurring_actualisation;
			default:
				return 0;
		}
	}
	// </editor-fold>
	
	public Drawable getScaledDrawable(Drawable icon){
		int iconWidth;
		int iconHeight;
		int size = DeviceUtils.dpToPxInt(20);
		
		iconHeight = size;
		// Height is fixed and width keeps the icon's aspect ratio: if 20 dp came to 40 px, a 48x24
		// icon gives 40/24*48 = 80 px wide.
		iconWidth = (int) ((size/(float)icon.getIntrinsicHeight()) * icon.getIntrinsicWidth());
		
		return tintDrawable(icon, iconWidth, iconHeight);
	}
	
	private Drawable tintDrawable(final Drawable drawable, final int width, final int height){
		// The wrapper's own fill is never painted because draw is overridden without calling
		// super; it only reports the scaled size and forwards bounds and tint to the wrapped icon.
		return new ColorDrawable() {
			private int tintColor;

			@Override
			public void draw(Canvas canvas) {
				// From API 29 the wrapper's current color filter object is passed on as is; older
				// versions rebuild a SRC_ATOP filter from the color saved in setColorFilter.
				if (Build.VERSION.SDK_INT >= 29) {
					drawable.setColorFilter(getColorFilter());
				} else {
					drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
				}

				drawable.draw(canvas);
			}

			@Override
			public int getIntrinsicWidth() {
				return width;
			}

			@Override
			public int getIntrinsicHeight() {
				return height;
			}

			@Override
			public void setBounds(int left, int top, int right, int bottom) {
				super.setBounds(left, top, right, bottom);
				// Keeps the wrapped icon positioned at the same rectangle as the wrapper so it
				// draws where layout placed the wrapper.
				drawable.setBounds(left, top, right, bottom);
			}

			@Override
			public void setColorFilter(int color, PorterDuff.Mode mode) {
				// Saves the color for the pre-29 path in draw, since that path needs the color
				// value itself.
				tintColor = color;
				super.setColorFilter(color, mode);
			}
		};
	}
}
