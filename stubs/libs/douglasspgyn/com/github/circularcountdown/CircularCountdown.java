/*
 * Stand-in for the douglasspgyn CircularCountdown library (named in the README). The app only
 * declares fields of this type and never finds, inflates or calls one, so the stand-in is a
 * plain view that layouts could inflate.
 */
package douglasspgyn.com.github.circularcountdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircularCountdown extends View {

    public CircularCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
