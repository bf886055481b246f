/*
 * Lays out a calendar panel and OK/Cancel buttons inside a captioned, bordered frame for a
 * date-picking window. The caller passes the window that hosts the panel and a GregorianCalendar.
 * OK copies the chosen year, month and day into that same calendar object and disposes the window.
 * Cancel, or a window close when this panel is registered as the window's listener, disposes the
 * window and leaves the calendar unchanged. Button presses reach doOk or doCancel through
 * actionPerformed.
 */
package jet.cs.ui;

import guitools.GuiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

import jet.JCliResource;

public class SelectDatePanel extends JPanel implements java.awt.event.ActionListener, java.awt.event.WindowListener{
  /**
   * Horizontal margin in pixels added on each side of the calendar; it is unrelated to the color
   * constant of the same name in GuiUtil used while painting.
   */
  private int BRIGHT_BACKGROUND = 20;
  private int gap = 20;
  /**
   * Padded with a space on each side, so the gap cut into the frame's top edge is a little wider
   * than the text.
   */
  private final static String captionText = new StringBuffer().append(" ").append(JCliResource.getMessage("CS_MSG_42")).append(" ").toString();
  SCalendarPanel pnlCalendar = null;
  private Window parent_window = null;
  private Frame parent_frame = null;
  JRButton btnOk = new JRButton(JCliResource.getMessage("CS_MSG_106"));
  JRButton btnCancel = new JRButton(JCliResource.getMessage("CS_MSG_107"));
  private GregorianCalendar date = null;

  public SelectDatePanel(Window parent, GregorianCalendar _date) {      //选择日期JRDialog的对象
    parent_window = parent;
    date = _date;
    parent_frame = GuiUtil.getFrame(parent);
    pnlCalendar = new SCalendarPanel(_date);
    init();
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
    doCancel();
  }

  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj == btnOk) {
      doOk();
    }
    else if (obj == btnCancel) {
      doCancel();
    }
  }

  public void windowOpened(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }


  public void doOk() {
    // Hours, minutes and seconds are zeroed, so the result is midnight of the chosen day; the
    // calendar object the caller passed in is itself changed.
    date.set(pnlCalendar.getYear(), pnlCalendar.getMonth(), pnlCalendar.getDate(),
             0, 0, 0);         //取得日期
    parent_window.dispose();     //关闭日期选择JRDialog对象
  }

  private void init() {
    setLayout(null);
    //初始化位置
    int top = 26;
    int Button_Width = 75;		//按钮的宽度
    int gapX = 6;		//按钮间的间隔
    int Button_Height = 20;		//按钮的高度
    Dimension dlgSize = pnlCalendar.getSize();
    // The panel is the calendar's width plus 60 and its height plus 100. For example, a 200x150
    // calendar gives a 260x250 panel with OK at (30,190) and Cancel at (111,190).
    setBounds(0, top, 20 + 2 * BRIGHT_BACKGROUND + dlgSize.width,
              2 * gap + dlgSize.height + 20 + gap + Button_Height);
    int bx = 10 + BRIGHT_BACKGROUND,
        by = 2 * gap + dlgSize.height;
    pnlCalendar.setLocation(10 + BRIGHT_BACKGROUND, gap);

    btnOk.setBounds(bx, by, Button_Width, Button_Height);
    btnCancel.setBounds(bx + Button_Width + gapX, by, Button_Width, Button_Height);

    btnOk.addActionListener(this);
    btnCancel.addActionListener(this);
    add(pnlCalendar);
    add(btnOk);
    add(btnCancel);

  }

  public void windowIconified(WindowEvent e) {
  }

  //重绘，画DateJRDialog框框
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Dimension dlgSize = getSize();
    Rectangle r = pnlCalendar.getBounds();
    // The frame sits 12 pixels left of and above the calendar; with the calendar at (30,20), that
    // puts the frame's corner at (18,8).
    int rx = r.x - BRIGHT_BACKGROUND / 2 - 2,
        ry = r.y - gap / 2 - 2;
    int StringWidth = g.getFontMetrics().stringWidth(captionText);
    // The top edge is drawn in two pieces, leaving a gap exactly as wide as the caption and
    // starting at the calendar's x, where the caption text is drawn last.
    GuiUtil.draw3DLine(rx, ry, r.x - rx, true, true, g);
    GuiUtil.draw3DLine(r.x + StringWidth, ry, r.width + BRIGHT_BACKGROUND - r.x + rx - StringWidth, true, true, g);
    GuiUtil.draw3DLine(rx, ry + 1, r.height + gap, false, true, g);
    GuiUtil.draw3DLine(rx + r.width + BRIGHT_BACKGROUND + 1, ry, r.height + gap, false, true, g);
    GuiUtil.draw3DLine(rx, ry + r.height + gap, r.width + BRIGHT_BACKGROUND, true, true, g);
    g.setColor(GuiUtil.BRIGHT_BACKGROUND);
    g.drawLine(rx + r.width + BRIGHT_BACKGROUND, ry + r.height + gap + 1,
               rx + r.width + BRIGHT_BACKGROUND+2, ry + r.height + gap + 1);
    g.setColor(Color.black);
    GuiUtil.drawString(captionText, r.x, 0, StringWidth, gap, true, g);
  }

  //关闭时间选择的JRDialog对象
  public void doCancel() {
    parent_window.dispose();
  }

}
