package jet.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import jet.Env;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's log file (JREngine.setLogFile) set up from the LogConfig.properties of the bin folder. */
class JRLoggingUtilTest {
	@Test
	void aConfigWithoutFormatWritesTheTextLog(@TempDir Path dir) throws Exception {
		// The config has a layout and append but no format key; properties files are read as
		// ISO-8859-1.
		Files.write(dir.resolve("LogConfig.properties"), "layout=%m%n\nappend=true\n".getBytes("ISO-8859-1"));
		// These statics are shared with other tests and are restored in finally.
		String binPath = Env.binPath, pattern = JRLoggingUtil.DEF_PATTERN;
		Logger[] roots = JRLogger.getJRRootLoggers();
		// The appenders of each root logger are saved so the log file's appender added by
		// configLog is taken off afterwards.
		List[] saved = new List[roots.length];
		for (int i = 0; i < roots.length; i++)
			saved[i] = Collections.list(roots[i].getAllAppenders());
		try {
			// binPath must end in a separator.
			Env.binPath = dir.toString() + File.separator;
			JRLoggingUtil.configLog(dir.resolve("run.log").toString());
			assertTrue(Files.exists(dir.resolve("run.log")));
		} finally {
			Env.binPath = binPath;
			JRLoggingUtil.DEF_PATTERN = pattern;
			for (int i = 0; i < roots.length; i++) {
				roots[i].removeAllAppenders();
				for (Object a : saved[i])
					roots[i].addAppender((Appender) a);
			}
		}
	}
}
