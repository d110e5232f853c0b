// Stand-in for the maker's commonj library (not published here): only the members this project calls.
package com.github.dalbetor.base.commonj.components;

import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractComponentLifecycle implements ComponentLifecycle {
    private final ReentrantLock lock = new ReentrantLock();
    private volatile boolean started;

    /**
     * Runs initialize once, on the first call; later calls, and calls made by initialize itself,
     * return at once.
     */
    protected void lazyReentrantStart() {
        if (started || lock.isHeldByCurrentThread()) {
            return;
        }
        lock.lock();
        try {
            if (!started) {
                initialize();
            }
        } finally {
            started = true;
            lock.unlock();
        }
    }
}
