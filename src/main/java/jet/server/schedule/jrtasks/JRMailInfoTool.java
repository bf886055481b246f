/*
 * Holds mail delivery settings for a scheduled report and resolves the recipients for each id from
 * a user mail list. The settings come either from a property table or from explicit arguments.
 * Both constructors read the active realm once, at creation, and every later lookup uses it.
 * getMailInfo builds a new MailInfo from the stored settings each time. getMailInformation instead
 * reuses one MailInformation set through setMailInfomation and overwrites its recipient on each
 * call.
 */
package jet.server.schedule.jrtasks;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.bean.MailInfo;
import jet.bean.MailInfoTool;
import jet.bean.MailInformation;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.report.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;

public class JRMailInfoTool implements MailInfoTool {
  private String mailTo;
  private String ccAddresses;
  private String bccAddresses;
  private String subject;
  private String realm = null;
  private String comment;
  private String xsdFile;
  private boolean mailFlag;
  private int format;
  private boolean noMargin;
  private int charWidth;
  private int charHeight;
  private int compressImage;
  private boolean printMode;
  private boolean gifTransparent;
  private boolean onlyData;
  private String pdfPassword;
  /**
   * Source of group and personal addresses; without it, both lookup methods return null.
   */
  private UserMailList mailList = null;
  /**
   * Shared template object. Each successful getMailInformation call changes its recipient in
   * place, so references returned earlier also see the newest address.
   */
  private MailInformation mailInformation = null;

  public void setMailList(UserMailList nappend) {
    this.mailList = nappend;
  }

  public JRMailInfoTool(Hashtable inf) {
    this(inf, null);
  }

  public JRMailInfoTool(Hashtable inf, UserMailList ginf) {

    // A null table leaves every setting at its Java default: strings stay null, numbers 0 and
    // flags false.
    if (inf != null) {
      // init mail stuff.
      String tmpMailTo = (String) inf.get(CSUtil.TAG_MAIL_TO);
      if (tmpMailTo != null) {
        this.mailTo = tmpMailTo;
      }

      String tmpMailToCC = (String) inf.get(CSUtil.TAG_MAIL_CC);
      if (tmpMailToCC != null) {
        this.ccAddresses = tmpMailToCC;
      }

      String tmpMailToBCC = (String) inf.get(CSUtil.TAG_MAIL_BCC);
      if (tmpMailToBCC != null) {
        this.bccAddresses = tmpMailToBCC;
      }

      String tmpMailSubject = (String) inf.get(CSUtil.TAG_MAIL_SUBJECT);
      if (tmpMailSubject != null) {
        this.subject = tmpMailSubject;
      }

      String tmpMailComment = (String) inf.get(CSUtil.TAG_MAIL_COMMENT);
      if (tmpMailComment != null) {
        this.comment = tmpMailComment;
      }

      //for formats and ...
      this.format = CSUtil.parseInt((String) inf.get(CSUtil.TAG_MAIL_FORMAT), mailconfig.DefaultFormat);
      this.noMargin = CSUtil.getBoolean((String) inf.get(CSUtil.TAG_NO_MARGIN_MAIL), false);
      this.charWidth = CSUtil.parseInt((String) inf.get(CSUtil.TAG_CHAR_WIDTH), -1);
      this.charHeight = CSUtil.parseInt((String) inf.get(CSUtil.TAG_CHAR_HEIGHT), -1);
      this.compressImage = CSUtil.parseInt((String) inf.get(CSUtil.TAG_COMPRESS_IMAGE_PDF), -1);
      this.printMode = CSUtil.getBoolean((String) inf.get(CSUtil.TAG_PRINT_MODE_PDF), false);
      this.onlyData = CSUtil.getBoolean((String) inf.get(CSUtil.TAG_IS_ONLY_DATA), false);
      this.xsdFile = (String) inf.get(APIConst.TAG_XSDFILE);
      this.gifTransparent = CSUtil.getBoolean((String) inf.get(CSUtil.TAG_GIF_TRANSPARENT_PDF), false);
      this.pdfPassword = (String) inf.get(CSUtil.TAG_PASSWORD_PDF);
    }
    this.realm = ServerEnv.getActiveRealm();
    this.mailList = ginf;
  }

  public JRMailInfoTool(String mailTo, String ccAddresses, String bccAddresses, String subject, //mail stuff
                        String comment,       //mail stuff
                        boolean mailFlag,     //mail stuff
                        int format, boolean noMargin, int charWidth, int charHeight,
                        boolean printMode, int compressImage, boolean onlyData, String xsdFile,
                        UserMailList ginf) {

    this.mailTo = mailTo;
    this.ccAddresses = ccAddresses;
    this.bccAddresses = bccAddresses;
    this.comment = comment;
    this.subject = subject;           //mail stuff
    this.mailFlag = mailFlag;         //mail stuff
    this.format = format;
    this.noMargin = noMargin;
    this.charWidth = charWidth;
    this.charHeight = charHeight;
    this.printMode = printMode;
    this.compressImage = compressImage;
    this.onlyData = onlyData;
    this.xsdFile = xsdFile;

    this.realm = ServerEnv.getActiveRealm();

    this.mailList = ginf;
  }

  /**
   * Returns null when there is no mail list or when no address is found for the id.
   */
  public MailInfo getMailInfo(String id) {
    if (mailList != null) {
      String address = "";
      // Each group address is followed by a semicolon, and the personal address goes last: group
      // addresses a and b with personal address c give 'a;b;c'.
      Enumeration mails = mailList.getGroupMailAddresses(realm, id);
      if (mails != null) {
        while (mails.hasMoreElements()) {
          address += ((String) mails.nextElement()) + ";";
        }
      }

      if (address != null) {
        String cmd = mailList.getMailAddress(realm, id);
        if (cmd != null) address += (cmd);

        // An address made only of whitespace counts as none, so no mail info is built.
        if (address.trim().length() != 0) {
          // CC and BCC are passed empty, so only the resolved addresses receive the mail. mailFlag
          // stays false unless the argument constructor set it.
          MailInfo mailinfo = new MailInfo(address, //To
                  "", //CC
                  "", //BCC
                  subject,        //Subject
                  comment,        //Comments
                  mailFlag,
                  format, noMargin, charWidth, charHeight,
                  printMode, compressImage, onlyData, xsdFile
          );
          return mailinfo;
        }
      }
    }
    return null;
  }

  public void setMailInfomation(MailInformation mailinf) {
    mailInformation = mailinf;
  }

  /**
   * Checks the shared template first, so without setMailInfomation this returns null even when
   * addresses exist. The address is built the same way as in getMailInfo.
   */
  public MailInformation getMailInformation(String id) {
    if (mailInformation == null) return null;
    if (mailList != null) {
      String address = "";
      Enumeration mails = mailList.getGroupMailAddresses(realm, id);
      if (mails != null) {
        while (mails.hasMoreElements()) {
          address += ((String) mails.nextElement()) + ";";
        }
      }
      if (address != null) {
        String cmd = mailList.getMailAddress(realm, id);
        if (cmd != null) address += (cmd);

        if (address.trim().length() != 0) {
          // Only the recipient is replaced; every other setting keeps the value last set on the
          // shared object.
          mailInformation.setMailTo(address);
          return mailInformation;
        }
      }
    }

    return null;
  }


}
