package app.listing.display;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.belnono.data.objects.ListingSummary;
import com.dralavik.belnono.app.R;

import app.util.DeviceUtils;

/**
 * Maps listing tags, categories, statuses and features to drawable resource ids; every lookup
 * returns 0 when nothing matches.
 */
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
			return emphasis ? 2131230912 : 2131230913;
		}
		return 0;
	}
	
	private int getTagBadge(String tag){
		tag = (tag == null) ? "" : tag;
		
		// Tags are matched case-insensitively; null becomes the empty string and falls through to
		// 0.
		switch (tag.toUpperCase()) {
			case "LIQUIDATION" : return 2131231058;
			case "PRICE_REDUCTION" : return 2131231059;
			case "URGENT" : return 2131231060;
		}
		
		return 0;
	}
	
	public int getCategoryIcon(String category){
		category = (category == null) ? "" : category;
		
		// Category keys are matched exactly, case-sensitive, unlike tags.
		switch(category) {
			case "ALL" : return 2131230918; 
			case "ANIMAUX" : return 2131230979; 
			case "COMMUNAUTAIRE" : return 2131230980; 
			case "ELECTRONIQUE" : return 2131230981; 
			case "EMPLOIS_CARRIERES_ET_PROFESSIONS" : return 2131230982; 
			case "EMPLOIS_PARTICULIER_A_PARTICULIER" : return 2131230983; 
			case "FAMILLE" : return 2131230995; 
			case "IMMOBILIER_ACHAT_VENTE" : return 2131230984; 
			case "IMMOBILIER_LOCATION" : return 2131230985; 
			case "INFORMATIQUE" : return 2131230992; 
			case "SERVICES" : return 2131230990; 
			case "SPORTS_LOISIRS" : return 2131230991; 
			case "VACANCES_VOYAGES" : return 2131230993; 
			case "VEHICULES" : return 2131230994;
			case "AMEUBLEMENT" : return 2131230978;
			case "MUSIC" : return 2131230986;
			case "OUTILS_MATERIAUX" : return 2131230987;
			case "PNEUS_PIECES_EQUIPEMENTS" : return 2131230989;
		}
		
		return 0;
	}
	
	public int getBadgeOrCategoryIcon(String badgeOrCategory){
		// Tag badges win over category icons when a string matches both.
		if(getTagBadge(badgeOrCategory) != 0){
			return getTagBadge(badgeOrCategory);
		} else if (getCategoryIcon(badgeOrCategory) != 0){
			return getCategoryIcon(badgeOrCategory);
		}
		return 0;
	}
	
	public int getStatusIcon(ListingSummary.Status status, boolean forcePublish){
		// Without forcePublish every unavailable, expired, invisible or pending status shares one
		// icon; with it, invisible is checked before expired or pending, and unavailable comes
		// last.
		if(!forcePublish && (status.isUnavailable() || status.isExpired() || status.isInvisible() || status.isPending())){
			return 2131231182;
		} else if (status.isInvisible()){
			return 2131231183;
		} else if (status.isExpired() || status.isPending()) {
			return 2131231182;
		} else if (status.isUnavailable()){
			return 2131231184;
		}
		return 0;
	}
	
	public int getStatusColor(ListingSummary.Status status, boolean forcePublish){
		// Yellow only when publishing is forced and the status is unavailable but not expired,
		// invisible or pending; every other case is blue.
		if(forcePublish && !status.isExpired() && !status.isInvisible() && !status.isPending() && status.isUnavailable()){
			return R.color.yellow_default;
		}
		return R.color.blue_default;
	}
	
	//<editor-fold defaultstate="collapsed" desc="Feature Icon">
	public int getPromotionIcon(String promotionType){
		// Throws on a null promotionType, unlike getTagBadge, which treats null as empty.
		promotionType = promotionType.toUpperCase();
		
		switch (promotionType) {
			case "URGENT" :
				return 2131231204;
			case "LIQUIDATION" :
				return 2131231202;
			case "PRICE_REDUCTION" :
				return 2131231203;
			default:
				return 0;
		}
	}
	
	public int getFeatureIcon(String feature){
		// Case-sensitive and throws on null; the three promotion types share one feature icon.
		switch (feature) {
			case "GALLERY" :
				return 2131231198;
			case "FEATURED" :
				return 2131231197;
			case "PRIORITY_PLACEMENT" :
				return 2131231199;
			case "RECURRING_PRIORITY_PLACEMENT" :
				return 2131231200;
			case "PRICE_REDUCTION" :
			case "LIQUIDATION" :
			case "URGENT" :
				return 2131231201;
			case "EXTERNAL_URL" :
				return 2131231196;
			case "ACTUALISATION" :
				return 2131231194;
			case "RECURRING_ACTUALISATION" :
				return 2131231195;
			default:
				return 0;
		}
	}
	// </editor-fold>
	
	public Drawable getScaledDrawable(Drawable icon){
		int iconWidth;
		int iconHeight;
		// Height is fixed at 20dp and width keeps the aspect ratio, e.g. a 40x20 icon becomes 40dp
		// by 20dp.
		int size = DeviceUtils.dpToPxInt(20);
		
		iconHeight = size;
		iconWidth = (int) ((size/(float)icon.getIntrinsicHeight()) * icon.getIntrinsicWidth());
		
		return tintDrawable(icon, iconWidth, iconHeight);
	}
	
	private Drawable tintDrawable(final Drawable drawable, final int width, final int height){
		return new ColorDrawable() {
			private int tintColor;

			@Override
			public void draw(Canvas canvas) {
				// From API 29 the wrapper's whole color filter is forwarded; earlier versions
				// reapply only the color captured by setColorFilter with SRC_ATOP.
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
				// The wrapped drawable must share the wrapper's bounds or it draws at its own size
				// and position.
				drawable.setBounds(left, top, right, bottom);
			}

			@Override
			public void setColorFilter(int color, PorterDuff.Mode mode) {
				// Remembers the color for the pre-29 path in draw.
				tintColor = color;
				super.setColorFilter(color, mode);
			}
		};
	}
}
