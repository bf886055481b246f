/*
 * Splits a URI once into literal text and parameter names, then rebuilds it with parameter values
 * on each resolve call.
 */
package jet.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

import toolkit.db.DbTools;

public class URIParameterResolver
{
	private String uri;
	private Vector parameterNames;
	private Vector components = new Vector();

	public URIParameterResolver(String uri)
	{
		setURI(uri);
	}

	public URIParameterResolver()
	{
		super();
	}

	public Vector getParameterNames()
	{
		return (parameterNames);
	}

	/**
	 * Each name DbTools returns becomes a parameter component, preceded by any text gathered in
	 * textBuf before it. Text left after the last name becomes a final literal. Components go into
	 * the field, which is why setURI clears it first.
	 */
	private Vector parseComponents(String uri)
	{
		Vector parameterNames = new Vector();
		String name = "";
		StringBuffer uriBuf = new StringBuffer(uri);
		StringBuffer textBuf = new StringBuffer();

		while( (name = DbTools.getFirstParameterNameInString( uriBuf, textBuf)) != null )
		{
			if( textBuf.length() > 0 )
			{
				components.add( new URIComponent( textBuf.toString(), false ) );
			}
			components.add( new URIComponent(name, true) );
			parameterNames.add( name );
		}

		if( textBuf.length() > 0 )
		{
			components.add( new URIComponent( textBuf.toString(), false ) );
		}

		return parameterNames;
	}

	/**
	 * Sets the URI and parses its text and parameter components.
	 */
	public void setURI(String uri)
	{
		this.uri = uri;
		components.removeAllElements();
		parameterNames = parseComponents(uri);
	}

	public String resolve(Hashtable values)
	{
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < components.size(); i++)
		{
			URIComponent comp = (URIComponent)components.get(i);
			String text = comp.getComponent();

			if (comp.isParameter())
			{
				// Values are looked up by the uppercased name. A missing parameter leaves its name
				// in the output, and a found one is written with toString.
				ParamDesc pDesc = (ParamDesc)values.get(text.toUpperCase());
				if ( pDesc != null )
				{
					Object prop = pDesc.getValue();
					text = prop.toString();
				}
			}
			buf.append(text);
		}
		return buf.toString();
	}
}
