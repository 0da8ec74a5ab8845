/*
 * Runs one timed round of a word-guessing game: a countdown, then a 60-second clock during which
 * random words from a string-array resource are shown while camera id 1 records video. initCounter
 * steps 3, 2, 1, 0 and then -1. The value -1 marks the round as running, which lets
 * onSensorChanged react and makes onResume repost the clock instead of the countdown. Tilting the
 * device, read from accelerometer and magnetic-field readings, marks a word right or wrong and
 * pauses the clock, and a middle tilt shows a new word. When the clock reaches zero, the word
 * indexes are sent to ResultActivity_.
 */
package no.dalvirio.guesswhat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import no.dalvirio.guesswhat.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.words_activity)
public class WordsActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback {

    /**
     * getOptimalSize accepts preview sizes up to this multiple of the display size; on a 720x1280
     * display the limits are 936 by 1664.
     */
    private static final float PREVIEW_SIZE_FACTOR = 1.3F;
    private static final float ROTATION_INDEX = 8.5f;
    @ViewById
    TextView targetWord;

    @ViewById
    RelativeLayout mainContainer;

    @ViewById
    View cover;

    @ViewById
    TextView timerView;

    @ViewById
    SurfaceView cameraView;


    /**
     * Words of the chosen category, loaded in init; rightWords, usedIndexes and currentWord hold
     * indexes into this array, not the words themselves.
     */
    private String[] stringArray;
    private ArrayList<Integer> rightWords = new ArrayList<>();
    /**
     * Remaining round time; timerRunnable lowers it once per second only while not paused, so time
     * spent on a marked word does not count.
     */
    int seconds = 60;
    boolean recording = false;
    /**
     * Every index shown this round; getWord rejects indexes in it so no word repeats, and it is
     * sent as the "all" extra.
     */
    ArrayList<Integer> usedIndexes = new ArrayList<>();
    /**
     * Countdown state: 3 down to 0 while counting, then -1 for the rest of the round.
     */
    int initCounter = 3;
    private Handler initHandler = new Handler();
    /**
     * Each run before zero shows the next number and ticks, so with init's first post the screen
     * shows 3, 2, 1, 0 a second apart. The run at zero sets -1, so it happens once, and it shows
     * the first word and starts the clock and the recording.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            if (initCounter == 0) {
                initCounter--;
                soundPool.play(soundGong, 1, 1, 0, 0, 1);
                targetWord.setText(getWordSafely());
                timerView.setText(seconds + "");
                timerHandler.postDelayed(timerRunnable, 1000);
                startRecording();
            } else {
                targetWord.setText(--initCounter + "");
                initHandler.postDelayed(initRunnable, 1000);
                soundPool.play(soundTick, 1, 1, 0, 0, 1);
            }
        }
    };
    private Handler timerHandler = new Handler();
    /**
     * Runs once per second for the whole round. While paused it only reposts itself, so the count
     * holds; once seconds reaches 0 it stops reposting and opens the results.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            if (!pause) {
                seconds--;
                if (seconds > 0) {

                    timerHandler.postDelayed(timerRunnable, 1000);
                } else {
                    startResultActivity();
                }

                // Checked after the decrement, so the tick plays on the runs that leave 5, 4, 3,
                // 2, 1 and 0.
                if (seconds <= 5) {
                    soundPool.play(soundTick, 1, 1, 0, 0, 1);
                }

                if (timerView != null){
                    timerView.setText(seconds + "");

                }
            }else{
                timerHandler.postDelayed(timerRunnable, 1000);
            }
        }
    };

    private Sensor sensorAccelerometer;
    private float azimut = 0;
    private float pitch = 0;
    private float roll = 0;
    private float prevRoll = 0;
    private SensorManager sensorManager;
    private int category;
    /**
     * Set by pauseWords after a right or wrong mark and cleared by onSensorChanged at a middle
     * tilt; while set, the clock does not count down.
     */
    private boolean pause;
    /**
     * Index of the word on screen, set by getWord and added to rightWords when the word is marked
     * right.
     */
    private int currentWord;
    /**
     * Last accelerometer and magnetic readings; both must be set before an orientation can be
     * computed.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;
    MediaRecorder recorder;
    SurfaceHolder holder;
    private Camera camera;
    /**
     * Sample IDs returned by SoundPool.load in initSounds and passed to play.
     */
    int soundCorrect;
    int soundWrong;
    int soundGong;
    int soundTick;
    SoundPool soundPool;


