/*
 * Plays rounds of WordsActivity under Robolectric: a countdown, then words answered by tilting the
 * phone, then the result screen and its play-again button. Tests feed sensor readings by hand and
 * move time by idling the paused main looper, then read the word and timer text, the cover colour,
 * sound playback counts and the recorder's state. An intent with no category extra plays the
 * animals list.
 */
package no.dalvirio.guesswhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import no.dalvirio.guesswhat.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    private static final float G = 9.81f;
    /**
     * Cover colours, each with alpha 0x60: green after a tilt down, red after a tilt up, blue with
     * the phone upright or during the countdown.
     */
    private static final int GREEN = 0x6000FF00;
    private static final int RED = 0x60FF0000;
    private static final int BLUE = 0x600000FF;

    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ShadowSensorManager sensors;
    private WordsActivity activity;

    /** The phone's sensors, and the camcorder profile that Robolectric lacks. */
    @Before
    public void device() {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        // A high-quality profile for camera 1, the camera the round opens; resetting the profiles,
        // as one test does, makes the recording fail to start.
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(10, 2, 2, 30, 640, 480, 2, 96000, 3, 1, 44100, CamcorderProfile.QUALITY_HIGH));
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(WordsActivity_.class, intent).setup().get();
    }

    /** Each second of the countdown and the clock starts a little after the last one ended. */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void countDown() {
        // 4500 ms clears the countdown, whose first word appears by 4200 ms in the first test.
        idle(4500);
    }

    /** Gravity along the phone's x (sideways) and z (through the screen) axes. */
    private void hold(float x, float z) {
        // A fixed magnetic reading goes with each gravity reading, so code that needs both sensors
        // gets a pair while only the tilt changes.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0, z}).setTimestamp(1).build(), accelerometer);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[]{0, 30, 0}).setTimestamp(1).build(), magnetometer);
    }

    private void tiltDown() {
        // Screen turned to the floor: gravity reads negative through the screen.
        hold(0, -G);
    }

    private void tiltUp() {
        hold(0, G);
    }

    private void middle() {
        // Phone on its long edge with gravity along x: the upright position between answers.
        hold(G, 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int cover() {
        return ((ColorDrawable) activity.findViewById(R.id.cover).getBackground()).getColor();
    }

    private int plays(int sound) {
        return shadowOf(activity.soundPool).getResourcePlaybacks(sound).size();
    }

    private List<String> words(int array) {
        return Arrays.asList(activity.getResources().getStringArray(array));
    }

    @Test
    public void countdownThenFirstWordTimerAndRecording() {
        start(new Intent());
        assertEquals("3", text(R.id.targetWord));
        tiltDown();
        // During the countdown a tilt changes nothing and the cover stays blue.
        assertEquals(BLUE, cover());
        idle(1000);
        assertEquals("2", text(R.id.targetWord));
        // At 3100 ms the text reads "0" after three ticks; the gong only comes with the next
        // second, at 4200 ms.
        idle(2100);
        assertEquals("0", text(R.id.targetWord));
        assertEquals(3, plays(R.raw.tick));
        assertEquals(0, plays(R.raw.gong));
        idle(1100);
        assertEquals(1, plays(R.raw.gong));
        assertTrue(words(R.array.animals).contains(text(R.id.targetWord)));
        // The clock starts at 60 and the recording goes from camera 1 to the round's video file.
        assertEquals("60", text(R.id.timerView));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(activity.recorder).getState());
        assertEquals(Utils.getPathToVideo(activity), shadowOf(activity.recorder).getOutputPath());
    }

    @Test
    public void countdownAndClockGoOnAfterPauseAndResume() {
        ActivityController<WordsActivity_> round = Robolectric.buildActivity(WordsActivity_.class, new Intent()).setup();
        activity = round.get();
        // Pausing and resuming neither restarts nor stops the countdown or the clock: 1100 ms
        // gives "2", 4500 ms in all gives "60", and 1100 ms after the second resume gives "59".
        round.pause().resume();
        idle(1100);
        assertEquals("2", text(R.id.targetWord));
        idle(3400);
        assertEquals("60", text(R.id.timerView));
        round.pause().resume();
        idle(1100);
        assertEquals("59", text(R.id.timerView));
    }

    @Test
    public void failedRecordingStartIsNotLeftAsRecording() {
        // With no camcorder profile the recorder can't start, yet the round must still show words
        // and not keep its recording flag set.
        ShadowCamcorderProfile.reset();
        start(new Intent());
        countDown();
        assertFalse(activity.recording);
        assertTrue(words(R.array.animals).contains(text(R.id.targetWord)));
    }

    @Test
    public void tiltsScoreOnceFreezeTheClockAndBringTheNextWord() {
        start(new Intent());
        countDown();
        String first = text(R.id.targetWord);
        tiltDown();
        assertEquals(GREEN, cover());
        // Holding the tilt scores once: the second reading plays no second correct sound.
        tiltDown();
        assertEquals(1, plays(R.raw.correct_sound));
        // While the phone stays tilted the clock is frozen, so 3000 ms later it still reads 60.
        idle(3000);
        assertEquals("60", text(R.id.timerView));

        // Back upright brings the next word and a blue cover; a tilt up then marks it wrong in
        // red.
        middle();
        assertEquals(BLUE, cover());
        assertNotEquals(first, text(R.id.targetWord));
        tiltUp();
        assertEquals(RED, cover());
        assertEquals(1, plays(R.raw.wrong_sound));
        middle();
        idle(1000);
        assertEquals("59", text(R.id.timerView));
    }

    @Test
    public void wordsRepeatOnlyOnceTheListIsUsedUp() {
        start(new Intent());
        countDown();
        List<String> animals = words(R.array.animals);
        Set<String> shown = new HashSet<>();
        shown.add(text(R.id.targetWord));
        // getWord is called size minus one more times after the shown word; all distinct means no
        // word repeats before the list is used up.
        for (int i = 1; i < animals.size(); i++) {
            shown.add(activity.getWord());
        }
        assertEquals(animals.size(), shown.size());
        // After the list is used up, a scored answer still brings a word from it.
        tiltDown();
        middle();
        assertTrue(animals.contains(text(R.id.targetWord)));
    }

    @Test
    public void roundEndsOnceWithTheResultScreen() {
        start(new Intent().putExtra("category", R.array.food));
        countDown();
        String right = text(R.id.targetWord);
        tiltDown();
        middle();
        String missed = text(R.id.targetWord);
        // 62000 ms runs the 60 s clock out; nine ticks in all are the countdown's three plus six
        // more before the end.
        idle(62000);
        assertEquals(3 + 6, plays(R.raw.tick));
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getNextStartedActivity();
        // A second started activity would mean the round ended twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ResultActivity_.class.getName(), result.getComponent().getClassName());
        assertEquals(R.array.food, result.getIntExtra("categoryId", 0));

        ResultActivity screen = Robolectric.buildActivity(ResultActivity_.class, result).setup().get();
        // One word scored and one missed give "1 of 2 right", listed in the order shown, in
        // different colours.
        assertEquals("1 of 2 right", ((TextView) screen.findViewById(R.id.score)).getText().toString());
        LinearLayout list = screen.findViewById(R.id.wordList);
        assertEquals(2, list.getChildCount());
        TextView first = (TextView) list.getChildAt(0);
        TextView second = (TextView) list.getChildAt(1);
        assertTrue(first.getText().toString().endsWith(right));
        assertTrue(second.getText().toString().endsWith(missed));
        assertNotEquals(first.getCurrentTextColor(), second.getCurrentTextColor());

        screen.findViewById(R.id.playAgain).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(WordsActivity_.class.getName(), again.getComponent().getClassName());
        assertEquals(R.array.food, again.getIntExtra("category", 0));
    }

    @Test
    @Config(qualifiers = "w640dp-h800dp")
    public void previewTakesTheLargestSizeThatFits() {
        start(new Intent());
        countDown();
        // Of the sizes that fit this screen, the largest, 640 wide, is taken.
        assertEquals(640, shadowOf(activity.recorder).getVideoWidth());
    }

    @Test
    @Config(qualifiers = "w200dp-h200dp")
    public void previewFallsBackToTheFirstSizeWhenNoneFits() {
        start(new Intent());
        countDown();
        // On a 200 dp screen no size fits, so the first one, 320 wide, is used.
        assertEquals(320, shadowOf(activity.recorder).getVideoWidth());
    }
}
