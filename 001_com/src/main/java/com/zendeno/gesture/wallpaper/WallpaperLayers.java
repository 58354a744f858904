/*
 * Keeps a background drawable and an ordered list of layers and paints them onto a canvas. Layers
 * are drawn in the order they were added, so a layer added later covers earlier ones.
 */
package com.zendeno.gesture.wallpaper;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class WallpaperLayers {
    private Drawable background;
    private List<WallpaperLayer> layers;
    private boolean visible = true;

    public WallpaperLayers() {
        layers = new ArrayList<>();
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void addLayer(WallpaperLayer layer) {
        layers.add(layer);
    }

    /**
     * Returns the first layer whose name matches, or null; name must be non-null because equals is
     * called on it.
     */
    public WallpaperLayer findLayer(String name) {
        for (WallpaperLayer layer : layers) {
            if (name.equals(layer.getName())) {
                return layer;
            }
        }

        return null;
    }

    /**
     * WallpaperLayer does not override equals, so this and removeLayer match the exact instance.
     */
    public boolean hasLayer(WallpaperLayer layer) {
        return layers.contains(layer);
    }

    public void removeLayer(WallpaperLayer layer) {
        layers.remove(layer);
    }

    /**
     * Draws the background stretched over the canvas, then every layer on top.
     */
    public void drawLayers(Canvas canvas) {
        if (background != null) {
            // The clip bounds make the background fill whatever area the canvas currently allows
            // drawing in.
            background.setBounds(canvas.getClipBounds());
            background.draw(canvas);
        }

        for (WallpaperLayer layer : layers) {
            layer.draw(canvas);
        }
    }
}
