/*
 * Checks the remove-ads control in settings against the store's owned items and the stored
 * disableAds value, and checks the interstitial ad the base activity builds. Owned items are set
 * through static calls and cleared after each test.
 */
package no.dalvirio.guesswhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import no.dalvirio.guesswhat.inapp.IabHelper;
import no.dalvirio.guesswhat.prefs.PurchasePrefs_;
import no.dalvirio.guesswhat.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void clearStore() {
        IabHelper.clearOwned();
    }

    /** Opens settings from the launcher's options menu, as a user would. */
    private SettingsActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The menu click only records the intent; building settings from it follows the same route
        // a user takes.
        shadowOf(main).clickMenuItem(R.id.actionSettings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity_.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity_.class, intent).setup().get();
        // Idling the main looper runs any work posted during start-up before a test looks at the
        // control.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static String disableAds(SettingsActivity settings) {
        return new PurchasePrefs_(settings).disableAds().get();
    }

    @Test
    public void removeAdsUnpaidKeepsTheControl() {
        SettingsActivity settings = openSettings();
        // Unpaid, the click stores nothing and the control stays visible.
        settings.findViewById(R.id.removeAds).performClick();
        assertEquals("", disableAds(settings));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.removeAds).getVisibility());
    }

    @Test
    public void removeAdsPaidStoresItAndHidesTheControl() {
        SettingsActivity settings = openSettings();
        // Owned only after settings opened, so it is the click that stores, with this device's id
        // rather than the store's payload, and hides the control.
        IabHelper.setOwned(BaseActivity.SKU_DISABLE_ADS, "bought before");
        settings.findViewById(R.id.removeAds).performClick();
        assertEquals(Utils.getUniqueId(settings), disableAds(settings));
        assertEquals(View.GONE, settings.findViewById(R.id.removeAds).getVisibility());
    }

    @Test
    public void restoredRemoveAdsHidesTheControlOnStart() {
        // Owned before opening: the restore keeps the store's payload as it is and the control is
        // gone on start.
        IabHelper.setOwned(BaseActivity.SKU_DISABLE_ADS, "bought before");
        SettingsActivity settings = openSettings();
        assertEquals("bought before", disableAds(settings));
        assertEquals(View.GONE, settings.findViewById(R.id.removeAds).getVisibility());
    }

    @Test
    public void interstitialIsMadeWithTheAdUnitButNeverRequested() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The field is read by reflection from BaseActivity, where it is declared.
        Field field = BaseActivity.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(main);
        assertEquals(main.getString(R.string.banner_ad_unit_id), ad.getAdUnitId());
        // No listener, not loading and not loaded: the ad exists but no request was made.
        assertNull(ad.getAdListener());
        assertFalse(ad.isLoading());
        assertFalse(ad.isLoaded());
    }
}
