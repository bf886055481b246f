/*
 * Settings panel for the server's advanced options: security, JSP, keep-alive, admin port,
 * timeouts, result life, engine priority and default language. The constructor builds the widgets
 * from a stored layout and fills them from ServerEnv. In a cluster, it hides three checkboxes
 * unless this member is the admin. validateAndSave() checks each numeric field and rewrites the
 * server's properties file only when all of them pass. isModified() compares the widgets against
 * ServerEnv to tell whether anything changed.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.JDebug;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.io.IOException;

import jet.JSvrResource;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.util.LocaleUtil;
import jet.util.MiscTools;

import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;

class AdvanceConfigPanel {
  private Panel panel;

  /**
   * Checked means security is off: the box shows, and later saves, the inverse of needSecurity().
   */
  private Checkbox securityCheckbox;
  private Checkbox jspCheckbox;
  private Checkbox keepAliveCheckbox;
  private Choice priorityChoice;
  private Choice languageChoice;

  private TextEditor adminPortField;
  private TextEditor sessionTimeoutField;
  private TextEditor resultLifeField;
  private TextEditor viewReportTimeoutField;
  private Checkbox publishTempCheckbox;

  /**
   * Supplies the name of the properties file that validateAndSave() loads and rewrites.
   */
  private HttpServer httpServer;

  public void initValues() {
    securityCheckbox.setState(!ServerEnv.needSecurity());
    jspCheckbox.setState(ServerEnv.isJspEnable());
    keepAliveCheckbox.setState(ServerEnv.keepAlive());
    ((TextComp) adminPortField).setText("" + ServerEnv.getAdminPort());
    ((TextComp) sessionTimeoutField).setText("" + ServerEnv.getSessionTimeout());
    ((TextComp) resultLifeField).setText("" + ServerEnv.getResultLife());
    publishTempCheckbox.setState(ServerEnv.isPublishTempToVersion());
    ((TextComp) viewReportTimeoutField).setText("" + ServerEnv.getViewReportTimeout());
    // The priority is an index into the five entries added in buildPanel, where 0 is lowest and 4
    // is highest.
    priorityChoice.select(ServerEnv.getInternalEnginePriority());
    String defLang = ServerEnv.getEngineDefaultLanguage(); //set chosen lang.
    // Selects the entry whose text equals the configured language, which is expected to be one of
    // the locales listed in buildPanel.
    languageChoice.select(defLang);
  }

  AdvanceConfigPanel(HttpServer httpServer){
    this.httpServer = httpServer;
    buildPanel();
    initValues();

    // in a cluster only the admin member may change these settings
    RptServer s = HttpUtil.getHttpRptServer();
    // Only a non-admin member of an enabled cluster gets these three checkboxes hidden. Their
    // current states are still written by validateAndSave().
    if (s.isClusterEnable() && !s.getClusterService().getLocalMember().isAdmin()){
         securityCheckbox.hide();
         jspCheckbox.hide();
         publishTempCheckbox.hide();
    }
    
  }

  /**
   * Checks the admin port, session timeout, view-report timeout and result life in that order. At
   * the first bad field it shows a message and returns false, before anything is written. For
   * example, "70000" for the admin port fails the range test, and "abc" fails parsing and shows
   * SVR_9 with the typed text.
   */
  boolean validateAndSave() {
    try {

      int adminPort, sessionTimeout, resultLife, viewTimeout;
      try{
          adminPort = Integer.parseInt(((TextComp) adminPortField).getText());
          //test range
          if (adminPort <= 0 || adminPort > 65535){
             showMessage(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_14"));
             return false;
          }
      }catch(Exception e){
        showMessage(MiscTools.getParentFrame(panel),
            JSvrResource.getMessage("SVR_9", (Object) ((TextComp) adminPortField).getText()));
       return false;
      }

      // A port that passes the range test is still rejected when it equals the main server port.
      if (adminPort == ServerEnv.getPort()){
         showMessage(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_66"));
         return false;
      }

     try{
         sessionTimeout = Integer.parseInt(((TextComp) sessionTimeoutField).getText());
         //test range
         if (sessionTimeout <= 0){
             showMessage(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_68"));
             return false;
         }
     }catch(Exception e){
        showMessage(MiscTools.getParentFrame(panel),
            JSvrResource.getMessage("SVR_9", (Object) ((TextComp) sessionTimeoutField).getText()));
        return false;
     }

      try {
        viewTimeout = Integer.parseInt(((TextComp) viewReportTimeoutField).getText());
        //test range
        if (viewTimeout <= 0) {
          showMessage(MiscTools.getParentFrame(panel),
                      "View report timeout must be a positive number." );
          return false;
        }
      } catch (Exception ex){
        showMessage(MiscTools.getParentFrame(panel),
                    JSvrResource.getMessage("SVR_9", (Object) ((TextComp) viewReportTimeoutField).getText()));
        return false;
      }

     try{
        resultLife = Integer.parseInt(((TextComp) resultLifeField).getText());
        //test range
        if (resultLife < 0){
             showMessage(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_70"));
             return false;
        }

      }catch(Exception e){
        showMessage(MiscTools.getParentFrame(panel),
            JSvrResource.getMessage("SVR_9", (Object) ((TextComp) resultLifeField).getText()));
        return false;
      }

      // Loading the file first keeps every key this panel does not set; the keys below then
      // overwrite their old values.
      ExProperties p = new ExProperties();
      p.load(((HttpServerBase) httpServer).getServPropName());
      p.setProperty("httpserver.admin.port", adminPort);
      p.setProperty("server.session.timeout", sessionTimeout);
      p.setProperty("resource.result.life", resultLife);
      p.setProperty("server.security", !securityCheckbox.getState());
      p.setProperty("httpserver.jsp.enable", jspCheckbox.getState());
      p.setProperty("server.connection.keepalive", keepAliveCheckbox.getState());
      // Stores the index, so "Normal Priority" is saved as 2.
      p.setProperty("engine.priority", priorityChoice.getSelectedIndex());
      String lang = languageChoice.getSelectedItem();
      p.setProperty("engine.default_language", lang);
      p.setProperty("server.version.from.temp", publishTempCheckbox.getState());
      p.setProperty("web.timeouts.report_wait", viewTimeout);
      p.save(((HttpServerBase) httpServer).getServPropName(), null);
      return true;
    }
    catch (IOException e) {
      ServiceLogger.logError(e);
      showException(MiscTools.getParentFrame(panel), e);
      return false;
    }
  }


  boolean isModified() {
    // Each term is true when a widget differs from ServerEnv. The security box is inverted, so
    // equal values mean a change. The JSP term negates the box state before comparing, so it too
    // is true only when the two differ.
    return (securityCheckbox.getState() == ServerEnv.needSecurity())
        || (! jspCheckbox.getState() == ServerEnv.isJspEnable())
        || (keepAliveCheckbox.getState() != ServerEnv.keepAlive())
        || !((TextComp) adminPortField).getText().equals("" + ServerEnv.getAdminPort())
        || !((TextComp) sessionTimeoutField).getText().equals("" + ServerEnv.getSessionTimeout())
        || (priorityChoice.getSelectedIndex() != ServerEnv.getInternalEnginePriority())
        || !ServerEnv.getEngineDefaultLanguage().equals(languageChoice.getSelectedItem())
        || !((TextComp) resultLifeField).getText().equals("" + ServerEnv.getResultLife())
        || !((TextComp) viewReportTimeoutField).getText().equals("" + ServerEnv.getViewReportTimeout())
       || ! (publishTempCheckbox.getState()== ServerEnv.isPublishTempToVersion());
  }


  /**
   * Without a parent frame, a temporary Frame owns the error box and is disposed after the prompt
   * call returns.
   */
  private void showException(Frame parent, Throwable e){
    Frame parentFrame = parent;
    if (parentFrame == null){
      Window window =  new Frame();
      MsgBox.promptError(window, e);
      window.dispose();
    }else{
      MsgBox.promptError(parentFrame, e);
    }
  }

   /**
    * Uses the same fallback as showException, for a plain message.
    */
   private void showMessage(Frame parent, String msg){
    Frame parentFrame = parent;
    if (parentFrame == null){
       Window window =  new Frame();
       MsgBox.promptError(window, msg);
       window.dispose();
    }else{
       MsgBox.promptError(parentFrame, msg);
    }
  }


  Panel getPanel() {
    return panel;
  }

  void buildPanel() {
    try{

    // Any failure while reading the layout or casting its components is caught below, leaving the
    // fields not yet assigned as null.
    JGUIReg gui = JSvrResource.readComponent(getClass(), "AdvancePanel", null);
    panel = (Panel) gui.getRootComponent();

    securityCheckbox = (Checkbox)gui.getComponent("chkSecurity");
    jspCheckbox = (Checkbox)gui.getComponent("chkJSP");
    keepAliveCheckbox = (Checkbox)gui.getComponent("chkKeepAlive");

    adminPortField = (TextEditor)gui.getComponent("txtPort");
    sessionTimeoutField = (TextEditor)gui.getComponent("txtSession");
    resultLifeField = (TextEditor)gui.getComponent("txtResultLife");
    viewReportTimeoutField = (TextEditor) gui.getComponent("txtViewReportTimeout");
    publishTempCheckbox = (Checkbox)gui.getComponent("chkPublishTemp");

    priorityChoice = (Choice)gui.getComponent("chcPriority");
    priorityChoice.addItem("Lowest Priority");
    priorityChoice.addItem("Low Priority");
    priorityChoice.addItem("Normal Priority");
    priorityChoice.addItem("High Priority");
    priorityChoice.addItem("Highest Priority");

    languageChoice = (Choice)gui.getComponent("chcLang");
    String[] locales = LocaleUtil.getAvailableLocales();
    for (int i = 0; i < locales.length; i++) {
      // Null locale entries are skipped.
      if (locales[i] != null ) { languageChoice.addItem(locales[i]); }
    }

    }catch(Throwable e){
       JDebug.WARNING(e);
       showException(MiscTools.getParentFrame(panel), e);
    }
  }

}
