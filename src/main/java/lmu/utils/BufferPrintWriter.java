/*
 * Text printed to getWriter() builds up in memory; getBuffer() flushes and returns all of it so
 * far, without clearing it.
 */
package lmu.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/** A PrintWriter that writes into memory. */
public class BufferPrintWriter {
	StringWriter sw = new StringWriter();
	PrintWriter pw = new PrintWriter(sw);

	public PrintWriter getWriter(){
		return pw;
	}
	public String getBuffer(){
		pw.flush();
		return sw.toString();
	}
}
