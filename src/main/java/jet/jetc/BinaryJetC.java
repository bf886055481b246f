package jet.jetc;

// binary format of JetC files

public class BinaryJetC {

	/**
	 * Every name in the name table and the catalog name block is encoded with this charset, and
	 * the stored 4-byte lengths count bytes in this encoding, so changing it changes every length
	 * and offset.
	 */
	static String charsetName = "Unicode";
	/**
	 * The header stores this as a 4-byte int, so only the low 32 bits of the long reach the file.
	 */
	public static final long JetCMagicNumber = -87098658L; // first word of each binary JetC document
	/**
	 * Written as the second int of the header.
	 */
	public static final int currentVersion = 65549; // version of the format
	
	/**
	 * Written as the seventh header int, between two reserved zero ints.
	 */
	public static final int buildNumber = 501;                  // build number

	/**
	 * Description of an object with all its properties.<br>
	 * Format: (byte)ClassDescriptionTagIdentifier, 4 bytes name index, 4 bytes
	 * name index, (byte)PropertyTagIndentifier, 4 bytes size of the properties <br>
	 * followed by {@link #propertySize} bytes for each property <br>
	 */
	public static final byte ClassDescriptionTagIdentifier = 0;

	/**
	 * Written in a class description before the 4 bytes holding the size of
	 * the properties.
	 */
	public static final byte PropertyTagIndentifier = 1;

	/**
	 * Description of a child object; same layout as a class description.
	 */
	public static final byte ChildrenTag = 2;

	/**
	 * Tag is followed by the 4-byte size of the table in bytes, followed by
	 * (4+4)-bytes for every entry. Each entry consists of two 4-byte integers. <br>
	 * The first integer is the index in the name table, the second one the
	 * count stored for that name.
	 */
	public static final byte NameTableTagIndentifier = 3;

	/**
	 * Ends the description of an object.
	 */
	public static final byte EndClassBodyTagIdentifier = (byte) -1;

	/**
	 * number of bytes of a property.
	 */
	public static final int propertySize = 9;

	/**
	 * number of bytes of an entry in the name count table.
	 */
	public static final int nameTableEntrySize = 8;

	/** Size of the header of the file */
	public static final int FileHeaderSize = 32;

	/** Possible subfix tags to PropertyTagIndentifier */
	/** Property value is a string */
	public static final byte PTypeString = 0;
	/** Property value a reference to a given string */
	public static final byte PTypeReference = 1;
	/** Property value is null */
	public static final byte PTypeNull = 2;
	/** Property is given by another property */
	public static final byte PTypeSpecial = 3;
	/** Property value is a Integer */
	public static final byte PTypeInt = 4;
	/** Property value is a Float */
	public static final byte PTypeFloat = 5;
	/** tag of the block holding the catalog name */
	public static final byte GUNameTagIdentifier=(byte)5;
	
	/**
	 * The stored length counts the name index plus the content, so 10 content bytes give a length
	 * of 14.
	 */
	public static final byte BytesTypedPropertyTagIdentifier= (byte)6; // tag followed by 4 bytes length (once more), 4 bytes name index, then content
														
	/**
	 * On a root object, a property with this name is written as the catalog name block and not as
	 * a property record.
	 */
	public static final String universeName = "CatalogName";

	/** tag of the block holding the formula code  <br>
	followed by 4 bytes containing length of what follows,   <br>
	then the code <br>
	*/
	public static final byte formulaClassTagIdentifier= (byte)7;
	
	/**
	 * For this tag the stored length is always 12: a 4-byte name index and an 8-byte big-endian
	 * value.
	 */
	public static final byte LongTypedPropertyTagIdentifier= 10; // tag followed by 4 bytes length (once more), 4 bytes name index, then content
	public static final byte DoubleTypedPropertyTagIdentifier= 11; // tag followed by 4 bytes length (once more), 4 bytes name index, then content

}
