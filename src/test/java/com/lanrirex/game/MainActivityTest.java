package com.lanrirex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchKeepsTheScreenOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void eachChannelReachesItsHandler() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity.channel, activity.engine.channels.get("game/surface"));
        assertEquals("success null", Reply.deliver(activity, "game/surface", "releaseSurface").toString());
        assertEquals("success " + activity.getExternalFilesDir(null),
                Reply.deliver(activity, "game/assets", "getAssetRoot").toString());
        assertEquals("success null", Reply.deliver(activity, "game/updater", "setScreenOrientation").toString());
        for (String channel : new String[] {"game/surface", "game/assets", "game/updater"}) {
            assertEquals("notImplemented", Reply.deliver(activity, channel, "unknown").toString());
        }
    }
}
