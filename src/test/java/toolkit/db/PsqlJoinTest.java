package toolkit.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class PsqlJoinTest {
	@Test
	void aSavedOuterJoinLoadsBackWithItsTypeFlagsAndColumns() throws Exception {
		PsqlJoin join = new PsqlJoin();
		join.strOperator = "=";
		join.setOuterJoin(4);
		join.setSql92(false);
		join.setSelfJoin(true);
		join.sColFrom = "ID";
		join.sColTo = "PARENT";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PsqlObjectOutputStream out = new PsqlObjectOutputStream(bytes, null);
		join.writeObj(out);
		out.close();
		PsqlJoin loaded = new PsqlJoin();
		loaded.readObj(new PsqlObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()), null));
		assertTrue(loaded.isLeftOuterJoin());
		assertFalse(loaded.isSql92());
		assertTrue(loaded.isSelfJoin());
		assertEquals("ID", loaded.sColFrom);
		assertEquals("PARENT", loaded.sColTo);
		assertEquals("=", loaded.getOperator());
	}
}
