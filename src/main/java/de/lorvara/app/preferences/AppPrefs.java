/*
 * Declares the app's stored settings for AndroidAnnotations: each method names one key, and its
 * annotation gives the value type and the value read while the key is unset. The generated
 * AppPrefs_ turns each method into a typed read field plus an editor field. AppPrefs_ repeats
 * these keys and defaults as literals, so a change here has to appear there as well.
 */
package de.lorvara.app.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope keeps all these settings in one file named after this interface, the same AppPrefs
 * file that AppPrefs_ opens.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface AppPrefs {
	
	// Tracking settings
	@DefaultBoolean(true)		boolean allowTracking();
	
	/**
	 * The start counter and the two flags below default to 0 and false, so a fresh install reads
	 * zero starts with both flags off.
	 */
	@DefaultInt(0)				int numberOfStarts();
	@DefaultBoolean(false)		boolean hasRated();
	@DefaultBoolean(false)		boolean neverRemind();

	// Social Wall settings
	@DefaultString("msvduisburg")		String hashtagForWall();
	@DefaultString("")					String blacklistForWall();
		
	// Cache settings
	@DefaultBoolean(true)		boolean firstStart();
	@DefaultString("")			String lastTimeCacheFlushed();
	
	// Service settings
	@DefaultString("2013-12-23T15:37:17.753")	String lastChangeDate();
	
	// UI settings
	@DefaultInt(0)				int tableLastSelectedItem();
	@DefaultBoolean(true)		boolean allowPush();
	@DefaultBoolean(false)		boolean useExternalBrowser();
	
	// News settings
	@DefaultBoolean(false)		boolean receiveRPOnlineNews();
	@DefaultBoolean(false)		boolean receiveReviersportNews();
	@DefaultBoolean(false)		boolean receiveLiga2OnlineNews();
	@DefaultBoolean(false)		boolean receiveKickerNews();
	@DefaultBoolean(false)		boolean receiveDerWestenNews();
	
	/**
	 * Push toggles are separate keys from the news toggles above. Only the first push toggle
	 * defaults to true, while every news toggle in the group above defaults to false.
	 */
	@DefaultBoolean(true)		boolean receiveRPOnlinePush();
	@DefaultBoolean(false)		boolean receiveReviersportPush();
	@DefaultBoolean(false)		boolean receiveLiga2OnlinePush();
	@DefaultBoolean(false)		boolean receiveKickerPush();
	@DefaultBoolean(false)		boolean receiveDerWestenPush();
	
	/**
	 * Unlike the groups above, every source toggle from here to the social section defaults to
	 * true.
	 */
	@DefaultBoolean(true)		boolean receiveZebrastreifenBlogNews();
	@DefaultBoolean(true)		boolean receiveFanprojektNews();
	@DefaultBoolean(true)		boolean receiveProudGenerationDuisburgNews();
	@DefaultBoolean(true)		boolean receiveBlock10News();
	@DefaultBoolean(true)		boolean receiveMSVDuisburg1902News();
	@DefaultBoolean(true)		boolean receiveZebraherdeNews();
	@DefaultBoolean(true)		boolean receiveZebraWeissBlauNews();
	@DefaultBoolean(true)		boolean receiveImModusNews();
	@DefaultBoolean(true)		boolean receiveImModusBilder();
	@DefaultBoolean(true)		boolean receiveMSVFotostrecken();
	
	// Social Media
	@DefaultBoolean(true)		boolean followMSVFb();
	/**
	 * Each follow flag is its own key and reads true until false is written for it, so switching
	 * one off leaves the rest unchanged.
	 */
	@DefaultBoolean(true)		boolean followLettieriFb();
	@DefaultBoolean(true)		boolean followJanjicFb();
	@DefaultBoolean(true)		boolean followWolzeFb();
	@DefaultBoolean(true)		boolean followMeissnerFb();
	@DefaultBoolean(true)		boolean followKlotzFb();
	@DefaultBoolean(true)		boolean followBrandstetterFb();
	
	@DefaultBoolean(true)		boolean followMSVYoutube();
	@DefaultBoolean(true)		boolean followZebraMoviesYoutube();
	@DefaultBoolean(true)		boolean followLuetteYeahYoutube();
	@DefaultBoolean(true)		boolean followIGuidYoutube();
	@DefaultBoolean(true)		boolean followBildYoutube();
	
	@DefaultBoolean(true)		boolean followFeltscherInsta();
	@DefaultBoolean(true)		boolean followOnuegbuInsta();
	@DefaultBoolean(true)		boolean followBajicInsta();
	@DefaultBoolean(true)		boolean followBrandstetterInsta();
	@DefaultBoolean(true)		boolean followPoggenbergInsta();
	@DefaultBoolean(true)		boolean followBehrInsta();
	@DefaultBoolean(true)		boolean followHollandInsta();
	@DefaultBoolean(true)		boolean followMSVInsta();

}
