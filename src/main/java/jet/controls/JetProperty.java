/*
 * Base of the typed properties that a JetObject owner holds by name: a stored value with an isnull
 * flag that makes reads fall back to defaultValue, and an optional override ("change by") kept
 * either in a JetChangeBy or in the plain changeByObject field. getObject resolves the override
 * first and the stored or default value after it. Every change is reported twice:
 * propertyChanged(PropertyChangeEvent) tells the owner through toPrimitive and then the registered
 * listeners, and propertyChanged() posts an AWT Event to the owner's handleEvent.
 */
package jet.controls;

import java.awt.Component;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import jet.convert.PropInfo;
import jet.exception.UnsupportedFunctionException;
import jet.util.Propertiable;

public abstract class JetProperty implements Propertiable, PropInfo
{
	/**
	 * Editor kinds are single bits; editorType starts as TEXT_EDITOR.
	 */
	public static int TEXT_EDITOR = 0x1;
	public static int COMBO_EDITOR = 0x4;
	public static int COLOR_EDITOR = 0x8;
	public static int COMMAND_EDITOR = 0x10;
	public static int CHOICE_EDITOR = 0x20;
	public static int DBCOL_EDITOR = 0x40;
	public static int PARAMCOL_EDITOR = 0x80;
	public static int QUERY_EDITOR = 0x100;
	public static int CHART_PATTERN_LIST_EDITOR = 0x200;
	public static int LINK_EDITOR = 0x400;
	public static int RECORDDB_EDITOR = 0x800;
	public static int MULSEL_EDITOR = 0x1000;
	public static int CHART_FILTER_EDITOR = 0x2000;
	public static int CHART_FILTER_EDITOR_NO_DATE = 0x4000;
	public static int CHART_ICON_STYLE = 0x8000;
	public static int DATASOURCE_EDITOR = 0x10000;
	public static int SECURITY_EDITOR = 0x20000;
	public static int DETAIL_REPORT_EDITOR = 0x40000;
	public static int CONTROL_SELECT_ITEMS = 0x80000;

	/**
	 * Edit modes are plain ordinals, not bits; editFlag starts as EDITABLE_ALLTIME.
	 */
	public static final int EDIT_FORBIDDEN 		= 0;
	public static final int EDIT_FORBIDDEN_INIT 	= 1;
	public static final int EDITABLE_ALLTIME 	= 2;
	public static final int INTERNAL 		= 3;

	JetObject owner = null;
	protected Object value = null;
	Object defaultValue = null;
	Object changeByObject = null;
	JetChangeBy changeBy;
	int editorType = TEXT_EDITOR;
	int editFlag = EDITABLE_ALLTIME;
	boolean canChangeByOthers = true;
	/**
	 * While isnull is true, getNormalObject, getV and the fallback in getObject answer
	 * defaultValue and ignore value.
	 */
	protected boolean isnull = true;
	String name;
	boolean transientFlag = false;

	/**
	 * Only the first listenerCount slots of listeners are live; later slots are spare capacity.
	 */
	int listenerCount;
	PropertyChangeListener[] listeners;

	/**
	 * Does nothing when canChangeByOthers is false. Otherwise it writes to changeBy when present,
	 * or else to changeByObject, and then fires a ChangeByOtherEvent carrying the previous
	 * override.
	 */
	public final void setChangeByObject(Object value)
	{
		if (canChangeByOthers)
		{
			Object prevV;
			if (changeBy != null)
			{
				prevV = changeBy.value;
				changeBy.setObject(value);
			}
			else
			{
				prevV = changeByObject;
				changeByObject = value;
			}
			propertyChanged(new ChangeByOtherEvent(this, name, prevV, value));
		}
	}

