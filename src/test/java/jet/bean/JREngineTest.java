package jet.bean;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JREngineTest {
	@TempDir
	Path tmp;

	/** A load that fails tells why through getStatus, the status the callers read; the catalog is the one set by setCatName. */
	@Test
	void aFailedLoadIsReportedByGetStatus() throws Exception {
		JREngine engine = new JREngine();
		assertFalse(engine.loadReport(true), "no report name set");
		assertTrue(engine.getStatus().startsWith("Please set report name first!"), engine.getStatus());

		engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(new File(tmp.toFile(), "missing.cat").getPath());
		engine.setReportName(new File(tmp.toFile(), "missing.cls").getPath());
		assertFalse(engine.loadReportForRsd(), "catalog and report do not exist");
		String status = engine.getStatus();
		assertTrue(status.startsWith("Error: Cannot open the catalog") && status.contains("missing.cat"), status);
	}
}
