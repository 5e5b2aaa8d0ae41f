// Stand-in for the toast compat library (lib.widget.toast.compat, not served): makeText returns
// the platform's Toast.
package lib.widget.toast.compat;

import android.content.Context;
import android.widget.Toast;

public class SafeToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
