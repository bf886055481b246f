package jet.universe.psql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FileQueryTest {
	@Test
	void aLineCommentHoldingAnotherDashPairIsRemovedWhole() {
		// The comment runs to the line end, past its second dash pair.
		assertEquals("SELECT A FROM T ", FileQuery.removeString("SELECT A -- the key -- first\nFROM T"));
	}
}
