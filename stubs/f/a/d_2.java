package f.a;

import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the TourGuide library's overlay options, under the name the app calls (the library
 * is not served by any registry): the dimming colour, the click the overlay takes, whether clicks
 * are blocked, and the shape that marks the target.
 */
public class d_2 {

    public enum a_2 { Circle, Rectangle }

    int color = Color.parseColor("#55000000");
    View.OnClickListener listener;
    boolean disableClick;
    boolean disableClickThroughHole;
    a_2 style = a_2.Circle;

    public d_2 a(int backgroundColor) {
        color = backgroundColor;
        return this;
    }

    public d_2 a(View.OnClickListener onClickListener) {
        listener = onClickListener;
        return this;
    }

    public d_2 a(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public d_2 b(boolean disableClickThroughHole) {
        this.disableClickThroughHole = disableClickThroughHole;
        return this;
    }

    public d_2 a(a_2 style) {
        this.style = style;
        return this;
    }
}
