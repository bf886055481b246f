package jet.client.api.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.CSUtil;

/******************************************************************************

Submits the tasks described in a plain text script file.

The script uses xml like tags, for example:

<task>
<task_class></task_class>
<catalog></catalog>
<report></report>
...
</task>

Each <task> block is turned into a task query and submitted. A tag whose name
starts with "do" is replaced by the value of the tag named by the rest of it.

Only the task class, catalog, report and launch type are checked here.

******************************************************************************/
public
class ScriptFileSubmitView
{
  // Script task syntax, we accept the xml based syntax.
  public final static String TASK_START = "task";
  public final static String TASK_END   = "/";
  
  public final static String TAG_START = "<";
  public final static String TAG_END = ">";

  // Prefix of tags that insert the value of another tag.
  public final static String DO_ADD = "do";
  private static String fileContent = "";
  
  // Task count calculator.
  int taskCount = 0;
  
  public final static String COMPART_STR = "/:;,?|";
  
  ////////////////////////////////////////////////////////////////////////////////////////
  // Set by the constructor.
  String catalog = null;
  String launchType = null;
  //////////////////////////////////////////////////////////////////////////////
  
  // Result message of the submission
  String report = null;
  
  // script file path, used in the messages
  String taskClass = null;
  
  boolean parseOk = true;

  ///////////////////////////////////////////////////////////////////////////
  
  public
  String getOutMessage()
  {
    return report;
  }
  
  /** 
   * Here we handle the input String by tag_start
   * and tag_end, and collect the tag values.
   *
   */
  private
  Hashtable parseTags( String inStr )
  {
    // Scans the text tag by tag. Only top-level tags are stored: a <task> body is stored whole and
    // parsing resumes after its closing tag, so tags inside a task are never stored separately.
    String ins = inStr;
    int begin = 0;
    String tagName = null;
    int idx = 0;
    Hashtable ht = new Hashtable();
    // Local counter that names the task keys, separate from the field that numbers submissions.
    int taskCount = 0;
    while ( nextTagName( ins ) != null )
    {
      tagName = nextTagName( ins );
      begin = indexOfTag( ins, tagName );
      if ( begin >= 0 )
      {
        // Drops the opening tag plus one more character. A stored tag needs a character (normally
        // a line break) after "<name>" and before "</name>", and both are dropped. For example,
        // "<report>\nabc\n</report>" stores "abc".
        ins = ins.substring( begin 
          + tagName.trim().length() + 3); // +3 is for "<" , ">" and to the rear of tag.
        
        // A "do" tag has no closing tag and stores nothing; it is resolved later by
        // buildTaskScript.
        if ( !tagName.startsWith( DO_ADD ) )
        {
          idx = indexOfTag( ins, TASK_END + tagName );
          // idx of 0 means the value was empty after the dropped character, and it counts as a
          // parse error like a missing close tag.
          if ( idx > 0 )
          { 
            String tagValue = ins.substring( 0, idx - 1 );
            if ( tagName.equalsIgnoreCase( TASK_START ) )
            {
              // Each block gets its own key, "task0", "task1" and so on, so blocks do not
              // overwrite each other. Other repeated tags keep only their last value.
              tagName += Integer.toString( taskCount );
              taskCount++;
            }

            // Multi-line mail values are joined into one line with '&' between the lines.
            if ( tagName.toLowerCase().startsWith( "email" ) 
              || tagName.toLowerCase().startsWith( "mail" ) )
              tagValue = tagValue.replace( '\n', '&' );
            
            ht.put( tagName, tagValue );
            ins = ins.substring( idx + (TASK_END + tagName).length() + 1);
          }
          else
          {
            parseOk = false;
          }
        }
      }
      else
      {
        // Ends the loop.
        ins = null;
     
        parseOk = false;
      }
    }

    return ht;
  }

