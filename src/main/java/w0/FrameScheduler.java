/*
 * A frame scheduler: ControllerFactory starts its ticker when it is enabled.
 */
package w0;

public final class FrameScheduler {
    public boolean enabled;
    public Ticker ticker;
}
