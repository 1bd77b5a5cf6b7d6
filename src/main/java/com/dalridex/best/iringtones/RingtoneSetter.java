/*
 * Makes one bundled tone the device's default alarm, notification or ringtone. The constructor
 * finds the tone at a list position, records its raw resource id and entry name, and fills a
 * shared ContentValues with title, MIME type, artist and IS_MUSIC. Each setAs method copies the
 * resource through AppUtils.copyRawToStorage, adds the file path and the three type flags, inserts
 * a media row, and hands the returned URI to RingtoneManager. The same values object is reused, so
 * a later call overwrites DATA and the flags but keeps the constructor's fields.
 */
package com.dalridex.best.iringtones;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;

class RingtoneSetter {

    private String resourceName;
    private Context context;
    private ContentValues values;
    private ContentResolver resolver;
    private int resourceId;

    /**
     * position indexes the list from ToneStore.getTones. The tone's resource entry name becomes
     * the copied file's name before .mp3.
     */
    RingtoneSetter(View view, int position) {
        context = view.getContext();

        ArrayList<Tone> toneList = ToneStore.getTones(context);
        Tone tone = toneList != null ? toneList.get(position) : null;
        resourceName = view.getResources().getResourceEntryName(tone != null ? tone.getRawId() : 0);
        resourceId = tone != null ? tone.getRawId() : 0;
        values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, tone != null ? tone.getTitle() : null);
        values.put(MediaStore.MediaColumns.MIME_TYPE, context.getString(R.string.audio));
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.author));
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        resolver = context.getContentResolver();

    }

    void setAsAlarm() {
        // The copy must come first so the stored DATA path names a file that exists; an empty path
        // means it failed, and nothing is set.
        String path = AppUtils.copyRawToStorage(context, AppUtils.ALARM, resourceName, resourceId);
        if (path.isEmpty()) {
            return;
        }
        values.put(MediaStore.MediaColumns.DATA, path);
        // All three flags are written every time, so the row is marked for one use only, even if
        // an earlier call on this object set another flag.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        // The content URI is picked from the path's location, and the URI of the newly inserted
        // row is what becomes the default alarm.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        uri = resolver.insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
    }

    void setAsNotification() {
        // Same steps as setAsAlarm, using the notification folder, the IS_NOTIFICATION flag and
        // TYPE_NOTIFICATION.
        String path = AppUtils.copyRawToStorage(context, AppUtils.NOTIFICATION, resourceName, resourceId);
        if (path.isEmpty()) {
            return;
        }
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        uri = resolver.insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
    }

    void setAsRingtone() {
        // Same steps as setAsAlarm, using the ringtones folder, the IS_RINGTONE flag and
        // TYPE_RINGTONE.
        String path = AppUtils.copyRawToStorage(context, AppUtils.RINGTONE, resourceName, resourceId);
        if (path.isEmpty()) {
            return;
        }
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        uri = resolver.insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
    }
}
