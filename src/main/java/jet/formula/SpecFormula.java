/*
 * Computes a derived date column. exec reads a source cell from the current record and passes it
 * to the formula function that funcType selects. It then writes the returned date into the cell
 * for colDesc. setTarget supplies the source column and setColDesc the destination.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;

public class SpecFormula extends JetRptFormula {

  /**
   * -1 leaves the target untouched. 10 through 17 select the day, week, half-month, month,
   * quarter, half-year, year and bi-week functions, and any other code throws an Error.
   */
  int funcType = -1;
  DbColDesc source;

  public void exec(JavaFormula jf) {

    DbValue to=jf.rec.getCell(colDesc);

    DbValue fv=null;

    try{
      fv=jf.rec.getCell(source);
    } catch (ArrayIndexOutOfBoundsException e){
      // On an out-of-range index, the position is found again by column name in the record's
      // model, stored on source, and the read is retried.
      source.setColIndex(jf.rec.getRecordModel().indexOfCell(source.getColName()));
      fv=jf.rec.getCell(source);
    }

    switch (funcType) {
      case -1:
        break;
      case 10:
        ((DbDateTime)to).set(jf.formulafunctions.ForEachDay((DbDateTime)fv).get());
        break;
      case 11:
        ((DbDateTime)to).set(jf.formulafunctions.ForEachWeek((DbDateTime)fv).get());
        break;
      case 12:
        ((DbDateTime)to).set(jf.formulafunctions.ForEachHalfMonth((DbDateTime)fv).get());
        break;
      case 13:
        ((DbDateTime)to).set(jf.formulafunctions.ForEachMonth((DbDateTime)fv).get());
        break;
      case 14:
        ((DbDateTime)to).set(jf.formulafunctions.ForEachQuarter((DbDateTime)fv).get());
        break;
      case 15:
        ((DbDateTime)to).set(jf.formulafunctions.ForEachHalfYear((DbDateTime)fv).get());
        break;
      case 16:
        ((DbDateTime)to).set(jf.formulafunctions.ForEachYear((DbDateTime)fv).get());
        break;
      case 17:
        ((DbDateTime)to).set(jf.formulafunctions.ForEachBiWeek((DbDateTime)fv).get());
        break;
      default:
        throw new Error("Unsupported function : " + funcType);
    }
  }

  public void setTarget(DbColDesc al) {
    source = al;

  }

  public SpecFormula() { }


  public SpecFormula(int funcType) {
    this.funcType = funcType;
  }

  public DbColDesc getColDesc() {
    return colDesc;
  }

  public void setColDesc(DbColDesc cd) {
    colDesc = cd;
  }
}
