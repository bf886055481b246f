package jet.universe.psql;

import java.awt.Point;

/**
 * The place of a name in a statement: x is its first and y the index after its last character.
 * I records whether the name was led by ':' rather than '@'; it is handed on as the planA flag
 * of RptPsqlQuery.getValueOfRptParameter.
 */
public class PointEx extends Point {
	public boolean I = false;

	public PointEx() {
	}

	public PointEx(PointEx p) {
		super(p);
		I = p.I;
	}

	public boolean isRawReplce() {
		return I;
	}
}
