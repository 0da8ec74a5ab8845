package no.dalvirio.guesswhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsToolbarAndGrid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(34, grid.getAdapter().getCount());
    }
}
