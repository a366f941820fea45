/*
 * Stand-in for the Flutter view (not rebuilt here): a plain View, which is all PlatformCompat
 * needs of it.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;

public class FlutterView extends View {
    public FlutterView(Context context) {
        super(context);
    }
}
