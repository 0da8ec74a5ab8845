/*
 * Subclass of CategoryView that inflates the view_category layout into itself, fills seven
 * child-view fields of the superclass and then calls its init(). Each constructor registers the
 * instance as listener on its own notifier. onFinishInflate inflates the layout once and fires
 * that notifier, which calls onViewChanged to look up the children. The static build methods
 * construct an instance and call onFinishInflate at once, so views made in code get the same setup
 * as views inflated from XML.
 */
package no.dalvirio.guesswhat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import no.dalvirio.guesswhat.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryView_
    extends CategoryView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once, for
     * example through build.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CategoryView_(Context context) {
        super(context);
        init_();
    }

    public CategoryView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CategoryView build(Context context) {
        CategoryView_ instance_ = new CategoryView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_category, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the static register call attaches the listener to it,
        // then restores the previous notifier so any other notifier is left as it was.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static CategoryView build(Context context, AttributeSet attrs) {
        CategoryView_ instance_ = new CategoryView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardSuit = hasViews.internalFindViewById(R.id.cardSuit);
        startButton = hasViews.internalFindViewById(R.id.startButton);
        backButton = hasViews.internalFindViewById(R.id.backButton);
        cardName = hasViews.internalFindViewById(R.id.cardName);
        cardDescription = hasViews.internalFindViewById(R.id.cardDescription);
        cardNameSuit = hasViews.internalFindViewById(R.id.cardNameSuit);
        cardBg = hasViews.internalFindViewById(R.id.cardBg);
        // Runs only after all seven fields have been looked up.
        init();
    }

}
