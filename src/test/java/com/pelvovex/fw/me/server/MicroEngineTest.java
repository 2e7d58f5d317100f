/*
 * Exercises the micro engine's message paths: a Dispatcher fed from named QueueManager queues, a
 * Dispatcher2 that watches IQueue instances, an instructions handler that runs the steps of one
 * message in turn, and the blocking ObjectFIFO. Handlers run on ThreadPool threads, so each
 * dispatch test waits on a CountDownLatch sized to the expected message count before it inspects a
 * synchronized set or list. Every test that starts a dispatcher stops it in a finally block, so
 * its threads do not outlive a failed assertion. Each test that uses
 * QueueManagerFactory.getInstance creates a queue under its own name.
 */
package com.pelvovex.fw.me.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.exception.RuntimeGException;
import com.pelvovex.fw.util.queue.IQueue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MicroEngineTest {

    /** Collects the messages handed to it; the dispatcher creates one per message. */
    public static class CollectingHandler implements IQueueMsgHandler {
        /**
         * Static so that every instance created from the class name reports into one set and one
         * latch; the first test resets both before dispatching.
         */
        static final Set<Object> seen = Collections.synchronizedSet(new HashSet<Object>());
        /**
         * Volatile so that pool threads see the latch the test thread assigns.
         */
        static volatile CountDownLatch latch;

        public void execute(Object obj) {
            seen.add(obj);
            latch.countDown();
        }
    }

    @Test
    public void dispatcherHandsEachQueuedMessageToItsHandlerOnThePool() throws Exception {
        CollectingHandler.seen.clear();
        CollectingHandler.latch = new CountDownLatch(3);
        QueueManager manager = QueueManagerFactory.getInstance();
        manager.createQueue("orders");
        Dispatcher dispatcher = new Dispatcher(new ThreadPool(2));
        // The link gives the queue name, the handler class and the message type, all as class-name
        // strings.
        dispatcher.addProcessLink("orders", CollectingHandler.class.getName(), String.class.getName());
        dispatcher.start();
        try {
            manager.addToQueue("orders", "a");
            manager.addToQueue("orders", "b");
            // c goes in through the dispatcher's own link queue rather than the manager, yet is
            // expected to reach the same handler.
            dispatcher.getProcessLinkQueue("orders").add("c");
            // The latch of 3 opens only once a, b and c have all been handled; comparing sets
            // ignores order, since two pool threads run handlers.
            assertTrue(CollectingHandler.latch.await(5, TimeUnit.SECONDS));
            assertEquals(new HashSet<Object>(java.util.Arrays.asList("a", "b", "c")), CollectingHandler.seen);
        } finally {
            dispatcher.stopDispatcher();
        }
    }

    @Test
    public void dispatcher2WakesOnAddAndKeepsGoingAfterAFailingHandler() throws Exception {
        final CountDownLatch latch = new CountDownLatch(3);
        final Set<Object> seen = Collections.synchronizedSet(new HashSet<Object>());
        IQueueMsgHandler handler = new IQueueMsgHandler() {
            public void execute(Object obj) {
                seen.add(obj);
                latch.countDown();
                // The bad message counts down before it throws, so the latch reaches zero only if
                // x and y are also handled after the failure.
                if ("bad".equals(obj)) {
                    throw new IllegalStateException("handler failed");
                }
            }
        };
        IQueue queue = MicroEngineFactory.createInMemoryQueue(4);
        Dispatcher2 dispatcher = new Dispatcher2(new ThreadPool(1, 2));
        dispatcher.addQueue(queue, handler);
        dispatcher.start();
        try {
            queue.add("bad");
            // The pause lets the failing handler run first, so x and y show that the dispatcher
            // carries on after a handler fails.
            Thread.sleep(50);
            queue.add("x");
            queue.add("y");
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            assertTrue(seen.contains("x") && seen.contains("y"));
        } finally {
            dispatcher.stopDispatcher();
        }
    }

    @Test
    public void instructionsHandlerRunsEachInstructionInTurnAndRequeuesTheRest() throws Exception {
        final java.util.List<String> done = Collections.synchronizedList(new java.util.ArrayList<String>());
        // One count per instruction, two in all; the list keeps the order in which the command
        // ran.
        final CountDownLatch latch = new CountDownLatch(2);
        InstructionMsgCommand record = new InstructionMsgCommand() {
            public void execute(java.util.Map properties, Object data, InstructionsHandler handler) {
                done.add(properties.get("step") + ":" + data);
                latch.countDown();
            }
        };
        java.util.HashMap<String, InstructionMsgCommand> commands = new java.util.HashMap<String, InstructionMsgCommand>();
        commands.put("record", record);
        IQueue queue = MicroEngineFactory.createQueue();
        // The handler and the dispatcher below share this one queue.
        InstructionsMsgHandler handler = new InstructionsMsgHandler(queue, commands, null);

        InstructionsHandlerMessage msg = new InstructionsHandlerMessage();
        for (String step : new String[] {"one", "two"}) {
            // Instruction is an inner class, so each instance is created through the enclosing
            // message.
            InstructionsHandlerMessage.Instruction instr = msg.new Instruction("record", new java.util.HashMap());
            instr.addProperty("step", step);
            msg.addInstruction(instr);
        }
        // The single data value reaches every instruction, giving one:order-1 and two:order-1.
        msg.setApplicationMessageData("order-1");

        Dispatcher2 dispatcher = new Dispatcher2(new ThreadPool(1));
        dispatcher.addQueue(queue, handler);
        dispatcher.start();
        try {
            queue.add(msg);
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            // The list must show one before two, not just contain both.
            assertEquals(java.util.Arrays.asList("one:order-1", "two:order-1"), done);
        } finally {
            dispatcher.stopDispatcher();
        }
    }

    @Test
    public void objectFifoBlocksWhenFullAndWhenEmptyUntilReleased() throws Exception {
        // Capacity 1, so one item fills it.
        final ObjectFIFO fifo = new ObjectFIFO(1);
        fifo.add("first");
        Thread adder = new Thread() {
            public void run() {
                try {
                    fifo.add("second");
                } catch (InterruptedException e) {
                }
            }
        };
        adder.start();
        // After join(100) the thread is still alive only if add is blocked on the full FIFO.
        adder.join(100);
        assertTrue("add must wait while full", adder.isAlive());
        // Removing frees the single slot, which lets the waiting add finish.
        assertEquals("first", fifo.remove());
        adder.join(2000);
        assertEquals("second", fifo.remove());
        assertTrue(fifo.isEmpty());

        final Object[] taken = new Object[1];
        Thread remover = new Thread() {
            public void run() {
                try {
                    taken[0] = fifo.remove();
                } catch (InterruptedException e) {
                }
            }
        };
        remover.start();
        // As above, the thread is still alive only if remove waits on the empty FIFO.
        remover.join(100);
        assertTrue("remove must wait while empty", remover.isAlive());
        fifo.add("third");
        remover.join(2000);
        assertEquals("third", taken[0]);
        // removeAll on an empty FIFO gives an empty array rather than null.
        assertArrayEquals(new Object[0], fifo.removeAll());
    }

    @Test
    public void queueManagerTellsAnEmptyQueueFromAFilledOne() throws Exception {
        QueueManager manager = QueueManagerFactory.getInstance();
        manager.createQueue("empty-check");
        assertTrue(manager.isQueueEmpty("empty-check"));
        manager.addToQueue("empty-check", "a");
        manager.addToQueue("empty-check", "b");
        assertFalse(manager.isQueueEmpty("empty-check"));
    }

    @Test
    public void fullQueueTakesNoMoreItems() throws Exception {
        QueueManager manager = QueueManagerFactory.getInstance();
        // Capacity 2: the third add is expected to throw RuntimeGException rather than wait.
        manager.createQueue("bounded", 2);
        manager.addToQueue("bounded", "a");
        manager.addToQueue("bounded", "b");
        try {
            manager.addToQueue("bounded", "c");
            fail("a full queue took an item");
        } catch (RuntimeGException expected) {
        }
        // The size of 2 confirms that the rejected c was not stored.
        assertEquals(2, ((Queue) manager.popQueue("bounded")).size());
    }

    @Test(expected = com.pelvovex.fw.exception.GException.class)
    public void processLinkToAnUnknownQueueIsRefused() throws Exception {
        // The queue was never created, so the link is expected to be refused with a GException.
        new Dispatcher().addProcessLink("no-such-queue", CollectingHandler.class.getName(), String.class.getName());
    }
}
