package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSColumn extends JRVisiableResult{	 
  Vector fields = new Vector();
  String referenceName;
public static String DELIM = "\u0007";

	public DSColumn(){
		super();
	}

	public void addDSField(Vector vec){
		if(vec != null){
			Enumeration e = vec.elements();
			while(e.hasMoreElements()){
				Object field = e.nextElement();
				if(field instanceof DSField) addDSField((DSField)field);
			}		
		}
	}
	public void addDSField(DSField field){
		if(!fields.contains(field)) fields.addElement(field);
	}
	
	protected void readProperties(DataInput dataInput, DSDataStreamable streamInfo) throws IOException
	{
	// Read a list of data
		super.readProperties(dataInput, streamInfo);		

		// the reference name is only stored from this stream version on
		if(dataInput instanceof VersionControlable)
		{		
			int version = ((VersionControlable) dataInput).getVersion();
			if(version >= 131083 || version == 0) {
				referenceName = dataInput.readUTF();
			}
		}
	}
      protected void writeProperties(DataOutput dataOutput) throws IOException
      {
		
	  super.writeProperties(dataOutput);
		if(referenceName == null) 
			referenceName = getPropertyByName("Reference").toString();
		dataOutput.writeUTF(referenceName);
	}
	
  protected int propLength(){
	  int len = super.propLength();
	  if(referenceName == null) 
		  referenceName = getPropertyByName("Reference").toString();
	  return len + 2 + JRObjectResult.UTFLength(referenceName);
  }

	public void paint(Graphics g){
		boolean bformat=getTemplate().getShowBorder(this); 
		Color color = getTemplate().getBackground(this);
		int cx = getBounds().width, cy = getBounds().height;
		
		if(color != null){
			g.setColor(color);
			g.fillRect(0, 0, cx, cy);
		}

		if(bformat) {	
			cx--;
			g.setColor(Color.black);				
			g.drawLine(cx, 0, cx, cy-1);
		}

	}
	
	public int getResolution(){
	  Containable parent = getParent();
		if(parent instanceof DSTable) {
		  return ((DSTable)parent).getResolution();
		}
		return Unit.getResolution();
	}
			
	public void setDSFields(Vector vec){
		fields = vec;
	}

	public Vector getDSFields(){
		if(fields.size() == 0) resolveFields();
		return fields;
	}

	public Vector getNames()
	{
		Vector name_vec = new Vector();
		if(referenceName == null) 
			referenceName = getPropertyByName("Reference").toString();

		StringTokenizer st = new StringTokenizer(referenceName, DELIM);
		while(st.hasMoreTokens())
		{
			name_vec.addElement(st.nextToken());  
		} 
		return name_vec; 
	}

    public DSColumn dup(DSColumn out){
        super.dup(out);
        out.referenceName = referenceName;
        out.fields = (Vector)fields.clone();
        return out;
    }

    private void resolveFields(){
		Containable comp = getParent();
		if(comp instanceof DSTable){
			Vector vec = ((DSTable)comp).getFields();
			if(referenceName == null) 
				referenceName = getPropertyByName("Reference").toString();
			StringTokenizer st = new StringTokenizer(referenceName, DELIM);
			try{
				while(true){
					addFieldsByName(st.nextToken(), vec);
				}
			}catch(NoSuchElementException e) {}

		}
	
    }

	public Object clone(){
        return dup(new DSColumn());
    }

	private void addFieldsByName(String qualifyName, Vector fields_vec){
		int cnt = fields_vec.size();
		for(int i = 0; i< cnt; i++){
			DSField field = (DSField)fields_vec.elementAt(i);
			Propertiable prop = field.getPropertyByName("QualifyName");
			if(prop != null && prop.toString().equals(qualifyName))	this.fields.addElement(field);				
	  }
  }
}
