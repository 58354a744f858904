/*
 * Base class for one drawable element of the wallpaper, holding a name, position, size and
 * z-index. Subclasses implement drawContent; draw delegates to it, and the edge getters are
 * derived from x, y, width and height.
 */
package com.zendeno.gesture.wallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class WallpaperLayer {
    private final String name;
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * WallpaperLayers draws in insertion order and never reads this value.
     */
    private int zIndex = 0;

    public WallpaperLayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * With x=10, y=20, width=100, height=50 this returns Rect(10, 20, 110, 70).
     */
    public Rect getBounds() {
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getTop() {
        return y;
    }

    public int getLeft() {
        return x;
    }

    /**
     * Bottom and right add the size to the origin, so a layer of size zero has matching opposite
     * edges.
     */
    public int getBottom() {
        return y + height;
    }

    public int getRight() {
        return x + width;
    }

    public void draw(Canvas canvas) {
        drawContent(canvas);
    }

    abstract void drawContent(Canvas canvas);
}
