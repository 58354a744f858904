package f.a;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for the TourGuide library's tooltip options, under the name the app calls: title,
 * description or a custom view, background colour and gravity relative to the target.
 */
public class h_2 {

    String title;
    String description;
    View customView;
    int backgroundColor = Color.parseColor("#3498db");
    int gravity = Gravity.BOTTOM;

    public h_2 a(String title) {
        this.title = title;
        return this;
    }

    public h_2 b(String description) {
        this.description = description;
        return this;
    }

    public h_2 a(View view) {
        customView = view;
        return this;
    }

    public h_2 a(int color) {
        backgroundColor = color;
        return this;
    }

    public h_2 a(boolean shadow) {
        return this;
    }

    public h_2 c(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
