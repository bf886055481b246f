/*
 * Declares a row source that fills a Record and reports its size.
 */
package jet.connect;

public interface Groupable {


 public void getValues(int row, Record rec);

 public void getValuesByRecordNumber(Record rec);

 public int size();
}
