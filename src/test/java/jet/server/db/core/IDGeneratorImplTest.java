package jet.server.db.core;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jet.server.ServerEnv;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.jrc.JRDataService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ID generator of the HSQLDB system tables of a realm, shared by all tables of its database.
 */
class IDGeneratorImplTest {
	@TempDir
	Path tmp;

	@Test
	void twoCallersOfANewIdentityGetDifferentIds() throws Throwable {
		String oldPath = ServerEnv.propertiesPath;
		ServerEnv.propertiesPath = tmp.toString() + File.separator;
		ServerEnv.initEmptyServerProps();
		WorkspaceManager.destroy();
		Properties p = new Properties();
		p.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "realmI");
		WorkspaceManager.createInstance(p);
		JRDataService data = new JRDataService("realmI");
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			IDGenerator gen = ((DatabaseImpl) WorkspaceManager.getInstance().workspaces("realmI").databases("systables"))
					.getIDGenerator();
			Table table = (Table) data.getCatalogVersionTable();
			for (int i = 0; i < 20; i++) {
				Field field = new FieldImpl(table.getName(), "N" + i, JDBCType.INTEGER, 0, Field.Identity, 0);
				CyclicBarrier start = new CyclicBarrier(2);
				Future<Integer> a = pool.submit(() -> { start.await(); return gen.getID(table, field); });
				Future<Integer> b = pool.submit(() -> { start.await(); return gen.getID(table, field); });
				assertNotEquals(a.get(), b.get(), "identity N" + i);
			}
		} finally {
			pool.shutdownNow();
			data.destroy();
			WorkspaceManager.destroy();
			ServerEnv.propertiesPath = oldPath;
		}
	}
}
