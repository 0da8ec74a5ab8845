/*
 * Fills a grid with category cards chosen by device language, and on a tap either starts a
 * purchase for a locked paid category or lifts an enlarged copy of the card out of the grid. The
 * copy grows from the tapped card's on-screen rectangle to a centered size, stretches to full
 * height and flips. Back, or the copy's back button, flips it again, shrinks it to the saved
 * rectangle and removes it. The fields written while opening are read while closing, so
 * animateViewToCenter must run before animateViewBack. The start button opens the word screen for
 * the card's array and removes the copy at once, without animating.
 */
package no.dalvirio.guesswhat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Locale;

import no.dalvirio.guesswhat.entity.Category;
import no.dalvirio.guesswhat.utils.AnimationFactory;
import no.dalvirio.guesswhat.utils.Utils;
import no.dalvirio.guesswhat.widget.CategoryAdapter;
import no.dalvirio.guesswhat.widget.CategoryView;
import no.dalvirio.guesswhat.widget.CategoryView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.sharedpreferences.StringPrefField;

@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.main_menu)
public class MainActivity extends BaseActivity {
    /**
     * Maps a category's word-array resource id to its purchase SKU. A tapped card whose array is a
     * key goes to makePurchase unless isCategoryOpen accepts the SKU; arrays not listed here are
     * free. The history array is in both card sets, so it is paid in the Chinese set as well.
     */
    public static final HashMap<Integer, String> paidCategories = new HashMap<>();
    static {
        paidCategories.put(R.array.history, SKU_HISTORY);
        paidCategories.put(R.array.world_cup, SKU_WORLD_CUP);
        paidCategories.put(R.array.adults, SKU_ADULTS);
        paidCategories.put(R.array.seventies, SKU_SEVENTIES);
        paidCategories.put(R.array.eighties, SKU_EIGHTIES);
        paidCategories.put(R.array.nineties, SKU_NINETIES);
        paidCategories.put(R.array.bad_words, SKU_BAD_WORDS);
    }

    @ViewById
    GridView gridView;
    @ViewById
    FrameLayout mainContainer;
    @ViewById
    Toolbar toolbar;
    /**
     * This is the enlarged copy of a tapped card, or null when none is shown. While it is
     * non-null, grid taps are ignored and back closes the card; closingCard keeps a second back
     * from starting another close while one runs.
     */
    CategoryView animatedCategoryView;
    private boolean closingCard = false;
    /**
     * Rectangle of the tapped card inside mainContainer, written by animateViewToCenter;
     * animateViewBack shrinks the copy back to these four values.
     */
    private int startTop = 0;
    private int startLeft = 0;
    private int startHeight = 0;
    private int startWidth = 0;
    /**
     * A child's top margin before opening, restored on close to the top and bottom margins of
     * every child. Each child overwrites it in turn, so it holds the last child's value.
     */
    private int oldChildMargin = 0;
    /**
     * Centered top margin and height written before the grow starts; on close the copy returns to
     * these before shrinking, undoing the full-height stretch.
     */
    private int oldTopMargin = 0;
    private int oldHeight = 0;

    /**
     * AndroidAnnotations binds this to the menu item whose id matches the method name.
     */
    @OptionsItem
    void actionSettings() {
        startActivity(new Intent(this, SettingsActivity_.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs after AndroidAnnotations has injected gridView, mainContainer and toolbar, so all three
     * are usable here.
     */
    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        CategoryAdapter categoryAdapter = new CategoryAdapter(this);

        // Only a language code of "zh" selects the Chinese set, and every region of it does: both
        // zh_CN and zh_TW give "zh". Any other language gets the default set.
        String language = Locale.getDefault().getLanguage().toLowerCase();
        switch (language) {
            case "zh":
                initChinaCards(categoryAdapter);
                break;
            default:
                initDefaultCards(categoryAdapter);
        }
        gridView.setAdapter(categoryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the grid are ignored while a copy is open or closing, because
                // animatedCategoryView is only cleared at the end of a close or by the start
                // button.
                if (animatedCategoryView == null) {
                    CategoryView categoryView = (CategoryView) view;
                    Category category = categoryView.getCategory();
                    // Example: tapping the world cup card with its SKU not unlocked starts the
                    // purchase, and the card stays in the grid; a free card, or a paid one that is
                    // unlocked, is enlarged instead.
                    if (paidCategories.containsKey(category.array) && !isCategoryOpen(paidCategories.get(category.array))) {
                        makePurchase(paidCategories.get(category.array));
                    } else {
                        animateViewToCenter(categoryView);
                    }

                }

            }
        });
    }

