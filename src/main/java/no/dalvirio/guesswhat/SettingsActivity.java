package no.dalvirio.guesswhat;

import android.view.View;
import android.widget.Button;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {
    @ViewById
    Button removeAds;

    @Click(R.id.removeAds)
    void removeAdsClicked() {
        removeAds();
    }

    /**
     * BaseActivity.onCreate calls this before the layout is set, when there is no control yet.
     */
    @Override
    protected void hideRemoveAds() {
        if (removeAds != null) {
            removeAds.setVisibility(View.GONE);
        }
    }
}
