package jet.report.xls;

/**
 * A record defined only by its opcode; everything else is inherited from Biff.
 */
public class InterfaceEND extends Biff {
	public final int opcode(){
		return 226;
	}
}
