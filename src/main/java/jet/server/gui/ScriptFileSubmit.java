/*
 * Submits scheduled tasks described by a tagged script, read from a file or passed in as text, to
 * either a JRSchedulingService or an HttpRptServer, and collects a per-task report in retMess. All
 * the work happens in the constructors. parseTags turns each <name>…</name> pair into a hashtable
 * entry. submitTasks then walks the task entries in order, buildTaskText expands each task's <doX>
 * placeholders with the value of tag X, and processLine parses the result into key=value
 * properties, validates it, submits it and records the task ID and load status. Callers read
 * getRetMess or getRetHtmlMess afterwards.
 */
package jet.server.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.server.api.http.HttpRptServer;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;

public class ScriptFileSubmit {

	public static final String TASK_START = "task";

	public static final String TASK_END = "/";

	public static final String TAG_START = "<";

	public static final String TAG_END = ">";
    /**
     * Prefix for placeholder tags: <doX> in a task body is replaced by the value of tag X, and it
     * is never stored as a tag itself.
     */
    public static final String DO_ADD="do";

    /**
     * The script last read or passed in to this instance.
     */
    private String scriptText = "";

    //to record the number of the current task.
    int lineNumber = 0;


	public static final String COMPART_STR = "/:;,?|";

	private File file = null;

    /**
     * Tag name to body, filled by parseTags; each task tag gets a numeric suffix counting from 0.
     */
    Hashtable tags = new Hashtable();

    /**
     * Newline-separated result lines that accumulate across tasks; the whole text is replaced by
     * SLT_PG_218 when the script is invalid or has no tasks.
     */
    public String retMess = null;

    String realm = null;

    String reportPath = null;
    /**
     * Command passed to the permission check in processLine; the task's own class is held in a
     * local variable of the same name there.
     */
    String taskClass = CSUtil.CMD_SUBMIT_SCHEDULE;

	private JRSchedulingService schedulingService = null;
    String uid = null;

    HttpRptServer reportServer = null;

    /**
     * Cleared by parseTags when an opening tag cannot be located or its closing tag is missing;
     * nothing sets it back to true, and while it is false nothing is submitted.
     */
    boolean valid = true;

    /**
     * Scans left to right. Each pass finds the next <name> and cuts the text past it plus one more
     * character, then, for a non-do tag, stores the text up to </name> minus the one character
     * before it. Example: "<report>\nr.cls\n</report>" stores "r.cls". A closing tag directly at
     * the start of the remaining text counts as missing.
     */
    private Hashtable parseTags(String scriptText) {
        String tmpStr = scriptText;
        String tagName = null;
        String value = null;
        int taskNum = 0;
        Hashtable hashTable = new Hashtable();
        int start = 0;
        int end = 0;
        while ((tagName = extractTagName(tmpStr)) != null) {

            start = indexOfTag(tmpStr, tagName);

            if( start >=0){
                // Skips "<", the name, ">" and one extra character, such as the line break after
                // the opening tag.
                tmpStr = tmpStr.substring(start+tagName.length()+TAG_START.length()+TAG_END.length()+1);

                if (!tagName.startsWith(DO_ADD)) {
                    end = indexOfTag(tmpStr, TASK_END + tagName);
                    //if there is a matched end tag
                    if (end > 0) {
                      // Drops the single character before the closing tag, mirroring the character
                      // skipped after the opening tag.
                      value = tmpStr.substring(0, end - TAG_END.length());
                      //if it is a task tag
                      if (tagName.equalsIgnoreCase(TASK_START)) {
                          tagName = tagName + Integer.toString(taskNum++);
                      }

                      //line breaks in mail tag values are escaped
                      if(tagName.toLowerCase().startsWith("email")||
                         tagName.toLowerCase().startsWith("mail")){
                          value = CSUtil.replWithEsc(value.replace('\n', '&'));
                      }

                      hashTable.put(tagName, value);
                      tmpStr = tmpStr.substring(end+(TASK_END+tagName).length()+TAG_END.length());

                    }else{
                      // tmpStr has already moved past the opening tag, so scanning goes on with
                      // the next tag even though the script is now marked invalid.
                      this.valid = false;
                    }

                } else { // tagStart.startsWith(DO_ADD))
                    continue;
                }

            }else{
                // A null tmpStr ends the loop, because extractTagName returns null for null input.
                tmpStr = null;
                this.valid = false;
            }
        }
        return hashTable;
    }

