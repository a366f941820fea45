/*
 * Stand-in for the Flutter view (not rebuilt here): a plain View, which is all PlatformCompat
 * needs of it.
 */
package F;

import android.content.Context;
import android.view.View;

public class s_2 extends View {
    public s_2(Context context) {
        super(context);
    }
}