  /**
   * Submits one task script and appends the result to the report.
   *
   */
  private
  void submitTask( String aline ) 
  {
    // One-based number used in every message for this task.
    this.taskCount++;
    String query = null;
    int taskIndex = 0;
    Properties attr = new Properties();
    query = aline;
    Hashtable ht
      = CSUtil.parseQueryWithTag( query, CSUtil.LINE );
    // Any task ID written in the script is discarded.
    ht.remove( CSUtil.TAG_TASK_ID );
    // Join the launch type(UID) to the task parameters.
    ht.put( CSUtil.TAG_UID, launchType );
    
    // Get the task defines.
    String taskCls = (String)ht.get( CSUtil.TAG_TASK_CLASS );
    String catalog = (String)ht.get( CSUtil.TAG_CATALOG );
    // Spaces are escaped because catalog and report become part of the resource path.
    catalog = CSUtil.replaceSubstrings( catalog, " ", "%20" );
    
    String report = (String)ht.get( CSUtil.TAG_REPORT );
    report = CSUtil.replaceSubstrings( report, " ", "%20" );
    
    // Get launch type.
    String uid = (String)ht.get( CSUtil.TAG_LAUNCH_TYPE );
       
    // Validate task define.
    if ( taskCls == null || taskCls.trim().length() <= 0
      || catalog == null || catalog.trim().length() <= 0
      || report == null || taskCls.trim().length() <= 0 
      || uid == null || uid.trim().length() <= 0 )
    {
      if ( this.report == null )
        this.report = "Task[" + this.taskCount + "] "
          + JCliResource.getMessage( "CS_MSG_177" ) + "\n";
      else
        this.report = this.report + "Task[" + this.taskCount + "] "
          + JCliResource.getMessage( "CS_MSG_177" ) + "\n";
    }
    else
    {// Task define is ok, check permission and submit.
      
      // Only these report tasks are submitted, others are reported as invalid.
      if (   taskCls.equalsIgnoreCase( "jet.server.schedule.jrtasks.UpdateRptTask" )
        || taskCls.equalsIgnoreCase( "jet.server.schedule.jrtasks.PublishToDiskTask" )
        || taskCls.equalsIgnoreCase( "jet.server.schedule.jrtasks.SendJRMailTask" )
        || taskCls.equalsIgnoreCase( "jet.server.schedule.jrtasks.PrintRptTask" )
        || taskCls.equalsIgnoreCase( "jet.server.schedule.jrtasks.ValueTriggerTask" )
        || taskCls.equalsIgnoreCase( "jet.server.schedule.jrtasks.SendMailTask" )
        || taskCls.equalsIgnoreCase( "jet.server.schedule.jrtasks.PublishRptTask" )
        )
      {
        // Check the permission first.
        boolean secFileExist = false;
        try
        {
          // A permission check that throws is treated as no permission.
          secFileExist = JRClient.hasPermissionOk( null, this.catalog, catalog, report );
        }
        catch( Exception ex )
        {
          secFileExist = false;
        }

        String taskID = null;
        if ( secFileExist )
        {
          // Submit the task.
          try
          {
            // Ensures a single "/" between the task catalog and the report name.
            if ( !catalog.endsWith( "/" ) )
              catalog += "/";

            taskID = JRClient.submitTask( null, this.catalog + catalog + report, ht );
            
            if ( this.report == null )
              this.report = "Task[" + this.taskCount + "] "
                + "Task ID:" + taskID + "\n";
            else
              this.report = this.report + "Task[" + this.taskCount + "] "
                + "Task ID:" + taskID + "\n";
            
            // Judge the task ID to get the result of loading the task.
            if ( taskID.trim().length() > 0 )
              this.report = this.report + "Task[" + this.taskCount + "] "
                + "in " + this.taskClass + " has been loaded successful."
                + "\n";
            else
              this.report = this.report + "Task[" + this.taskCount + "] "
                + "in " + this.taskClass + " has not been loaded ."
                + "\n";
          }
          catch( Exception ex )
          {
            if ( this.report == null )
              this.report = "Task[" + this.taskCount + "] "
                + "in " + this.taskClass + " has not been loaded ."
                + "\n";
            else
              this.report = this.report + "Task[" + this.taskCount + "] "
                + "in " + this.taskClass + " has not been loaded ."
                + "\n";
          }
        }
        else
        {
          if ( this.report == null )
          {
            this.report = "Task[" + this.taskCount + "] "
              + "in " + this.taskClass + "\n";

            // Report the missing access right.
            this.report = this.report + JCliResource.getMessage( "CS_MSG_178" ) + "\n";
          }
          else
          {
            this.report = this.report + "Task[" + this.taskCount + "] "
              + "in " + this.taskClass + "\n";

            // Report the missing access right.
            this.report = this.report + JCliResource.getMessage( "CS_MSG_178" ) + "\n";
          }
        }
      }
      else
      {
        if ( this.report == null )
          this.report = "Task[" + this.taskCount + "] "
            + JCliResource.getMessage( "CS_MSG_177" ) + "\n";
        else
          this.report = this.report + "Task[" + this.taskCount + "] "
            + JCliResource.getMessage( "CS_MSG_177" ) + "\n";
      }
    }
  }
  
  /*
   * Reads the file as text; on a read error returns what was read so far.
   */
  private
  String readFile( File file )
  {
    String content = "";
    int by = 0;

    try
    {
      InputStream fis = new FileInputStream( file );
      by = fis.read();
      // Stops at end of stream and also at a zero byte. Each byte becomes one char, so multi-byte
      // characters are split.
      while ( by > 0 )
      {
        content += (char)by;
        by = fis.read();

      } // End while
    }
    catch( IOException ioe )
    {}

    return content;
  }
  
