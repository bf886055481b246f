package jet.datasource.hds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The values of an array column of an XML data source, read with the column's number format. */
class ArrayImplTest {
	@Test
	void formattedDecimalsKeepTheirDigits() throws Exception {
		ArrayImpl a = new ArrayImpl(Types.DECIMAL, new DecimalFormat("#,##0.00"));
		// The grouping comma has to be read through the column's format; BigDecimal on its own
		// would reject "1,234.10".
		a.setValue(new Vector(java.util.List.of("1,234.10")));
		// BigDecimal.equals compares scale too, so the value read must be 1234.1 with scale 1.
		assertEquals(new BigDecimal("1234.1"), ((BigDecimal[]) a.getArray())[0]);
	}
}