	/**
	 * Unlike getObject, this ignores any override and gives only the stored or default value.
	 */
	public Object getNormalObject()
	{
		if (isnull)
		{
			return defaultValue;
		}
		else
		{
			return value;
		}
	}
	public final Object getChangeByObject()
	{
		if (changeBy != null)
			return changeBy.getValue();
		return changeByObject;
	}

/**
 * 加入一个属性变化监听器；
 */
	public final void addPropertyChangeListener(PropertyChangeListener l)
	{
		if(l == null)
		{
			return;
		}
		// The array starts at 4 slots and doubles when full (4, 8, 16). Duplicates are not
		// checked, so a listener added twice is notified twice.
		if(listeners == null || listeners.length == 0)
		{
			listeners = new PropertyChangeListener[4];
		}
		else if(listeners.length == listenerCount)
		{
			PropertyChangeListener[] newListeners
					= new PropertyChangeListener[listenerCount + listenerCount];
			System.arraycopy(listeners, 0, newListeners, 0, listenerCount);
			listeners = newListeners;
		}

		listeners[listenerCount++] = l;
	}

	/**
	 * Precedence is a non-null changeBy value, then changeByObject, then value or default. If
	 * changeBy exists but holds null, the lookup falls through to changeByObject.
	 */
	public Object getObject()
	{
		if (changeBy != null)
		{
			Object v = changeBy.getValue();
			if (v != null)
				return v;
		}
		if (changeByObject != null)
			return changeByObject;
		if (isnull)
			return defaultValue;
		else
			return value;
	}
	public void setCanChangeByOthers(boolean c)
	{
		canChangeByOthers = c;
	}
	public boolean canChangeByOthers()
	{
		return canChangeByOthers;
	}
	/**
	 * A non-String override throws ClassCastException.
	 */
	public final String getChangeByObjectName()
	{
		return (String)getChangeByObject();
	}

	protected Object getV()
	{
		if (isnull)
			return defaultValue;
		else
			return value;
	}

	public Vector getPropertyChoice()
	{
		return null;
	}

	/**
	 * Default is java.sql.Types.OTHER only; subclasses such as JetString give their own list.
	 */
	public int[] getMatchingSqlType()
	{
		int iTypes[] = new int[1];
		iTypes[0] = java.sql.Types.OTHER;
		return iTypes;
	}
	int indexOfListener(PropertyChangeListener l)
	{
		if(l != null)
		{
			// Scans from the end, so with duplicates the last matching index is returned.
			for(int i = listenerCount; --i >= 0;)
			{
				if(listeners[i] == l)
				{
					return i;
				}
			}
		}
		return -1;
	}

	public boolean isTransient()
	{
		return transientFlag;
	}

	public boolean checkValue(String value, Component validator)
	{
		return true;
	}

	/**
	 * Maps the concrete class to a code, with 0 when no branch matches. instanceof tests take the
	 * first match, so subclasses of JetString such as JetPassword and JetStringList get 6.
	 */
	public int getPropType()
	{
		int propType = 0;
		if(this instanceof JetBoolean)
		{
			propType = 1;
		}
		else if(this instanceof JetColor)
		{
			propType = 2;
		}
		else if(this instanceof JetEnumeration)
		{
			propType = 3;
		}
		else if(this instanceof JetUnitNumber)
		{
			propType = 4;
		}
		else if(this instanceof JetNumber)
		{
			propType = 5;
		}
		else if (this instanceof JetImgProperty )
		{
			propType = 7;
		}
		else if(this instanceof JetString)
		{
			propType = 6;
		}
		else if(this instanceof JetVector)
		{
			propType = 9;
		}
		else if(this instanceof JetCustomerProperty)
		{
			propType = 8;
		}
		else if(this instanceof JetReference)
		{
			propType = 10;
		}

		return propType;
	}

