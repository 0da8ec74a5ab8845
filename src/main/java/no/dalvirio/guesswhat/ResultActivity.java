package no.dalvirio.guesswhat;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The end of a round: the words played in order, the right ones marked, and the score.
 */
@EActivity(R.layout.activity_result)
public class ResultActivity extends BaseActivity {
    /** The round's word list; right and all hold indexes into it. */
    @Extra
    String[] category;
    @Extra
    ArrayList<Integer> right;
    @Extra
    ArrayList<Integer> all;
    /** The array resource id of the word list, to play the same category again. */
    @Extra
    int categoryId;

    @ViewById
    TextView score;
    @ViewById
    LinearLayout wordList;

    @AfterViews
    void showResult() {
        score.setText(getString(R.string.score, right.size(), all.size()));
        for (int index : all) {
            boolean isRight = right.contains(index);
            TextView word = new TextView(this);
            word.setText((isRight ? "\u2713 " : "\u2717 ") + category[index]);
            word.setTextSize(22);
            word.setTextColor(ContextCompat.getColor(this, isRight ? R.color.rightWord : R.color.wrongWord));
            wordList.addView(word);
        }
    }

    @Click(R.id.playAgain)
    void playAgain() {
        Intent intent = new Intent(this, WordsActivity_.class);
        intent.putExtra("category", categoryId);
        startActivity(intent);
        finish();
    }
}