  ////////////////////////////////////////////////////////////////////////////////////
  public ScriptFileSubmitView( File fileObj, String uid, String catalog )
  {
    this.catalog = catalog;
    if ( !catalog.endsWith( "/" ) )
    {
      this.catalog += "/";
    }
    
    this.launchType = uid;
    // The file path is only used in report messages.
    this.taskClass = fileObj.toString();

    Hashtable ht = new Hashtable();
    // All reading, parsing and submitting happens in the constructor; getOutMessage returns the
    // result afterwards.
    fileContent = readFile( fileObj );
    
    ht = parseTags( fileContent );
    if ( parseOk )
    {
      submitTasks( ht, fileContent ); 
    }
    else
    {    
      this.report = JCliResource.getMessage( "CS_MSG_177" );
    }
  }
 
  private
  String nextTagName( String ins )
  {
    String tagName = null;
    // Returns the text between the first "<" and the next ">". An empty "<>" returns null, which
    // ends the callers' loops even if more tags follow.
    if ( ins != null && ins.trim().length() > 0 )
    {
      int begin = indexOfTagStart( ins );
      int end = -1;
      if ( begin >= 0 )
      {
        ins = ins.substring( begin + 1 ); // +1 to the rear of tag
        end = indexOfTagEnd( ins );
        if ( end > 0 && end <= ins.length() )
          tagName = ins.substring( 0, end ); // just the tag name, shouldn't got the "<" or ">"
      }
    }
    return tagName;
  }

  private
  int indexOfTag( String ins, String tag )
  {
    int index = -1;
    // The match ignores case and returns the position of the "<".
    if ( ins.toLowerCase().indexOf(
      (TAG_START + tag + TAG_END).toLowerCase() ) >= 0 )
      index = ins.toLowerCase().indexOf(
      (TAG_START + tag + TAG_END).toLowerCase() );
    
    return index;
  }
  
  private
  int indexOfTagEnd( String ins )
  {
    if ( ins == null || ins.trim().length() < 1 )
      return -1;
    
    int index = ins.indexOf( TAG_END );
    if ( index >= 0 )
      return index;
    else
      return -1;
  }

  private
  String buildTaskScript( Hashtable ht, String ins )
  {
    if ( ins == null || ins.trim().length() < 1 )
      return null;
    
    String fin = null;
    String tagName = null;
    int begin = -1;
    
    // Removes every tag from the text. A "<doX>" tag is replaced by the stored value of X, with
    // the lookup respecting case, and is dropped if X is absent. For example, "a<doX>b" with X =
    // "1" gives "a1b".
    while ( nextTagName( ins ) != null )
    {
      tagName = nextTagName( ins );
      begin = indexOfTag( ins, tagName );

      if ( ins.substring( 0, begin ) != null )
      {
        if ( fin != null )
          fin += ins.substring( 0, begin );
        else
          fin = ins.substring( 0, begin );
      }
      ins = ins.substring( begin 
        + tagName.trim().length() + 2 );

      if ( tagName.toLowerCase().startsWith( DO_ADD.toLowerCase() ) )
      {
        String value = ( String )ht.get( tagName.substring( DO_ADD.length() ) );
        if ( value != null )
          fin += ( String )ht.get( tagName.substring( DO_ADD.length() ) );
      }
    }
    
    if ( ins != null )
    {
      if ( fin != null )
        fin += ins ;
      else
        fin = ins;
    }
    return fin;
  }
  
  private
  int indexOfTagStart( String ins )
  {
    if ( ins == null || ins.trim().length() < 1 )
      return -1;
    
    int index = ins.indexOf( TAG_START );
    if ( index >= 0 && index < ins.length() )
      return index;
    else
      return -1;
  }
  
  private
  void submitTasks( Hashtable ht, String ins )
  {
    int taskIndex = 0;
    String taskScript = null;
    Enumeration keys = ht.keys();
    String aKey = null;
    boolean done = false;
    while ( keys.hasMoreElements() )
    {
      aKey = ( String )keys.nextElement();
      // Hashtable order is unspecified, so the key only counts blocks. Bodies are fetched by index
      // as task0, task1 and so on, so tasks run in file order.
      if ( aKey.toLowerCase().startsWith( TASK_START.toLowerCase() ) )
      {
        // No need to ++ for the task index since we will firstly get the index.
        done = true;
        // Reuses the key's own prefix so the lookup keeps the case used in the file, such as
        // "TASK0".
        taskScript = buildTaskScript( ht, 
          ( String )ht.get( aKey.substring( 0, TASK_START.length() )
            + Integer.toString( taskIndex ) ) );
        submitTask( taskScript );
        taskIndex++;
      }
    }
    
    // A file without any task block is reported as invalid.
    if ( !done )
      this.report = JCliResource.getMessage( "CS_MSG_177" );
  }
}