    /**
     * Leaves the default locale alone for the listed language codes; for any other code it sets
     * the default locale and the base context's resource configuration to English.
     */
    private void initLanguage() {
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        String languageToLoad;
        switch (lang) {
            case "de":
            case "es":
            case "en":
            case "fr":
            case "ru":
            case "nb":
            case "ja":
            case "da":
            case "fi":
            case "ko":
            case "in":
            case "zh":
                break;
            default:
                languageToLoad = "en";

                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
                break;
        }


    }


    /**
     * getWord recurses for every repeated index, so once all words are used it recurses until the
     * stack overflows. That error clears usedIndexes, and one more draw is made from the full
     * list.
     */
    private String getWordSafely() {
        String word;

        try {

            word = getWord();
        } catch (StackOverflowError e) {
            usedIndexes.clear();
            word = getWord();
        }
        return word;
    }

    /**
     * Sends the category words with the right and used index lists and the category resource id,
     * then finish closes this round.
     */
    private void startResultActivity() {
        Intent intent = new Intent(this, ResultActivity_.class);
        intent.putExtra("category", stringArray);
        intent.putExtra("right", rightWords);
        intent.putExtra("all", usedIndexes);
        intent.putExtra("categoryId", category);
        startActivity(intent);
        finish();
    }

    /**
     * Marks the current word and pauses until onSensorChanged sees a middle tilt. Only right
     * answers are recorded; a wrong one just plays its sound.
     */
    private synchronized void pauseWords(boolean right) {
        pause = true;

        if (right) {
            rightWords.add(currentWord);
            soundPool.play(soundCorrect, 1, 1, 0, 0, 1);
        } else {
            soundPool.play(soundWrong, 1, 1, 0, 0, 1);
        }
        // ARGB colours with alpha 0x60 tint the cover translucent green for right or red for
        // wrong.
        int color = right ? 0x6000FF00 : 0x60FF0000;

        cover.setBackgroundColor(color);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseActivity.initLanguage(this);
        Intent intent = getIntent();
        if (intent != null) {
            // category is the id of a string-array resource; without the extra it falls back to
            // R.array.animals, and init loads that array.
            category = intent.getIntExtra("category", R.array.animals);
        }


        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BaseActivity.showAds = true;
    }

    /**
     * Runs once the layout views are bound, after onCreate has read category.
     */
    @AfterViews
    void init() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The magnetic sensor is registered here and again in onResume, after onPause has
        // unregistered it. The accelerometer is registered in onResume. Orientation needs
        // readings from both.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);


        stringArray = getResources().getStringArray(category);
        targetWord.setText(initCounter + "");
        // Starts the countdown; the first initRunnable run comes a second after 3 is shown.
        initHandler.postDelayed(initRunnable, 1000);

