package no.dalvirio.guesswhat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    @Test
    public void explore() {
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(0, 1, 2, 3, 4, 5, 6, 640, 480, 30, 7, 8));
        Camera c = Camera.open(1);
        System.out.println("sizes " + c.getParameters().getSupportedPreviewSizes().size() + " " + c.getParameters().getSupportedPreviewSizes().get(0).width);
        c.release();
        Intent intent = new Intent().putExtra("category", R.array.animals);
        WordsActivity a = Robolectric.buildActivity(WordsActivity_.class, intent).setup().get();
        TextView word = a.findViewById(R.id.targetWord);
        for (int i = 0; i < 5; i++) {
            System.out.println("word " + word.getText() + " timer " + ((TextView) a.findViewById(R.id.timerView)).getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("recorder " + (a.recorder == null ? null : shadowOf(a.recorder).getState() + " " + shadowOf(a.recorder).getOutputPath() + " " + shadowOf(a.recorder).getVideoWidth()));
        System.out.println("tick " + shadowOf(a.soundPool).wasResourcePlayed(R.raw.tick) + " gong " + shadowOf(a.soundPool).wasResourcePlayed(R.raw.gong));
        SensorManager sm = (SensorManager) a.getSystemService(SensorManager.class);
        System.out.println("acc " + sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) + " mag " + sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
    }
}
