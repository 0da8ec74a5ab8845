/*
 * Drives the launcher activity under Robolectric, checking the card grid for each device language,
 * the tap that grows a card and flips it, the ways an open card closes, and when the locked card
 * opens. The main looper is paused, so animations and posted work move only when a test idles it.
 * Owned store items are set through static calls and cleared after every test, so purchases never
 * carry over.
 */
package no.dalvirio.guesswhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import no.dalvirio.guesswhat.entity.Category;
import no.dalvirio.guesswhat.inapp.IabHelper;
import no.dalvirio.guesswhat.inapp.IabResult;
import no.dalvirio.guesswhat.inapp.Purchase;
import no.dalvirio.guesswhat.prefs.PurchasePrefs_;
import no.dalvirio.guesswhat.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Grid position of the card that SKU_HISTORY unlocks in the default English list.
     */
    private static final int HISTORY = 21;

    private MainActivity activity;
    private GridView grid;

    @After
    public void clearStore() {
        IabHelper.clearOwned();
    }

    private void start() {
        // setup brings the activity to resumed and visible; the idle then runs anything start-up
        // posted before a test reads the screen or the preferences.
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        grid = activity.findViewById(R.id.gridView);
        idle(0);
    }

    private static void idle(int millis) {
        // idleFor moves the paused clock forward and runs each task due by then; zero runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Scrolls the card at position into view and taps it, as a finger would. */
    private View tap(int position) {
        // The grid keeps children only for visible rows, so the card is scrolled into view first
        // and its child index is its position minus the first visible one.
        grid.setSelection(position);
        idle(0);
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, position);
        return cell;
    }

    private PurchasePrefs_ prefs() {
        return new PurchasePrefs_(activity);
    }

    @Test
    public void launcherShowsToolbarAndDefaultCards() {
        start();
        assertNotNull(activity.getSupportActionBar());
        assertEquals(34, grid.getAdapter().getCount());
        Category first = (Category) grid.getAdapter().getItem(0);
        assertEquals("Animals", first.name);
        assertEquals(R.array.animals, first.array);
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseDeviceGetsChineseCards() {
        start();
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals(R.array.idioms, ((Category) grid.getAdapter().getItem(7)).array);
    }

    @Test
    @Config(qualifiers = "pt")
    public void unlistedLanguageSwitchesToEnglish() {
        // Portuguese is not a kept language, so both the default locale and the configuration used
        // for resources become English.
        start();
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    @Config(qualifiers = "de")
    public void listedLanguageIsKept() {
        start();
        assertEquals("de", Locale.getDefault().getLanguage());
    }

    @Test
    public void tappedCardGrowsAndFlipsToItsBack() {
        start();
        FrameLayout container = activity.findViewById(R.id.mainContainer);
        View cell = tap(0);
        // The tapped cell hides while a copy of the card, animatedCategoryView, is added to the
        // main container to grow there.
        assertEquals(View.INVISIBLE, cell.getVisibility());
        assertSame(container, activity.animatedCategoryView.getParent());
        // A second is enough for the grow and the flip; the copy then shows child 1, its back with
        // the description.
        idle(1000);
        assertEquals(1, activity.animatedCategoryView.getDisplayedChild());
        TextView description = activity.animatedCategoryView.findViewById(R.id.cardDescription);
        assertEquals(activity.getString(R.string.card_animals_desc), description.getText().toString());
        View opened = activity.animatedCategoryView;
        // While a card is open, a tap on another card is ignored and the same copy stays.
        tap(1);
        assertSame(opened, activity.animatedCategoryView);

        // Start begins a round with the card's word list id as the category extra, drops the copy
        // and shows the grid cell again.
        activity.animatedCategoryView.findViewById(R.id.startButton).performClick();
        Intent round = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordsActivity_.class.getName(), round.getComponent().getClassName());
        assertEquals(R.array.animals, round.getIntExtra("category", 0));
        assertNull(activity.animatedCategoryView);
        assertEquals(View.VISIBLE, cell.getVisibility());
    }

    @Test
    public void backButtonAndBackKeyCloseTheCard() {
        start();
        FrameLayout container = activity.findViewById(R.id.mainContainer);
        int children = container.getChildCount();
        View cell = tap(0);
        idle(1000);
        activity.animatedCategoryView.findViewById(R.id.backButton).performClick();
        idle(1000);
        assertNull(activity.animatedCategoryView);
        assertEquals(children, container.getChildCount());
        assertEquals(View.VISIBLE, cell.getVisibility());

        tap(0);
        idle(1000);
        // The first back press only closes the card; the activity finishes on the next one.
        activity.onBackPressed();
        idle(1000);
        assertNull(activity.animatedCategoryView);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressedAgainWhileTheCardShrinksIsIgnored() {
        start();
        View cell = tap(0);
        idle(1000);
        activity.onBackPressed();
        // Posted 400 ms into the close, this press lands while the copy still shrinks; it must
        // neither finish the activity nor stop the card closing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        }, 400);
        idle(1000);
        assertNull(activity.animatedCategoryView);
        assertEquals(View.VISIBLE, cell.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lockedCardOpensOnlyOncePaidFromThisDevice() {
        start();
        // Unpaid, the tap opens nothing and stores nothing, so the preference keeps its empty
        // default.
        tap(HISTORY);
        assertNull(activity.animatedCategoryView);
        assertEquals("", prefs().historyCategory().get());

        // Once the store owns the item, the tap stores this device's id rather than the store's
        // payload but still doesn't open the card; only the next tap opens it.
        IabHelper.setOwned(BaseActivity.SKU_HISTORY, "bought before");
        tap(HISTORY);
        assertNull(activity.animatedCategoryView);
        assertEquals(Utils.getUniqueId(activity), prefs().historyCategory().get());
        tap(HISTORY);
        assertNotNull(activity.animatedCategoryView);
    }

    @Test
    public void storedPayloadOfAnotherDeviceKeepsCardLocked() {
        start();
        prefs().historyCategory().put("another device");
        tap(HISTORY);
        assertNull(activity.animatedCategoryView);
        prefs().historyCategory().put(Utils.getUniqueId(activity));
        tap(HISTORY);
        assertNotNull(activity.animatedCategoryView);
    }

    @Test
    public void purchaseWithAnotherPayloadIsNotStored() {
        start();
        // A purchase finishing with a payload other than this device's id leaves the preference
        // empty.
        activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "OK"),
                new Purchase(BaseActivity.SKU_HISTORY, "another device"));
        assertEquals("", prefs().historyCategory().get());
    }

    @Test
    public void ownedPurchasesAreRestoredWhateverTheirPayload() {
        // Owned items found at start are stored with the store's payload as it is, and items not
        // owned stay empty.
        IabHelper.setOwned(BaseActivity.SKU_EIGHTIES, "another device");
        IabHelper.setOwned(BaseActivity.SKU_DISABLE_ADS, "ads payload");
        start();
        assertEquals("another device", prefs().eightiesCategory().get());
        assertEquals("ads payload", prefs().disableAds().get());
        assertEquals("", prefs().historyCategory().get());
    }
}
