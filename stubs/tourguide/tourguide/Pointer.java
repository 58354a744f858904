package tourguide.tourguide;

import android.graphics.Color;

/**
 * Stand-in for the TourGuide library's pointer: the colour of the mark drawn around the target.
 */
public class Pointer {

    int color = Color.WHITE;

    public Pointer setColor(int color) {
        this.color = color;
        return this;
    }
}
