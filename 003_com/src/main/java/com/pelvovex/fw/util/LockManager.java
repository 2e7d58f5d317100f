package com.pelvovex.fw.util;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Guards shared state for its owner. assertWriter blocks until the calling thread holds the
 * lock exclusively; releaseWriter gives it up again.
 */
public class LockManager {

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public void assertWriter() {
        lock.writeLock().lock();
    }

    public void releaseWriter() {
        lock.writeLock().unlock();
    }
}
