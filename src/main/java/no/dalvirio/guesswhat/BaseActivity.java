/*
 * Base activity that sets up in-app billing and interstitial ads for the screens that extend it.
 * onCreate switches to English when the device language is not supported, starts the billing
 * helper, and creates the interstitial. The billing setup callback queries which products are
 * already owned. Owned or newly bought products are recorded in purchase preferences: category
 * SKUs go through getPremiumPref and openPremiumCategory, and the ad-removal SKU goes through
 * disableAds. onActivityResult must forward billing results to the helper for purchases to
 * complete.
 */
package no.dalvirio.guesswhat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;
import java.util.Map;

import no.dalvirio.guesswhat.inapp.IabHelper;
import no.dalvirio.guesswhat.inapp.IabResult;
import no.dalvirio.guesswhat.inapp.Inventory;
import no.dalvirio.guesswhat.inapp.Purchase;
import no.dalvirio.guesswhat.prefs.PurchasePrefs_;
import no.dalvirio.guesswhat.utils.Utils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.sharedpreferences.StringPrefField;

@EActivity
public class BaseActivity extends AppCompatActivity {
    private InterstitialAd interstitial;

    /**
     * True only between onResume and onPause. The ad listener reads it so that an ad which
     * finishes loading while the activity is in the background is not shown.
     */
    private boolean isResumed = false;

    IabHelper mHelper;
    /**
     * Static, so every instance shares it. displayInterstitial clears it after one show and
     * onDestroy sets it back, so only one interstitial appears until an activity is destroyed.
     */
    public static boolean showAds = true;
    /**
     * Product ids. SKU_DISABLE_ADS is handled by disableAds, and the category SKUs map to
     * preference fields in getPremiumPref.
     */
    public static final String SKU_DISABLE_ADS = "rem_ads";
    public static final String SKU_HISTORY = "history";

    public static final String SKU_ADULTS= "adult";
    public static final String SKU_WORLD_CUP = "wc";
    public static final String SKU_BAD_WORDS = "realbadwords";
    public static final String SKU_SEVENTIES = "seventies";
    public static final String SKU_EIGHTIES = "eighties";
    public static final String SKU_NINETIES = "nineties";

