/*
 * Checks that a ControllerFactory of kind 1 starts the ticker of an enabled FrameScheduler only,
 * and returns Unit.INSTANCE either way.
 */
package app.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import scheduler.FrameScheduler;
import scheduler.Ticker;

import util.Unit;

public class ControllerFactoryTest {
    @Test
    public void secondKindStartsAnEnabledSchedulersTicker() {
        FrameScheduler enabled = new FrameScheduler();
        enabled.enabled = true;
        enabled.ticker = new Ticker();
        FrameScheduler disabled = new FrameScheduler();
        disabled.ticker = new Ticker();
        // Both calls answer Unit, so only the ticker's running flag tells the two schedulers
        // apart.
        assertSame(Unit.INSTANCE, new ControllerFactory(1, enabled).create());
        assertSame(Unit.INSTANCE, new ControllerFactory(1, disabled).create());
        assertTrue(enabled.ticker.running);
        assertFalse(disabled.ticker.running);
    }
}
