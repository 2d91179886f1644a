/*
 * Caches device, app and advertising details for one Android app context and reads and writes
 * simple string and boolean settings in one private preferences file. A single shared instance
 * comes from getInstance; its constructor fills the instance fields once through
 * initializeUserPreferences and starts a background advertising-id lookup. The advertising id,
 * limit-tracking flag and Play services version live in static fields, so every instance sees the
 * same values. Writes use asynchronous apply unless the platform is older than API level 9, in
 * which case they use synchronous commit.
 */
package com.draviria.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.draviria.Log.Log;
import com.draviria.social.facebook.FacebookUtility;
import com.draviria.util.Config;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AndroidUserPreference implements UserPreference {

    private String email;
    private String appVersion;
    private String connectionDetails;
    private String packageName;
    private int sdkVersion;
    private String releaseVersion;
    private String deviceManufacturer;
    private String deviceModel;
    private String carrierName;
    private String deviceId;
    private String androidId;
    // static, so the values are shared across instances
    private static String googlePlaysServicesVersion;
    /**
     * Static and shared by all instances; it stays null until the first background lookup
     * finishes.
     */
    private static String adid;
    /**
     * Volatile so that getADID's waiting loop sees the background thread's write.
     */
    private static volatile boolean isAdIdInitialised;
    /**
     * Read and set only inside the class-locked initialiseAdidData, but cleared by the background
     * thread once a lookup ends, so a later call can start another lookup.
     */
    private static boolean isAdIdInitialisationStarted;
    private static boolean isLimitTrackEnabled;

    private Context context;
    public static String APP_CRASHED = "appcrashed";
    private static AndroidUserPreference userPreference;
    public static String SHARED_PREFS_NAME = "generalPreferences";
    /**
     * Static, so once any getInstance call clears it, every instance commits synchronously from
     * then on.
     */
    public static boolean useApply = true;
    private String countryCode;
    private final static Random rand = new Random();

    /**
     * initializeUserPreferences must run first, because getPackageName returns null until it sets
     * the package name.
     */
    public AndroidUserPreference(Context context) {
        this.context = context;
        initializeUserPreferences(context);
        if(!getPackageName().contains("amazon")) {
            initialiseAdidData(context);
        }
    }

    /**
     * With createNew, the shared instance is replaced by a fresh one. A null context leaves the
     * current instance in place, so the result can be null if none has been built yet.
     */
    public static synchronized AndroidUserPreference getInstance(boolean createNew, Context context) {
        if(userPreference == null || createNew) {
            if(context != null) {
                userPreference = new AndroidUserPreference(context);
                if(Build.VERSION.SDK_INT < 9) {
                    useApply = false;
                }
            }
        }
        return userPreference;
    }

    public void put(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // A stored value equal to the new one skips the write, so repeated puts of the same value
        // touch the file only once.
        String existsingValue = pref.getString(key, null);

        // value already exists, don't add
        if(existsingValue != null && existsingValue.equals(value))
            return;

        Editor editor = pref.edit();
        editor.putString(key, value);
        // apply writes in the background without reporting failure, while commit blocks the caller
        // until the write is done.
        if(useApply)
            editor.apply();
        else
            editor.commit();

        if(Config.DEBUG) {
            String val = value == null ? "NULL" : value;
            System.out.println("PREFERENCES Added String Pref Value for " + key + " : " + val);
        }
    }

    public void put(String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        // Checking contains first matters because getBoolean returns the default false for a
        // missing key. Without it, putting false under a new key would look like a match and never
        // be stored.
        if(pref.contains(key)) {
            Boolean existsingValue = pref.getBoolean(key, false);

            // value already exists, don't add
            if(existsingValue != null && existsingValue.booleanValue() == value)
                return;
        }

        Editor editor = pref.edit();
        editor.putBoolean(key, value);
        if(useApply)
            editor.apply();
        else
            editor.commit();

        if(Config.DEBUG) {
            System.out.println("PREFERENCES Added Boolean Pref Value for " + key + " : " + value);
        }
    }

    /**
     * Any exception while reading is printed and the caller's default is returned in place of a
     * value.
     */
    public String getString(String key, String defValue) {
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            String value = pref.getString(key, defValue);

            if(Config.DEBUG) {
                String val = value == null ? "NULL" : value;
                System.out.println("PREFERENCES Pref Value for " + key + " : " + val);
            }

            return value;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            return pref.getBoolean(key, defValue);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * The text "unknown" is the same default that getPrimaryEmail uses when no address is stored,
     * so it counts as no email.
     */
    public static boolean isValidEmail(String mail) {
        return mail !=null && !mail.equals("unknown") && !mail.isEmpty();
    }

    /**
     * For package names without the "amazon" marker, a cached valid address is returned as is;
     * otherwise the address is read from the "googlemail" key and cached. Other packages get the
     * field unchanged.
     */
    public String getPrimaryEmail() {
        if(!getPackageName().contains("amazon")) {
            if(isValidEmail(email)) {
                return email;
            }
            email = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("googlemail", "unknown");
        }
        return email;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Spaces become underscores, for example "Wi Fi" gives "Wi_Fi". The field must have been set
     * to a non-null value first.
     */
    public String getConnectionDetails() {
        return connectionDetails.replace(" ", "_");
    }

    public void setConnectionDetails(String connectionDetails) {
        this.connectionDetails = connectionDetails;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer.replace(" ", "_");
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel.replace(" ", "_");
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCarrierName() {
        return carrierName.replace(" ", "_");
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    /**
     * A missing key gives "organic", so a caller always gets a value with its spaces turned into
     * underscores.
     */
    public String  getReferrerDetails(String key){
        String referrrer = getString(key, "organic");
        return referrrer.replace(" ", "_");
    }

    /**
     * Stores the argument but returns the platform's own release string, not the value passed in.
     */
    public String setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
        return android.os.Build.VERSION.RELEASE;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    private void setCountry(String countryName) {
        put("kiwi_country_name_007", countryName);
    }
    /**
     * Reads the key that setCountry writes. A missing key gives an empty string.
     */
    public String getUserLocation() {
        return getString("kiwi_country_name_007", "").replace(" ", "_");
    }

    public String getAndroidId() {
        return androidId;
    }

    private void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * The package name is set first because the email branch depends on it. The other path reads
     * the preferences file, so the context field must already be set, which the constructor does.
     */
    public void initializeUserPreferences(Context context) {
        setPackageName(context.getApplicationContext().getPackageName());

        if(getPackageName().contains("amazon")) {
            setEmail(Utilities.getMailId(context));
        }
        else {
            setEmail(getPrimaryEmail());
        }

        setDeviceId(Utilities.getDeviceId(context));

        setAppVersion(Utilities.getAppVersion(context));

        setConnectionDetails(Utilities.getConnectionDetails(context));

        setSdkVersion(Utilities.getSdkVersion());

        setReleaseVersion(Utilities.getReleaseVersion());

        setDeviceManufacturer(Utilities.getDeviceManufacturerDetails());

        setDeviceModel(Utilities.getDeviceModel());

        setCarrierName(Utilities.getCarrierDetails(context));

        setAndroidId(Utilities.getAndroidID(context));
    }

    public void remove(String key) {
        try {
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

            // Nothing is written when the key is absent.
            if(pref.contains(key)) {
                Editor editor = pref.edit();
                editor.remove(key);
                if(useApply)
                    editor.apply();
                else
                    editor.commit();

                if (Config.DEBUG) {
                    System.out.println("PREFERENCES Removed Pref Value for " + key);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAll() {
    }

    /**
     * Any failure is printed and gives null.
     */
    public String getFBAttributionId() {
        try {
            return FacebookUtility.getAttributionId(context.getContentResolver());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean clear() {
        try {
            // Clearing always commits synchronously, whatever useApply holds.
            Editor editor = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts a lookup if one is needed, then loops on the calling thread until the background
     * thread marks the lookup finished. It returns whatever id that lookup stored.
     */
    public String getADID() {
        initialiseAdidData(context);
        // wait until the background lookup has finished
        while(!isAdIdInitialised) {}
        return adid;
    }

    public boolean getIsLimitTrackingEnabled() {
        return isLimitTrackEnabled;
    }

    public String getGooglePlayServicesVersion() {
        return googlePlaysServicesVersion;
    }

    private static void setADID(String adid) {
        AndroidUserPreference.adid = adid;
    }

    private static void setIsLimitTrackingEnabled(boolean isLimitTrackingEnabled) {
        AndroidUserPreference.isLimitTrackEnabled = isLimitTrackingEnabled;
    }

    private static void setGooglePlayServicesVersion(String googlePlayServicesVersion) {
        AndroidUserPreference.googlePlaysServicesVersion = googlePlayServicesVersion;
    }

    /**
     * The class lock keeps two callers from starting parallel lookups. A new lookup starts only
     * when no id is cached or the cached id begins with "NOTFOUND_", so a failed result is tried
     * again on a later call.
     */
    private static synchronized void initialiseAdidData(final Context context) {
        if(isAdIdInitialisationStarted) {
            return;
        }

        if(adid == null || adid.startsWith("NOTFOUND_")) {
            isAdIdInitialisationStarted = true;
            // Cleared before the thread starts, so getADID waits for this lookup rather than
            // returning the old value.
            isAdIdInitialised = false;

            new Thread(new Runnable() {

                @Override
                public void run() {
                    setADID(Utilities.getGoogleAdId(context));
                    setIsLimitTrackingEnabled(Utilities.getIsLimitedTrackingEnabled(context));
                    setGooglePlayServicesVersion(Utilities.getGooglePlayServicesVersion());
                    // Set after the three values are stored, so a reader that sees true through
                    // the volatile flag also sees those values.
                    isAdIdInitialised = true;
                    isAdIdInitialisationStarted = false;
                }
            }).start();
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Empty, "ZZ" and "NULL" codes, and codes the Locale check rejects, fall back to
     * Utilities.getCountryCode. For example, "US" is kept as it is, while "ZZ" takes the fallback.
     */
    public void setCountryCode(String countryCode) {
        if(countryCode != null && !countryCode.equals((""))
                && !countryCode.equals("ZZ") && !countryCode.equals("NULL")) {
            // The language part is empty, so only the country part is checked.
            Locale cc = new Locale("", countryCode);
            if(isValid(cc)) {
                this.countryCode = countryCode;
                return;
            }
        }
        this.countryCode = Utilities.getCountryCode(context);
    }

    /**
     * getISO3Country throws MissingResourceException for a country it cannot map to three letters.
     * That exception is caught here and gives false.
     */
    private static boolean isValid(Locale locale) {
        try {
            return (locale != null && locale.getISO3Language() != null && locale.getISO3Country() != null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showAllPreferences() {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        Map<String, ?> keys = pref.getAll();
        for(Map.Entry<String, ?> entry : keys.entrySet()) {
            // Each entry is logged under one tag as key, separator and value. A stored null value
            // would throw at toString.
            Log.d("SHOW_ANDROID_PREF", entry.getKey() + "|->| " + entry.getValue().toString());
        }
    }

    @Override
    public int appMetricSampleSize() {
        // A fixed sample size of 10, not read from preferences.
        return 10;
    }

    @Override
    public HashMap<String, String> getAllCrossPromoPreferences() {
        return null;
    }

    @Override
    public void addUnprocessedTransaction(String orderId, String lProductId, String lDeveloperPayload, boolean isProcessed, boolean isConsumed, String packageName, String purchaseToken, String notificationId, long purchaseTime, long nonce) {
    }

    @Override
    public boolean isPlanPurchaseTransactionEntryExists(String orderId) {
        return false;
    }

    @Override
    public void updateProcessedTransactionIsProcessed(String orderId, boolean isProcessed) {

    }

    @Override
    public void updateProcessedTransactionIsConsumed(String orderId, boolean isConsumed) {

    }

    @Override
    public void removeProcessedTransaction(String orderId) {
    }

    @Override
    public void savePendingUserPreferences() {
    }

    @Override
    public Set<String> getStringSet(String key) {
        return null;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return null;
    }

    @Override
    public void put(String key, Set<String> value) {

    }
}