    @Pref
    PurchasePrefs_ purchasePrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLanguage(this);
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (! result.isSuccess()) {
                        Log.d("INAPP", "Problem setting up In-app Billing: " + result);
                    }
                    // Runs even when setup failed. mQueryFinishedListener is a field initialised
                    // when the instance is constructed, so it is already set when this callback
                    // fires.
                    mHelper.queryInventoryAsync(false, mQueryFinishedListener);
                }
            });
        } catch (Exception e){

        }

        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.banner_ad_unit_id));

        if (!isAdsDisabled()) {
            loadAd();
            // Display the inter.
            interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Shows the ad only while in the foreground. If the ad loads while paused,
                    // onResume shows it on return.
                    if (isResumed) {
                        displayInterstitial();
                    }
                }
            });
        }
        else {
            hideRemoveAds();
        }
    }

    /**
     * Leaves the locale alone for the listed language codes. Any other code, for example "pt",
     * sets English as the JVM default and in the base context's resource configuration, so later
     * string lookups resolve to English.
     */
    public static void initLanguage(Activity activity) {
        String languageCode = Locale.getDefault().getLanguage().toLowerCase();
        switch (languageCode) {
            case "en":
            case "es":
            case "fi":
            case "fr":
            case "zh":
            case "nb":
            case "ru":
            case "da":
            case "de":
            case "ja":
            case "ko":
            case "in":
                //supported languages
                break;
            default:
                String languageToLoad  = "en";
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                activity.getBaseContext().getResources().updateConfiguration(config,
                        activity.getBaseContext().getResources().getDisplayMetrics());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Shows an ad that loaded while paused before deciding whether a new one must be
        // requested.
        displayInterstitial();
        if (!isAdsDisabled() && !interstitial.isLoaded()) {
            loadAd();
        }
    }

    private void loadAd() {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    public void displayInterstitial() {
        // If the inter is ready, show interst.
        if (showAds && interstitial.isLoaded()) {
            // Cleared before show, so a later call from onAdLoaded or onResume cannot display a
            // second ad.
            showAds = false;
            interstitial.show();
        }
    }

    public boolean isAdsDisabled() {
        return true;
    }

    /**
     * Maps a category SKU to its preference field. Any other string, including SKU_DISABLE_ADS,
     * matches no case and returns null.
     */
    public StringPrefField getPremiumPref(String pref) {
        StringPrefField prefField = null;
        switch (pref) {
            case SKU_ADULTS:
                prefField = purchasePrefs.adultCategory();
                break;
            case SKU_EIGHTIES:
                prefField = purchasePrefs.eightiesCategory();
                break;
            case SKU_HISTORY:
                prefField = purchasePrefs.historyCategory();
                break;
            case SKU_NINETIES:
                prefField = purchasePrefs.ninetiesCategory();
                break;
            case SKU_SEVENTIES:
                prefField = purchasePrefs.seventiesCategory();
                break;
            case SKU_WORLD_CUP:
                prefField = purchasePrefs.worldCupCategory();
                break;
            case SKU_BAD_WORDS:
                prefField = purchasePrefs.badWordsCategory();
                break;
        }
        return prefField;
    }

    /**
     * Stores the purchase's developer payload in the disableAds preference, then calls
     * hideRemoveAds.
     */
    protected void disableAds(String developerPayload) {
        purchasePrefs.disableAds().put(developerPayload);
        hideRemoveAds();
    }

    protected void hideRemoveAds() {

    }

    private void openPremiumCategory(String category, String developerPayload) {
        StringPrefField prefField = getPremiumPref(category);
        // Writes the payload only when the stored value is not already this device's unique id,
        // which makePurchase sends as the payload. For example, a stored id is kept even if a
        // restored purchase carries a different payload.
        if (!Utils.getUniqueId(this).equals(prefField.get())) {
            prefField.put(developerPayload);
        }
    }

    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure()) {

            } else {
                // Restores owned categories by checking each SKU among the map's values against
                // the inventory. Here the payload is not compared with the device id before it is
                // stored.
                for (Map.Entry<Integer, String> entry : MainActivity.paidCategories.entrySet()) {
                    if (inv.hasPurchase(entry.getValue())) {
                        openPremiumCategory(entry.getValue(), inv.getPurchase(entry.getValue()).getDeveloperPayload());
                    }
                }

                if (inv.hasPurchase(SKU_DISABLE_ADS)) {
                    disableAds(inv.getPurchase(SKU_DISABLE_ADS).getDeveloperPayload());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Disposes of the helper and nulls it, so makePurchase does nothing after destruction.
            if (mHelper != null) mHelper.dispose();
            mHelper = null;
        } catch (Exception e) {

        }
        // Re-arms the shared flag so the next activity may show an interstitial.
        showAds = true;
    }

    void removeAds() {
        makePurchase(SKU_DISABLE_ADS);
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (result.isFailure()) {
                Log.d("INAPP", "Error purchasing: " + result);
            }
            else if (Utils.getUniqueId(BaseActivity.this).equals(purchase.getDeveloperPayload())) {
                if (purchase.getSku().equals(SKU_DISABLE_ADS)) {
                    disableAds(purchase.getDeveloperPayload());
                }
                else {
                    openPremiumCategory(purchase.getSku(), purchase.getDeveloperPayload());
                }
            }
        }
    };

    public void makePurchase(String productId) {
        if (mHelper != null) {
            // 10001 is the request code that handleActivityResult later receives back. The
            // device's unique id goes along as the developer payload that the purchase listener
            // checks.
            mHelper.launchPurchaseFlow(this, productId, 10001,
                    mPurchaseFinishedListener, Utils.getUniqueId(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