        initCameraRecording();
        initSounds();
    }

    private void initSounds() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundCorrect = soundPool.load(this, R.raw.correct_sound, 1);
        soundGong = soundPool.load(this, R.raw.gong, 1);
        soundTick = soundPool.load(this, R.raw.tick, 1);
        soundWrong = soundPool.load(this, R.raw.wrong_sound, 1);
    }

    /**
     * Opens camera id 1 at the preview size chosen by getOptimalSize and registers this activity
     * for surface callbacks. Any failure is swallowed, so camera may stay null; startRecording's
     * exception handler then clears recording.
     */
    private void initCameraRecording() {
        try {
            camera = Camera.open(1);
            Camera.Parameters params = camera.getParameters();

            Camera.Size size = getOptimalSize();


            params.setPreviewSize(size.width, size.height);

            camera.setParameters(params);

            holder = cameraView.getHolder();

            holder.addCallback(this);

        } catch (Exception e) {
        }
    }


    /**
     * Points the recorder's preview at the camera surface and prepares it. Failures are only
     * printed here, and startRecording goes on to start.
     */
    private void prepareRecorder() {


        recorder.setPreviewDisplay(holder.getSurface());

        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * The camera is released and reopened for recording. unlock() hands it to MediaRecorder and
     * must come before setCamera. Sources must be set before setProfile. setVideoSize comes after
     * setProfile so the preview size replaces the profile's size. Failures are logged and clear
     * recording, so surfaceDestroyed does not stop a recorder that never started.
     */
    public void startRecording() {
        try {
            recording = true;
//start recording
            recorder = new MediaRecorder();
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = Camera.open(1);
            Camera.Parameters params = camera.getParameters();

            Camera.Size size = getOptimalSize();


            params.setPreviewSize(size.width, size.height);

            camera.setParameters(params);

            camera.unlock();
            recorder.setCamera(camera);

            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Profile and camera both use id 1, so the profile's settings come from the camera
            // being recorded.
            recorder.setProfile(CamcorderProfile.get(1, CamcorderProfile.QUALITY_HIGH));

            recorder.setVideoSize(size.width, size.height);
            recorder.setOutputFile(Utils.getPathToVideo(this));
            prepareRecorder();
            recorder.start();

        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
        }
    }

    /**
     * Picks the supported preview size with the largest area whose width and height both fit
     * within PREVIEW_SIZE_FACTOR times the display's; on a tie the earlier size is kept. On a
     * 720x1280 display, 800x600 beats 640x480, and 1280x720 is rejected because 1280 exceeds 936.
     * If nothing fits, the first supported size is used.
     */
    private Camera.Size getOptimalSize() {
        Camera.Size s = null;
        Camera.Parameters parameters = camera.getParameters();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= Utils.getDisplaySize(this).x * PREVIEW_SIZE_FACTOR && size.height <= Utils.getDisplaySize(this).y * PREVIEW_SIZE_FACTOR) {
                if (s == null) {
                    s = size;
                } else {
                    int resultArea = s.width * s.height;
                    int newArea = size.width * size.height;

                    if (newArea > resultArea)
                        s = size;
                }
            }
        }

        if (s == null) {
            s = parameters.getSupportedPreviewSizes().get(0);
        }

        return s;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterListener(this) removes this listener from every sensor, the magnetic one
        // included. onResume registers both again and posts the countdown or the clock again.
        sensorManager.unregisterListener(this);
        timerHandler.removeCallbacks(timerRunnable);
        initHandler.removeCallbacks(initRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this,
                sensorAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
        // init has already posted the first countdown run, so it is removed before posting again.
        initHandler.removeCallbacks(initRunnable);
        // A value from 0 to 3 means the countdown was interrupted, and it resumes where it
        // stopped; -1 means the round is running, and only the clock resumes.
        if (initCounter >= 0) {
            initHandler.postDelayed(initRunnable, 1000);
        } else {
            timerHandler.postDelayed(timerRunnable, 1000);
        }
    }

    /**
     * Draws a random index and retries by recursion until it finds one not in usedIndexes, then
     * records it as used and current. An empty array makes nextInt throw.
     */
    public String getWord() {
        Random r = new Random();
        int index = r.nextInt(stringArray.length);
        String word;
        if (usedIndexes.contains(index)) {
            word = getWord();
        } else {
            usedIndexes.add(index);
            currentWord = index;
            word = stringArray[index];
        }
        return word;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Tilts are ignored until the countdown has finished.
        if (initCounter == -1) {

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mGravity = event.values;
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic = event.values;
            }

            if (mGravity != null && mGeomagnetic != null) {
                float R[] = new float[9];
                float I[] = new float[9];
                boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                        mGeomagnetic);
                if (success) {
                    float orientation[] = new float[3];

                    SensorManager.getOrientation(R, orientation);
                    azimut = orientation[0]; // orientation contains: azimut, pitch
                    // and roll
                    pitch = orientation[1];
                    roll = orientation[2];


                    // Orientation angles are in radians and rounded to whole numbers, so pitch
                    // must lie in [-0.5, 0.5). A roll that rounds to ±3 (about 2.5 or more in
                    // size) marks right, and a roll that rounds to 0 marks wrong. Each mark needs
                    // pause to be clear, so one tilt marks only once. Any other roll, such as 1.6,
                    // ends a pause with a new word.
                    if (Math.abs(Math.round(pitch)) == 0) {
                        if (Math.abs(Math.round(roll)) == 3) {
                            if (!pause) {
                                pauseWords(true);
                            }
                        } else if (Math.abs(Math.round(roll)) == 0) {
                            if (!pause) {
                                pauseWords(false);
                            }
                        } else if (pause) {
                            pause = false;
                            cover.setBackgroundColor(0x600000FF);
                            targetWord.setText(getWordSafely());
                        }
                        Log.i("SENSOR", "onSensorChanged: azi: " + azimut + " pitch " + pitch + " roll " + roll);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // camera is null when initCameraRecording failed or the camera has been released.
        if (camera != null) {
            try {
                // Parameters are read and set back unchanged; if the camera rejects them, the
                // message is shown and the activity closes.
                Camera.Parameters params = camera.getParameters();


                camera.setParameters(params);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


        try {

            // The recorder is stopped before it and the camera are released. Errors during
            // teardown are ignored; stop throws when nothing was recorded, and release still runs.
            if (recording) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                }
                recording = false;
            }

            // recorder is still null if the surface goes before startRecording has run; it is
            // released even when stop failed.
            if (recorder != null) {
                recorder.release();
            }
            releaseCamera();
        } catch (Exception e) {
        }

    }

    /**
     * Stops the preview before releasing; because camera is then set to null, a repeated call does
     * nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();

            camera.release();

            // surfaceCreated skips a null camera, so a recreated surface does not use this one.
            camera = null;
        }
    }

}