    /**
     * Cards for Chinese-language devices; the call order here is the order of cards in the grid.
     */
    private void initChinaCards(CategoryAdapter categoryAdapter) {
        addCategory(categoryAdapter, R.string.card_animals, R.array.animals, R.string.card_animals_desc, R.drawable.china_animals);
        addCategory(categoryAdapter, R.string.card_celebrities, R.array.celeb, R.string.card_celebrities_desc, R.drawable.china_celeb);
        addCategory(categoryAdapter, R.string.card_films, R.array.films, R.string.card_films_desc, R.drawable.china_films);
        addCategory(categoryAdapter, R.string.card_food, R.array.food, R.string.card_food_desc, R.drawable.china_food);
        addCategory(categoryAdapter, R.string.card_history, R.array.history, R.string.card_history_desc, R.drawable.china_historical_figures);
        addCategory(categoryAdapter, R.string.card_music, R.array.music, R.string.card_music_desc, R.drawable.china_music);
        addCategory(categoryAdapter, R.string.card_sports, R.array.sport, R.string.card_sports_desc, R.drawable.card_sports);
        addCategory(categoryAdapter, R.string.card_chinese_idioms, R.array.idioms, R.string.card_idioms_desc, R.drawable.card_idioms);
        addCategory(categoryAdapter, R.string.card_chinese_tangpoems, R.array.three_hundred_tang_poems, R.string.card_tangpoems_desc, R.drawable.card_three_hung);
        addCategory(categoryAdapter, R.string.card_chinese_tourist, R.array.tourist_attractions, R.string.card_tourist_desc, R.drawable.card_tourist_attractions);

        addCategory(categoryAdapter, R.string.card_chinese_twisters, R.array.twisters_daquan, R.string.card_twisters_desc, R.drawable.card_twisters_daquan);
        addCategory(categoryAdapter, R.string.card_chinese_buzzwords, R.array.buzzword, R.string.card_buzzwords_desc, R.drawable.card_buzzword);
        addCategory(categoryAdapter, R.string.card_chinese_daily, R.array.daily_necessities, R.string.card_daily_desc, R.drawable.card_daily_necessities);
    }

