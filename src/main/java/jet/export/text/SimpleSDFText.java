/*
 * Writes the pages held by a Communicator to a delimited text file, with one output line per grid
 * row of each report section. The constructor stores the options and runs the export at once. In
 * fast-pass mode it starts run() on a new thread, which fetches pages by number, and joins it;
 * otherwise publish() waits for the engine to finish and then enumerates the pages. Both paths
 * open the shared writer field and pass each page to exportPage. exportPage sends exportable
 * sections to addElement, which lays fields into a row/column table and prints it, and append
 * feeds a subreport's sections back into addElement.
 */
package jet.export.text;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.udos.JHyperLinkRslt;
import jet.util.StringToolKit;

/**
* Communicator to SDF exporter (stand alone version that takes the <code>Communicator</code> as argument).
**/
public class SimpleSDFText implements Runnable
{

    public static final String EXP = ".txt";
    /**
     * fillDown can be cleared by publish() when the report header has an old PJF version.
     */
    boolean nonEmptyOnly, includeElements, fillDown;
    boolean crlf = true;
    String fileName;
    char separator;
    boolean quoteValues;
    Communicator communicator;
    /**
     * Opened by publish() or run(); addElement prints into it, so it must be set before any
     * section is exported.
     */
    PrintWriter writer;


    /** Logger for this class */
    private static JRLogger error = (JRLogger) JRLogger.getLogger(classForName("jet.export.text.SimpleSDFText").getName());


    /** Logging utility - key used to set the nested diagnostic context */
    protected String logKey;

    /**
     * Only top-level page objects whose type has bit 0x200 set are exported, as sections;
     * references are resolved first so that the filter and the type check see the referenced data.
     */
    void exportPage(DSPage page){
        JRObjectResult section;
        int obType;
        for(int i=0;i<page.size();i++) {
            section = page.getObject(i);
            obType = section.getObjectType();
            // resolve references to the referenced data
            while (obType == 8192) {
                section = ((DSReference) section).getRefData();
                obType = section.getObjectType();
            }
            if(!isExportable(section)) continue;
            if((obType&0x200)==512)
                addElement( (DSSection) section);
        }
    }

    /**
    * Constructor for the class that uses the <code>Communicator</code>
    * object as input parameter and generates the text file <code>fileName</code>.<br>
    * @param communicator <code>Communicator</code> instance that holds the data from the report file.
    * @param fileName name of the file to generate. If the name contains no extension the default ".txt" will be added.
    * @param sep separator character.
    * @param fill <code>boolean</code> that determines whether empty cells take the value of the cell above.
    * @param nEmptyOnly <code>boolean</code> that determines whether only non-empty object should be exported.
    * @param qot <code>boolean</code> that determines whether value should be quoted ("value").
    * @param elements <code>boolean</code> that determines whether element objects should be exported.
    * @param crlf <code>boolean</code> that determines whether lines end with "\r\n" instead of "\n".
    **/
    public SimpleSDFText(Communicator communicator, String fileName, char sep, boolean fill, boolean nEmptyOnly, boolean qot, boolean elements, boolean crlf)
    {
        // For example "report" becomes "report.txt"; a '.' anywhere in the name, including in a
        // directory part, counts as an extension.
        this.fileName = (fileName.indexOf('.')==-1)?(fileName + EXP):fileName;
        this.communicator = communicator;
        this.nonEmptyOnly = nEmptyOnly;
        this.includeElements = elements;
        this.fillDown = fill;
        this.crlf = crlf;
        this.separator = sep;
        this.quoteValues = qot;
        // Captures the caller's logging context so that run(), on another thread, can restore it.
        logKey = JRLoggingUtil.getNDC();
        // On either path the file is fully written before the constructor returns.
        if(communicator.isFastPass())
        {
            Thread fastPass = new Thread(this);
            fastPass.start();
            try
            {
            	// main thread must wait for the fastpass thread to finish
                fastPass.join();
            }
            catch(InterruptedException e)
            {
            }
        }
        else
        {
            publish();
        }
    }


