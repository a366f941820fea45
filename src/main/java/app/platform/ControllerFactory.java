/*
 * Produces the lazily created values MainActivity asks for, chosen by kind. Kind 0 builds an
 * AdpfHintController for the activity in payload. Any other kind starts the payload
 * FrameScheduler's ticker if the scheduler is enabled and has one.
 */
package app.platform;

import com.lanrirex.game.MainActivity;

import scheduler.FrameScheduler;
import scheduler.Ticker;

import functions.Factory;

import util.Unit;

/** Lazy initializers used by MainActivity. */
public final class ControllerFactory implements Factory {
    public final int kind;
    public final Object payload;

    public ControllerFactory(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object create() {
        switch (kind) {
            case 0:
                return new AdpfHintController((MainActivity) payload);
            default:
                FrameScheduler scheduler = (FrameScheduler) payload;
                if (scheduler.enabled) {
                    Ticker ticker = scheduler.ticker;
                    if (ticker != null) {
                        ticker.start();
                    }
                }
                // Every non-zero kind returns Unit.INSTANCE, whether or not a ticker was started.
                return Unit.INSTANCE;
        }
    }
}