    /**
     * Cards for every non-Chinese language; the call order here is the grid order, and seven of
     * these arrays are keys of paidCategories.
     */
    private void initDefaultCards(CategoryAdapter categoryAdapter) {
        addCategory(categoryAdapter, R.string.card_animals, R.array.animals, R.string.card_animals_desc, R.drawable.card_animals);
        addCategory(categoryAdapter, R.string.card_venezuela, R.array.venezuela, R.string.card_venezuela_desc, R.drawable.card_venezuela);
        addCategory(categoryAdapter, R.string.card_argentina, R.array.argentina, R.string.card_argentina_desc, R.drawable.card_argentina);
        addCategory(categoryAdapter, R.string.card_chile, R.array.chile, R.string.card_chile_desc, R.drawable.card_chile);
        addCategory(categoryAdapter, R.string.card_colombia, R.array.colombia, R.string.card_colombia_desc, R.drawable.card_colombia);
        addCategory(categoryAdapter, R.string.card_mexico, R.array.mexico, R.string.card_mexico_desc, R.drawable.card_mexico);
        addCategory(categoryAdapter, R.string.card_spain, R.array.spain, R.string.card_spain_desc, R.drawable.card_spain);
        addCategory(categoryAdapter, R.string.card_celebrities, R.array.celeb, R.string.card_celebrities_desc, R.drawable.card_celebrities);
        addCategory(categoryAdapter, R.string.card_films, R.array.films, R.string.card_films_desc, R.drawable.card_films);
        addCategory(categoryAdapter, R.string.card_norske_cel, R.array.kjen, R.string.card_norske_cel_desc, R.drawable.norske_cel);
        addCategory(categoryAdapter, R.string.card_food, R.array.food, R.string.card_food_desc, R.drawable.card_food);
        addCategory(categoryAdapter, R.string.card_jobs, R.array.jobs, R.string.card_jobs_desc, R.drawable.card_jobs);
        addCategory(categoryAdapter, R.string.card_seventies, R.array.seventies, R.string.card_seventies_desc, R.drawable.card_70);
        addCategory(categoryAdapter, R.string.card_eighties, R.array.eighties, R.string.card_eighties_desc, R.drawable.card_80);
        addCategory(categoryAdapter, R.string.card_nineties, R.array.nineties, R.string.card_nineties_desc, R.drawable.card_90);
        addCategory(categoryAdapter, R.string.card_adults, R.array.adults, R.string.card_adults_desc, R.drawable.card_adults);
        addCategory(categoryAdapter, R.string.card_kids, R.array.children, R.string.card_kids_desc, R.drawable.card_kids);
        addCategory(categoryAdapter, R.string.card_sayings, R.array.sayings, R.string.card_sayings_desc, R.drawable.card_sayings);
        addCategory(categoryAdapter, R.string.card_Music2016, R.array.music2016, R.string.card_Music2016_desc, R.drawable.card_music_2016);
        addCategory(categoryAdapter, R.string.card_music, R.array.music, R.string.card_music_desc, R.drawable.card_music);
        addCategory(categoryAdapter, R.string.card_MGP, R.array.MGP, R.string.card_MGP_desc, R.drawable.card_mgp);
        addCategory(categoryAdapter, R.string.card_history, R.array.history, R.string.card_history_desc, R.drawable.card_history);
        addCategory(categoryAdapter, R.string.card_countries, R.array.countries, R.string.card_countries_desc, R.drawable.card_countries);
        addCategory(categoryAdapter, R.string.card_sports, R.array.sport, R.string.card_sports_desc, R.drawable.card_sports);
        addCategory(categoryAdapter, R.string.card_things, R.array.things, R.string.card_things_desc, R.drawable.card_things);
        addCategory(categoryAdapter, R.string.card_what, R.array.what, R.string.card_what_desc, R.drawable.card_what_am_i);
        addCategory(categoryAdapter, R.string.card_worldcup, R.array.world_cup, R.string.card_worldcup_desc, R.drawable.card_worldcup);
        addCategory(categoryAdapter, R.string.card_letter_a, R.array.letter_a, R.string.card_letter_a_desc, R.drawable.card_letter_a);
        addCategory(categoryAdapter, R.string.card_famous_places, R.array.famous_places, R.string.card_famous_places_desc, R.drawable.card_fampus_places);
        addCategory(categoryAdapter, R.string.card_bad_words, R.array.bad_words, R.string.card_bad_words_desc, R.drawable.card_bad_words);
        addCategory(categoryAdapter, R.string.card_simpsons, R.array.simpsons, R.string.card_simpsons_desc, R.drawable.card_simpsons);
        addCategory(categoryAdapter, R.string.card_seinfeld, R.array.seinfield, R.string.card_seinfeld_desc, R.drawable.card_seinfeld);
        addCategory(categoryAdapter, R.string.card_Books, R.array.books, R.string.card_Books_desc, R.drawable.card_books);
        addCategory(categoryAdapter, R.string.card_tvshows, R.array.tvshows, R.string.card_tvshows_desc, R.drawable.card_tv_shows);
    }

