/*
 * Holds a ChartDefine as a report property value and keeps the chart's owner field pointing back
 * at this property whenever the value is created, parsed, read or edited. Text given to
 * set(String) is parsed and announced with change events, and getEditor builds a chart editor
 * reflectively.
 */
package jet.report;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;

import jet.controls.JetColumnable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetObject;

/**
 * 
 * 图表属性类
 *
 */
public class JetChartProperty extends JetCustomerProperty implements JetColumnable {
	/**
	 * Replaces the value directly: owner is not set and no change event fires, unlike set(String).
	 */
	public void set(final ChartDefine string) {
		value = string;
	}

	public void set(String text) {
		Object oldValue = value;
		value = ChartDefine.parse(text);
		((ChartDefine) value).owner = this;
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, getName(), oldValue, value));
		propertyChanged();
	}

	public Object getValue() {
		if (value != null)
			((ChartDefine) value).owner = this;
		return value;
	}

	public String toString() {
		if (value == null)
			return "";
		return value.toString();
	}

	public JetChartProperty() {
		value = new ChartDefine();
		((ChartDefine) value).owner = this;
	}

	public JetChartProperty(JetObject jetobject, String string) {
		super(jetobject, string);
		value = new ChartDefine();
		((ChartDefine) value).owner = this;
	}

	public byte[] toByteArray() {
		// The editor tag is set to C before the inherited serialization runs.
		setEditor("C");
		return super.toByteArray();
	}

	public ChartDefine getLink() {
		return (ChartDefine) value;
	}

	public PropertyEditor getEditor() {
		try {
			if (value != null) {
				((ChartDefine) value).owner = this;
			}
			PropertyEditor catcheditor = (PropertyEditor) Class
					.forName("jet.report.ide.dialog.ChartPropertiesEditor")
					.newInstance();
			catcheditor.setValue(value == null ? null : ((ChartDefine) value)
					.dup());
			return catcheditor;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
}
