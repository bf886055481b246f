/*
 * Named group of fields tied to a parent table, exposed as a Unique. The name passes through
 * getUCName. The array constructor appends fields in array order, and remove matches by the
 * field's name.
 */
package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.Fields;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;

public class UniqueImpl extends AbstractDBObject implements Unique{
	
	protected FieldsImpl fields = new FieldsImpl();
	
	private Table table;
	
	public Fields fields() {
		return fields;
	}

	public Field fields(int index) {
		return (Field) fields.get(index);
	}

	public Field fields(String name) {
		return (Field) fields.get(name);
	}	
	
	public UniqueImpl(Table parent,String name){
		super(getUCName(name));
		table = parent;
	}
	
	public UniqueImpl(Table parent,String name,Field[] flds){
		this(parent,name);
		for(int i=0,count=flds.length;i<count;i++){
			fields.append(flds[i]);
		}
	}
	
	public Table getParentTable(){
		return table;
	}
	
	public void append(Field field){
		fields.append(field);
	}
	
	public void remove(Field field){
		fields.remove(field.getName());
	}
}