	public String getName()
	{
		return name;
	}
	public final void removePropertyChangeListener(PropertyChangeListener l)
	{
		int index = indexOfListener(l);
		if(index != -1)
		{
			// Shifts later entries left over the removed slot. The array shrinks when spare
			// capacity exceeds the live count, for example 8 slots with 3 live become 3. Removing
			// the last listener leaves a zero-length array, which the add method replaces with 4
			// slots.
			System.arraycopy(listeners, index + 1, listeners, index, --listenerCount
					- index);
			if(listeners.length - listenerCount > listenerCount)
			{
				PropertyChangeListener[] newListeners
						= new PropertyChangeListener[listenerCount];
				System.arraycopy(listeners, 0, newListeners, 0, listenerCount);
				listeners = newListeners;
			}
		}
	}
	public String toUnitString()
	{
		return toString();
	}
	/**
	 * When changeBy is present, only its value decides the result and changeByObject is not
	 * consulted.
	 */
	public boolean isChangeByOther()
	{
		if (changeBy != null)
		{
			if (changeBy.getValue() == null)
				return false;

			return true;
		}

		if (changeByObject == null)
			return false;

		return true;
	}

	/**
	 * 默认不支持，由子类实现
	 * */
	public void set(String val)
	{
		throw new UnsupportedFunctionException();
	}

	public Object getValue()
	{
		return value;
	}

	/**
	 * 属性变化时调用该方法
	 * */
	public void propertyChanged()
	{
		// The owner receives an AWT Event with id -1000 whose argument is this property's name.
		if (owner != null)
		{
			owner.handleEvent(new Event(this, 0L, -1000, 0, 0, 0,
									   0, name));
		}
	}

	protected void propertyChanged(PropertyChangeEvent evt)
	{
		if (owner != null)
		{
			// A trailing "_by" is stripped so override events map to the base name, for example
			// "width_by" becomes "width". This local variable shadows the name field.
			String name = evt.getPropertyName();
			if (name != null)
			{
				if (name.endsWith("_by"))
				{
					name = name.substring(0, name.length() - 3);
				}

				owner.toPrimitive(name);
			}
		}

		// Listeners are called newest first, in reverse order of registration.
		for(int i = listenerCount; --i >= 0;)
		{
			listeners[i].propertyChange(evt);
		}
	}

	public JetProperty()
	{
	}
	/**
	 * Registering in owner.properties under name is what lets the owner reach this property.
	 */
	public JetProperty(JetObject owner, String name)
	{
		this.owner = owner;
		this.name = name;
		if (owner != null)
			owner.properties.put(name, this);
	}

	public JetObject getParent()
	{
		return owner;
	}

	public void setTransient(boolean flag)
	{
		transientFlag = flag;
	}
	public void setEditFlag(int flag)
	{
		editFlag = flag;
	}

	public int getEditFlag()
	{
		return editFlag;
	}

	public void setEditorType(int type)
	{
		editorType = type;
	}
	public int getEditorType()
	{
		return editorType;
	}
	public JetChangeBy getChangeBy()
	{
		return changeBy;
	}

	public boolean isNull()
	{
		return isnull;
	}

	public boolean addToAtomicAction(String atomic_name)
	{
		return true;
	}

	public String getInspValue()
	{
		return toUnitString();
	}

	/**
	 * Goes through set, which throws UnsupportedFunctionException unless a subclass overrides it.
	 */
	public void setUnitValue(String value)
	{
		set(value);
	}
	public String getInspValue(int r, int c)
	{
		return getInspValue();
	}



	/**
	 * Compares effective values through getV, so default values take part. Both null counts as
	 * equal, and exactly one null counts as different.
	 */
	public boolean equal(JetProperty p)
	{
		boolean ret = false;
		int type = 0;
		Object v1 = getV();
		Object v2 = p.getV();
		if (v1 != null && v2 != null)
		{
			ret = v1.equals(v2);
		}
		else
		{
			if (v1 == null && v2 == null)
			{
				ret = true;
			}
		}
		return ret;

	}

	/**
	 * isnull is cleared even when value is null, so getV then returns null rather than the
	 * default.
	 */
	public void setObject(Object value)
	{
		Object old = this.value;
		this.value = value;
		isnull = false;

		propertyChanged(new PropertyChangeEvent(this, name, old, this.value));
		propertyChanged();
	}
}
