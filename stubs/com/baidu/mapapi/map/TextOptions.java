// Stand-in for Baidu's map text label description (not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
    private String text;
    private int bgColor;
    private int fontSize;
    private int fontColor;
    private LatLng position;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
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

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Text, colours and position never reach this overlay, unlike Baidu's, which draws the label.
     */
    @Override
    Overlay createOverlay() {
        return new Overlay();
    }
}
