/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * A text label to add: text, size in pixels, colour and typeface show; the position is accepted and ignored.
 */
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    String text;
    int fontSize = 12;
    int fontColor = 0xFF000000;
    Typeface typeface;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TextOptions position(LatLng position) {
        return this;
    }
}
