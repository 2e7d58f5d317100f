package com.pelvovex.fw.log;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * the stacktrace for the current thread.
 * <P>
 * It is important to note that this class needs to be called only by the 
 * Log files and is not for any general purpose use
 */
public class StackTrace {

    /** This is the thread local variable that holds the stack*/
    private static ThreadLocal stack = new ThreadLocal() {
        // Each thread gets its own Stack, so frames pushed on one thread are never seen by
        // another.
        protected synchronized Object initialValue() {
            return(new Stack());
        }
    };

	/** Depth of stack stored as a flag to determine if we are in a nested
	 * logging call. */
    private static final AtomicInteger depth = new AtomicInteger(0);

    /** Default constructor */
    public StackTrace() {}

    /**
     * Returns true if the stack is empty
     * @return true if the stack is empty
     */
    public static boolean isEmpty() {
        return(((Stack)stack.get()).empty());
    }

    /**
     * Returns the size of the stack
     * @return the size of the stack
     */
    public static int size() {
        return(((Stack)stack.get()).size());
    }

    /**
     * Is someone is entering a stack frame
     * @param entry the entry being added
     */
    public static void enter(StackFrame entry) {
    	// depth is one counter for all threads while the stack is per thread; enter and exit must
    	// pair to keep them in step.
    	depth.incrementAndGet();
        ((Stack)stack.get()).push(entry);
    }

    /**
     * Returns the top most stack frame and removes it
     * @return the top most stack frame
     */
    public static StackFrame exit() {
    	// Must follow a matching enter on this thread; pop on an empty stack throws
    	// EmptyStackException.
    	depth.decrementAndGet();
        return((StackFrame)((Stack)stack.get()).pop());
    }

    /**
     * Returns the top most stack frame without removing it
     * @return top most stack frame
     */
    public static StackFrame peek() {
        Stack stk = (Stack)stack.get();
        // An empty stack gives null rather than an exception.
        if( stk.isEmpty() ) {
            return(null);
        }
        return((StackFrame)stk.peek());
    }

    /**
     * This will remove all the entries from the stack
     */
    public static void reset() {
        Stack st = (Stack)stack.get();
        // Clears only the current thread's stack and takes its frames off the depth counter.
        while(!st.empty()) {
            st.pop();
            depth.decrementAndGet();
        }
    }

	/**
	 * Get current depth of the logging stack.  This is used to check if we
	 * are in a nested logging call. It is thread safe but it could change
	 * right after this call returns depending on other threads.
	 * 
	 * @return The depth of the logging stack
	 */
	public static int getDepth() {
		// Counts enters minus exits over all threads, so it can be nonzero while this thread's
		// stack is empty.
		return(depth.get());
	}
}
