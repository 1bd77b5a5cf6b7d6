/*
 * Lists tones in the platform's one-line row, whose text comes from Tone.toString. Each row is
 * passed to AppUtils wrapped in a ViewHolder for its background colour.
 */
package com.dalridex.best.iringtones;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class ToneAdapter extends ArrayAdapter<Tone> {

    ToneAdapter(Context context, List<Tone> tones) {
        super(context, android.R.layout.simple_list_item_1, tones);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses convertView when one is given, so the colour is reapplied on every
        // call, not only when a row is first made.
        View view = super.getView(position, convertView, parent);
        AppUtils.applyHolderBackgroundColor(new ViewHolder(view));
        return view;
    }

    static class ViewHolder {
        final View container;

        ViewHolder(View container) {
            this.container = container;
        }
    }
}
