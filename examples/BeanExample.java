import java.io.File;

import jet.bean.JREngine;

/**
 * Runs a report on its catalog with the engine bean (jet.bean.JREngine) and exports the result to
 * PDF and HTML:  BeanExample <report home> <catalog .cat> <report .cls> <output folder>
 * It begins behind the bean's licence check, as the project's tests do: runReport() first checks
 * the report home and the runtime uid and key (setUID, setKey) and refuses a run without them;
 * loadReport(true) is the run that follows that check, and the temp path is the one it sets.
 */
public class BeanExample {
	public static void main(String[] args) throws Exception {
		// The temp folder sits under the report home and is created before its path goes to the
		// engine. mkdirs does nothing for folders that already exist.
		File temp = new File(args[0], "temp");
		File out = new File(args[3]);
		temp.mkdirs();
		out.mkdirs();
		JREngine engine = new JREngine();
		engine.setReportHome(args[0]);
		engine.setTempPath(temp.getPath());
		engine.setCatName(args[1]);
		engine.setReportName(args[2]);
		// On failure the engine status is printed and the process exits with 1, so no export runs.
		if (!engine.loadReport(true)) {
			System.err.println(engine.getStatus());
			System.exit(1);
		}
		System.out.println("PDF " + engine.exportToPdf(new File(out, "result.pdf").getPath()));
		System.out.println("HTML " + engine.exportToHtml(new File(out, "result.html").getPath()));
		// Releases the engine once both exports are done.
		engine.exit();
	}
}
