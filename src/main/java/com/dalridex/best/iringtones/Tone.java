/*
 * Immutable pair of a display title and a raw resource id. The id is 0 when the resource array has
 * no id at that index.
 */
package com.dalridex.best.iringtones;

class Tone {

    private final String title;
    private final int rawId;

    Tone(String title, int rawId) {
        this.title = title;
        this.rawId = rawId;
    }

    String getTitle() {
        return title;
    }

    int getRawId() {
        return rawId;
    }

    // The list shows, and its filter matches, the title.
    @Override
    public String toString() {
        return title;
    }
}
