package com.pelvovex.fw.log.imp;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.log.ILogConstants;

import java.util.Date;
import java.util.Stack;

/**
 * The engine class for handling the logic. In the context of multiple log
 * outputs (one in the form of log text, and the other in the form of log
 * object), the engine object provides a consistent view of the log state and
 * therefore seperates the high level context from the lower level formatting
 * details.
 * 
 * 
 */
class LogEngine implements ILogConstants {

    /**
     * Precomputed indents for depths 0 to 6. Deeper nesting appends the tabs one at a time.
     */
    private static final String[] tabs = { "", "\t", "\t\t", "\t\t\t", "\t\t\t\t", "\t\t\t\t\t", "\t\t\t\t\t\t" };

    /*
     * Use default line separator.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");

    // The current state of the stack of blocks
    private Stack blocks = new Stack();

    /**
     * Kept alongside blocks.size(). getCurrentBlock resets it to zero whenever the stack is empty.
     */
    private int numOfBlocks = 0;

    // The first start time
    private long startTime = 0L;

    /**
     * Starts at 100, so getMaxSeverity never reports less than 100, even if only lower severities
     * were logged.
     */
    private int maxSeverity = 100;

    // The output buffer
    private StringBuffer outputBuffer = new StringBuffer();

    // Keeps track if we have logged true messages
    private boolean hasLogMsg = false;

    // The buffer overflow event listener to be notified
    private LogEngineEventListener listener;

    /**
     * Default constructor.
     */
    public LogEngine() {
    }

    /**
     * Register the buffer overflow event listener.
     * 
     * @param listener
     */
    public void addLogEngineEvenListener(LogEngineEventListener listener) {
        // Only one listener is held, so registering another replaces the previous one.
        this.listener = listener;
    }

    /**
     * Remove the LogEngineEventListener that has been registered.
     * 
     * @param listener
     */
    public void removeLogEngineEventListener(LogEngineEventListener listener) {
        this.listener = null;
    }

    /**
     * To get the number of blocks.
     * 
     * @return The number of blocks
     */
    public int getNumOfBlocks() {
        return numOfBlocks;
    }

    /**
     * To get the block stack.
     * 
     * @return The block stack
     */
    public Stack getBlocks() {
        return blocks;
    }

    /**
     * To get the start time of the log.
     * 
     * @return The start time of the log, in milliseconds
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * To get the output buffered in the StringBuffer object.
     * 
     * @return The output buffer
     */
    public StringBuffer getOutputBuffer() {
        return outputBuffer;
    }

    /**
     * Start a new log block. If the current block is not enabled at the given
     * debug level, the new block inherits the debug level and debug level
     * threshold of the current block.
     * 
     * @param _nCatagory
     *            The catagory for the new block
     * @param _sMsg
     *            The name of the new block
     * @param _nDebugLevel
     *            The debug level of the block
     * @return The new block
     */
    public LogBlock startBlock(long _nCatagory, String _sMsg, int _nDebugLevel) {
        LogBlock newBlock;

        // The first block fixes the engine start time. Every block stores this same time, so all
        // deltas count from the outermost start.
        if (numOfBlocks == 0) { // this is the first block
            startTime = (new Date()).getTime();
        }

        int debugThreshold = Config.getDebugLevel(_nCatagory);

        LogBlock curBlock = getCurrentBlock();

        // When the parent is disabled at this level, the new block takes the parent's level and
        // threshold instead of the category's configured threshold, and no header is written.
        if ((curBlock != null) && (curBlock.isLogEnabled(_nDebugLevel) == false)) {
            // Inherit the debug level and threshold of the current block
            newBlock = new LogBlock(_sMsg, startTime, _nCatagory,
                    curBlock.getDefaultDebugLevel(), curBlock
                            .getDebugLevelThreshold());
        } else {
            newBlock = new LogBlock(_sMsg, startTime, _nCatagory, _nDebugLevel,
                    debugThreshold);

            if (newBlock.isLogEnabled()) {
                addIndentationAndTimeStamp();

                outputBuffer.append(_sMsg).append(": (cat ").append(_nCatagory);

                // Only the outermost block's header carries the wall-clock date.
                if (numOfBlocks == 0) {
                    outputBuffer.append(", ").append((new Date()).toString());
                }

                outputBuffer.append(")" + NEW_LINE);

                checkOverflow();
            }
        }

        // Pushed whether or not the block is enabled, so each startBlock needs a matching endBlock
        // to keep the depth right.
        blocks.push(newBlock);
        numOfBlocks++;

        return newBlock;
    }

    /**
     * End current log block. The state of the top block is restored.
     * 
     * @param _sMsg
     *            The last output message, if it is null, then the name of this
     *            current block is output.
     * @return The log block ended, or null if there's no active log block
     */
    public LogBlock endBlock(String _sMsg) {

        // With no open block this does nothing and returns null.
        if (numOfBlocks > 0 && getCurrentBlock() != null) {
            if (getCurrentBlock().isLogEnabled()) {
                addIndentationAndTimeStamp();

                outputBuffer.append("End sub log: ");

                // LogBlock never stores a null name, so a null message always falls back to the
                // block name.
                if (_sMsg == null && getCurrentBlock().getLogName() != null) {
                    _sMsg = getCurrentBlock().getLogName();
                }

                if (_sMsg != null) {
                    outputBuffer.append(_sMsg);
                }

                outputBuffer.append(NEW_LINE);

                checkOverflow();
            }

            LogBlock block = (LogBlock) blocks.pop();
            numOfBlocks--;

            // print close trace upon ending of the outermost log block.
            if (numOfBlocks == 0 && hasLogMsg) {
                long totalTime = (new Date()).getTime() - startTime;

                outputBuffer.append("[").append(totalTime).append("] ").append(
                        "End of ").append(block.getLogName()).append(NEW_LINE);

                checkOverflow();
            }

            return block;
        } else {
            return null; // no more active blocks
        }

    }

