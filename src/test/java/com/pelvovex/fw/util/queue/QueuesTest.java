/*
 * Tests the queue classes by feeding items in and watching what comes out, often from background
 * threads. The threaded cases use latches, sleeps or polling loops with a deadline, and collect
 * results in synchronized lists. They cover delivery to a handler, in-memory FIFO limits,
 * buffering queues with writer and reader callbacks and their overflow rules, persistent queues
 * that write out and read back, and batch take and poll with a timeout. Every queue that starts
 * threads is shut down in a finally block or at the end of its test.
 */
package com.pelvovex.fw.util.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.queue.MsgQueue;
import com.pelvovex.fw.queue.MsgQueueHandler;
import com.pelvovex.fw.util.FifoQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class QueuesTest {

    @Test
    public void msgQueueHandsMessagesToItsHandlerInOrderPastAFailure() throws Exception {
        // The latch and synchronized list are needed because the handler may run on a different
        // thread from the test.
        final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
        final CountDownLatch latch = new CountDownLatch(3);
        MsgQueue queue = new MsgQueue("test-msgqueue", new MsgQueueHandler() {
            public void execute(Object msg) throws Exception {
                got.add(msg);
                latch.countDown();
                // The second message makes the handler throw. The test still expects "c" to arrive
                // afterwards, so one failure must not stop delivery.
                if ("boom".equals(msg)) {
                    throw new IllegalStateException("handler failed");
                }
            }
        }, false);
        queue.add("a");
        queue.add("boom");
        queue.add("c");
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a", "boom", "c"), got);
        queue.stopTestThread();
    }

    @Test
    public void fifoQueueGrowsKeepsOrderAndDropsOldestPastFillSize() throws Exception {
        FifoQueue fifo = new FifoQueue(2);
        for (int i = 0; i < 5; i++) {
            fifo.add(i);
        }
        // With the default auto resize, five adds to a queue of size 2 succeed and the depth grows
        // beyond 2.
        assertTrue(fifo.getDepth() > 2);
        // get(n) returns the oldest n items as a list, in the order they were added.
        assertEquals(Arrays.asList(0, 1, 2), fifo.get(3));
        assertEquals(3, fifo.get());
        assertEquals(4, fifo.getWithException());
        // On an empty queue, get returns null while getWithException throws.
        assertNull(fifo.get());
        try {
            fifo.getWithException();
            fail("empty queue gave an item");
        } catch (Exception expected) {
        }

        FifoQueue fixed = new FifoQueue(2);
        // With auto resize off, a third add to a size-2 queue is refused.
        fixed.setAutoResizeMode(false);
        fixed.add("x");
        fixed.add("y");
        try {
            fixed.addWithException("z");
            fail("full queue took an item");
        } catch (Exception expected) {
        }

        FifoQueue lossy = new FifoQueue(10);
        // The fill size of 2 is below the capacity of 10, so the third add drops the oldest item,
        // "old". get(5) then returns only the two items left.
        lossy.setFillSize(2);
        lossy.add("old");
        lossy.add("mid");
        lossy.add("new");
        assertEquals(Arrays.asList("mid", "new"), lossy.get(5));
    }

    @Test
    public void bufferingQueueWritesEverythingAddedToItsWriter() throws Exception {
        final List<Object> written = Collections.synchronizedList(new ArrayList<Object>());
        final CountDownLatch latch = new CountDownLatch(1);
        BufferingQueue queue = new BufferingQueue("test-buffering");
        queue.setHowManyToWrite(10);
        queue.setWriteIntervalInMilli(20);
        for (int i = 0; i < 25; i++) {
            queue.add(i);
        }
        // No writer is attached yet, so all 25 items stay in the queue.
        assertEquals(25, queue.getCount());
        // Attaching the writer starts the flushing. The latch fires only after all 25 items have
        // arrived, however they are split into batches.
        queue.setQueueWriter(new IQueueWriter() {
            public void persistItemsToStore(Object[] items) {
                written.addAll(Arrays.asList(items));
                if (written.size() == 25) {
                    latch.countDown();
                }
            }
        });
        try {
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            assertEquals(0, queue.getCount());
            assertNull("reads are off once a writer is attached", queue.get());
        } finally {
            queue.shutdown();
        }
    }

    @Test
    public void bufferingQueueIsWriteEnabledOnceItHasAWriter() throws Exception {
        BufferingQueue queue = new BufferingQueue("test-write-enabled");
        assertFalse(queue.isWriteEnabled());
        queue.setQueueWriter(new IQueueWriter() {
            public void persistItemsToStore(Object[] items) {
            }
        });
        assertTrue(queue.isWriteEnabled());
        queue.shutdown();
    }

    @Test
    public void bufferingQueueDiscardsPastItsLimitAndReadsFromItsReader() throws Exception {
        BufferingQueue limited = new BufferingQueue("test-limited");
        limited.setReadIntervalInMilli(10);
        // With this limit, five adds leave three items. Since 0 and then 1 come out first, the
        // later adds are the ones discarded.
        limited.setSecurityLimit(2);
        for (int i = 0; i < 5; i++) {
            limited.add(i);
        }
        assertEquals(3, limited.getCount());
        assertEquals(0, limited.get());
        assertEquals(Arrays.asList(1), limited.get(1));

        BufferingQueue fed = new BufferingQueue("test-fed");
        fed.setReadIntervalInMilli(1000);
        fed.setHowManyToRead(2);
        // A one-element array lets the anonymous reader count its calls. The first call returns
        // two items and every later call returns null.
        final int[] calls = new int[1];
        fed.setQueueReader(new IQueueReader() {
            public ArrayList getItemsFromPersistenceStore(int numOfItems) {
                if (calls[0]++ > 0) {
                    return null;
                }
                return new ArrayList<Object>(Arrays.asList("r1", "r2"));
            }
        });
        try {
            // a batch read from the store is queued, and handed out, as one list
            assertEquals(Arrays.asList("r1", "r2"), fed.getWithException());
            // On a queue with a reader, add drops the item without an error, while
            // addWithException throws.
            fed.add("ignored");
            try {
                fed.addWithException("refused");
                fail("queue with a reader took an item");
            } catch (Exception expected) {
            }
        } finally {
            fed.shutdown();
        }
    }

    @Test
    public void bufferingQueueHoldsItsReaderBackAtTheLimitUntilTheWritersDrainIt() throws Exception {
        // set up as BQueueTester sets it: a reader, two writers, a limit that blocks rather than
        // discards; the writers stall on their first batch until the gate opens
        final int[] reads = new int[1];
        // The gate holds the writers back, and done fires once all 100 items have been written.
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        final List<Object> written = Collections.synchronizedList(new ArrayList<Object>());
        BufferingQueue queue = new BufferingQueue("test-tester");
        queue.setSecurityLimit(20);
        queue.setDiscardOnOverflow(false);
        queue.setWriterThreadNumber(2);
        queue.setHowManyToRead(10);
        queue.setReadIntervalInMilli(10);
        queue.setQueueReader(new IQueueReader() {
            public ArrayList getItemsFromPersistenceStore(int numOfItems) {
                // The lock is shared with the test thread, which reads the counter at 413.
                synchronized (reads) {
                    // Ten blocks of numOfItems items each, and numOfItems is 10 here, so the ids
                    // run from 0 to 99.
                    if (reads[0] == 10) {
                        return null;
                    }
                    ArrayList<Object> block = new ArrayList<Object>();
                    for (int i = 0; i < numOfItems; i++) {
                        // Block k holds k*n up to k*n+n-1. For example, block 2 with n=10 gives 20
                        // to 29.
                        block.add(reads[0] * numOfItems + i);
                    }
                    reads[0]++;
                    return block;
                }
            }
        });
        queue.setHowManyToWrite(10);
        queue.setWriteIntervalInMilli(10);
        queue.setQueueWriter(new IQueueWriter() {
            public void persistItemsToStore(Object[] items) throws Exception {
                // Writers wait here, so nothing drains during the test's sleep, and the reader can
                // only fill the queue up to the limit of 20.
                gate.await();
                written.addAll(Arrays.asList(items));
                if (written.size() == 100) {
                    done.countDown();
                }
            }
        });
        try {
            // At one read every 10 ms, the reader would reach all ten blocks within 300 ms unless
            // the limit held it back.
            Thread.sleep(300);
            synchronized (reads) {
                assertTrue("reader went on past the limit: " + reads[0], reads[0] < 10);
            }
            // Opening the gate lets the writers drain, and the reader can then go on to the
            // remaining blocks.
            gate.countDown();
            assertTrue(done.await(5, TimeUnit.SECONDS));
            List<Object> expected = new ArrayList<Object>();
            for (int i = 0; i < 100; i++) {
                expected.add(i);
            }
            List<Object> got = new ArrayList<Object>(written);
            // Two writer threads can persist batches in any order, so the list is sorted before it
            // is compared. The raw cast works because every element is an Integer.
            Collections.sort((List) got);
            assertEquals(expected, got);
        } finally {
            // Calling countDown on a latch that is already open does nothing. This call frees
            // stalled writers when an assertion failed before the gate was opened, so shutdown is
            // not left waiting on them.
            gate.countDown();
            queue.shutdown();
        }
    }

    @Test
    public void persistentQueueStoresThroughWriterAndReadsBackInOrder() throws Exception {
        PersistentQueue queue = new PersistentQueue("test-persistent");
        final List<Object> store = Collections.synchronizedList(new ArrayList<Object>());
        queue.setQueueWriter(new IQueueWriter() {
            public void persistItemsToStore(Object[] items) {
                store.addAll(Arrays.asList(items));
            }
        }, 20);
        for (int i = 0; i < 15; i++) {
            queue.add(i);
        }
        // A single deadline covers both polling loops, so the test has five seconds in total.
        long deadline = System.currentTimeMillis() + 5000;
        while (store.size() < 15 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(15, store.size());
        // The reader takes items from the front of the store that the writer filled, which keeps
        // them in their original order.
        queue.setQueueReader(storeReader(store), 10);
        List<Object> got = new ArrayList<Object>();
        while (got.size() < 15 && System.currentTimeMillis() < deadline) {
            // get returns null until the reader has fetched items, so the loop sleeps briefly and
            // tries again.
            Object o = queue.get();
            if (o == null) {
                Thread.sleep(5);
            } else {
                got.add(o);
            }
        }
        queue.shutdown();
        List<Object> expected = new ArrayList<Object>();
        for (int i = 0; i < 15; i++) {
            expected.add(i);
        }
        assertEquals(expected, got);
        queue.disableWrite();
        try {
            queue.addWithException("late");
            fail("write-disabled queue took an item");
        } catch (Exception expected2) {
        }
    }

    @Test
    public void persistentQueueHandsOutAtMostTheAskedNumberOfItems() throws Exception {
        PersistentQueue queue = new PersistentQueue("test-persistent-batch");
        final List<Object> store = new ArrayList<Object>();
        for (int i = 0; i < 20; i++) {
            store.add(i);
        }
        queue.setQueueReader(storeReader(store), 10);
        try {
            long deadline = System.currentTimeMillis() + 5000;
            // Waits until the reader has filled the early-read queue with a batch of ten. Only
            // then is get(3) sure to find enough items.
            while (queue.getEarlyReadQueueSize() < 10 && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
            }
            assertEquals(Arrays.<Object>asList(0, 1, 2), queue.get(3));
        } finally {
            queue.shutdown();
        }
    }

    @Test
    public void synchronizedQueueTakesBatchesAndPollWaitsOnlyItsTimeout() throws Exception {
        SynchronizedQueue queue = new SynchronizedQueue();
        queue.put(new Object[] {"a", "b", "c"});
        assertEquals(Arrays.asList("a", "b"), queue.take(2));
        // Five items are asked for but only "c" is left, so poll returns what it has.
        assertEquals(Arrays.asList("c"), queue.poll(20, 5));
        long start = System.currentTimeMillis();
        assertTrue(queue.poll(50, 1).isEmpty());
        // A 50 ms wait is checked against 40 ms to allow for timer granularity.
        assertTrue(System.currentTimeMillis() - start >= 40);
    }

    /** Hands out up to the asked number of items from the front of the store. */
    private static IQueueReader storeReader(final List<Object> store) {
        // Removes items while holding the store's lock. A synchronized list locks on itself, so
        // this excludes the test thread's own access. On an empty store it returns an empty list,
        // never null.
        return new IQueueReader() {
            public ArrayList getItemsFromPersistenceStore(int numOfItems) {
                ArrayList<Object> out = new ArrayList<Object>();
                synchronized (store) {
                    while (!store.isEmpty() && out.size() < numOfItems) {
                        out.add(store.remove(0));
                    }
                }
                return out;
            }
        };
    }
}
