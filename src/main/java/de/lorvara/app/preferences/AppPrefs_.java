/*
 * Gives typed access to the settings declared in AppPrefs, stored in the private AppPrefs
 * preferences file. Reads go through the outer class, where each accessor wraps one key with its
 * default, which is returned while the key has no stored value. Writes go through the nested
 * editor returned by edit(), whose accessors carry the same key strings but no defaults, and a
 * chain of puts is written only when the editor's apply() runs. The read and write sides meet only
 * in the shared key strings, so each pair must spell its key identically.
 */
package de.lorvara.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPrefs_
    extends SharedPreferencesHelper
{

    /**
     * MODE_PRIVATE keeps the file to this app, and Android returns one SharedPreferences object
     * per file name within a process, so several AppPrefs_ instances see the same values.
     */
    public AppPrefs_(Context context) {
        super(context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call wraps a fresh editor, so puts must be chained on one editor and finished with its
     * apply(); puts on an editor that is never applied are lost.
     */
    public AppPrefsEditor_ edit() {
        return new AppPrefsEditor_(getSharedPreferences());
    }

    /**
     * Returns a field wrapper, not the value; get() on it yields the stored boolean, or true when
     * the key is unset.
     */
    public BooleanPrefField allowTracking() {
        return booleanField("allowTracking", true);
    }

    /**
     * get() returns the stored int or 0, so counting up means reading here and putting the new
     * value through edit().
     */
    public IntPrefField numberOfStarts() {
        return intField("numberOfStarts", 0);
    }

    /**
     * This flag and neverRemind both default to false and are independent keys; setting one does
     * not change the other.
     */
    public BooleanPrefField hasRated() {
        return booleanField("hasRated", false);
    }

    public BooleanPrefField neverRemind() {
        return booleanField("neverRemind", false);
    }

    /**
     * String defaults are fixed literals: the wall hashtag falls back to a non-empty tag, while
     * the blacklist below falls back to an empty string.
     */
    public StringPrefField hashtagForWall() {
        return stringField("hashtagForWall", "msvduisburg");
    }

    /**
     * Defaults to an empty string, so callers get empty text rather than null while the key is
     * unset.
     */
    public StringPrefField blacklistForWall() {
        return stringField("blacklistForWall", "");
    }

    /**
     * Defaults to true, so the first read on a new install sees true until something writes false
     * through the editor.
     */
    public BooleanPrefField firstStart() {
        return booleanField("firstStart", true);
    }

    /**
     * Also defaults to an empty string, so a read before the first write returns empty text, not a
     * date.
     */
    public StringPrefField lastTimeCacheFlushed() {
        return stringField("lastTimeCacheFlushed", "");
    }

    /**
     * The default is a fixed timestamp string, so a read before any write still yields date-time
     * text rather than an empty value.
     */
    public StringPrefField lastChangeDate() {
        return stringField("lastChangeDate", "2013-12-23T15:37:17.753");
    }

    public IntPrefField tableLastSelectedItem() {
        return intField("tableLastSelectedItem", 0);
    }

    /**
     * Reads true until it is written. The global push flag and the per-source push toggles further
     * down are separate keys, and neither is derived from the other.
     */
    public BooleanPrefField allowPush() {
        return booleanField("allowPush", true);
    }

    public BooleanPrefField useExternalBrowser() {
        return booleanField("useExternalBrowser", false);
    }

    /**
     * The news toggles in this group default to false, matching the annotations in AppPrefs; a
     * change to a default here must also be made there.
     */
    public BooleanPrefField receiveRPOnlineNews() {
        return booleanField("receiveRPOnlineNews", false);
    }

    public BooleanPrefField receiveReviersportNews() {
        return booleanField("receiveReviersportNews", false);
    }

    public BooleanPrefField receiveLiga2OnlineNews() {
        return booleanField("receiveLiga2OnlineNews", false);
    }

    public BooleanPrefField receiveKickerNews() {
        return booleanField("receiveKickerNews", false);
    }

    public BooleanPrefField receiveDerWestenNews() {
        return booleanField("receiveDerWestenNews", false);
    }

    /**
     * Only this push toggle defaults to true; the four after it default to false.
     */
    public BooleanPrefField receiveRPOnlinePush() {
        return booleanField("receiveRPOnlinePush", true);
    }

    public BooleanPrefField receiveReviersportPush() {
        return booleanField("receiveReviersportPush", false);
    }

    public BooleanPrefField receiveLiga2OnlinePush() {
        return booleanField("receiveLiga2OnlinePush", false);
    }

    public BooleanPrefField receiveKickerPush() {
        return booleanField("receiveKickerPush", false);
    }

    public BooleanPrefField receiveDerWestenPush() {
        return booleanField("receiveDerWestenPush", false);
    }

    /**
     * From here through receiveMSVFotostrecken, every source toggle defaults to true.
     */
    public BooleanPrefField receiveZebrastreifenBlogNews() {
        return booleanField("receiveZebrastreifenBlogNews", true);
    }

    public BooleanPrefField receiveFanprojektNews() {
        return booleanField("receiveFanprojektNews", true);
    }

    public BooleanPrefField receiveProudGenerationDuisburgNews() {
        return booleanField("receiveProudGenerationDuisburgNews", true);
    }

    public BooleanPrefField receiveBlock10News() {
        return booleanField("receiveBlock10News", true);
    }

    public BooleanPrefField receiveMSVDuisburg1902News() {
        return booleanField("receiveMSVDuisburg1902News", true);
    }

    public BooleanPrefField receiveZebraherdeNews() {
        return booleanField("receiveZebraherdeNews", true);
    }

    public BooleanPrefField receiveZebraWeissBlauNews() {
        return booleanField("receiveZebraWeissBlauNews", true);
    }

    public BooleanPrefField receiveImModusNews() {
        return booleanField("receiveImModusNews", true);
    }

    public BooleanPrefField receiveImModusBilder() {
        return booleanField("receiveImModusBilder", true);
    }

    public BooleanPrefField receiveMSVFotostrecken() {
        return booleanField("receiveMSVFotostrecken", true);
    }

    /**
     * Every social follow flag defaults to true, and each is a separate key, so turning one off
     * leaves the others untouched.
     */
    public BooleanPrefField followMSVFb() {
        return booleanField("followMSVFb", true);
    }

    public BooleanPrefField followLettieriFb() {
        return booleanField("followLettieriFb", true);
    }

    public BooleanPrefField followJanjicFb() {
        return booleanField("followJanjicFb", true);
    }

    public BooleanPrefField followWolzeFb() {
        return booleanField("followWolzeFb", true);
    }

    public BooleanPrefField followMeissnerFb() {
        return booleanField("followMeissnerFb", true);
    }

    public BooleanPrefField followKlotzFb() {
        return booleanField("followKlotzFb", true);
    }

    public BooleanPrefField followBrandstetterFb() {
        return booleanField("followBrandstetterFb", true);
    }

    public BooleanPrefField followMSVYoutube() {
        return booleanField("followMSVYoutube", true);
    }

    public BooleanPrefField followZebraMoviesYoutube() {
        return booleanField("followZebraMoviesYoutube", true);
    }

    public BooleanPrefField followLuetteYeahYoutube() {
        return booleanField("followLuetteYeahYoutube", true);
    }

    public BooleanPrefField followIGuidYoutube() {
        return booleanField("followIGuidYoutube", true);
    }

    public BooleanPrefField followBildYoutube() {
        return booleanField("followBildYoutube", true);
    }

    public BooleanPrefField followFeltscherInsta() {
        return booleanField("followFeltscherInsta", true);
    }

    public BooleanPrefField followOnuegbuInsta() {
        return booleanField("followOnuegbuInsta", true);
    }

    public BooleanPrefField followBajicInsta() {
        return booleanField("followBajicInsta", true);
    }

    public BooleanPrefField followBrandstetterInsta() {
        return booleanField("followBrandstetterInsta", true);
    }

    public BooleanPrefField followPoggenbergInsta() {
        return booleanField("followPoggenbergInsta", true);
    }

    public BooleanPrefField followBehrInsta() {
        return booleanField("followBehrInsta", true);
    }

    public BooleanPrefField followHollandInsta() {
        return booleanField("followHollandInsta", true);
    }

    /**
     * This is the last read accessor. A key added to AppPrefs needs a matching accessor here and
     * in the editor below, using the same string.
     */
    public BooleanPrefField followMSVInsta() {
        return booleanField("followMSVInsta", true);
    }

    /**
     * Passes itself as EditorHelper's type argument so each field's put(...) returns this editor,
     * which lets calls chain as edit().hasRated().put(true).neverRemind().put(false).apply().
     */
    public static final class AppPrefsEditor_
        extends EditorHelper<AppPrefsEditor_>
    {

        /**
         * Package-private, so editors come only from AppPrefs_.edit(), which passes in the same
         * preferences the read side uses.
         */
        AppPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor fields take only the key, because defaults belong to the read side; a value
         * written here replaces the default for every later read.
         */
        public BooleanPrefEditorField<AppPrefsEditor_> allowTracking() {
            return booleanField("allowTracking");
        }

        /**
         * put stores an int under numberOfStarts, so the read side must also use intField for this
         * key; Android fails with ClassCastException when a stored int is read as another type.
         */
        public IntPrefEditorField<AppPrefsEditor_> numberOfStarts() {
            return intField("numberOfStarts");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> hasRated() {
            return booleanField("hasRated");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> neverRemind() {
            return booleanField("neverRemind");
        }

        /**
         * Writing an empty string stores an empty value, which the read side returns as it is
         * instead of falling back to the default hashtag.
         */
        public StringPrefEditorField<AppPrefsEditor_> hashtagForWall() {
            return stringField("hashtagForWall");
        }

        public StringPrefEditorField<AppPrefsEditor_> blacklistForWall() {
            return stringField("blacklistForWall");
        }

        /**
         * Writing false here is what makes later reads of firstStart() stop returning their true
         * default.
         */
        public BooleanPrefEditorField<AppPrefsEditor_> firstStart() {
            return booleanField("firstStart");
        }

        public StringPrefEditorField<AppPrefsEditor_> lastTimeCacheFlushed() {
            return stringField("lastTimeCacheFlushed");
        }

        /**
         * Writes whatever string it is given; nothing here checks that the text follows the
         * default's date-time format.
         */
        public StringPrefEditorField<AppPrefsEditor_> lastChangeDate() {
            return stringField("lastChangeDate");
        }

        public IntPrefEditorField<AppPrefsEditor_> tableLastSelectedItem() {
            return intField("tableLastSelectedItem");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> allowPush() {
            return booleanField("allowPush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> useExternalBrowser() {
            return booleanField("useExternalBrowser");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveRPOnlineNews() {
            return booleanField("receiveRPOnlineNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveReviersportNews() {
            return booleanField("receiveReviersportNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveLiga2OnlineNews() {
            return booleanField("receiveLiga2OnlineNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveKickerNews() {
            return booleanField("receiveKickerNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveDerWestenNews() {
            return booleanField("receiveDerWestenNews");
        }

        /**
         * Push editor fields sit beside the news ones but write distinct keys, so enabling a
         * source's news does not enable its push.
         */
        public BooleanPrefEditorField<AppPrefsEditor_> receiveRPOnlinePush() {
            return booleanField("receiveRPOnlinePush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveReviersportPush() {
            return booleanField("receiveReviersportPush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveLiga2OnlinePush() {
            return booleanField("receiveLiga2OnlinePush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveKickerPush() {
            return booleanField("receiveKickerPush");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveDerWestenPush() {
            return booleanField("receiveDerWestenPush");
        }

        /**
         * The read side of these source toggles defaults to true; putting false stores an explicit
         * value that holds even if the default is changed later.
         */
        public BooleanPrefEditorField<AppPrefsEditor_> receiveZebrastreifenBlogNews() {
            return booleanField("receiveZebrastreifenBlogNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveFanprojektNews() {
            return booleanField("receiveFanprojektNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveProudGenerationDuisburgNews() {
            return booleanField("receiveProudGenerationDuisburgNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveBlock10News() {
            return booleanField("receiveBlock10News");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveMSVDuisburg1902News() {
            return booleanField("receiveMSVDuisburg1902News");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveZebraherdeNews() {
            return booleanField("receiveZebraherdeNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveZebraWeissBlauNews() {
            return booleanField("receiveZebraWeissBlauNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveImModusNews() {
            return booleanField("receiveImModusNews");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveImModusBilder() {
            return booleanField("receiveImModusBilder");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> receiveMSVFotostrecken() {
            return booleanField("receiveMSVFotostrecken");
        }

        /**
         * Follow flags are written one key at a time, and several can be chained before a single
         * apply().
         */
        public BooleanPrefEditorField<AppPrefsEditor_> followMSVFb() {
            return booleanField("followMSVFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followLettieriFb() {
            return booleanField("followLettieriFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followJanjicFb() {
            return booleanField("followJanjicFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followWolzeFb() {
            return booleanField("followWolzeFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followMeissnerFb() {
            return booleanField("followMeissnerFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followKlotzFb() {
            return booleanField("followKlotzFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followBrandstetterFb() {
            return booleanField("followBrandstetterFb");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followMSVYoutube() {
            return booleanField("followMSVYoutube");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followZebraMoviesYoutube() {
            return booleanField("followZebraMoviesYoutube");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followLuetteYeahYoutube() {
            return booleanField("followLuetteYeahYoutube");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followIGuidYoutube() {
            return booleanField("followIGuidYoutube");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followBildYoutube() {
            return booleanField("followBildYoutube");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followFeltscherInsta() {
            return booleanField("followFeltscherInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followOnuegbuInsta() {
            return booleanField("followOnuegbuInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followBajicInsta() {
            return booleanField("followBajicInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followBrandstetterInsta() {
            return booleanField("followBrandstetterInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followPoggenbergInsta() {
            return booleanField("followPoggenbergInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followBehrInsta() {
            return booleanField("followBehrInsta");
        }

        public BooleanPrefEditorField<AppPrefsEditor_> followHollandInsta() {
            return booleanField("followHollandInsta");
        }

        /**
         * This key string must exactly match followMSVInsta() in the outer class, or writes go to
         * a key that no reader looks at.
         */
        public BooleanPrefEditorField<AppPrefsEditor_> followMSVInsta() {
            return booleanField("followMSVInsta");
        }

    }

}
