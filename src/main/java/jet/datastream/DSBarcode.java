/*
 * Barcode field that stores a DbValue in the data stream after the inherited field data and paints
 * by handing itself to a JReportBarcode view.
 */
package jet.datastream;

import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.thinviewer.JReportBarcode;

public class DSBarcode extends DSDBField{
	
	DbValue value;
	JReportBarcode barcodeView;
	protected void readProperties(DataInput din, DSDataStreamable parent) throws IOException{
		super.readProperties(din,parent);
		// Reading, writing and propLength all go through the DSOtherField value helpers, so the
		// byte count matches what is written.
		this.value = DSOtherField.readValue(din);
	}
	protected void writeProperties(DataOutput dout) throws IOException{
		super.writeProperties(dout);
		DSOtherField.writeValue(dout,this.value);
	}
	public void setValue(DbValue value){
		// Stores the result of value.clone() instead of the caller's object; null stays null.
		this.value = value==null?value:(DbValue)value.clone();
	}
	protected int propLength(){
		int length = super.propLength();
		length +=DSOtherField.valueSize(this.value);
		return length;
	}
	public void paint(Graphics g){
		// A new view is built and given this field on every paint.
		this.barcodeView = new JReportBarcode();
		this.barcodeView.setProperty(this);
		this.barcodeView.paint(g);
	}
	
	public DSBarcode dup(DSBarcode obj){
		Throwable ex = new Exception();
		ex.printStackTrace();
		super.dup(obj);
		obj.setValue(this.value);
		return obj;
	}
	
	public Object clone(){
		Throwable ex = new Exception();
		ex.printStackTrace();
		return this.dup(new DSBarcode());
	}
	
}
