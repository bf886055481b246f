package jet.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.junit.jupiter.api.Test;

/**
 * The engine's error log (JREngine): the memory appender on the product's root loggers keeps the
 * fatal events of each engine, the engine named by the thread's NDC.
 */
class JRMemoryAppenderTest {
	@Test
	void fatalEventsAreKeptPerEngine() throws Exception {
		// The memory appender is one shared instance; it is taken off the roots in finally.
		JRMemoryAppender memory = JRMemoryAppender.getMemoryAppender();
		Logger[] roots = JRLogger.getJRRootLoggers();
		for (int i = 0; i < roots.length; i++)
			roots[i].addAppender(memory);
		try {
			// NDC is set before logging, so the events are tagged engine-A.
			JRLoggingUtil.setNDC("engine-A");
			memory.registerEngine("engine-A");
			JRLogger logger = (JRLogger) JRLogger.getLogger("jet.test.EngineWork");
			logger.fatal("disk full", null, "io");
			// Only fatal events are kept; this error must not raise the count.
			logger.error("not fatal: not kept");
			assertEquals(1, memory.getErrorCount("engine-A"));
			JRLoggingEvent e = (JRLoggingEvent) memory.getErrorsByID("engine-A").elementAt(0);
			assertEquals("disk full", e.getMessage());
			assertEquals("io", e.getReason());

			// another engine on another thread keeps its own
			Thread t = new Thread(() -> {
				// NDC is per thread, so this thread's event goes to engine-B, which was never
				// registered.
				JRLoggingUtil.setNDC("engine-B");
				JRLogger.getLogger("jet.test.Other").fatal("B failed");
				NDC.remove();
			});
			t.start();
			// Bounded so a stuck thread cannot hang the test.
			t.join(5000);
			assertEquals(1, memory.getErrorCount("engine-A"));
			assertEquals(1, memory.getErrorCount("engine-B"));
			assertTrue(memory.getActiveEngines().contains("engine-B"));

			memory.releaseEngine("engine-A");
			memory.releaseEngine("engine-B");
			assertEquals(0, memory.getErrorCount("engine-A"));
			assertNull(memory.getErrorsByID("engine-A"));
		} finally {
			for (int i = 0; i < roots.length; i++)
				roots[i].removeAppender(memory);
			// Clears the main thread's NDC stack so it does not reach later tests.
			NDC.remove();
		}
	}
}