    /**
    * Adds DSSection instance to the file being generated.
    * @param elem DSSection instance.
    **/
    void addElement(DSSection elem)
    {
        // Builds a table indexed by each value's RowIndex and ColumnIndex properties, then prints
        // rows 1..maxRow and columns 1..maxCol; row and column 0 are allocated but never printed.
        int rowIndex, colIndex, maxRow, maxCol;
        maxRow = maxCol = 0;
        Vector allElements = new Vector();
        StringBuffer line = new StringBuffer(512);
        JRObjectResult current;
        int i;
        String[][] content;

        Vector children = elem.getChildren();
        int len = children.size() ;
        int currentType;

        // Children are scanned from last to first; when two values share a cell, the one added
        // later to allElements, which is the earlier child, overwrites the other.
        for(i=(len-1);i>=0;i--)
        {
            current = (JRObjectResult) children.elementAt(i);
            currentType = current.getObjectType();
            while(currentType == 8192)
            {
                current = ((DSReference) current).getRefData();
                currentType = current.getObjectType();
            }
            if(!isExportable(current))
                continue;
            // Types with bit 0x20 set never go into the grid: 33 and 37 are written as subreports
            // and end this section immediately, and any other such type is skipped.
            if((currentType&0x20)==32)
            {
                switch(currentType)
                {
                    case 33:
                    case 37:
                        {
                            current.getTemplate();
                            append((DSSubReport)current);
                            return;
                        }
                    default:
                        continue;
                }
            }
            // Fields with bit 0x100 set and hyperlinks that show text without an image both go
            // into the grid and can raise maxRow and maxCol.
            if((currentType&0x100)==256)
            {
                rowIndex = ((Integer) current.getPropertyByName("RowIndex").getObject()).intValue();
                if (rowIndex > maxRow)
                    maxRow = rowIndex;
                colIndex = ((Integer) current.getPropertyByName("ColumnIndex").getObject()).intValue();
                if (colIndex > maxCol)
                    maxCol = colIndex;
                allElements.addElement(current);
            }
            else if (( current instanceof JHyperLinkRslt ) &&
                     ( (Image) current.getPropertyByName("displayImage").getObject() == null ) &&
                     ( (String) current.getPropertyByName("displayValue").getObject() != null ))
            {
                rowIndex = ((Integer) current.getPropertyByName("RowIndex").getObject()).intValue();
                if (rowIndex > maxRow)
                    maxRow = rowIndex;
                colIndex = ((Integer) current.getPropertyByName("ColumnIndex").getObject()).intValue();
                if (colIndex > maxCol)
                    maxCol = colIndex;
                allElements.addElement(current);
            }
        }
        String htmlSt = null;
        // The table is sized from the largest indexes, so a negative index throws; the catch below
        // only logs it at debug level, and that value is dropped.
        content = new String[1+maxRow][1+maxCol];

            for (int j = 0; j < allElements.size();j++)
            {
                current = (JRObjectResult) allElements.elementAt(j);
                rowIndex = ((Integer) current.getPropertyByName("RowIndex").getObject()).intValue();
                colIndex = ((Integer) current.getPropertyByName("ColumnIndex").getObject()).intValue();
                try
                {
                    if(current instanceof JHyperLinkRslt)
                    {
                        htmlSt = (String) current.getPropertyByName("displayValue").getObject();
                        content[rowIndex][colIndex] = htmlSt;
					}
                    else
                    {
                        content[rowIndex][colIndex] = ((DSField) current).toStringPipe();
                    }
                }
                catch(ArrayIndexOutOfBoundsException outOfBounds)
                {
                    if(error.isDebugEnabled())
                    {
                        String arrayIndoutBounds = "ArrayIndexOutOfBoundsException at field : " + ((JetObject) current.getTemplate()).getQualifyName() + " : RowIndex = " + rowIndex + " ; ColumnIndex = " + colIndex;
                        error.debug(arrayIndoutBounds);
                    }
                }
            }
        // A section with no grid values writes nothing.
        if (allElements.size() > 0)
        {
            boolean nullObj;
            for (rowIndex = 1; rowIndex < (1 + maxRow); rowIndex++)
            {
                for (colIndex = 1; colIndex < (1 + maxCol); colIndex++)
                {
					nullObj = (content[rowIndex][colIndex] == null);
					// With nonEmptyOnly set, an empty cell writes no quotes and no separator, so
					// later values shift left; for example, maxCol 3 with cells "a", empty, "c",
					// quoting on and ',' gives "a","","c" normally and "a","c" with nonEmptyOnly.
					if (quoteValues && (!nonEmptyOnly || !nullObj))
                        line.append('"');
                    if (!nullObj)
                    {
                    	// Embedded double quotes are doubled even when quoteValues is off.
                    	line.append(StringToolKit.replaceAll(content[rowIndex][colIndex], "\"", "\"\""));
                    }
                    else if(fillDown && !nonEmptyOnly)
                    {
                    	// Fill down reads only the cell directly above it in the original table,
                    	// so of two consecutive empty cells under a value, only the first is
                    	// filled.
                    	if((rowIndex > 1) && (content[rowIndex-1][colIndex] != null))
                    	{
	                    	line.append(StringToolKit.replaceAll(content[rowIndex-1][colIndex], "\"", "\"\""));
                    	}
                    }
                    if (quoteValues && (!nonEmptyOnly || !nullObj))
                        line.append('"');
					// No separator follows the last column.
					if ((colIndex != maxCol)&&(!nonEmptyOnly||!nullObj))
                    	line.append(separator);
				}
				if(crlf)
					line.append("\r\n");
                else
                    line.append("\n");
            }
            // The whole section is built in one buffer and printed in a single call.
            writer.print(line.toString());
        }
    }

