/*
 * Holds a lock object chosen by kind: kind 1 uses a plain Object and also creates a four-thread
 * fixed pool with WorkerThreadFactory, while any other kind uses a nested kind-1 instance as its
 * lock.
 */
package executor;

import support.SafeCasts;

import java.util.concurrent.Executors;

public final class ExecutorSingleton extends SafeCasts {
    public static volatile ExecutorSingleton instance = null;

    public final Object lock;

    public ExecutorSingleton(int kind) {
        super();
        switch (kind) {
            case 1:
                this.lock = new Object();
                Executors.newFixedThreadPool(4, new WorkerThreadFactory());
                return;
            default:
                // 其他 kind 持有一个 kind 为 1 的实例
                this.lock = new ExecutorSingleton(1);
                return;
        }
    }
}
