package jet.export.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.report.JetRptReportPanel;
import jet.jetc.WriteFailureException;

/**
 * Saving a report as XML, as ReportLoader and the catalog editor do it: new ObjectToXML(object,
 * path). Saving as text formats is a licensed feature; without a licence key the save is refused
 * with WriteFailureException and no file is written.
 */
class ObjectToXMLTest {
	@Test
	void withoutALicenceSavingAsXmlIsRefused(@TempDir Path dir) throws Exception {
		JetRptReportPanel report = new JetRptReportPanel();
		// The constructor does the save itself, so the refusal comes out of new.
		assertThrows(WriteFailureException.class, () -> new ObjectToXML(report, dir.toString()));
		// Not even a partial file may be left in the directory.
		assertEquals(0, Files.list(dir).count());
	}
}
