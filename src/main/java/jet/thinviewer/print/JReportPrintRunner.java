package jet.thinviewer.print;

import java.awt.Frame;
import java.io.File;
import java.io.PrintStream;

import jet.JViewResource;
import jet.util.NullStream;

/**
 *	Command line entry point that prints a report file.
 */
public class JReportPrintRunner {

	/**
	 * main function.
	 * @param args String array that contains the absolute path of the report file.
	 */
	public static void main(String[] args) {
		// replace the default output streams
		System.setOut(new PrintStream(new NullStream())); // prevent unhandled output
		System.setErr(new PrintStream(new NullStream())); // prevent unhandled output

		// Exit status is 0 after printing, and 1 when no argument is given or the named file does
		// not exist.
		if (args.length >= 1) {
			File reportFile = new File(args[0]);
			if (reportFile.exists()) {
				// now start to print the report
				Frame frame = new Frame(JViewResource.getMessage("TV_PRINT_TITLE"));
				// A visible frame is created and passed as the owner to printInSameProcess.
				frame.setBounds(50, 50, 200, 80);
				frame.show();
				JReportPrinter.printInSameProcess(frame, reportFile.getPath(), null, true, null, false, null, false, false, false, null, null);
				System.exit(0);
			}
		}

		System.exit(1);
	}

}