    /**
     * Is it the last block?
     * 
     * @return true if it is, false if not.
     */
    public boolean noMoreBlocks() {
        return getCurrentBlock() == null;
    }

    /**
     * Log a message.
     * 
     * @param _sMsg
     *            The log message
     * @param severity
     *            The severity level
     * @param debugLevel
     *            The debug level of this message
     */
    public void log(StringBuffer _sMsg, int severity, int debugLevel) {

        // Marks real content. From here on, checkOverflow notifies the listener instead of
        // discarding.
        hasLogMsg = true;
        addIndentationAndTimeStamp();

        outputBuffer.append(_sMsg.toString()).append(NEW_LINE);

        // Tracks the highest severity seen across the whole run.
        maxSeverity = Math.max(severity, maxSeverity);

        checkOverflow();
    }

    /**
     * @return the purged output content as a string and purge the internal
     *         buffer. Prevent any FUTURE use.
     */
    public String purge() {
        String s = outputBuffer.toString();
        // After this, any later append, flush or clear(true) on this engine throws
        // NullPointerException.
        outputBuffer = null;
        return s;
    }

    /**
     * @return the flushed output content as a string and clear the internal
     *         output buffer.
     */
    public String flush() {
        String result = outputBuffer.toString();
        // Clears the contents but keeps the buffer, so logging can continue.
        outputBuffer.setLength(0);
        return result;
    }

    /**
     * Clear the output buffer.
     * 
     * @param retainBuffer
     *            true to clear but retain the buffer, false to prevent future
     *            use
     */
    public void clear(boolean retainBuffer) {
        if (retainBuffer) {
            outputBuffer.setLength(0);
        } else {
            outputBuffer = null;
        }
    }

    /**
     * @return The current block (top of the stack) or null if no block exist
     *         (the beginning of stack and the end of stack).
     */
    public LogBlock getCurrentBlock() {

        // Resynchronizes the counter if the stack was emptied outside endBlock, e.g. through the
        // Stack returned by getBlocks().
        if (blocks.size() == 0) {
            // reset numOfBlocks if needed
            numOfBlocks = 0;
        }

        return (numOfBlocks == 0) ? null : (LogBlock) blocks.peek();
    }

    /**
     * @return The maximum severity Level (integer) of the log
     */
    public int getMaxSeverity() {
        return maxSeverity;
    }

    /*
     * Helper method to add proper indentation for the current block plus one,
     * and time stamps, and other header info if needed. A call to this method
     * does NOT imply a block is started.
     */
    private void addIndentationAndTimeStamp() {
        if (numOfBlocks > 0 && getCurrentBlock() != null) {

            // One tab per open block, then the delta. E.g. at depth 2 the line starts with two
            // tabs and "[delta] ".
            if (numOfBlocks < tabs.length) {
                outputBuffer.append(tabs[numOfBlocks]);
            } else {
                for (int i = 0; i < numOfBlocks; i++) {
                    outputBuffer.append("\t");
                }
            }

            // Milliseconds since the outermost block started, because every block shares the
            // engine start time.
            long delta = (new Date()).getTime()
                    - getCurrentBlock().getStartTime();
            outputBuffer.append("[").append(delta).append("] ");

        }
    }

    /*
     * This method implements the LOG.BUFFER.SIZE property, which limits the
     * size of the outgoing log message.
     * 
     * If the limit is exceeded then it's better to discard all out going log
     * messages rather than only the excessive portion of the output buffer
     * because after the overflow is detected, some part of the log may have
     * been thrown away and continued use of the buffer may lead to unwarranted
     * results.
     */
    private final void checkOverflow() {
        int maxBufferSize = getMaxBufferSize();
        // A limit of zero or less, including the default of -1, disables the check.
        if (maxBufferSize > 0 && outputBuffer.length() > maxBufferSize) {

            // Once a message has been logged, or the action is FLUSH, the overflow goes to the
            // listener. With no listener registered, the buffer keeps growing.
            if (!hasLogMsg && !isFlushAfterOverflow()) {
                // clear the buffer to prevent subsequent log blocks from
                // overflowing the buffer. This only makes sense when the
                // action is not FLUSH. For action FLUSH, an event is generated.
                if (outputBuffer != null) {
                    outputBuffer.setLength(0);
                }

            } else if (listener != null) {
                listener.bufferOverflow(this);
            }
        }
    }

    /*
     * Get the maximum buffer size allowed.
     */
    private final int getMaxBufferSize() {
        // Any Throwable from the lookup disables the limit rather than interrupting logging.
        try {
            return Config.getInt("LOG.BUFFER.SIZE", -1);
        } catch (Throwable t) {
            return -1;
        }
    }

    /*
     * Return true if the action to be taken after overflow is to FLUSH
     */
    public boolean isFlushAfterOverflow() {
        // FLUSH is the default. Any other value, compared case-sensitively, means discard, and a
        // lookup failure also counts as FLUSH.
        try {
            String action = Config.getString("LOG.OVERFLOW.ACTION", "FLUSH");
            return action.equals("FLUSH");
        } catch (Throwable t) {
            return true;
        }
    }
}
