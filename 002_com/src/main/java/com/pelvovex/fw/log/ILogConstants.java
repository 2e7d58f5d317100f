package com.pelvovex.fw.log;

/**
 * Marker for the log constants shared by its implementors.
 */
public interface ILogConstants {
}
