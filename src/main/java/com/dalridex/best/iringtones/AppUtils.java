/*
 * Static helpers for the app: they copy a raw audio resource into a folder on external storage
 * chosen by mode, apply theme colors to views, check permissions and power-save state, and restart
 * an activity. copyRawToStorage turns the ALARM, NOTIFICATION or RINGTONE mode string into a
 * subfolder under the external storage root and app name, then streams the resource into a .mp3
 * file there. The text, search, button and holder helpers read the ThemeManager singleton's color,
 * while the toolbar uses a fixed resource color. A color saved through the restart dialog takes
 * effect once the activity is recreated.
 */
package com.dalridex.best.iringtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hides the warning for the ignored mkdirs result; if the folder cannot be made, opening the
 * output stream fails with an IOException, which is handled below.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
abstract class AppUtils {

    /**
     * Mode keys passed as setMode and matched by a string switch; any other value leaves modePath
     * empty, so the file is written straight into the app folder.
     */
    static final String ALARM = "alarm";
    static final String NOTIFICATION = "notification";
    static final String RINGTONE = "ringtone";

    /**
     * Fills a fresh DisplayMetrics from the default display and returns its width in pixels.
     */
    static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    // Copies a raw resource to external storage; returns the file path, or "" when storage is unusable
    // or the copy fails
    static String copyRawToStorage(Context context, String setMode, String fileName, int fileId) {
        String ringtone = "";
        String modePath = "";
        // A read-only medium reports MEDIA_MOUNTED_READ_ONLY rather than MEDIA_MOUNTED, so it is
        // tested first and gets its own toast.
        if (!isExternalStorageReadOnly()) {
            if (isExternalStorageMounted()) {
                switch (setMode) {
                    case RINGTONE:
                        modePath = File.separator + context.getString(R.string.ringtones);
                        break;
                    case ALARM:
                        modePath = File.separator + context.getString(R.string.alarms);
                        break;
                    case NOTIFICATION:
                        modePath = File.separator + context.getString(R.string.notifications);
                }
                // For example, mode ALARM gives the external root, then the app name, then the
                // alarms string; the file name and .mp3 are appended below.
                String filePath = Environment.getExternalStorageDirectory() + File.separator
                        + context.getString(R.string.app_name) + modePath;
                File destFolder = new File(filePath);
                if (!destFolder.exists()) {
                    destFolder.mkdirs();
                }
                ringtone = filePath + File.separator + fileName + ".mp3";
                byte[] buffer = new byte[128];
                File ringFile = new File(ringtone);
                // Try-with-resources closes both streams even when the copy throws, and a file
                // already at this path is overwritten.
                try (InputStream rawFileStream = context.getResources().openRawResource(fileId);
                     FileOutputStream fileOut = new FileOutputStream(ringFile)) {
                    int read;

                    // Only the bytes actually read are written, since the last chunk is usually
                    // shorter than the 128-byte buffer; the loop ends when read returns -1 at end
                    // of stream.
                    while ((read = rawFileStream.read(buffer)) > 0) {
                        fileOut.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // The exception text is shown to the user, and the empty return tells callers
                    // to skip setting the tone.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    return "";
                }
                return ringtone;
            } else {
                Toast.makeText(context, R.string.storage_unavailable, Toast.LENGTH_SHORT).show();
                return "";
            }
        } else {
            Toast.makeText(context, R.string.storage_ro, Toast.LENGTH_SHORT).show();
            return ringtone;
        }
    }

    /**
     * On yes, the color is saved before the restart so the recreated activity reads the new value;
     * no leaves the color unchanged.
     */
    static void showRestartDialog(final Activity activity, final int colorInt) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.color))
                .setMessage(activity.getString(R.string.restart_colors))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    ThemeManager.getInstance().saveColor(colorInt);
                    restartActivity(activity);
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    static void applySearchTextColor(final SearchView.SearchAutoComplete searchAutoComplete) {
        searchAutoComplete.setTextColor(ThemeManager.getInstance().getColor());
    }

    static void applyToolbarColor(final Toolbar toolbar) {
        toolbar.setBackgroundColor(toolbar.getResources().getColor(R.color.colorPrimaryDarker));
    }

    static void applyTextColor(final TextView textView) {
        textView.setTextColor(ThemeManager.getInstance().getColor());
    }
    static void applyFabColor(FloatingActionButton floatingActionButton) {
        floatingActionButton.setColorRipple(ThemeManager.getInstance().getColor());
    }

    static void applyHolderBackgroundColor(ToneAdapter.ViewHolder holder) {
        holder.container.setBackgroundColor(ThemeManager.getInstance().getColor());
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns true below Android M, and also when context or permissions is null. Otherwise it
     * returns false at the first permission not granted, and true for an empty list.
     */
    static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    /**
     * Power-save mode can only be queried from Lollipop on; earlier versions report false.
     */
    static boolean isPowerSaveEnabled(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
        }
        return false;
    }

    /**
     * Finishing and then starting the same intent recreates the screen, so colors read at creation
     * are applied again.
     */
    static void restartActivity(Activity activity) {
        activity.finish();
        activity.startActivity(activity.getIntent());
    }
}
