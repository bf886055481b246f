/*
 * Checked exception holding one of eight type codes that names the step of result-file generation
 * that failed, plus the message of the wrapped cause.
 */
package jet.builder.resultfile;


public class UResultFileException extends Exception
{
  public static final int CREATE_ENGINE_ERROR = 1;
  public static final int RUN_ENGINE_ERROR = 2;
  public static final int CREATE_RECORD_MODEL_ERROR = 3;
  public static final int CREATE_BLOB_FILE_ERROR = 4;
  public static final int NO_RECORD_FOUND_ERROR = 5;
  public static final int FETCH_RESULT_ERROR = 6;
  public static final int WRITE_RESULT_FILE_ERROR = 7;
  public static final int WRITE_DESCRIPTION_FILE_ERROR = 8;

  protected int iType;
  protected String strMessage = null;
  public UResultFileException(int iType, String strMessage)
  {
    this.iType = iType;
    this.strMessage = strMessage;
  }

  /**
   * Returns the message stored by the constructor, since it is never passed to the superclass.
   */
  public String getMessage()
  {
    return strMessage;
  }


}
