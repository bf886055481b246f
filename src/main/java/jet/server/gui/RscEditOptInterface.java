package jet.server.gui;

/**
 * This interface defines methods regarding resource editor options.  It
 * includes filter options for display catalog contents and declare catalog
 * options.
 */

public interface RscEditOptInterface {

	/**
	 * Bit flags for the catalog list filter; F_ALL is F_JCATRPT | F_REACHABLE.
	 */
	static final int F_JCATRPT = 0x1;
	static final int F_REACHABLE = 0x2;
	static final int F_ALL = 0x3;

	/**
	 * Declare options are plain values in a separate range from the list flags, not bits.
	 */
	static final int DECLARE_ASKALWAYS = 10;
	static final int DECLARE_REACHABLE = 11;
	static final int DECLARE_NOT_REACHABLE = 12;

	public int getDeclareOpt();

	public void saveDeclareOpt( int opt);

    public int getListType();

    public void saveListType( int aType);
}
