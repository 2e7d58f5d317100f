package com.pelvovex.fw.me.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Bounded first-in first-out list of objects shared between threads: add waits while the list
 * is full, remove waits while it is empty.
 */
public class ObjectFIFO {

    private final ArrayBlockingQueue queue;

    public ObjectFIFO(int capacity) {
        queue = new ArrayBlockingQueue(capacity);
    }

    public void add(Object obj) throws InterruptedException {
        queue.put(obj);
    }

    public Object remove() throws InterruptedException {
        return queue.take();
    }

    /**
     * Takes out every object held now, oldest first, without waiting.
     */
    public Object[] removeAll() throws InterruptedException {
        List all = new ArrayList();
        queue.drainTo(all);
        return all.toArray();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }
}
