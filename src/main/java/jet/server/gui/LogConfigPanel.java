/*
 * Edits the settings of one service log at a time through an AWT panel whose widgets are looked up
 * by name from a GUI resource. The constructor builds the widgets, then populateChoices fills the
 * three choices and shows the first log's stored settings. Item, scrollbar and text events compare
 * what the widgets show with the ServiceLog and set bits in changeFlags. Switching log type while
 * bits are set asks whether to save first. save checks the fields for the chosen destination,
 * writes them to the log, persists the properties and records a manage event listing the flagged
 * changes.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.GuiLabel;
import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Choice;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.log.ServiceLog;
import jet.server.log.ServiceLogger;
import jet.util.MiscTools;

import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;

/**
 * One instance listens to all of its own choices, scrollbars and text editors; each handler tells
 * them apart by comparing the event source with the stored widget fields.
 */
class LogConfigPanel implements
    ItemListener,
    AdjustmentListener,
    TextListener
{


  /**
   * Root of the loaded layout, also used to find the parent frame for every message box.
   */
  Panel panel;

  private Choice logTypeChoice;
  private Label descLabel;
  private Choice levelChoice;
  private Choice destinationChoice;
  private GuiLabel destDescLabel;
  private Label fileNameLabel;
  private Label portLabel;
  private Label rollSizeLabel;
  private Label buffSizeLabel;
  private Label flushLabel;
  private Label kb1Label;
  private Label kb2Label;
  private Label msLabel;
  private TextEditor fileNameField;
  private TextEditor portField;
  private TextEditor rollSizeField;
  private TextEditor flushField;
  private Scrollbar rollSizeBar;
  private Scrollbar flushBar;
  private TextEditor buffSizeField;
  private Scrollbar buffSizeBar;

  /**
   * Internal log names in the same order as logTypeLabels and logDescriptions; the log-type choice
   * index selects from all three arrays, so their order must stay aligned.
   */
  private String[] logNames = new String[]
  {
      "access", "manage", "error", "event", "debug", "engine", "dump"};

  private String[] logTypeLabels = new String[]
  {
      JSvrResource.getDlgText("LogConfigPanel", "access"),
      JSvrResource.getDlgText("LogConfigPanel", "manage"),
      JSvrResource.getDlgText("LogConfigPanel", "error"),
      JSvrResource.getDlgText("LogConfigPanel", "event"),
      JSvrResource.getDlgText("LogConfigPanel", "debug"),
      JSvrResource.getDlgText("LogConfigPanel", "engine"),
      JSvrResource.getDlgText("LogConfigPanel", "dump")};

  private String[] logDescriptions = new String[]
  {
      JSvrResource.getDlgText("LogConfigPanel", "desc1"),
      JSvrResource.getDlgText("LogConfigPanel", "desc2"),
      JSvrResource.getDlgText("LogConfigPanel", "desc3"),
      JSvrResource.getDlgText("LogConfigPanel", "desc4"),
      JSvrResource.getDlgText("LogConfigPanel", "desc5"),
      JSvrResource.getDlgText("LogConfigPanel", "desc6"),
      JSvrResource.getDlgText("LogConfigPanel", "desc9")};

  /**
   * Parallel to destinationNames; the shared index is the destType used by updateFieldVisibility
   * and syncFields: 0 file, 1 rolling file, 2 socket, 3 stdout, 4 stderr.
   */
  private String[] destinationLabels = new String[]
  {
      JSvrResource.getDlgText("LogConfigPanel", "file"),
      JSvrResource.getDlgText("LogConfigPanel", "rolling_logfile"),
      JSvrResource.getDlgText("LogConfigPanel", "socket"),
      JSvrResource.getDlgText("LogConfigPanel", "stdout"),
      JSvrResource.getDlgText("LogConfigPanel", "stderr")};

  /**
   * Destination strings compared with ServiceLog.getDestination and passed to setDestination and
   * the per-destination getters.
   */
  private String[] destinationNames = new String[]
  {
      "file", "rolling_logfile", "socket",
      "stdout", "stderr"};

  /**
   * Bitmask of C_ constants for edits not yet saved; zero means nothing is pending, which is all
   * hasChanges tests.
   */
  int changeFlags = 0;
  /**
   * Set after each successful save and never cleared in this class.
   */
  boolean dirty = false;

  /**
   * Label of the log type currently shown, so itemStateChanged can put the choice back while it
   * asks about unsaved edits; it starts as the label at index 0, matching what populateChoices
   * shows.
   */
  private String selectedLogType = JSvrResource.getDlgText("LogConfigPanel",
      "access");

  /**
   * Powers of two so they can be ORed together; a level edit plus a port edit gives 1 | 128 = 129.
   */
  private static final int C_LEVEL = 1;
  private static final int C_DESTINATION = 2;
  private static final int C_FILE_NAME = 4;
  private static final int C_ROLLOVER_SIZE = 8;
  private static final int C_BUFFER_SIZE = 16;
  private static final int C_FLUSH_TIME = 32;
  private static final int C_HOST = 64;
  private static final int C_PORT = 128;

  private HttpServer server;

  void resetChangeFlags()
  {
    changeFlags = 0;
  }

  /**
   * AdjustmentListener interface method @param e . This
   * interface listens to the Scrollbar.
   */

  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    // Copies the bar value into its paired field and flags the change; the flush bar counts
    // seconds while its field holds milliseconds, so a bar value of 30 shows "30000".
    Object scrollbar = e.getSource();
    if (scrollbar == rollSizeBar)
    {
      rollSizeField.setText("" + e.getValue());
      changeFlags |= C_ROLLOVER_SIZE;
    }
    else if (scrollbar == buffSizeBar)
    {
      buffSizeField.setText("" + e.getValue());
      changeFlags |= C_BUFFER_SIZE;
    }
    else if (scrollbar == flushBar)
    {
      flushField.setText("" + 1000 * e.getValue());
      changeFlags |= C_FLUSH_TIME;
    }

  }

  /**
   * Shows every optional widget only for the rolling file log (destType 1), hides them all
   * otherwise, and then each branch turns back on what that destination needs. For a socket (2)
   * everything is hidden first, then the file-name label is relabelled as host and shown with its
   * field and the port widgets.
   */
  private void updateFieldVisibility(int destType)
  {
    boolean visible = destType == 1;
    destDescLabel.setVisible(visible);
    fileNameLabel.setVisible(visible);
    rollSizeLabel.setVisible(visible);
    buffSizeLabel.setVisible(visible);
    kb1Label.setVisible(visible);
    kb2Label.setVisible(visible);
    fileNameField.setVisible(visible);
    rollSizeField.setVisible(visible);
    rollSizeBar.setVisible(visible);
    buffSizeField.setVisible(visible);
    buffSizeBar.setVisible(visible);
    portLabel.setVisible(visible);
    flushLabel.setVisible(visible);
    msLabel.setVisible(visible);
    portField.setVisible(visible);
    flushField.setVisible(visible);
    flushBar.setVisible(visible);

    if (destType == 0) // File Log
    {
      fileNameLabel.setText(JSvrResource.getDlgText("LogConfigPanel", "fn"));
      fileNameLabel.setVisible(true);
      fileNameField.setVisible(true);
    }
    else if (destType == 1) // Rollover File Log
    {
      fileNameLabel.setText(JSvrResource.getDlgText("LogConfigPanel", "fn"));
      destDescLabel.setVisible(false);
      portLabel.setVisible(false);
      portField.setVisible(false);
    }
    else if (destType == 3) // Standard output Log
    {
      destDescLabel.setVisible(true);
      destDescLabel.setLabel(JSvrResource.getDlgText("LogConfigPanel", "toout"));
    }
    else if (destType == 4) // Standard error Log
    {
      destDescLabel.setVisible(true);
      destDescLabel.setLabel(JSvrResource.getDlgText("LogConfigPanel", "toerr"));
    }
    else if (destType == 2) // Socket Log
    {
      fileNameLabel.setText(JSvrResource.getDlgText("LogConfigPanel", "host"));
      fileNameLabel.setVisible(true);
      fileNameField.setVisible(true);
      portLabel.setVisible(true);
      portField.setVisible(true);
    }
  }

  /**
   * initComponents must run first because populateChoices writes into the widgets it looks up.
   */
  LogConfigPanel(HttpServer server)
  {

    this.server = server;
    initComponents();
    populateChoices();
  }

  /**
   * Handles the three choices: a new log type reloads every widget from that log, a new
   * destination reloads the fields for it, and a new level only updates the change bits.
   */
  public void itemStateChanged(ItemEvent evt)
  {

    Object source = evt.getSource();

    if (source == logTypeChoice)
    {
      // The choice already shows the new item, so it is kept aside and the old type is reselected;
      // save then reads the old log's index rather than the new one.
      if (this.changeFlags != 0) // are there any un-saved changes
      {
        String newItem = logTypeChoice.getSelectedItem();
        logTypeChoice.select(this.selectedLogType);
        int result = MsgBox.promptWarning(
          MiscTools.getParentFrame(panel),
          JSvrResource.getDlgText("LogConfigPanel", "save"),
          MsgBox.YESNOCANCEL);

        // On Cancel the old type stays selected and nothing else changes;
        // Yes saves first; any other result drops the edits.
        if (result == MsgBox.ID_CANCEL)
        {
          return;
        }
        else if (result == MsgBox.ID_YES)
        {
          if (!save())
          {
            return;
          }
        }
        logTypeChoice.select(newItem);
      }

      // Loads the newly selected log; if its stored destination matches no entry in
      // destinationNames, the destination choice and fields keep their previous contents.
      int selection = logTypeChoice.getSelectedIndex();
      descLabel.setText(logDescriptions[selection]);
      ServiceLog log = ServiceLogger.getLog(logNames[selection]);
      levelChoice.select(log.getLevel());
      String destination = log.getDestination();

      for (int i = 0; i < destinationNames.length; i++)
      {
        if (destination.equals(destinationNames[i]))
        {
          destinationChoice.select(destinationLabels[i]);
          updateFieldVisibility(i);
          syncFields(selection, i);
          break;
        }
      }
      // The log now shown starts with no pending change bits, whichever path the prompt took.
      changeFlags = 0;

      this.selectedLogType = logTypeChoice.getSelectedItem();
    }
    else if (source == destinationChoice)
    {
      // Fields are refilled with the log's stored values for the chosen destination, and the bit
      // is set only when that destination differs from the stored one; choosing the stored
      // destination again does not clear a bit that is already set.
      int selection = logTypeChoice.getSelectedIndex();
      int dest = destinationChoice.getSelectedIndex();
      updateFieldVisibility(dest);
      syncFields(selection, dest);
      ServiceLog log = ServiceLogger.getLog(logNames[selection]);
      if (!destinationNames[dest].equals(log.getDestination()))
      {
        changeFlags |= C_DESTINATION;
      }
    }
    else if (source == levelChoice)
    {

      // The level choice index is the level number itself, because populateChoices adds level0 to
      // level3 in order and selection uses log.getLevel() as an index.
      ServiceLog log = ServiceLogger.getLog(
          logNames[logTypeChoice.getSelectedIndex()]);
      if (this.levelChoice.getSelectedIndex() != log.getLevel())
      {
        changeFlags |= C_LEVEL;
      }
    }
  }

  /**
   * Fills the choices, then shows log 0's level, destination and fields, the same log that
   * selectedLogType starts on.
   */
  private void populateChoices()
  {
    for (int i = 0; i < logTypeLabels.length; i++)
    {
      logTypeChoice.add(logTypeLabels[i]);
    }
    descLabel.setText(logDescriptions[0]);

    levelChoice.add(JSvrResource.getDlgText("LogConfigPanel", "level0"));
    levelChoice.add(JSvrResource.getDlgText("LogConfigPanel", "level1"));
    levelChoice.add(JSvrResource.getDlgText("LogConfigPanel", "level2"));
    levelChoice.add(JSvrResource.getDlgText("LogConfigPanel", "level3"));

    for (int i = 0; i < destinationLabels.length; i++)
    {
      destinationChoice.add(destinationLabels[i]);
    }

    ServiceLog log = ServiceLogger.getLog(logNames[0]);
    levelChoice.select(log.getLevel());
    String destination = log.getDestination();
    for (int i = 0; i < destinationNames.length; i++)
    {
      if (destination.equals(destinationNames[i]))
      {
        destinationChoice.select(i);
        updateFieldVisibility(i);
        syncFields(0, i);
        break;
      }
    }
  }

  boolean hasChanges()
  {
    if (changeFlags == 0)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Returns true when the log was written, or when no log exists for the selected name; returns
   * false after showing an error for a bad field or a failed write. Destination and level are
   * applied before any field is checked, so a validation return leaves them set on the log but not
   * persisted. Each flagged change adds a two-character separator plus text to msg.
   */
  boolean save()
  {
    String msg = "";
    try
    {
      ServiceLog log = ServiceLogger.getLog(
          logNames[logTypeChoice.getSelectedIndex()]);

      if (log == null)
      {
        return true;
      }

      String destination =
          destinationNames[destinationChoice.getSelectedIndex()];
      log.setDestination(destination);

      log.setLevel(levelChoice.getSelectedIndex());

      if ((changeFlags & C_LEVEL) != 0)
      {
        msg += " ,Level changed to " + levelChoice.getSelectedIndex();
      }

      if ((changeFlags & C_DESTINATION) != 0)
      {
        msg += " ,Log to " + destination;
      }

      // A plain file needs only a non-blank name; stdout and stderr need no field and go straight
      // to persisting.
      if (destination.equals("file"))
      {
        String fileName = fileNameField.getText();
        if (fileName == null || fileName.trim().length() == 0)
        {
          MsgBox.promptError(MiscTools.getParentFrame(panel),
              JSvrResource.getMessage("SVR_7"));
          return false;
        }
        else
        {
          log.setFileName(fileName);
          if ((changeFlags & C_FILE_NAME) != 0)
          {
            msg += ", File name changed to " + fileName;
          }
        }
      }
      else if (destination.equals("rolling_logfile"))
      {
        String fileName = fileNameField.getText();
        if (fileName == null || fileName.trim().length() == 0)
        {
          MsgBox.promptError(MiscTools.getParentFrame(panel),
              JSvrResource.getMessage("SVR_7"));
          return false;
        }
        else
        {
          log.setFileName(fileName);
          if ((changeFlags & C_FILE_NAME) != 0)
          {
            msg += ", File name changed to " + fileName;
          }
        }

        int rolloverSize;
        try
        {
          // The field is in KB and stored in bytes, with a minimum of 10240 bytes (10 KB): "9"
          // gives 9216 and is rejected, while non-numeric text throws NumberFormatException, which
          // is caught below.
          rolloverSize = Integer.parseInt(rollSizeField.getText()) * 1024;
          if (rolloverSize < 10240)
          {
            MsgBox.promptError(MiscTools.getParentFrame(panel),
                JSvrResource.getMessage("SVR_8",
                (Object)("" + 10240)));
            return false;
          }
        }
        catch (Exception e)
        {
          MsgBox.promptError(MiscTools.getParentFrame(panel),
              JSvrResource.getMessage("SVR_9", (Object) rollSizeField.getText()));
          return false;
        }
        log.setRolloverSize(rolloverSize);
        if ((changeFlags & C_ROLLOVER_SIZE) != 0)
        {
          msg += ", Rollover size changed to " + rolloverSize / 1024 + "KB";
        }

        int bufferSize;
        try
        {
          bufferSize = Integer.parseInt(buffSizeField.getText()) * 1024;
          if (bufferSize < 10240)
          {
            MsgBox.promptError(MiscTools.getParentFrame(panel),
                JSvrResource.getMessage("SVR_10",
                (Object)("" + 10240)));
            return false;
          }
        }
        catch (Exception e)
        {
          MsgBox.promptError(MiscTools.getParentFrame(panel),
              JSvrResource.getMessage("SVR_11", (Object) buffSizeField.getText()));
          return false;
        }
        log.setBufferSize(bufferSize);
        if ((changeFlags & C_BUFFER_SIZE) != 0)
        {
          msg += ", Buffer size changed to " + bufferSize / 1024 + "KB";
        }

        int flushTime;
        try
        {
          // Flush time is kept in milliseconds with a minimum of 10000, so "5000" is rejected.
          flushTime = Integer.parseInt(flushField.getText());
          if (flushTime < 10000)
          {
            MsgBox.promptError(MiscTools.getParentFrame(panel),
                JSvrResource.getMessage("SVR_12",
                (Object)("" + 10000)));
            return false;
          }
        }
        catch (Exception e)
        {
          MsgBox.promptError(MiscTools.getParentFrame(panel),
              JSvrResource.getMessage("SVR_9", (Object) flushField.getText()));
          return false;
        }
        log.setFlushTime(flushTime);
        if ((changeFlags & C_FLUSH_TIME) != 0)
        {
          msg += ", Flush time changed to " + flushTime + "ms";
        }
      }
      else if (destination.equals("socket"))
      {
        String hostName = fileNameField.getText();
        if (hostName == null || hostName.trim().length() == 0)
        {
          MsgBox.promptError(MiscTools.getParentFrame(panel),
              JSvrResource.getMessage("SVR_13"));
          return false;
        }
        else
        {
          log.setHost(hostName);
        }

        int port;
        try
        {
          port = Integer.parseInt(portField.getText());
          // Accepts ports 1 to 65535 only.
          if (port <= 0 || port > 65535)
          {
            MsgBox.promptError(MiscTools.getParentFrame(panel),
                JSvrResource.getMessage("SVR_14"));
            return false;
          }
        }
        catch (Exception e)
        {
          MsgBox.promptError(MiscTools.getParentFrame(panel),
              JSvrResource.getMessage("SVR_9", (Object) portField.getText()));
          return false;
        }
        log.setPort(port);

        if ((changeFlags & C_HOST) != 0)
        {
          msg += ", Host changed to " + hostName;
        }

        if ((changeFlags & C_PORT) != 0)
        {
          msg += ", Port changed to " + port;
        }
      }

      // Flags are cleared before saveProperties, so an IOException from it returns false with no
      // bits left pending.
      this.changeFlags = 0;
      // The server is cast to HttpServerBase to get the properties name; any other HttpServer type
      // fails here with ClassCastException.
      log.saveProperties( ( (HttpServerBase) this.server).getServPropName(),null);

      // Every entry begins with two separator characters, so substring(2) drops the first one:
      // level 2 plus destination file gives " ,Level changed to 2 ,Log to file", which is logged
      // as "Level changed to 2 ,Log to file".
      if (msg.length() >= 2)
      {
        ServiceLogger.logManageSuccessEvent(
          ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(),
          "Log type:" + log.getName() + "  "
            + msg.substring(2));
      }

      this.dirty = true;
      return true;
    }
    catch (IOException e)
    {
      ServiceLogger.logError(e);
      MsgBox.promptError(MiscTools.getParentFrame(panel), e);
    }
    return false;
  }

  /**
   * Fills the fields from the log's stored values for the given destination; stdout and stderr (3
   * and 4) leave every field unchanged.
   */
  private void syncFields(int selection, int destinationSelection)
  {

    ServiceLog log = ServiceLogger.getLog(logNames[selection]);
    if (log == null)
    {
      return;
    }
    String destination = destinationNames[destinationSelection];

    if (destinationSelection == 0) // File log
    {
      fileNameField.setText(log.getFileName(destination));
    }
    else if (destinationSelection == 1) // Rollover file log
    {
      fileNameField.setText(log.getFileName(destination));

      // Sizes are stored in bytes and shown in KB, so 1048576 becomes 1024; each field copies the
      // bar's value after setValue, so it shows whatever the bar accepted within its range.
      int size = log.getRolloverSize(destination) / 1024;
      rollSizeBar.setValue(size);
      rollSizeField.setText("" + rollSizeBar.getValue());
      int size2 = log.getBufferSize(destination) / 1024;
      buffSizeBar.setValue(size2);
      buffSizeField.setText("" + buffSizeBar.getValue());
      int size3 = log.getFlushTime(destination);
      // The bar holds whole seconds by integer division (45500 gives 45), while the field keeps
      // the exact 45500 ms.
      flushBar.setValue(size3 / 1000);
      flushField.setText("" + size3);
    }
    else if (destinationSelection == 2) // socket log
    {
      fileNameField.setText(log.getHost(destination));
      portField.setText("" + log.getPort(destination));
    }
  }

  /**
   * Reloads level, destination and fields of the currently selected log from its stored values,
   * but unlike a log-type switch it leaves the description and changeFlags alone.
   */
  public void refresh()
  {
    int logTypeSel = logTypeChoice.getSelectedIndex();
    ServiceLog log = ServiceLogger.getLog(logNames[logTypeSel]);
    levelChoice.select(log.getLevel());
    String destination = log.getDestination();

    for (int i = 0; i < destinationNames.length; i++)
    {
      if (destination.equals(destinationNames[i]))
      {
        destinationChoice.select(i);
        updateFieldVisibility(i);
        syncFields(logTypeSel, i);
        break;
      }
    }
  }

  /**
   * TextListener interface method @param event. To listen on changes that are
   * made directly in the TextEditor fields.
   */

  public void textValueChanged(TextEvent event)
  {

    // Each editor is compared with the stored value for the selected destination and sets its bit
    // when the two differ; matching text never clears a bit. The KB fields compare with bytes /
    // 1024, so "10" matches a stored 10240.
    ServiceLog log = ServiceLogger.getLog(
        logNames[logTypeChoice.getSelectedIndex()]);
    if (log == null)
    {
      return;
    }
    String destination = destinationNames[destinationChoice.getSelectedIndex()];

    Object source = event.getSource();

    if (source == fileNameField)
    {
      // The shared name field holds the host for a socket destination and the file name for every
      // other destination.
      if ("socket".equals(destination))
      {
        if (!fileNameField.getText().equals(log.getHost(destination)))
        {
          changeFlags |= C_HOST;
        }
      }
      else
      {
        if (!fileNameField.getText().equals(log.getFileName(destination)))
        {
          changeFlags |= C_FILE_NAME;
        }
      }
    }
    else if (source == portField)
    {
      if (!portField.getText().equals("" + log.getPort(destination)))
      {
        changeFlags |= C_PORT;
      }
    }
    else if (source == rollSizeField)
    {
      if (!rollSizeField.getText().equals(
          "" + log.getRolloverSize(destination) / 1024))
      {
        changeFlags |= C_ROLLOVER_SIZE;
      }
    }
    else if (source == buffSizeField)
    {
      if (!buffSizeField.getText().equals(
          "" + log.getBufferSize(destination) / 1024))
      {
        changeFlags |= C_BUFFER_SIZE;
      }
    }
    else if (source == flushField)
    {
      if (!flushField.getText().equals("" + log.getFlushTime(destination)))
      {
        changeFlags |= C_FLUSH_TIME;
      }
    }
  }

  Panel getPanel()
  {
    return this.panel;
  }

  /**
   * Every component name must exist in the LogConfigPanel resource with the cast type. Size bars
   * move in KB, so a block step of 1024 is one MB; the flush bar moves in seconds, so 60 is one
   * minute.
   */
  void initComponents()
  {
    JGUIReg reg = JSvrResource.readComponent(getClass(), "LogConfigPanel",
        null);
    panel = (Panel) reg.getRootComponent();

    logTypeChoice = (Choice) reg.getComponent("chcLogType");
    levelChoice = (Choice) reg.getComponent("chcLevel");
    destinationChoice = (Choice) reg.getComponent("chcLogTo");
    descLabel = (Label) reg.getComponent("lblDesc");
    destDescLabel = (GuiLabel) reg.getComponent("lblDestDesc");
    fileNameLabel = (Label) reg.getComponent("lblFileName");
    portLabel = (Label) reg.getComponent("lblPort");
    rollSizeLabel = (Label) reg.getComponent("lblRollSize");
    buffSizeLabel = (Label) reg.getComponent("lblBuffSize");
    flushLabel = (Label) reg.getComponent("lblFlush");
    kb1Label = (Label) reg.getComponent("lblKB1");
    kb2Label = (Label) reg.getComponent("lblKB2");
    msLabel = (Label) reg.getComponent("lblMS");
    portField = (TextEditor) reg.getComponent("txtPort");
    fileNameField = (TextEditor) reg.getComponent("txtFileName");
    rollSizeField = (TextEditor) reg.getComponent("txtRollSize");
    buffSizeField = (TextEditor) reg.getComponent("txtBuffSize");
    flushField = (TextEditor) reg.getComponent("txtFlush");
    rollSizeBar = (Scrollbar) reg.getComponent("barRollSize");
    buffSizeBar = (Scrollbar) reg.getComponent("barBuffSize");
    flushBar = (Scrollbar) reg.getComponent("barFlush");

    logTypeChoice.addItemListener(this);
    levelChoice.addItemListener(this);
    destinationChoice.addItemListener(this);
    fileNameField.addTextListener(this);
    portField.addTextListener(this);
    rollSizeField.addTextListener(this);
    rollSizeBar.setBlockIncrement(1024);
    rollSizeBar.addAdjustmentListener(this);
    buffSizeField.addTextListener(this);
    buffSizeBar.setBlockIncrement(1024);
    buffSizeBar.addAdjustmentListener(this);
    flushField.addTextListener(this);
    flushBar.setBlockIncrement(60);
    flushBar.addAdjustmentListener(this);
  }
}
