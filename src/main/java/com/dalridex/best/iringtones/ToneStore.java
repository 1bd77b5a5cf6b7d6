/*
 * Builds the tone list by walking two resource arrays by index.
 */
package com.dalridex.best.iringtones;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;

class ToneStore {

    // The titles and raw sounds are parallel arrays in the resources, so the order is fixed.
    static ArrayList<Tone> getTones(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.tone_titles);
        TypedArray raws = context.getResources().obtainTypedArray(R.array.tone_raws);
        ArrayList<Tone> tones = new ArrayList<>();
        // The titles set the count: a raw missing at an index gives id 0. The TypedArray is
        // recycled once read, because it is pooled.
        for (int i = 0; i < titles.length; i++) {
            tones.add(new Tone(titles[i], raws.getResourceId(i, 0)));
        }
        raws.recycle();
        return tones;
    }
}