    /**
     * Appends one card to the adapter. Any exception, not only a missing resource, drops the card
     * without any message.
     */
    private void addCategory(CategoryAdapter categoryAdapter, int cardNameResId, int arrayResId, int descrResId, int drawableResId) {
        try {
            // Load each resource first so that categories with missing resources are skipped
            getResources().getStringArray(arrayResId);
            getResources().getString(cardNameResId);
            getResources().getString(descrResId);
            ContextCompat.getDrawable(this, drawableResId);
            Category category = new Category(this, cardNameResId, arrayResId, descrResId, drawableResId);
            categoryAdapter.add(category);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when getPremiumPref gives no field for the SKU, or when the stored value equals
     * this device's id from Utils.getUniqueId. Any other stored value, including an empty one,
     * keeps the category locked.
     */
    private boolean isCategoryOpen(String sku) {
        StringPrefField stringPrefField = getPremiumPref(sku);
        return stringPrefField == null || Utils.getUniqueId(this).equals(stringPrefField.get());
    }

    /**
     * Reverses animateViewToCenter in three steps: flip back, restore the centered layout, then
     * shrink to the saved start rectangle and remove the copy. Each step runs in the completion
     * callback of the one before it.
     */
    private void animateViewBack() {
        if (closingCard) {
            return;
        }
        closingCard = true;
        // The listener that drives the later steps is hooked onto the copy's in-animation at the
        // end of this method, after this flip call.
        AnimationFactory.flipTransition(animatedCategoryView, AnimationFactory.FlipDirection.RIGHT_LEFT, 300);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Puts every child's margins back to oldChildMargin, undoing the top and bottom
                // padding added when the copy was stretched to full height.
                for (int i = 0; i < animatedCategoryView.getChildCount(); i++) {
                    View child = animatedCategoryView.getChildAt(i);
                    FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                    childParams.topMargin = oldChildMargin;
                    childParams.bottomMargin = oldChildMargin;
                    child.setLayoutParams(childParams);
                }
                // Returns the copy from full height at top 0 to the centered height and top margin
                // saved when it opened.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animatedCategoryView.getLayoutParams();
                layoutParams.height = oldHeight;
                layoutParams.topMargin = oldTopMargin;
                animatedCategoryView.setLayoutParams(layoutParams);
                // Posting lets the restored layout params take effect first, so the sizes and
                // positions read below are those of the centered card, not the stretched one.
                animatedCategoryView.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimatorSet animatorSet = animateSizeAndPosition(animatedCategoryView.getWidth(), startWidth, animatedCategoryView.getHeight(), startHeight, animatedCategoryView.getLeft(), startLeft, animatedCategoryView.getTop(), startTop);
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Removes the copy and clears both state fields, so grid taps work
                                // again and a later back press can close another card.
                                animatedCategoryView.clearAnimation();
                                ((ViewGroup) animatedCategoryView.getParent()).removeView(animatedCategoryView);
                                animatedCategoryView = null;
                                closingCard = false;
                                // Every visible grid child is shown, since the index of the tapped
                                // card that was hidden is not kept.
                                for (int i = 0; i < gridView.getChildCount(); i++) {
                                    gridView.getChildAt(i).setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        animatedCategoryView.getInAnimation().setAnimationListener(animationListener);
    }

    /**
     * Runs four int animators at once, each writing one field of animatedCategoryView's
     * FrameLayout params on every frame: width, height, leftMargin and topMargin. It always acts
     * on the field, not on a parameter, so the field must stay non-null until the set ends. The
     * set is already started when returned; callers add their listeners afterwards.
     */
    private AnimatorSet animateSizeAndPosition(int startWidth, int endWidth, int startHeight, int endHeight, int startX, int endX, int startY, int endY) {
        ValueAnimator scaleXAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animatedCategoryView.getLayoutParams();
                layoutParams.width = val;
                animatedCategoryView.setLayoutParams(layoutParams);
            }
        });
        ValueAnimator scaleYAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animatedCategoryView.getLayoutParams();
                layoutParams.height = val;
                animatedCategoryView.setLayoutParams(layoutParams);
            }
        });
        ValueAnimator xAnimator = ValueAnimator.ofInt(startX, endX);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animatedCategoryView.getLayoutParams();
                layoutParams.leftMargin = val;
                animatedCategoryView.setLayoutParams(layoutParams);
            }
        });
        ValueAnimator yAnimator = ValueAnimator.ofInt(startY, endY);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animatedCategoryView.getLayoutParams();
                layoutParams.topMargin = val;
                animatedCategoryView.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether gives all four animators the shared duration, so size and position arrive
        // at the same moment.
        animatorSet.playTogether(scaleXAnimator, xAnimator, yAnimator, scaleYAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Builds a fresh CategoryView over the tapped card, wires its buttons, hides the original and
     * grows the copy to a centered card. The start rectangle and the centered values are stored in
     * fields for animateViewBack.
     */
    private void animateViewToCenter(CategoryView view) {
        animatedCategoryView = CategoryView_.build(this);
        animatedCategoryView.hideNameSuit();

        animatedCategoryView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateViewBack();
            }
        });
        animatedCategoryView.setOnStartClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WordsActivity_.class);
                // The word screen receives the category's array resource id under the key
                // "category".
                intent.putExtra("category", animatedCategoryView.getCategory().array);
                startActivity(intent);
                // Same teardown as the end of a close, done at once; closingCard is not touched
                // because no close is running here.
                animatedCategoryView.clearAnimation();
                ((ViewGroup) animatedCategoryView.getParent()).removeView(animatedCategoryView);
                animatedCategoryView = null;
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    gridView.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        });
        Rect visibleRect = new Rect();
        // The visible rectangle is in window coordinates; subtracting the status bar height turns
        // its top into a top margin inside mainContainer.
        view.getGlobalVisibleRect(visibleRect);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
        layoutParams.topMargin = visibleRect.top - Utils.getStatusBarHeight(this);
        layoutParams.leftMargin = visibleRect.left;
        startTop = layoutParams.topMargin;
        startLeft = layoutParams.leftMargin;
        startHeight = view.getHeight();
        startWidth = view.getWidth();

        animatedCategoryView.setCategory(view.getCategory());
        animatedCategoryView.setVisibility(View.VISIBLE);
        mainContainer.addView(animatedCategoryView, layoutParams);
        // Target size: width is the display width less categoryPadding, height is 1.4 times that
        // width, centered vertically. Example: a 1080x1920 display with 40 px padding gives
        // 1040x1456, a left margin of 20 and a top of (1920-1456)/2 = 232. When 1.4 times the
        // width is taller than the display, as in landscape, the top comes out negative.
        final Point displaySize = Utils.getDisplaySize(this);
        final int leftPadding = getResources().getDimensionPixelSize(R.dimen.categoryPadding);
        final int targetWidth = displaySize.x-leftPadding;
        final int targetHeight = (int)(targetWidth*1.4F);
        final int topPadding = (displaySize.y - targetHeight)/2;
        // Saved for animateViewBack, which returns the copy to this size before shrinking it.
        oldTopMargin = topPadding;
        oldHeight = targetHeight;
        // The original is hidden so only the moving copy is seen; the close and start paths make
        // grid children visible again.
        view.setVisibility(View.INVISIBLE);
        // Example: a 300x400 card at left 20, top 150 moves to left 20 (half of 40 px padding),
        // top 232, and grows to 1040x1456 over 200 ms.
        AnimatorSet animatorSet = animateSizeAndPosition(view.getWidth(), targetWidth, view.getHeight(), targetHeight, layoutParams.leftMargin, leftPadding/2, layoutParams.topMargin, topPadding);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatedCategoryView.hideNameSuit();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is then stretched to the full display height at top 0, and each child
                // gets topPadding as its top and bottom margin. The children keep their on-screen
                // place while the copy covers the whole screen.
                for (int i = 0; i < animatedCategoryView.getChildCount(); i++) {
                    View child = animatedCategoryView.getChildAt(i);
                    FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                    oldChildMargin = childParams.topMargin;
                    childParams.topMargin = topPadding;
                    childParams.bottomMargin = topPadding;
                    child.setLayoutParams(childParams);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animatedCategoryView.getLayoutParams();
                layoutParams.height = displaySize.y;
                layoutParams.topMargin = 0;
                animatedCategoryView.setLayoutParams(layoutParams);
                // The flip is posted so that it runs after the stretched layout has been applied.
                animatedCategoryView.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimationFactory.flipTransition(animatedCategoryView, AnimationFactory.FlipDirection.LEFT_RIGHT, 300);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a copy is open, back closes it instead of leaving the screen; during a close
        // animation the call returns at once.
        if (animatedCategoryView != null) {
            animateViewBack();
        } else {
            super.onBackPressed();
        }
    }

}
