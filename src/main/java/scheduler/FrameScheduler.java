/*
 * A frame scheduler: ControllerFactory starts its ticker when it is enabled.
 */
package scheduler;

public final class FrameScheduler {
    public boolean enabled;
    public Ticker ticker;
}