    /**
    * Waits until the engine has finished and writes all pages of the <code>Communicator</code> to the file.
    **/
    public void publish()
    {
        // Waits on the communicator's monitor and rechecks at least every 500 ms; an interruption
        // is logged and the wait continues.
        synchronized(communicator)
        {
            while(!communicator.isEngineFinished())
            {
                try
                {
                    communicator.wait(500);
                }
                catch(InterruptedException e)
                {
                    if(error.isErrorEnabled()){
                          error.error("",e);
                    }
                }
            }
        }
        String encoding = communicator.getEncoding();
        // fill down is applicable only if PJF version is 8 or greater
        int pjfVersion = communicator.getHeaderInfo(0).getPJFVersion();
        // PJF versions 1 to 7 turn fill down off; version 0 keeps it.
        if(fillDown && pjfVersion < 8 && pjfVersion != 0)
        	fillDown = false;

        CommEnumeration pages = new CommEnumeration(communicator);
        try
        {
            FileOutputStream  fileOutputStream = new FileOutputStream(new File(fileName));
            writer = new PrintWriter(new OutputStreamWriter(fileOutputStream, encoding));
            // write the UTF-8 byte order mark
            if(encoding != null && encoding.equalsIgnoreCase("UTF8")) {
            	// The BOM bytes go straight to the file stream before the writer has output
            	// anything, so they precede the text; only the encoding name "UTF8", in any letter
            	// case, triggers this.
            	byte[] BOM = new byte[] {(byte) 239, (byte) 187, (byte) 191};  	
            	fileOutputStream.write(BOM);
            }
            while(pages.hasMoreElements()){
                exportPage((DSPage) pages.nextElement());
            }
            // Closing the writer flushes the buffered text into the file; after an IOException the
            // catch closes it as well and then logs the error.
            writer.close();
        }
        catch (IOException e)
        {
            if(writer!=null)
                writer.close();
            if(error.isErrorEnabled()){
                  error.error("",e);
            }
        }
    }

    // exports the sections of a subreport
    void append(DSSubReport sub){
       // Exports the subreport's sections in order, with the same filtering as exportPage; each
       // one goes through addElement, which can in turn reach nested subreports.
       Vector children = sub.getChildren();
       JRObjectResult current;
       int currentType;

       for(int i=0;i<children.size();i++) {
           current = (JRObjectResult) children.elementAt(i);
           currentType = current.getObjectType();
           while(currentType == 8192) {
               current = ((DSReference) current).getRefData();
               currentType = current.getObjectType();
           }
           if(isExportable(current) && (currentType&0x200)==512)
               addElement( (DSSection) current);
       }
    }

    /**
     * Used by the static logger initialiser; a missing class becomes a NoClassDefFoundError.
     */
    private static Class classForName(String name) {
        try {
	    return Class.forName(name);
    	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
    	}
    }

	public void run()
	{
        // Set the logger internal diagnostic context
		int pgNum = 1;
        // Restores the context captured in the constructor only when this thread's context differs
        // from it.
        if ((logKey != null) && (!logKey.equals(JRLoggingUtil.getNDC()))) 
        {
        	JRLoggingUtil.setNDC(logKey);
        }
        
		String encoding = communicator.getEncoding();
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(new File(fileName));
			writer = new PrintWriter(new OutputStreamWriter(fileOutputStream, encoding)) ;
            // write the UTF-8 byte order mark
            if(encoding != null && encoding.equalsIgnoreCase("UTF8")) {
            	byte[] BOM = new byte[] {(byte) 239, (byte) 187, (byte) 191};  	
            	fileOutputStream.write(BOM);
            }
			// Pages are fetched by number starting at 1, and the first null ends the export.
			for(DSPage pgRslt; ((pgRslt = communicator.getFastPassPage(pgNum++)) != null);)
			{
                exportPage(pgRslt);
			}
			writer.close();
		} catch (IOException e) 
		{
			if(writer != null)
				writer.close();
			if(error.isErrorEnabled()){
				error.error("",e);
			}
		}
	}

	/**
	 * An object passes only if it is a JRVisiableResult, is visible and is marked for CSV export;
	 * types 18, 19, 20, 22, 23, 128 and 129 are then rejected, 33 and 37 pass only if the
	 * subreport reports no error, 513 to 518 pass only when includeElements is set, and all other
	 * types pass.
	 */
	private boolean isExportable(JRObjectResult jObj)
	{
		boolean isConvertable = (jObj instanceof JRVisiableResult);
		if (isConvertable){
			isConvertable = (!jObj.getTemplate().getInvisible(jObj) && jObj.getTemplate().getExportToCSV(jObj));
			if (isConvertable){
				switch (jObj.getObjectType()){
					case 18:
					case 19:
					case 20:
					case 22:
					case 23:
					case 128:
					case 129:
                		isConvertable = false;
                		break;
					case 33:
					case 37:
						isConvertable = !((DSSubReport) jObj).isError();
						break;
					case 513:
    				case 514:
    				case 515:
    				case 516:
    				case 517:
    				case 518:
						isConvertable = includeElements;
						break;
				}
			}
		}
		return isConvertable;
	}    
}
