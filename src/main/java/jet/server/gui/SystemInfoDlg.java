/*
 * Shows a system information dialog built from a registered layout. A text area lists the JVM
 * system properties once. A background thread refreshes a label every five seconds with total
 * memory, free memory and the active thread count. The close button and the window's close box
 * both set the stopped flag and dispose the dialog, which ends the refresh loop once its current
 * sleep finishes.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.GuiLabel;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JSvrResource;
import jet.util.MiscTools;

class SystemInfoDlg extends JEditorDialog implements ActionListener, Runnable {
  /**
   * GUI
   */
  Dialog dialog;      
  GuiLabel infoLabel;
  Panel parentPanel;
  /**
   * Written by the close handlers and read by the refresh thread on each loop pass.
   */
  private boolean stopped = false;  // 为 true 时刷新线程退出

   SystemInfoDlg(Panel parent) {
    super();
    this.parentPanel = parent;
    initialPanel();  // 初始化界面
    setResizable(false);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
      stopped = true;
      dispose();
      }
    });
    // The thread starts only after initialPanel has set infoLabel, which run writes to on its
    // first pass.
    new Thread(this).start();   // 启动 run 方法
    center();
    showDialog();
  }

  public void actionPerformed(ActionEvent e) {
    stopped = true;
    dispose();
  }

  /**
   * Thread to output memory statistics
   */
  public void run() {
    // An interrupt during the sleep is swallowed, so only the stopped flag ends the loop.
    while (!stopped) {
      String info="";
      String sep = System.getProperty("line.separator");
      Runtime r = Runtime.getRuntime();
      info += "Total memory available for objects: " +
        formatNumber(r.totalMemory()) + " bytes (" +
        formatNumber(r.freeMemory()) + " bytes free)" + sep;
      info += "Active threads count: " + Thread.activeCount();
      infoLabel.setLabel(info);
      try {
        Thread.currentThread().sleep(5*1000);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * 格式化数字 - 通过逗号来进行分节
   * @param num long
   */
  private String formatNumber(long num) {
    // Commas are inserted from the right every three digits. For 1234567 the length is 7: a comma
    // goes in at index 4, giving 1234,567, then at index 1, giving 1,234,567.
    StringBuffer strBuffer = new StringBuffer(num + "");
    int len = strBuffer.length();
    if (len > 3) {
      for (int i = len - 3; i > 0; i -= 3) {
        strBuffer.insert(i, ",");
      }
    }
    return strBuffer.toString();
  }

  public void initialPanel() {

    JGUIReg registry = JSvrResource.readComponent(getClass(), "SystemInfoDlg",MiscTools.getParentFrame(parentPanel));
    dialog = (Dialog)registry.getRootComponent();
    setDialog(dialog);
    setUIResource();

    Button close = (Button)registry.getComponent("btnOk");
    close.addActionListener(this);

    infoLabel = (GuiLabel)registry.getComponent("lblInfo");
    TextComponent text = (TextArea)registry.getComponent("txtProp");
    String sep = System.getProperty("line.separator");
    String output = "";
    Hashtable tab = System.getProperties();
    Enumeration list = tab.keys();
    // Keys come in the Hashtable's own order, not sorted, and any key containing ".separator",
    // such as line.separator, is left out.
    while (list.hasMoreElements()) {
      String str = (String)list.nextElement();
      // 排除包含 ".separator" 的属性显示
      if (str.indexOf(".separator") < 0)
        output += str + ": " + (String)tab.get(str) + sep;
    }
    text.setText(output);

  }
}
