package jet.report.xls;

/**
 * Holds an index, a byte array, an int array and a name. The constructor replaces the 17-byte and
 * 8-int initial arrays with the arrays passed in.
 */
class Info{
	int index;
	byte[] data = new byte[17];
	int[] values = new int[8];
	String name;
	Info(int index,byte[] data,int[] values,String name){
		this.index = index;
		this.data = data;
		this.values = values;
		this.name = name;
	}
}
