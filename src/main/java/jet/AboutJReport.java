package jet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * The modal "about" box of the server: product version and licence type.
 */
public class AboutJReport extends Dialog implements ActionListener
{
  public AboutJReport(Frame owner)
  {
    // The true argument makes the dialog modal.
    super(owner, JResource.getLabel("about"), true);
    setLayout(new BorderLayout());
    Panel text = new Panel(new GridLayout(0, 1));
    // One label per semicolon-separated part of the version, each trimmed.
    for (StringTokenizer st = new StringTokenizer(ReportEnv.getVersion(), ";"); st.hasMoreTokens();)
      text.add(new Label(st.nextToken().trim()));
    text.add(new Label("License Type : " + ReportEnv.ltype()));
    add(text, BorderLayout.CENTER);
    Panel buttons = new Panel();
    Button ok = new Button(JResource.getLabel("OK"));
    ok.addActionListener(this);
    buttons.add(ok);
    add(buttons, BorderLayout.SOUTH);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        dispose();
      }
    });
    // pack comes before centering, because getWidth and getHeight only hold the real size after
    // it.
    pack();
    // Without an owner the dialog keeps its default location.
    if (owner != null)
      setLocation(owner.getX() + (owner.getWidth() - getWidth()) / 2,
          owner.getY() + (owner.getHeight() - getHeight()) / 2);
  }

  public void actionPerformed(ActionEvent e)
  {
    dispose();
  }
}
