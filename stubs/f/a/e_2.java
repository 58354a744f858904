package f.a;

import android.graphics.Color;

/**
 * Stand-in for the TourGuide library's pointer, under the name the app calls: the colour of the
 * mark drawn around the target.
 */
public class e_2 {

    int color = Color.WHITE;

    public e_2 a(int color) {
        this.color = color;
        return this;
    }
}
