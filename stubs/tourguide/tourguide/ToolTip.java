package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for the TourGuide library's tooltip options: title, description or a custom view,
 * background colour and gravity relative to the target.
 */
public class ToolTip {

    String title;
    String description;
    View customView;
    int backgroundColor = Color.parseColor("#3498db");
    int gravity = Gravity.BOTTOM;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setCustomView(View view) {
        customView = view;
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /**
     * The shadow flag is ignored in this stub, unlike the TourGuide library, which draws a shadow
     * behind the tooltip when it is set.
     */
    public ToolTip setShadow(boolean shadow) {
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
