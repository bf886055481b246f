package timer;

import java.io.PrintStream;

import jet.log.JRLogger;

/**
 * Clocker provides a method to time an event.
 * It can calculate the elapsed time between two certain events.
 * Call the <b><code>reset</code></b> method before your statement starts
 * and call <code><b>elapsed</b></code> after that.
 * You can also call the built-in <b><code>output</code></b> method to
 * print out the elapsed milliseconds. Clock have not much precise.
 * The precise of elapsed time is depends on Java VM.
 */
public class Clocker {
	private long 				 startTime;
	private long 				 pauseTime;
	/**
	 * Shared by every Clocker. It starts at -1 so the first live instance prints with no indent,
	 * and each further live one adds four spaces.
	 */
	private static int 				 indentLevel = -1;
	private String prompt = "";

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(
		Clocker.class.getName());
	/**
	 * Records whether this instance still holds one level of the shared indent.
	 */
	boolean indented = false;
	boolean paused = false;

	public void reset() {
		startTime = System.currentTimeMillis();
		paused = false;
	}
	public long elapsed() {
		// While paused, the value stays frozen at the pause moment.
		if(paused) return (pauseTime - startTime);
		else return (System.currentTimeMillis() - startTime);
	}
	
	
	public void indent () {
		indented = true;
		indentLevel++;
	}
	public void unindent () {
		indented = false;
		indentLevel--;
	}
	public void pause() {
		pauseTime = System.currentTimeMillis();
		paused = true;
	}
	public void restart() {
	    // Shifts the start by the paused span so that span is excluded. For example, start at
	    // 1000, pause at 1500 and restart at 2000 make startTime 1500, so elapsed at 2100 is 600.
	    if(paused) startTime = startTime + (System.currentTimeMillis() - pauseTime);
		paused = false;
	}
	

	public void destroy() {
		// The flag makes destroy and finalize lower the shared level at most once.
		if(indented) unindent();
	}


	protected void finalize() {
	 	destroy();
	}
	public Clocker() {
		reset();
		this.indent();
	}

	public Clocker(String prompt) {
		this();
		setPrompt(prompt);
	}
/**
 *	set the prompt string that it's the first printed out information
 *
 * @param newPrompt java.lang.String
 */
public void setPrompt(String newPrompt) {
	prompt = newPrompt;
}
/**
 *	build and print out message with prompt and elapsed milliseconds to 
 * PrintStream
 *
 * @param pStream java.io.PrintStream
 */
public void output(PrintStream pStream) {
	output(pStream, prompt);
}
/**
 * Build and print out the
 * message to PrintStream.
 *
 * @param PrintStream pStream
 * @param  String message
 */
public void output(PrintStream pStream, String message) {

	// When the logger is external, the stream is ignored and the line goes to debug logging only.
	if(! JRLogger.isExternal()) {
		for(int i = 0; i < indentLevel; i ++)
			pStream.print("    ");
		pStream.println("=== Timer === "  + message + " ELAPSED: " + elapsed());
		pStream.flush();
	} else {
		if(logger.isDebugEnabled())
			logger.debug("Timer\n" + message + " ELAPSED: " + elapsed());
	}
	
}
public void output() {
	output(System.out, prompt);
}
/**
 * Build and output message to standard output.
 *
 * @param  String message
 */
public void output(String message) {
	output(System.out, message);
}
}
