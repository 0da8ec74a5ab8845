package no.dalvirio.guesswhat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import no.dalvirio.guesswhat.entity.Category;

/**
 * A category card with two faces, inflated and bound by CategoryView_: the front shows the art
 * and name, the back the description with Start and Back.
 */
public class CategoryView extends ViewAnimator {
    ImageView cardSuit;
    View startButton;
    View backButton;
    TextView cardName;
    TextView cardDescription;
    TextView cardNameSuit;
    ImageView cardBg;

    private Category category;

    public CategoryView(Context context) {
        super(context);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once the faces are bound: the card starts on its front, without animating it in, and
     * takes the front's card shape in the grid, however long the back's description is.
     */
    void init() {
        setAnimateFirstView(false);
        setMeasureAllChildren(false);
        setDisplayedChild(0);
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
        cardBg.setImageResource(category.drawable);
        cardName.setText(category.name);
        cardNameSuit.setText(category.name);
        cardDescription.setText(category.description);
    }

    public void hideNameSuit() {
        cardNameSuit.setVisibility(INVISIBLE);
        cardSuit.setVisibility(INVISIBLE);
    }

    public void setOnStartClickListener(OnClickListener listener) {
        startButton.setOnClickListener(listener);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
