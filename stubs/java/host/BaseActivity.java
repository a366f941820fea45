/*
 * Stand-in for the Flutter embedding's activity base (the engine is not rebuilt here). onCreate
 * creates the engine stand-in and hands it to configureFlutterEngine, as the real host does.
 */
package host;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class BaseActivity extends Activity {
    /** The engine this activity runs; the host reaches the channels through it. */
    public FlutterEngine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(FlutterEngine engine) {
    }
}