    /**
     * Handles one expanded task body. lineNumber counts tasks starting at 1, not file lines, and
     * appears in every message as Task[n].
     */
    private void processLine( String line ){
        //add lineNumber;
        lineNumber ++;

		String tmpId = null;

        Properties convertedTaskAttribs = new Properties();

		convertedTaskAttribs = parseQueryWithTag(line, CSUtil.LINE);

		// A task ID given in the script is dropped, and the uid attribute is always set to
		// reportPath.
		convertedTaskAttribs.remove(CSUtil.TAG_TASK_ID);
        convertedTaskAttribs.put(CSUtil.TAG_UID,  reportPath);

		String taskClass = (String) convertedTaskAttribs
				.get(CSUtil.TAG_TASK_CLASS);

        String launchType = (String) convertedTaskAttribs
            .get(CSUtil.TAG_LAUNCH_TYPE);

        String runAsUser = null;
        String taskName=null;

        String rptName = (String) convertedTaskAttribs.get(APIConst.TAG_REPORT);

        //set reportName to full path
        if( (rptName!=null) && (!rptName.startsWith("/")) ){
            String catalog = (String)convertedTaskAttribs.get( APIConst.TAG_CATALOG);
            if( catalog!= null)
                rptName = catalog.substring(0, catalog.lastIndexOf("/")+1)+rptName;
            else
                rptName = "/" + rptName;

        }

        //if any of the essentials is not provided, the task is treated as improper
       if( !((taskClass!=null) && (taskClass.trim().length()>0)) || (rptName==null)
            ||(rptName.trim().length()==0)||(launchType==null)||(launchType.trim().length()==0)){
           if(retMess==null)
                retMess = "Task["+lineNumber+"] " + JSvrResource.getMessage("SLT_PG_218")+"\n";
            else
                retMess = retMess + "Task["+lineNumber+"] " + JSvrResource.getMessage("SLT_PG_218")+"\n";
       }else{
           //if it is not built-in
           if(!( (taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.UpdateRptTask") ||
                taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishToDiskTask") ||
                taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendJRMailTask") ||
                taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PrintRptTask") ||
                taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.ValueTriggerTask") ||
                taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendMailTask") ||
                taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishRptTask")) )){
                if(retMess==null)
                    retMess = "Task["+lineNumber+"] " + JSvrResource.getMessage("SLT_PG_218")+"\n";
                else
                    retMess = retMess + "Task["+lineNumber+"] " + JSvrResource.getMessage("SLT_PG_218")+"\n";
               return;
           }

           try{

               // If neither the service nor the report server is set, nothing is submitted or
               // reported for this task.
               if(schedulingService!=null){
                   tmpId = schedulingService.submitScheduledTask(null, convertedTaskAttribs);

                   if(retMess==null)
                        retMess = "Task["+lineNumber+"] Task ID:"+tmpId+"\n";
                   else
                       retMess = retMess + "Task["+lineNumber+"] Task ID:"+tmpId+"\n";

                    //if the taskId is in the ScheduledTask table
                    if(schedulingService.getTask(tmpId)==null){
                       retMess = retMess +"Task["+lineNumber+"] " + "in \"" +file+"\" has not been loaded .\n";
                   }else{

                       retMess = retMess +"Task["+lineNumber+"] " + "in \"" +file+"\" has been loaded successfully.\n";
                   }
               }else if( reportServer!=null){

                 // The check uses this.taskClass, the submit-schedule command field, not the
                 // task's own class; a denial adds SLT_PG_219 and skips submission.
                 if(!reportServer.getHttpUserSessionManager().
                      getAuthenticator().
                      isPermissionOk(realm, reportPath, rptName, this.taskClass) ){

                         if(retMess==null){
                             retMess = "Task["+lineNumber+"] " + "in \"" +file+"\"\n";
                             retMess = retMess + JSvrResource.getMessage("SLT_PG_219")+"\n";
                         }else{
                             retMess=retMess + "Task["+lineNumber+"] " + "in \"" +file+"\"\n";
                             retMess=retMess + JSvrResource.getMessage("SLT_PG_219")+"\n";
                         }

                     }else{

                       tmpId = reportServer.submitScheduledTask(reportPath,  convertedTaskAttribs);
                       if(retMess==null)
                                retMess = "Task["+lineNumber+"] Task ID:"+tmpId+"\n";
                       else
                           retMess = retMess + "Task["+lineNumber+"] Task ID:"+tmpId+"\n";

                       if(reportServer.getScheduledTask(tmpId)==null){
                           retMess = retMess +"Task["+lineNumber+"] " +"in \"" +file+"\" has not been loaded .\n";
                       }else{
                           retMess = retMess +"Task["+lineNumber+"] " + "in \"" +file+"\" has been loaded successfully.\n";
                       }
                    }
               }
            }catch(Exception e) {
                // Any failure while submitting or verifying is logged and reported as not loaded,
                // possibly after the Task ID line was already added.
                ServiceLogger.logError(e);
                if(retMess==null){
                    retMess = "Task["+lineNumber+"] " + "in \"" +file+"\" has not been loaded .\n";
                }
                else{
                retMess = retMess +"Task["+lineNumber+"] " + "in \"" +file+"\" has not been loaded .\n";
            }
           }
       }
    }


    /**
     * Reads one byte at a time, widening each byte to a char, and stops at end of stream or at the
     * first zero byte. An IOException returns whatever was read before it, and multi-byte
     * characters come back as separate chars.
     */
    private String readFile( File file ){
        InputStream in = null;

        String content = "";

        int c = 0;
        try{

            in = new FileInputStream( file );

            c = in.read();

            while( c > 0 ){
                content = content + (char) c;
                c = in.read();
            }
            return content;
        }catch( IOException e ){
			ServiceLogger.logError(e);
        }

        return content;

    }

    /**
     * Each constructor does all the work at once, so the result is ready in getRetMess as soon as
     * it returns.
     */
    public ScriptFileSubmit( File file,  String reportPath,JRSchedulingService service){
        this.file = file;
        this.schedulingService = service;
        this.reportPath = reportPath;

        doSubmit();
    }


    public ScriptFileSubmit( File file, String reportPath, HttpRptServer httpServer ){

        this.file = file;
        this.reportServer = httpServer;
        this.reportPath = reportPath;
        // A failed realm lookup is only logged, and realm stays null for the permission checks.
        try{
            realm = this.reportServer.getResourceManager().getRealm();
        }catch(Exception e){
            ServiceLogger.logError(e);
        }

        doSubmit();
    }

    /**
     * Takes the script text directly; filePath is used only to name the file in result messages.
     */
    public ScriptFileSubmit(String filePath, String scriptText, String reportPath, HttpRptServer httpServer){
        this.file = new File(filePath);
        this.reportPath = reportPath;
        this.scriptText = scriptText;

        this.reportServer = httpServer;
        try{
            realm = this.reportServer.getResourceManager().getRealm();
       }catch(Exception e){
           ServiceLogger.logError(e);
       }

       tags = parseTags(this.scriptText);
       if(valid){
           submitTasks(tags, this.scriptText);
       }else{
           this.retMess = JSvrResource.getMessage("SLT_PG_218");
       }
    }

    /**
     * Public, so it can be run again, but valid and retMess carry over: once valid is false, every
     * later run reports only SLT_PG_218.
     */
    public void doSubmit(){
            //read the script from file
            scriptText = readFile( file );
            tags = parseTags(scriptText);
            if(valid){
                submitTasks(tags, this.scriptText);
            }else{
                this.retMess = JSvrResource.getMessage("SLT_PG_218");
            }
    }


    /**
     * Returns the text between the first '<' and the next '>'; for example, "x<doMail>y" gives
     * "doMail". Returns null for blank input, a missing '<' or '>', or an empty name as in "<>". A
     * closing tag yields a name starting with '/'.
     */
    private String extractTagName(String tmpStr) {
		String tag = null;
		int endIndex = -1;

		if (tmpStr != null && tmpStr.trim().length() > 0) {
            //find start index of tag
            int startIndex = indexOfTagStart( tmpStr);

			if (startIndex >= 0) {
				tag = tmpStr.substring(startIndex + 1);
				endIndex = indexOfTagEnd( tag);

				if( endIndex > 0 && endIndex <= tag.length())
					tag = tag.substring( 0, endIndex);
				else
					tag = null;
			}
		}

		return tag;
	}


	/**
	 * Splits on any character of separator, since StringTokenizer treats it as a set. It keeps
	 * tokens of the form key=value with a non-empty key, trimming and %-decoding both sides.
	 * Example: "report=a%20b;x;=1" with separator ";" yields only report mapped to "a b". A later
	 * duplicate key overwrites an earlier one, and a pair whose decoding throws is skipped.
	 */
	public static Properties parseQueryWithTag(String query, String separator) {
		Properties parms = new Properties();
		if (query == null)
			return parms;

		query = query.trim();
		if (query.length() <= 0)
			return parms;

		StringTokenizer st = new StringTokenizer(query, separator, false);

		String key = null;
		String value = null;

		int index = 0;
		for (; st.hasMoreTokens();) {
			query = st.nextToken();
			index = query.indexOf('=');

			try {
				if (index >= 0) {
					if (index > 0) {
						key = convertEscapes(query.substring(0, index).trim());

						if (index > query.length() - 1)
							value = null;
						else
							value = convertEscapes(query.substring(index + 1).trim());

                        //Properties does not accept null values
						if (value != null)
                        parms.put(key, value);
					}
				}
			} catch (Throwable ex) {
				/* ignore and start next name-value pair */
			}
		}

		return parms;
	}



    /**
     * Return the tag's start index for tmpStr
     * @param tmpStr String
     * @param tagName String
     * @return int index of tagName
     */
    private int indexOfTag(String tmpStr, String tagName){
        // Case-insensitive search for the whole "<tagName>" form; passing "/name" finds the
        // closing tag.
        int index = -1;
        if(tmpStr.toLowerCase().indexOf((TAG_START+tagName+TAG_END).toLowerCase())>=0){

                return tmpStr.toLowerCase().indexOf((TAG_START+tagName+TAG_END).toLowerCase());

            }
        return index;
    }


    /**
     * Return the index a tag's end tag:">"
     * @param tmpStr String
     * @return int
     */
    private int indexOfTagEnd(String tmpStr){
        int index = -1;
        //find end index of tag
        if ((tmpStr != null) && tmpStr.trim().length() >= 1) {
            index = tmpStr.indexOf(TAG_END);

            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Appends <br> to each non-empty line of retMess. Blank lines vanish because StringTokenizer
     * skips empty tokens, and the result is null when retMess has no text.
     */
    public String getRetHtmlMess(){
        String htmlMess = null;

        StringTokenizer token = new StringTokenizer(retMess, "\n");
        while(token.hasMoreTokens()){
            if(htmlMess ==null)
                htmlMess = token.nextToken()+"<br>";
            else
                htmlMess = htmlMess + token.nextToken()+"<br>";

        }
        return htmlMess;
    }


    /**
	 * Replaces %we %25 etc in a string with their real character values
	 *
	 * @param string
	 *            String containing possible URL/hexadecimal escapes
	 * @return String with the escapes replaced with character values
	 */
	public static String convertEscapes(String string) {

		if ((string == null) || (string.trim().length() == 0))
			return string;

		// Decodes byte by byte: "a%20b" gives "a b", while "%zz" and a trailing "%4" are kept as
		// they are. Other characters are cast to byte, so values above 0xFF are truncated, and the
		// bytes are turned back into text with the platform default charset.
		int length = string.length();
		byte[] buf = new byte[length]; // decoded URL will
		// never be longer

		int upto = 0;

        for (int point = 0; point < length; point++) {
			char c = string.charAt(point);

			if (c == '%') {
				if (point + 2 < length) { // must be 3 characters
					// for a valid escape
					// sequence
					try {
						buf[upto] = (byte) Integer.parseInt(string.substring(
								point + 1, point + 3), 16);
						upto++;
						point += 2;
					} catch (Exception ex) {
						// if what followed % wasn't a hex value
						buf[upto] = '%';
						upto++;
					}
				} else {
					// can't decode % followed by 2 chars
					// there aren't enough characters left
					buf[upto] = '%';
					upto++;
				}
			} else {
				buf[upto] = (byte) c;
				upto++;
			}
		}

		// resize buffer
		byte[] tmp = new byte[upto];

		for (int i = 0; i < upto; i++)
			tmp[i] = buf[i];

		return new String(tmp);
	}

    /**
     * Copies a task body while removing every tag, opening or closing. A <doX> tag is replaced by
     * the stored value of tag X, looked up with the letter case used in the script; for example,
     * with X holding "v", "k=<doX>;" becomes "k=v;". Returns null for a blank body.
     */
    private String buildTaskText(Hashtable hashTable, String subTaskText){
        String buildedText = null;
        String unprocessedText = subTaskText;
        String tagName = null;
        int index = -1;

        if((unprocessedText ==null)||(unprocessedText.trim().length()<1)){
            return null;
        }
        while((tagName = extractTagName(unprocessedText))!=null){
            tagName = extractTagName(unprocessedText);
            index = indexOfTag(unprocessedText, tagName);
            //the string before the tag is also kept

            if(unprocessedText.substring(0,index)!=null){

                if(buildedText==null){

                    buildedText = unprocessedText.substring(0,index);
                }
                else
                    buildedText =buildedText+unprocessedText.substring(0, index);
            }
        // Unlike parseTags, this does not skip an extra character after '>'.
        unprocessedText = unprocessedText.substring(index+tagName.length()+TAG_START.length()+TAG_END.length());
        if(tagName.toLowerCase().startsWith(DO_ADD.toLowerCase()))
            if((String)hashTable.get(tagName.substring(DO_ADD.length()))!=null)
                buildedText = buildedText+ (String)hashTable.get(tagName.substring(DO_ADD.length()));
        }

        if(unprocessedText!=null){
            if(buildedText!=null)
                buildedText= buildedText+unprocessedText;
            else
                buildedText = unprocessedText;
        }

        return buildedText;
    }


    private int indexOfTagStart(String tmpStr){
        int index = -1;
        //find start index of tag
        if ((tmpStr != null) && tmpStr.trim().length() >= 1) {
            index = tmpStr.indexOf(TAG_START);

            if (index >= 0 && index < tmpStr.trim().length())
                return index;
        }

        return -1;
    }

    public String getRetMess(){
        return this.retMess;
    }


    /**
     * Counts the keys that start with "task" in any case, but fetches bodies by the counter
     * (task0, task1, …), so tasks run in script order even though Hashtable enumeration has no
     * order. If there are no task keys, retMess is replaced by SLT_PG_218.
     */
    private void submitTasks(Hashtable hashTable, String scriptText){
        String value = null;
        String tagName=null;
        int taskNum = 0;

        Enumeration e = hashTable.keys();
        boolean hasTasks = false;
        while(e.hasMoreElements()){
            tagName = (String)e.nextElement();
            if(tagName.toLowerCase().startsWith(TASK_START.toLowerCase())){

                hasTasks = true;
                // The prefix is cut from the enumerated key, so the lookup keeps the script's
                // letter case; for example, TASK plus the counter.
                value = (String)hashTable.get(tagName.substring(0, TASK_START.length())+Integer.toString(taskNum));
                processLine(buildTaskText(hashTable, value));
                taskNum ++;
            }
        }

        if(!hasTasks){
            this.retMess = JSvrResource.getMessage("SLT_PG_218");
        }
    }


} // ScriptFileSubmit
