/*
 * Models one report document in a universe as a leaf under a JetUDocFolder, keeping its file,
 * type, query name, author, keywords and three timestamps in named JetString and JetDate
 * properties. The locator is not stored: it is built from the parent folder's locator and the
 * name. A document therefore needs a folder parent before toString, getPath, getLocator or delete
 * is called. Searching tries the inherited document match first and falls back to the keywords.
 */
package jet.universe;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import jet.JResource;
import jet.controls.JetDate;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

public class JetUReportDoc extends JetUDocument

{
	public static final long DEFAULT_TIME=0;

	// The file name relative to the directory store universe resource
	public JetString file=new JetString(this,"File");
	public JetString type=new JetString(this,"Type");
	public JetString queryName = new JetString(this,"QueryName");
	public JetString author=new JetString(this,"Author");
	public JetDate lastModifiedTime=new JetDate(this,"Last_Modified_Time");
	public JetDate lastRunTime=new JetDate(this,"Last_Run_Time");
	public JetDate lastPrintTime=new JetDate(this,"Last_Print_Time");
	public JetString keywords=new JetString(this,"Keywords");
	
	public boolean bDeleteFlag=false;
	public long getLastModifiedTime()
	{
		return lastModifiedTime.get();
	}
	public void setLastModifiedTime(long l)
		{lastModifiedTime.set(l);}
	/**
	 * With bMatchDoc set, a successful inherited match returns true at once. Keywords are checked
	 * only after that fails, only with bMatchKeyword set, and only when keywords are not empty.
	 * With both flags false the result is always false.
	 */
	public boolean isMatch(String s,boolean bMatchCase,boolean bMatchDoc,boolean bMatchKeyword)
	{
		boolean match=false;
		if(bMatchDoc)
			match=super.isMatch(s,bMatchCase);
		if(!match && bMatchKeyword)
			if(!getKeywords().equals(""))
				match = WildcardMatcher.matchWildcard(getKeywords(),s,bMatchCase);
		return match;
	}	

	public String toString()
		{return getLocator();}
	public JetUReportDoc()
	{
	}
	public JetUReportDoc(String name,String locator,String file,String type,
		String queryName,String author, String keywords,long modifiedTime,
		long runTime,long printTime)
	{
		super(name,locator);
		setFile(file);
		setType(type);
		setQueryName(queryName);
		setAuthor(author);
		setKeywords(keywords);
		setLastModifiedTime(modifiedTime);
		setLastRunTime(runTime);
		setLastPrintTime(printTime);		
	}


	public  String getInstancePrefix() { return "ReportDoc"; }
	public String getQueryName(){return queryName.get();}
	public void setQueryName(String s) {queryName.set(s);}
	public String getKeywords(){return keywords.get();}
	public void setKeywords(String s){keywords.set(s);}
	public String getAuthor(){return author.get();}
	public void setAuthor(String s){author.set(s);}
	public String getLastRunTimeString()
	{
		long l=getLastRunTime();
		// A stored time of 0 is shown as the localized unknown-date label instead of the epoch
		// date. The print and modified time strings follow the same rule.
		if(l==0)
			return JResource.getLabel("ReportDateUnknown");
		return DateFormat.getDateTimeInstance().format(new Date(l));
	}
	public String getLastPrintTimeString()
	{
		long l=getLastPrintTime();
		if(l==0)
			return JResource.getLabel("ReportDateUnknown");
		return DateFormat.getDateTimeInstance().format(new Date(l));
	}	
	public void setDeleteFileFlag(boolean b){bDeleteFlag=b;}
	/**
		Get the full path name of the report document
		@return the locator of the report document
	*/
	public String getLocator()
		{return new StringBuffer().append(getPath()).append("/").append(getName()).toString();}
		
	/**
		Get the path of this report document.
		@return the path of the report document
	*/
	public String getPath()
	{
		// Throws ClassCastException if the parent is not a JetUDocFolder. For example, a folder
		// locator of /Sales and a name of Q1 give getLocator the value /Sales/Q1.
		return ((JetUDocFolder)getParent()).getLocator();
	}


	public String getType(){return type.get();}
	public void setType(String s){type.set(s);}
	public long getLastRunTime(){ return lastRunTime.get(); }
	public void setLastRunTime(long time){lastRunTime.set(time);}
	public long getLastPrintTime(){ return lastPrintTime.get(); }
	public void setLastPrintTime(long time){lastPrintTime.set(time);}
	/**
	 * The backing file is removed only when toDeleteFile is set. The document is then always
	 * detached from its folder, and true is returned whether or not a file existed.
	 */
	public boolean delete(boolean toDeleteFile) throws SecurityException
	{
		JetUDocFolder folder=(JetUDocFolder)getParent();
		if(toDeleteFile)
		{
			JetUUniverse universe=folder.getUniverse();
			// The universe path and the stored relative name are joined with no separator in
			// between, so any separator must already be part of one of them.
			String fileName=universe.getFilePath()+getFile();
			File docFile=new File(fileName);
			if(docFile.exists())
				docFile.delete();
		}
		folder.remove(this);
		return true;

	}
	
	public String getLastModifiedTimeString()
	{
		long l=getLastModifiedTime();
		if(l==0)
			return JResource.getLabel("ReportDateUnknown");
		return DateFormat.getDateTimeInstance().format(new Date(l));
	}
	public String getFile(){return file.get();}
	public void setFile(String s){file.set(s);}		
}
