/*
 * Plain FileHandler subtype, used here only as the type that CBE101Formatter.getHead tests to
 * choose the trace stylesheet.
 */
package com.ibm.autopd.core.internal.logger.cbe;

import java.io.IOException;
import java.util.logging.FileHandler;

/**
 * FileHandler to generate the ISA-lite trace(backend) formatted files.
 */
public class ISALiteTraceHandler extends FileHandler {

	public ISALiteTraceHandler() throws IOException, SecurityException {
		super();
	}

}
