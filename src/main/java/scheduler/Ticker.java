/*
 * Drives a FrameScheduler once started.
 */
package scheduler;

public class Ticker {
    public boolean running;

    public void start() {
        running = true;
    }
}
