package com.pelvovex.fw.log;

/**
 * Decorates another LogFactory so that text logged inside trace blocks is indented by one tab per
 * open block of the current thread.
 */
public class IndentedFormattingLogFactory implements LogFactory {

    private static final ThreadLocal<int[]> depth = new ThreadLocal<int[]>() {
        protected int[] initialValue() {
            return new int[1];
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
            for (int i = depth.get()[0]; i > 0; i--) {
                sb.append('\t');
            }
            log.logText(sb.append(text).toString(), level);
        }

        public void startTraceBlock(String blockName) {
            logText("Start of " + blockName, LogLevel.TRACE);
            depth.get()[0]++;
            log.startTraceBlock(blockName);
        }

        public void startDetachedTraceBlock(String blockName) {
            startTraceBlock(blockName);
        }

        public void endTraceBlock() {
            int[] d = depth.get();
            if (d[0] > 0) {
                d[0]--;
            }
            log.endTraceBlock();
        }
    }
}
