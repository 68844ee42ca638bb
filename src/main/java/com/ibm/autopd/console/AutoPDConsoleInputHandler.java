package com.ibm.autopd.console;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.input.DefaultInputHandler;
import org.apache.tools.ant.input.InputRequest;

/**
 * Input handler of a console collection: <code>ant -inputhandler
 * com.ibm.autopd.console.AutoPDConsoleInputHandler</code>. It reads the answers of
 * <code>&lt;input&gt;</code> and <code>&lt;inputdialog&gt;</code> from standard input one line at a
 * time, so that answers given ahead through a pipe are not lost.
 */
public class AutoPDConsoleInputHandler extends DefaultInputHandler {

	private AutoPDConsole console;

	public AutoPDConsoleInputHandler() throws IOException {
		console = new AutoPDConsole();
	}

	public AutoPDConsole getAutoPDConsole() {
		return console;
	}

	public void handleInput(InputRequest request) throws BuildException {
		do {
			System.out.println(getPrompt(request));
			try {
				String input = readLine(null);
				if (input == null)
					throw new BuildException("unexpected end of stream while reading input"); //$NON-NLS-1$
				request.setInput(input);
			} catch (IOException e) {
				throw new BuildException(e);
			}
		} while (!request.isInputValid());
	}

	/**
	 * Reads a line of standard input and records it in the response file.
	 * 
	 * @param key - name of the answer in the response file, null to record nothing
	 * @return the line, or null at the end of the input
	 * @throws IOException if standard input cannot be read
	 */
	public String readLine(String key) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = System.in.read()) != -1 && c != '\n') {
			if (c != '\r')
				line.write(c);
		}
		if (c == -1 && line.size() == 0)
			return null;
		String input = line.toString();
		if (key != null)
			console.writeValue(key, input);
		return input;
	}
}
