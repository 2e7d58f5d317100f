package com.pelvovex.fw.log;

/**
 * Creates the Log objects handed out by {@link Log#getLog}. Install one with
 * {@link Log#setLogFactory}.
 */
public interface LogFactory {

    Log create(String name);

    Log create(@SuppressWarnings("rawtypes") Class cl);
}
