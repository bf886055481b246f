/*
 * Field result that adds an x and y coordinate pair to the DSOtherField data; the pair is written
 * after the inherited properties and counted as 8 extra bytes in propLength. Its text comes from
 * the template when the template supplies one, otherwise from the inherited value.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.util.VersionControlable;

public class DSCTField extends DSOtherField{
	public int xCoord;
	public int yCoord;
	
	protected void readProperties(DataInput din, DSDataStreamable parent) throws IOException
	{
		super.readProperties(din,parent);
		int version = ((VersionControlable)din).getVersion();
        // Only streams of version 9 or later, or version 0, carry the two ints; for older versions
        // the coordinates stay 0. writeProperties always writes them.
        if(version >= 9 || version == 0){
        	this.xCoord = din.readInt();
        	this.yCoord = din.readInt();
        }
	}
	
	protected void writeProperties(DataOutput dout) throws IOException
	{
		super.writeProperties(dout);
		dout.writeInt(this.xCoord);
		dout.writeInt(this.yCoord);
	}
	
	public void setValue(DbValue value){
		if(this.value == null){
			this.value = value != null ? value : null;
		}else{
			// With a value already held, the new one is copied into it through set, keeping the
			// same object; with none, the caller's object itself is stored.
			if(value != null)
				this.value.set(value);
			else
				this.value = null;
		}
	}
    
    protected int propLength(){
    	int length = super.propLength();
    	length += 8;
    	return length;
    }
    
	public DSCTField duplicate(){
		DSCTField dstf = new DSCTField();
		dstf.setTemplate(this.template);
		dstf.setTemplateIndex(this.getTemplateIndex());		
		dstf.x = this.x;
		dstf.y = this.y; 
		dstf.xCoord = this.xCoord;
		dstf.yCoord = this.yCoord;
		dstf.innerWidth = this.innerWidth;
		dstf.innerHeight = this.innerHeight;		
		// The copy shares this value object, while line-break rows are copied one by one and its
		// lines span from 0 to the last row.
		dstf.value = this.value;
		int[][] lbPos = this.getLineBreakPos();		
		if(lbPos != null){
			int[][] linebreakPos = new int[lbPos.length][2];
			for(int i=0;i < lbPos.length; i++){
				linebreakPos[i][0] = lbPos[i][0];
				linebreakPos[i][1] = lbPos[i][1];
			}		
			dstf.setLineBreakPos(linebreakPos);				
			dstf.setStartLine(0);
			dstf.setEndLine(lbPos.length - 1);
			return dstf;
		}
		return dstf;
	}
	public boolean isDBField(){
		String tString = this.getTemplate().getText(this);
		if (tString != null){
			return false;
		}else{
			return true;
		}
	}
	
	public DSCTField dup(DSCTField obj){
		super.dup(obj);
		obj.xCoord = this.xCoord;
		obj.yCoord = this.yCoord;
		return obj;
	}

	public Object clone(){
		return this.dup(new DSCTField());
	}
	public String getText() {
		if(this.getTemplate().getText(this) != null){
			return this.getTemplate().getText(this);
		}else{
			return super.getText();
		}
		
	}
}
