package jet.server.db.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Table;
import jet.server.db.core.WorkspaceManager;
import jet.server.jrc.JRDataService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A row of a system table as the systables backup writes it and the restore reads it back.
 */
class AbstractTransferHelpTest {
	@TempDir
	Path tmp;

	@Test
	void aRestoredTextKeepsItsCommasAndLineBreaks() throws Throwable {
		String oldPath = ServerEnv.propertiesPath;
		ServerEnv.propertiesPath = tmp.toString() + File.separator;
		ServerEnv.initEmptyServerProps();
		WorkspaceManager.destroy();
		Properties p = new Properties();
		p.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "realmT");
		WorkspaceManager.createInstance(p);
		JRDataService data = new JRDataService("realmT");
		try {
			Table t = (Table) data.getCatalogVersionTable();
			FieldValue[] row = t.fields().values();
			// Every field gets a value, so no column of the row is empty.
			for (int i = 0; i < row.length; i++)
				row[i].setValue("1");
			// The second field holds a comma, a doubled comma and a line break, which must stay
			// inside one field across export and import.
			row[1].setValue("monthly, by region,,\nsecond line");
			String text = AbstractTransferHelp.formatExport(new StringBuffer(), row);

			List rows = new ArrayList();
			// importsTableData returns the rows read and adds each to the list; the text is one
			// row, so 1.
			assertEquals(1, AbstractTransferHelp.importsTableData(t, rows, new ByteArrayInputStream(text.getBytes())));
			assertEquals("monthly, by region,,\nsecond line", ((FieldValue[]) rows.get(0))[1].getValue());
		} finally {
			data.destroy();
			WorkspaceManager.destroy();
			ServerEnv.propertiesPath = oldPath;
		}
	}
}
