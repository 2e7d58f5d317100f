package com.pelvovex.fw.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a stack frame on the logging stack.
 * <P>
 * This class is <b>NOT</b> thread safe.
 */
@SuppressWarnings("boxing")
public class StackFrame {
	private String frameName;
	private Object frameId;
	private LogLevel logLevel;

	private long timestamp;
	private StackFrame parent;
	private StackFrame activeChildFrame;
	private int depth;
	private long closedTimestamp;
	private long logID;
	private Throwable createdTimeExceptionForStacktrace;
	private Log log;

	// flag to verify whether this frame has been logged
	private boolean logged = false;

	// list of entries made to this stack frame
	private List entries = new ArrayList();
    
    /**
     * Constructor method.
     */
    public StackFrame(String frameName, Object frameId, StackFrame parent, Log log, long logID) {
       // Records the creation time now. A root frame has depth 0. A child takes its parent's depth
       // plus one and becomes the parent's active child, replacing any earlier one.
       this.logID=logID;
       this.frameName = frameName;
       this.frameId = frameId;
	   this.parent = parent;
	   this.log = log;
       timestamp = System.currentTimeMillis();
       if ( parent==null ) {
           depth=0;
       } else {
           depth=parent.depth+1;
           parent.setActiveChildFrame(this);
       }
       // -1 marks an open frame; isClosed treats only positive times as closed.
       closedTimestamp=-1; // not closed yet
	}

    public long getLogID() {
        return logID;
    }
    
	/**
	 * Returns the name of the stack frame or null.
	 * @return the name of the stack frame or null.
	 */
	public String getName() {
		return frameName;
	}
	/**
	 * Returns the id of the stack frame or null.
	 * @return the id of the stack frame or null.
	 */
	public Object getId() {
		return frameId;
	}
	/**
	 * Adds an entry into the stack frame.
	 * @param entry the entry to add.
	 */
	public void addEntry(Object entry) {
	    // Writing an entry directly to this frame means no child is active any more.
	    activeChildFrame=null;
		entries.add(entry);
	}
	/**
	 * Returns entries in a frame.
	 * @return entries in a frame.
	 */
	public List<Object> getEntries() {
		// Returns the frame's own list, so changes made by the caller change the frame.
		return entries;
	}
    /**
     * Returns the priority of the stack frame.
     * @return the priority of the stack frame.
     */
    public LogLevel getLogLevel() {
        return logLevel;
    }
    /**
     * Sets the priority of this frame.
     * @param logLevel the priority of this frame.
     */
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
	/**
	 * Returns the frame's creation time.
	 * @return the frame's creation time.
	 */
	public long getTimestamp() {
		return timestamp;
	}
    /**
     * Returns the time offset from the parent frame.
     * @return the time offset from the parent frame.
     */
    public long getTimestampOffset() {
    	// The offset is relative to the root frame, summed up the parent chain. Example: a root
    	// created at 1000, a child at 1030 and a grandchild at 1050 give 30 for the child and 20 +
    	// 30 = 50 for the grandchild.
    	if( parent==null) {
    		return 0;
    	}
        return timestamp - parent.timestamp + parent.getTimestampOffset();
    }
	/**
	 * Returns the parent frame.
	 * @return the parent frame.
	 */
	public StackFrame getParent() {
		return parent;
	}
	/**
	 * Returns whether this stack frame is logged.
	 * @return whether this stack frame is logged.
	 */
	public boolean isLogged() {
		// A frame counts as logged if it or any ancestor is flagged. Clearing the flag here does
		// not hide an ancestor's true.
		if (!logged && parent != null) {
			return parent.isLogged();
		}
		return logged;
	}
	/**
	 * Sets whether this stack frame is logged.
	 */
	public void setLogged(boolean isLogged) {
		this.logged = isLogged;
	}
    /**
     * Returns the creation time exception  - to be used in showing full stacktrace from outer most nesting level.
     * @return the creation time exception
     */
    public Throwable getCreatedTimeExceptionForStacktrace() {
        return createdTimeExceptionForStacktrace;
    }
    /**
     * Sets the creation time exception  - to be used in showing full stacktrace from outer most nesting level.
     * @param createdTimeExceptionForStacktrace 
     */
    public void setCreatedTimeExceptionForStacktrace(
        Throwable createdTimeExceptionForStacktrace) {        
        this.createdTimeExceptionForStacktrace = createdTimeExceptionForStacktrace;
    }
    public int getDepth()
    {
        return depth;
    }
    public void setLog(Log log) {
        this.log = log;
    }
    public Log getLog() {
        return log;
    }
    public void setActiveChildFrame(StackFrame activeChildFrame) {
        this.activeChildFrame = activeChildFrame;
    }
    public StackFrame getActiveChildFrame() {
        return activeChildFrame;
    }
    /**
     *  set timestamp when frame was closed.
     */
    public void markClosed() {
        // Uses wall-clock millis, the same clock as the creation timestamp.
        closedTimestamp=System.currentTimeMillis();
    }
    public boolean isClosed() {
        return closedTimestamp>0;
    }
	public long getClosedTimestmap() {
		return closedTimestamp;
	}
}
