/*
 * Drives a FrameScheduler once started.
 */
package w0;

public class Ticker {
    public boolean running;

    public void start() {
        running = true;
    }
}
