/*
 * Shows a parameter input dialog built from a Vector of Param objects, which become ParamDesc
 * entries keyed by name. The user's entries are read back either as Param objects or as a
 * name-to-value table with prefixed keys. All instances share one static GroupParameterChange
 * listener, and each constructor resets its locale.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.builder.designerForm.ParamInputDialog;
import jet.cs.CSUtil;
import jet.cs.Param;
import jet.formula.ParamDesc;
import jet.util.JHelp;

@SuppressWarnings("serial")
public class ParamsDialog extends ParamInputDialog
{
	private static GroupParameterChange paramChangeListener = new GroupParameterChange();

	public ParamsDialog(Frame frame, String title, Vector params, Vector parents, boolean isModal, Locale locale)
	{
		super(frame, buildParamHashtable(params, locale), true, parents, locale, paramChangeListener);
		paramChangeListener.setLocale(locale);
	}

	@SuppressWarnings("deprecation")
	public boolean isCanceled()
	{
		// Counts as canceled only when neither OK nor the default action was chosen.
		return !isOk() && !isDefault();
	}

	@SuppressWarnings("unchecked")
	public Vector getParamsVector()
	{
		Vector paramv = new Vector();
		Enumeration en = getParamDescs().elements();
		while (en.hasMoreElements())
		{
			Param param = Param.parseFromParamDescToParam((ParamDesc)en.nextElement());
			paramv.addElement(param);
		}
		return paramv;
	}

	protected void onClickHelp()
	{
		JHelp.helpLink(69);
	}

	@SuppressWarnings("unchecked")
	public Hashtable getParamValues()
	{
		Hashtable hash = new  Hashtable();
		Enumeration en = getParamDescs().elements();
		while (en.hasMoreElements())
		{
			ParamDesc param = (ParamDesc) en.nextElement();
			// Keys carry CSUtil.TAG_PARAM_PREFIX before the parameter name, so a parameter named X
			// is stored under that prefix followed by X.
			hash.put(CSUtil.TAG_PARAM_PREFIX + param.getName(), param.value);
		}

		return hash;
	}

	@SuppressWarnings("unchecked")
	private static Hashtable buildParamHashtable(Vector params, Locale locale)
	{
		Hashtable paramTable = new Hashtable();

		int count = params.size();

		for (int i = 0; i < count; i++)
		{
			ParamDesc param = Param.toParamDesc((Param)params.elementAt(i), locale);

			// Parameters with the same name collapse into one entry, and the later one in the
			// Vector replaces the earlier.
			paramTable.put(param.getName(), param);
		}

		return paramTable;
	}
}
