/*
 * A named, ordered Vector of properties; additions append or insert at a position, and removal
 * goes by equals.
 */
package jet.controls;

import java.util.Vector;

public class JetPropertyGroup {
	/**
	 * Starts with capacity 10 and grows by 5.
	 */
	Vector properties=new Vector(10,5);
	String name;


	public void addPropertyAt(JetProperty obj, int pos){
		properties.insertElementAt(obj,pos);
	}

    public JetPropertyGroup(String name)
    {
        this.name = name;
    }

    /**
     * The given Vector object itself is kept, so later changes through either reference affect the
     * group.
     */
    public JetPropertyGroup(String name, Vector vector)
    {
        this.name = name;
        properties = vector;
    }

	public void removeProperty(JetProperty obj){
		properties.removeElement(obj);
	}

	public Vector getProperties(){
		return properties;
	}

	public String getName()
	{
		return name;
	}
	public void addProperty(JetProperty prop){
		properties.addElement(prop);
	}

}
