/*
 * Checks that the SystemBarsHelper calls set or clear only their own appearance bit on a real
 * activity window's WindowInsetsController.
 */
package app.platform;

import static org.junit.Assert.assertEquals;

import android.view.WindowInsetsController;

import com.lanrirex.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemBarsHelperTest {
    @Test
    public void statusBarFlagChangesLeaveTheNavigationBarFlag() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WindowInsetsController controller = activity.getWindow().getInsetsController();
        SystemBarsHelper.setLightNavigationBars(controller);
        SystemBarsHelper.setLightStatusBars(controller);
        // Both bits being set after the two calls shows the second call kept the first bit;
        // clearing the status bit then leaves the navigation bit alone.
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, controller.getSystemBarsAppearance());
        SystemBarsHelper.clearLightStatusBars(controller);
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, controller.getSystemBarsAppearance());
    }
}
