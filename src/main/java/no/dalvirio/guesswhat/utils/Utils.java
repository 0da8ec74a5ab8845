package no.dalvirio.guesswhat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;
import java.util.UUID;

public final class Utils {
    private static final String PREFS = "Device";
    private static final String KEY_UNIQUE_ID = "uniqueId";

    private Utils() {
    }

    /**
     * This installation's id, made once and kept in private preferences, so it is never null or
     * empty. Purchases carry it as their developer payload.
     */
    public static String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * The file a round is recorded to; each round overwrites the last one.
     */
    public static String getPathToVideo(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, "round.mp4").getAbsolutePath();
    }
}
