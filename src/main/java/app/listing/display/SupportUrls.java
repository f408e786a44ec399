/*
 * Builds and caches four help and legal URLs from string resources on one shared instance. Each
 * getter fills its field on the first call that has a non-null context and returns the cached
 * value afterwards, or null if none was built yet. clearCache empties all four so the next getter
 * calls rebuild them.
 */
package app.listing.display;

import android.content.Context;

import com.dralavik.belnono.app.R;

import app.util.AppConfig;

public class SupportUrls {
	private String privacyPolicyUrl = null;
	private String termsOfUseUrl = null;
	private String supportUrl = null;
	private String zendeskSupportUrl = null;
	
	// <editor-fold defaultstate="collapsed" desc="Singleton">
	private SupportUrls(){}
	
	public static SupportUrls getInstance(){
		return SupportUrlsHolder.instance;
	}
	
	private static class SupportUrlsHolder{
		private static final SupportUrls instance = new SupportUrls();
	}
	// </editor-fold>

	public void clearCache() {
		// After this, each getter returns null until it is called with a non-null context.
		this.privacyPolicyUrl = null;
		this.termsOfUseUrl = null;
		this.supportUrl = null;
		this.zendeskSupportUrl = null;
	}

	public String getPrivacyPolicyUrl(Context context) {
		if(privacyPolicyUrl == null && context != null){
			// The privacy policy and terms URLs are the resource value appended to
			// AppConfig.webviewUrl; the two support URLs use the resource value alone.
			privacyPolicyUrl = AppConfig.webviewUrl + context.getString(R.string.url_privacy_policy);
		}
		
		return privacyPolicyUrl;
	}
	
	public String getSupportUrl(Context context) {
		if(supportUrl == null && context != null){
			supportUrl = context.getString(R.string.url_support);
		}
		
		return supportUrl;
	}
	
	public String getTermsOfUseUrl(Context context) {
		if(termsOfUseUrl == null && context != null){
			termsOfUseUrl = AppConfig.webviewUrl + context.getString(R.string.url_terms_of_use);
		}
		
		return termsOfUseUrl;
	}

	public String getZendeskSupportUrl(Context context) {
		if(zendeskSupportUrl == null && context != null){
			zendeskSupportUrl = context.getString(R.string.url_zendesk_support);
		}
		
		return zendeskSupportUrl;
	}
}
