/*
 * Shows the bundled tones in a searchable list and lets the user set one as ringtone, notification
 * or alarm, or pick a theme colour from the floating button. onCreate builds the list from
 * ToneStore and wires the search box to the adapter's filter. A row tap opens a dialog of kinds,
 * and the choice goes through setTone. setTone checks the storage permission before handing the
 * row and the tone's full-list index to RingtoneSetter.
 */
package com.dalridex.best.iringtones;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // ThemeManager.getColor and saveColor fail on a null preferences field until init has run,
        // so init comes straight after the layout is set.
        ThemeManager.getInstance().init(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.applyToolbarColor(toolbar);
        AppUtils.applyTextColor(findViewById(R.id.title));
        FloatingActionButton fab = findViewById(R.id.fab);
        AppUtils.applyFabColor(fab);
        fab.setOnClickListener(v -> {
            // The picked index is used on color_values, so color_names and color_values must keep
            // the same order and length. An extra name would overrun the int array.
            int[] colors = getResources().getIntArray(R.array.color_values);
            new AlertDialog.Builder(this)
                    .setItems(R.array.color_names, (dialog, which) -> AppUtils.showRestartDialog(this, colors[which]))
                    .show();
        });

        ArrayList<Tone> tones = ToneStore.getTones(this);
        // When ArrayAdapter filters, it swaps in a new list of its own, so tones keeps every tone
        // in ToneStore order. Tone has no equals, so the click handler's indexOf finds the very
        // object the filter handed back.
        ToneAdapter adapter = new ToneAdapter(this, tones);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        // A filtered list's position is mapped back to the tone's index in ToneStore's list.
        list.setOnItemClickListener((parent, view, position, id) -> new AlertDialog.Builder(this)
                .setItems(R.array.kinds, (dialog, which) -> setTone(view, tones.indexOf(adapter.getItem(position)), which))
                .show());

        toolbar.inflateMenu(R.menu.main);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Setting the maximum width to the screen width lets the expanded search box take the
        // toolbar's whole width rather than the SearchView default.
        searchView.setMaxWidth(AppUtils.getScreenWidth(this));
        AppUtils.applySearchTextColor(searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's own handling, since filtering
                // already happens on every change of text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter runs off the main thread and publishes its results later, so the list
                // narrows after this returns.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    /**
     * position indexes the full tone list and kind is the kinds dialog index. Without the
     * permission, the request is made and the tap is dropped, so the user must tap again once it
     * is granted.
     */
    private void setTone(View row, int position, int kind) {
        if (!AppUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }
        RingtoneSetter setter = new RingtoneSetter(row, position);
        switch (kind) {
            case 0:
                setter.setAsRingtone();
                break;
            case 1:
                setter.setAsNotification();
                break;
            // Index 2 and any other value past 1 set an alarm.
            default:
                setter.setAsAlarm();
        }
    }
}
