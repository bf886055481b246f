package jet.jetc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;

import jet.jetc.ReportLoader;
import jet.jetc.SampleReports;
import jet.util.EnginePerformance;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report cache as the engine keeps it: reports loaded while caching is on are held, and
 * turning report caching off lets every report that no one pinned go.
 */
class JetCManagerTest {
	@TempDir
	Path tmp;

	@Test
	void turningReportCachingOffDropsEveryUnpinnedReport() throws Exception {
		// The engine-wide manager is put back in finally, whatever this test leaves installed.
		EnginePerformance before = ReportLoader.getJetCManager();
		try {
			JetCManager manager = new JetCManager();
			// Five is above the two reports loaded, so both are still cached before caching is
			// turned off.
			manager.setRptCacheSize(5);
			manager.cacheLoadedReports(true);
			// Distinct names give two cache entries.
			for (String name : new String[] {"first", "second"}) {
				File cls = SampleReports.write(tmp.toFile(), name);
				try (InputStream in = new FileInputStream(cls)) {
					manager.loadObject(cls, in, false);
				}
			}
			assertEquals(2, manager.getCachedRptNames().size());
			manager.cacheLoadedReports(false);
			assertTrue(manager.getCachedRptNames().isEmpty(), manager.getCachedRptNames().toString());
		} finally {
			ReportLoader.setJetCManager(before);
		}
	}
}
