/*
 * Shows the given message as a short toast on the given context.
 */
package in.glg.rummy.CommonMethods;

import android.content.Context;
import android.widget.Toast;

public class CommonMethods {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
