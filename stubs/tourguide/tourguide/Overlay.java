package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the TourGuide library's overlay options (the library is not served by any
 * registry): the dimming colour, the click the overlay takes, whether clicks
 * are blocked, and the shape that marks the target.
 */
public class Overlay {

    public enum Style { Circle, Rectangle }

    int color = Color.parseColor("#55000000");
    View.OnClickListener listener;
    boolean disableClick;
    boolean disableClickThroughHole;
    Style style = Style.Circle;

    public Overlay setBackgroundColor(int backgroundColor) {
        color = backgroundColor;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        listener = onClickListener;
        return this;
    }

    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay disableClickThroughHole(boolean disableClickThroughHole) {
        this.disableClickThroughHole = disableClickThroughHole;
        return this;
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }
}
