package jet.textobj;

import java.util.Hashtable;

/**
 * The RTF control words a text object knows. Each word has an id, a type (bits: SYMBOL, PROP,
 * APPLY, DEST), the owner its property goes to (the owner codes of the RTF parser: 1 current body,
 * 3 rtf destination, 8 document, 9 section, 10 paragraph, 11 character format, 12 tab
 * definition, 13 positioned frame) and the name of the property or template it sets. Words the
 * parser or the objects test by id keep fixed ids; the others are numbered from FIRST_FREE_ID.
 */
public class Kwd {
	/** a control symbol that stands for a character, e.g. \{ or \lquote */
	public static final int SYMBOL = 1;
	/** sets a property of its owner */
	public static final int PROP = 8;
	/** acts on the parser state, e.g. \par or \plain */
	public static final int APPLY = 128;
	/** starts a destination (a group with its own object), e.g. \fonttbl */
	public static final int DEST = 256;

	/**
	 * Every fixed id is below this (the highest is 945), so numbered words never take a fixed id.
	 */
	private static final int FIRST_FREE_ID = 1000;
	/**
	 * Numbers follow the order of the def calls. Reordering them changes the ids of numbered
	 * words.
	 */
	private static int nextId = FIRST_FREE_ID;
	private static final Hashtable byImg = new Hashtable();
	private static final Hashtable byId = new Hashtable();

	private final String img;
	private final int id;
	private final int type;
	private final int owner;
	private final String name;

	private Kwd(String img, int id, int type, int owner, String name) {
		this.img = img;
		this.id = id;
		this.type = type;
		this.owner = owner;
		this.name = name;
	}

	private static void def(String img, int id, int type, int owner, String name) {
		Kwd k = new Kwd(img, id, type, owner, name);
		byImg.put(img, k);
		// A later def with the same image or id replaces the earlier one in that map.
		byId.put(new Integer(id), k);
	}

	/**
	 * e.g. "~", the first numbered word, gets 1000 and "-" gets 1001.
	 */
	private static void def(String img, int type, int owner, String name) {
		def(img, nextId++, type, owner, name);
	}

	/** property words named like their property */
	private static void props(int owner, String[] names) {
		for (int i = 0; i < names.length; i++)
			def(names[i], PROP, owner, names[i]);
	}

	/** the words of a flag property's table */
	private static void flags(int owner, String propName) {
		// The call loads FlagPropTbl and its tables first. An unknown name gives null and fails
		// here while the class loads.
		FlagPropTbl t = FlagPropTbl.getFlagPropTbl(propName);
		for (int i = 0; i < t.entries.size(); i++)
			def(t.getKwd(i), PROP, owner, propName);
	}

	static {
		// ids the parser, the raw lexer and the objects test
		def("'", 12, SYMBOL, 0, "'");
		def("\\", 16, SYMBOL, 0, "\\");
		def("{", 18, SYMBOL, 0, "{");
		def("}", 20, SYMBOL, 0, "}");
		// Type 0: neither symbol nor property. Its data goes to the "data" of the current body.
		def("bin", 107, 0, 1, "data");
		def("bullet", 157, SYMBOL, 0, "bullet");
		def("_", 352, SYMBOL, 0, "_");
		def("endash", 355, SYMBOL, 0, "endash");
		def("ldblquote", 507, SYMBOL, 0, "ldblquote");
		def("lquote", 545, SYMBOL, 0, "lquote");
		def("par", 630, APPLY, 6, "par");
		// pard both acts on the parser (APPLY) and sets the paragraph format (PROP).
		def("pard", 631, APPLY | PROP, 10, "pard");
		def("plain", 691, APPLY, 11, "plain");
		def("rdblquote", 790, SYMBOL, 0, "rdblquote");
		def("rquote", 806, SYMBOL, 0, "rquote");
		def("sect", 833, APPLY, 5, "sect");
		def("sectd", 834, APPLY | PROP, 9, "sectd");
		def("tab", 895, APPLY, 6, "tab");
		// tb and tx need fixed ids, so they are defined here and the tabstyle table is never
		// passed to flags.
		def("tb", 896, APPLY, 12, "tabstyle");
		def("tx", 931, APPLY, 12, "tabstyle");
		def("u", 945, SYMBOL, 0, "u");
		// other control symbols
		def("~", SYMBOL, 0, "~");
		def("-", SYMBOL, 0, "-");
		def("emdash", SYMBOL, 0, "emdash");
		def("line", APPLY, 6, "line");
		// destinations
		def("rtf", DEST, 0, "rtf");
		def("fonttbl", DEST, 3, "fonttbl");
		def("filetbl", DEST, 3, "filetbl");
		def("colortbl", DEST, 3, "colortbl");
		def("pict", DEST, 7, "pict");
		def("field", DEST, 7, "field");
		def("fldinst", DEST, 1, "fldinst");
		def("fldrslt", DEST, 1, "fldrslt");
		// formats
		props(3, new String[] { "deff" });
		props(8, new String[] { "deftab", "paperw", "paperh", "margl", "margr", "margt", "margb" });
		flags(8, "txtvalign");
		flags(10, "paraalign");
		props(10, new String[] { "fi", "li", "ri", "sb", "sa", "sl", "slmult" });
		props(11, new String[] { "b", "caps", "fs", "i", "strike", "strikedl", "ul", "cf", "cb" });
		def("f", PROP, 11, "f");
		flags(12, "tablead");
		flags(12, "tabkind");
		props(13, new String[] { "absw", "absh", "abslock", "nowrap", "dxfrtext", "dfrmtxtx", "dfrmtxty",
				"dropcapli", "dropcapt" });
		flags(13, "hframe");
		flags(13, "hdist");
		flags(13, "vframe");
		flags(13, "vdist");
		// words of the current destination
		props(1, new String[] { "red", "green", "blue", "fid", "frelative", "wbmbitspixel", "wbmplanes",
				"wbmwidthbytes", "picw", "pich", "picwgoal", "pichgoal", "picscalex", "picscaley", "picscaled",
				"piccropt", "piccropb", "piccropr", "piccropl", "picbmp", "picbpp", "fldalt" });
		flags(1, "fontfamily");
		flags(1, "picttype");
		flags(1, "fieldmod");
	}

	/** the control word, or null when it is not known */
	public static Kwd getKwd(String img) {
		// The image is looked up without its backslash, e.g. getKwd("par").
		return (Kwd) byImg.get(img);
	}

	public static Kwd getKwd(int id) {
		return (Kwd) byId.get(new Integer(id));
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public boolean isType(int t) {
		// True when any bit of t is set, e.g. pard passes both APPLY and PROP.
		return (type & t) != 0;
	}

	public int getOwner() {
		return owner;
	}

	/** the property or template the word sets */
	public String getName() {
		return name;
	}

	/** the control word as written, without backslash and parameter */
	public String getImg() {
		return img;
	}

	public String toString() {
		return "\\" + img;
	}
}
