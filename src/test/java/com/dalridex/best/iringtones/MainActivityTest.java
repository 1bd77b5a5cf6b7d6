/*
 * Robolectric tests that drive MainActivity as a user would: listing, filtering and setting a
 * tone, the permission and storage failures, and the colour picker with its restart. Each test
 * starts with a fresh MediaProviderStub under MediaStore.AUTHORITY, mounted storage, and an
 * activity that has been created, started and resumed. The rows the provider receives and the
 * files under external storage are then checked against what was tapped.
 */
package com.dalridex.best.iringtones;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.provider.MediaStore.Audio.Media.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

// Starts the app: its screen, with the stand-in media provider registered and storage mounted.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MediaProviderStub media;
    private MainActivity activity;

    @Before
    public void start() {
        // The provider is registered before the activity is built, so every MediaStore insert from
        // the app lands in media.rows.
        media = Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listShowsEveryTone() {
        List<Tone> tones = ToneStore.getTones(activity);
        ListView list = activity.findViewById(R.id.list);
        // getChildCount counts only laid-out rows, so this holds while every tone fits on the test
        // screen.
        assertEquals(tones.size(), list.getChildCount());
        for (int i = 0; i < tones.size(); i++) {
            assertEquals(tones.get(i).getTitle(), ((TextView) list.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void setsFilteredToneAsEachKind() throws Exception {
        // Granting the permission lets setTone get past its check.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("chi", false);
        // The query reaches onQueryTextChange, but the filter posts its results from another
        // thread. Idling every looper makes row 0 the filtered chime before any tap.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        byte[] raw = activity.getResources().openRawResource(R.raw.chime).readAllBytes();
        String[] folders = {"Ringtones", "Notifications", "Alarms"};
        String[] flags = {IS_RINGTONE, IS_NOTIFICATION, IS_ALARM};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        // Pass i taps row 0 with kind i: 0 ringtone, 1 notification, 2 alarm. The provider numbers
        // rows from 1 in order of insert, so pass i reads rows.get(i) and expects an id of i+1.
        // For example, the alarm pass, i=2, expects id 3.
        for (int i = 0; i < 3; i++) {
            tap(i);
            File file = new File(Environment.getExternalStorageDirectory(), "Chimes/" + folders[i] + "/chime.mp3");
            assertArrayEquals(raw, Files.readAllBytes(file.toPath()));
            ContentValues values = media.rows.get(i);
            assertEquals(file.getPath(), values.getAsString(DATA));
            for (int f = 0; f < 3; f++) {
                // Only the flag of the chosen kind may be true, and the other two must be stored
                // as false.
                assertEquals(f == i, values.getAsBoolean(flags[f]));
            }
            assertEquals(ContentUris.withAppendedId(getContentUriForPath(file.getPath()), i + 1),
                    RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]));
        }
    }

    @Test
    public void withoutPermissionRequestsItAndSetsNothing() {
        // No permission is granted, so the tap must only request it and insert nothing.
        tap(0);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(media.rows.isEmpty());
    }

    @Test
    public void unusableStorageCopiesAndSetsNothing() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Read-only storage must stop the alarm at the copy step, with the storage_ro toast, no
        // row and no default alarm.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        tap(2);
        assertEquals(activity.getString(R.string.storage_ro), ShadowToast.getTextOfLatestToast());
        assertTrue(media.rows.isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // copyRawToStorage is called directly with storage removed. It must give an empty path and
        // the storage_unavailable toast, and create no Chimes folder.
        assertEquals("", AppUtils.copyRawToStorage(activity, AppUtils.RINGTONE, "bell", R.raw.bell));
        assertEquals(activity.getString(R.string.storage_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Chimes").exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A directory at the target file's path makes the copy fail even on mounted storage, and
        // the same empty string is expected.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Chimes/Ringtones/bell.mp3").mkdirs());
        assertEquals("", AppUtils.copyRawToStorage(activity, AppUtils.RINGTONE, "bell", R.raw.bell));
    }

    @Test
    public void pickedColourIsSavedAndShownAfterRestart() {
        // The first colour value, matching clickOnItem(0) in pickColour.
        int sky = activity.getResources().getIntArray(R.array.color_values)[0];
        // The negative button must leave the colour at ThemeManager's white default.
        pickColour(BUTTON_NEGATIVE);
        assertEquals(Color.WHITE, ThemeManager.getInstance().getColor());
        pickColour(BUTTON_POSITIVE);
        assertEquals(sky, ThemeManager.getInstance().getColor());
        // The positive button saves the colour and finishes the activity.
        assertTrue(activity.isFinishing());

        // The activity is rebuilt from the intent it started, then the title colour and the first
        // row's background are checked against the saved colour.
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(sky, ((TextView) activity.findViewById(R.id.title)).getCurrentTextColor());
        ListView list = activity.findViewById(R.id.list);
        assertEquals(sky, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    private void tap(int kind) {
        // tap always picks row 0, then item kind in the kinds dialog.
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
    }

    private void pickColour(int button) {
        activity.findViewById(R.id.fab).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs any work the button click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
