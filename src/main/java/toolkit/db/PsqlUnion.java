/*
 * Stores the name of a query to be joined by union, together with a flag for the ALL form.
 * writeObj and readObj send both through the Psql object streams in the same order: the name
 * first, then the flag.
 */
package toolkit.db;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;

public class PsqlUnion implements Serializable,PsqlStorable
{
	String name;
	boolean isUnionAll = false;
	
	public PsqlUnion()
	{
	
	}
	
	public void setUnionQuery(String name)
	{
		this.name = name;
	}
	
	public String getUnionQuery()
	{
		return name;
	}

	public void setUnionAll(boolean isUnionAll)
	{
		this.isUnionAll = isUnionAll;
	}
	
	public boolean isUnionAll()
	{
		return isUnionAll;
	}

	public PsqlUnion(String name, boolean isUnionAll)
	{
		this.name = name;
		this.isUnionAll = isUnionAll;
	}

	public void writeObj(PsqlObjectOutputStream stream)
		throws IOException
	{
		stream.writeObject(name);
		stream.writeBoolean(isUnionAll);
	}

	public void readObj(PsqlObjectInputStream stream)
		throws IOException, ClassNotFoundException,OptionalDataException
	{
		// The read order must mirror writeObj, object then boolean, or the stream gets out of
		// step.
		name =(String) stream.readObject();
		isUnionAll = stream.readBoolean();
	}

	public String toString()
	{
		return "Union Query Name : "+name+", isUnionAll : "+isUnionAll;
	}
	
	public PsqlUnion getCopy()
	{
		PsqlUnion obj = new PsqlUnion();
		obj.name = name;
		obj.isUnionAll = isUnionAll;
		
		return obj;
	}
}
