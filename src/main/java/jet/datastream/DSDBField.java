/*
 * Produces a data field's display text. A stored stringValue wins outright. Otherwise the value
 * comes from the record cell, or from a page-level value for fields in page headers and footers.
 * It is formatted with the template's format string, or shown as the template's null text. The
 * stored string is streamed as a null flag plus UTF text. toString translates the bound value
 * through the template's NLS file when a resource manager is reachable from the owning page.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.util.DbValueFormat;
import jet.util.NLSResourceBundleManager;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

public class DSDBField extends DSField
{
	private String stringValue = null;
	NLSResourceBundleManager nlsManager;
	private String nlsFile = "";

	protected void readProperties(DataInput dii, DSDataStreamable owner) throws IOException
	{
		super.readProperties(dii, owner);

		if ( dii instanceof VersionControlable )
		{
			int version = ((VersionControlable)dii).getVersion();
			// The flag and string are read only from versioned streams at or above this version,
			// or version 0. Otherwise stringValue keeps its current value, although
			// writeProperties always writes the flag.
			if ( version >= 131094 || version == 0 )
			{
				// The flag is true when the value was null, and then no string follows.
				boolean hasNull = dii.readBoolean();
				if ( !hasNull )
				{
					stringValue = dii.readUTF();
				}
			}
		}
	}

	protected void writeProperties(DataOutput dii) throws IOException
	{
		super.writeProperties(dii);

		if ( stringValue == null )
		{
			dii.writeBoolean(true);
		}
		else
		{
			dii.writeBoolean(false);
			dii.writeUTF(stringValue);
		}		
	}
	
	public DbValue getValue()
	{
		String colName = getTemplate().getColumnName(this);
		DbValue pageValue = null;
		
		int type = 0;
		
		// The section is looked up once and kept in the field for later calls.
		if(section == null) section = getSection();
		
		if(section != null)
			type = section.getObjectType();
		
		// if the field is in page/paper header/footer, fetch it from 
		// page level cell first.
		if( type == DSTemplatible.PAGE_FOOTER_PANEL || type == DSTemplatible.PAGE_HEADER_PANEL)
			pageValue = this.getPagelevel(colName,type);
			
		// A page-level value, when found, replaces the record cell. Otherwise the cell is read by
		// column name.
		if( pageValue != null){
			return pageValue;
		}
		
		return getRecord().getCell(colName);
	}
	
	protected int propLength()
	{
		int len = super.propLength();
		
		if ( stringValue == null )
		{
			len += 1;
		}
		else
		{
			// One byte for the null flag, two for writeUTF's length prefix, plus the encoded
			// string bytes.
			len += 1 + 2 + JRObjectResult.UTFLength(stringValue);			
		}

		return len;
	}		
	
	public String getFormat()
	{
		String format = getTemplate().getFormat(this);

		// An empty string or the literal text "null" both mean no format and are returned as null.
		if ( format == null 
			|| format.equals("")
			|| format.equalsIgnoreCase("null") )
		{
			format = null;
		}

		return format;
	}

	/**
	 * Returns the bound value, translated through the NLS file of the template if one is set.
	 */
	public String toString()
	{
		String bindValue = super.toString();
		// The manager is replaced only when an owning page is found; otherwise the value from an
		// earlier call is kept.
		if(this.findOwningPage(this)!= null)
			nlsManager = this.findOwningPage(this).getDataStream().getCommunicator().getNLSResourceBundleManager();
		if(getTemplate() instanceof JetRptDBField)
			nlsFile = ((JetRptDBField)getTemplate()).getNLSFile();
		else if(getTemplate() instanceof JetRptParameterField)
			nlsFile = ((JetRptParameterField)getTemplate()).getNLSFile();
		String nlsBindValue="";
		if(nlsManager!=null&&bindValue!=null&&!bindValue.equals("")&&nlsFile!=null&&!nlsFile.equals(""))
		{
			try {
				nlsBindValue = nlsManager. getFieldBindNLSValue(nlsFile,
						bindValue);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			// A null or empty translation, or an IOException during lookup, falls through to
			// return the untranslated bound value.
			if(nlsBindValue == null || nlsBindValue.equals(""))
				nlsBindValue = bindValue;
			else return nlsBindValue;
		}
		
		return bindValue;
	}

	public void setStringValue(String string)
	{
		this.stringValue = string;
	}

	// finds the page that contains the given object
	private DSPage findOwningPage(JRVisiableResult obj)
	{
		// Walks up the parent chain recursively. It stops at the first DSPage, or returns null
		// when a parent is neither a page nor a visible result.
		if(obj.getParent()instanceof DSPage)
		return (DSPage)obj.getParent(); 
		else if(obj.getParent()instanceof JRVisiableResult)
		return findOwningPage((JRVisiableResult)obj.getParent());
		else
		return null;
	}
	
	public DSDBField dup(DSDBField dup)
	{
		// Only superclass state is copied; stringValue and the NLS fields of this class are left
		// at their defaults in the duplicate.
		super.dup(dup);
		return dup;
	}

	public Object clone()
	{
		return dup(new DSDBField());
	}
	
	public String getText()
	{		
		// A set string is returned as is, skipping both the record lookup and formatting.
		if(stringValue != null)
		{
            return stringValue;
		}
		
		DbValue content = getValue();		
		
		if(content != null && !content.isNull())
		{						
			// format the content
			DbValueFormat format = null;	
			String fmtString = getTemplate().getFormat(this);
			
			// The same empty and "null" rule as getFormat; without a usable format the raw
			// toString of the value is returned.
			if(fmtString != null && !fmtString.equals("") &&
					!fmtString.equalsIgnoreCase("null"))
			{
				format = ReportFormat.getOneFormat(content.getSqlType(), fmtString ,locale, timezone);

				if(content instanceof DbArray)
				{				
					// Array values are joined with the ValueDelimiter property after UpdLFString
					// processes it.
					String delimiter = (String) getPropertyByName("ValueDelimiter").getObject();
					delimiter = UpdLFString.getUpdString(delimiter);
					
					return format != null ? format.format(content, delimiter) : content.toString();
				}
				else
				{
					return format != null ? format.format(content) : content.toString();
				}
			}

			return content.toString();
		}
		else
		{
			String str = null;
			
			try
			{
				// "NULL" is used when the template gives no null text or throws while asked for
				// it.
				if(getTemplate().getDisplayNull(this) == null)
				{
					str = "NULL";
				}
				else
				{
					str = getTemplate().getDisplayNull(this);
				}
			}
			catch(Exception e)
			{
				str = null;
			}

			if(str == null)
				str = "NULL";

			return str;
		}
	}		
}
