/*
 * Adapts the Apache Commons Logging Log interface to the framework Logger, so code logging through
 * Commons Logging ends up there. Each isXxxEnabled asks Logger.isLogged with a fixed numeric
 * level, and each message method turns the message into a string with toString and forwards it,
 * passing the Throwable first when one is given.
 */
package com.ixroza.fw.log;

import com.pelvovex.fw.log.Logger;

import java.io.Serializable;

import org.apache.commons.logging.Log;

public class CommonLoggerAppender implements Log, Serializable {

	/**
	 * Stays null with the no-argument constructor; only getName reads it, and the forwarded
	 * messages do not include it.
	 */
	private String name = null;

	public CommonLoggerAppender() {
	}

	public CommonLoggerAppender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isDebugEnabled() {
		return Logger.isLogged(125, -1);
	}

	public boolean isErrorEnabled() {
		return Logger.isLogged(300, -1);
	}

	public boolean isFatalEnabled() {
		return Logger.isLogged(400, -1);
	}

	public boolean isInfoEnabled() {
		return Logger.isLogged(150, -1);
	}

	public boolean isTraceEnabled() {
		return Logger.isLogged(100, -1);
	}

	public boolean isWarnEnabled() {
		return Logger.isLogged(200, -1);
	}

	/**
	 * A null message fails with NullPointerException from toString.
	 */
	public void trace(Object message) {
		Logger.trace(message.toString());
	}

	public void trace(Object message, Throwable t) {
		Logger.trace(t, message.toString());
	}

	/**
	 * Debug messages are forwarded to Logger.trace, the same call the trace methods use.
	 */
	public void debug(Object message) {
		Logger.trace(message.toString());
	}

	public void debug(Object message, Throwable t) {
		Logger.trace(t, message.toString());
	}

	public void info(Object message) {
		Logger.info(message.toString());
	}

	public void info(Object message, Throwable t) {
		Logger.info(t, message.toString());
	}

	public void warn(Object message) {
		Logger.warning(message.toString());
	}

	public void warn(Object message, Throwable t) {
		Logger.warning(t, message.toString());
	}

	/**
	 * Logger.error takes the Throwable first, so the one-argument form passes null.
	 */
	public void error(Object message) {
		Logger.error(null, message.toString());
	}

	public void error(Object message, Throwable t) {
		Logger.error(t, message.toString());
	}

	public void fatal(Object message) {
		Logger.fatal(null, message.toString());
	}

	public void fatal(Object message, Throwable t) {
		Logger.fatal(t, message.toString());
	}

}
