package jet.server.tools.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The V5.2 completed table of a realm, in its subtable files, as the migration opens it.
 */
class CompletedTableImplTest {
	@TempDir
	Path tmp;

	@Test
	void compactingKeepsTheParameterFilesOfTheKeptRecords() throws Exception {
		Path history = Files.createDirectories(tmp.resolve("history"));
		// The history folder is static, so it is set before the table is made and set back to null
		// once the table is closed.
		CompletedTableImpl.setHistoryDir(history.toString());
		String base = tmp + File.separator;
		CompletedTableImpl table = new CompletedTableImpl(true, base, "r");
		for (int i = 0; i < 460; i++)
			table.addRecord("t" + i, "/a.cat", "/a.cls", "p" + i + ".param", "", new Date(), "admin", true,
					new long[] { 0, 0 }, "", "jet.server.schedule.jrtasks.RptTask", -1, "id" + i, 1, "");
		for (int i = 0; i < 450; i++)
			table.removeRecord("id" + i);
		table.commit();
		table.close();
		// Record 455 is among the ten kept (ids 450 to 459), so its parameter file must outlive
		// the compaction.
		Files.write(history.resolve("p455.param"), new byte[1]);

		// opening it compacts the table: the 450 removed records go and the rest is written anew
		table = new CompletedTableImpl(true, base, "r");
		table.init(null);
		// 460 records added less 450 removed leaves 10.
		assertEquals(10, table.getAllCompletedTaskRecordsVector().size());
		table.close();
		CompletedTableImpl.setHistoryDir(null);
		assertTrue(Files.exists(history.resolve("p455.param")));
	}
}
