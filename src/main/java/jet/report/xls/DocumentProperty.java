/*
 * Property entry marked as type 2, storing the given size little-endian in four bytes at offset
 * 120.
 */
package jet.report.xls;

public class DocumentProperty extends Property implements DataConstants
{
	public DocumentProperty(String name, int size) 
	{
		super(name);

		putLittleEndian(120, size, 4);		// size
		putLittleEndian(67, 1, 1);		// node colour
		putLittleEndian(66, 2, 1);		// entry type
	}
}
