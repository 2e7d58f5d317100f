/*
 * Adapts a DataHandler as an XML transform StreamSource. The handler's name serves as both public
 * and system identifier, and each getInputStream call opens the handler's stream.
 */
package com.ixroza.io;

import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.xml.transform.stream.StreamSource;

public class DataHandlerSource
extends StreamSource {

	private static final Log log = Log.getLog(DataHandlerSource.class);
	private DataHandler handler;

	public DataHandlerSource(DataHandler handler) {
		this.handler = handler;
		setPublicId(handler.getName());
		setSystemId(handler.getName());
	}

	public DataHandler getDataHandler() {
		return handler;
	}

	public InputStream getInputStream() {
		try {
			return handler.getInputStream();
		} catch (IOException e) {
			log.error(e);
			// An IOException is logged and turned into a null stream.
			return null;
		}
	}

}
