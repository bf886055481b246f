/*
 * Body-less record that supplies only the opcode 0x1034; all other behaviour is inherited from
 * Biff.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

public class End extends Biff{

    public final int opcode() {
        return 0x1034;
    }

}
