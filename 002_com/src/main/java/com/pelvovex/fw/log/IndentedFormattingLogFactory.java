package com.pelvovex.fw.log;

import java.util.LinkedList;

/**
 * Decorates another LogFactory so that text logged inside trace blocks is indented by one tab per
 * open block of the current thread. Detached blocks do not indent.
 */
public class IndentedFormattingLogFactory implements LogFactory {

    /**
     * The open blocks of the current thread, innermost first; true for a block that indents.
     */
    private static final ThreadLocal<LinkedList<Boolean>> blocks = new ThreadLocal<LinkedList<Boolean>>() {
        protected LinkedList<Boolean> initialValue() {
            return new LinkedList<Boolean>();
        }
    };

    private LogFactory factory;

    public IndentedFormattingLogFactory(LogFactory factory) {
        this.factory = factory;
    }

    public Log create(String name) {
        return new IndentedLog(factory.create(name));
    }

    public Log create(@SuppressWarnings("rawtypes") Class cl) {
        return new IndentedLog(factory.create(cl));
    }

    private static class IndentedLog extends FilterLog {

        IndentedLog(Log log) {
            super(log);
        }

        public void logText(String text, LogLevel level) {
            StringBuilder sb = new StringBuilder();
            for (Boolean indents : blocks.get()) {
                if (indents) {
                    sb.append('\t');
                }
            }
            log.logText(sb.append(text).toString(), level);
        }

        public void startTraceBlock(String blockName) {
            logText("Start of " + blockName, LogLevel.TRACE);
            blocks.get().push(Boolean.TRUE);
            log.startTraceBlock(blockName);
        }

        public void startDetachedTraceBlock(String blockName) {
            logText("Start of " + blockName, LogLevel.TRACE);
            blocks.get().push(Boolean.FALSE);
            log.startDetachedTraceBlock(blockName);
        }

        public void endTraceBlock() {
            blocks.get().poll();
            log.endTraceBlock();
        }
    }
}
