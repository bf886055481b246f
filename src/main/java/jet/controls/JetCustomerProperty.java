package jet.controls;

import java.beans.PropertyEditor;

/**
 * Base of properties with their own value type and editor. The value is stored as the bytes of
 * its text form.
 */
public class JetCustomerProperty extends JetProperty implements BytedProperty
{
	private String editor;

	public JetCustomerProperty()
	{
		super();
		setEditorType(COMMAND_EDITOR);
	}

	public JetCustomerProperty(JetObject owner, String name)
	{
		super(owner, name);
		setEditorType(COMMAND_EDITOR);
	}

	/**
	 * Sets the tag that names the kind of editor for this property.
	 */
	public void setEditor(String editor)
	{
		this.editor = editor;
	}

	public String getEditorName()
	{
		return editor;
	}

	/**
	 * The editor for the value; none by default.
	 */
	public PropertyEditor getEditor()
	{
		// Subclasses that edit their value give their editor here.
		return null;
	}

	public byte[] toByteArray()
	{
		String s = toString();
		// Both directions use the platform default charset. Non-ASCII text reads back the same
		// only under the same default.
		return s == null ? new byte[0] : s.getBytes();
	}

	public void setByteArray(byte[] bytes)
	{
		set(bytes == null ? null : new String(bytes));
	}

	public void set(String s)
	{
		setObject(s);
	}

	public String toString()
	{
		Object v = getV();
		return v == null ? "" : v.toString();
	}
}
