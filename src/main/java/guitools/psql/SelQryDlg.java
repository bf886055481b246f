package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;

import toolkit.db.PsqlUnion;

/**
 * Modal dialog that picks the queries united with the query of the PSQL panel. The queries to
 * choose from are asked of the panel's state listeners ("GettingUnionQueries", with a Vector they
 * add the query names to); the chosen ones, each with its UNION ALL flag, become the panel's
 * unions on OK.
 */
public class SelQryDlg extends Dialog implements ActionListener
{
  protected PSQL psql;
  protected List lstQueries = new List(10, false);
  protected List lstUnion = new List(10, false);
  protected Checkbox cbUnionAll = new Checkbox(JResource.getDlgText("SelQryDlg", "all"), false);
  protected Button btnAdd = new Button(">");
  protected Button btnRemove = new Button("<");
  protected Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
  protected Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));

  /** The UnionListItems shown in lstUnion, in the same order. */
  protected Vector items = new Vector();

  public SelQryDlg(PSQL psql)
  {
    // Modal: setVisible(true) below blocks until the dialog is disposed, so init() sets up
    // everything first.
    super(UIResource.getFrame(psql.getDialog()), JResource.getDlgText("SelQryDlg", "ttl"), true);
    this.psql = psql;
    init();
    setVisible(true);
  }

  protected void init()
  {
    // With no layout manager, every component keeps the bounds given here.
    setLayout(null);
    setResizable(false);
    setBackground(UIResource.getColor("Control Background"));
    setForeground(UIResource.getColor("Control Foreground"));
    setFont(UIResource.getFont("Control Font"));

    Label l1 = new Label(JResource.getDlgText("SelQryDlg", "qry"));
    l1.setBounds(15, 25, 180, 20);
    add(l1);
    Label l2 = new Label(JResource.getDlgText("SelQryDlg", "union"));
    l2.setBounds(250, 25, 180, 20);
    add(l2);
    lstQueries.setBounds(15, 45, 180, 170);
    lstUnion.setBounds(250, 45, 180, 170);
    add(lstQueries);
    add(lstUnion);
    btnAdd.setBounds(210, 90, 25, 20);
    btnRemove.setBounds(210, 130, 25, 20);
    add(btnAdd);
    add(btnRemove);
    cbUnionAll.setBounds(250, 220, 180, 20);
    add(cbUnionAll);
    btnOK.setBounds(270, 250, 75, 24);
    btnCancel.setBounds(355, 250, 75, 24);
    add(btnOK);
    add(btnCancel);

    lstQueries.addActionListener(this);
    lstUnion.addActionListener(this);
    btnAdd.addActionListener(this);
    btnRemove.addActionListener(this);
    btnOK.addActionListener(this);
    btnCancel.addActionListener(this);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the window is the same as Cancel: the panel's unions stay as they were.
        dispose();
      }
    });

    Vector names = new Vector();
    // The listeners add the names of the queries that may be united; null entries are skipped.
    psql.sendToPsqlStateChangeListeners("GettingUnionQueries", false, names);
    for (int i = 0; i < names.size(); i++)
      if (names.elementAt(i) != null)
        lstQueries.add(names.elementAt(i).toString());

    // The dialog works on what getCopy returns; the panel's unions change only on OK.
    Vector unions = psql.getUnion();
    for (int i = 0; unions != null && i < unions.size(); i++)
      addItem(new UnionListItem(((PsqlUnion)unions.elementAt(i)).getCopy()));

    setBounds(100, 110, 445, 290);
  }

  protected void addItem(UnionListItem item)
  {
    items.addElement(item);
    lstUnion.add(item.toString());
  }

  public void actionPerformed(ActionEvent e)
  {
    Object o = e.getSource();
    // An AWT List fires an action on a double click, so double-clicking a query adds it like the >
    // button. The same name may be added more than once.
    if (o == btnAdd || o == lstQueries)
    {
      // No selection adds nothing. The UNION ALL flag is read now, so each union keeps the state
      // the box had when it was added.
      String name = lstQueries.getSelectedItem();
      if (name != null)
        addItem(new UnionListItem(name, cbUnionAll.getState()));
    }
    else if (o == btnRemove || o == lstUnion)
    {
      // items and lstUnion stay in the same order, so one index removes from both.
      int idx = lstUnion.getSelectedIndex();
      if (idx >= 0)
      {
        items.removeElementAt(idx);
        lstUnion.remove(idx);
      }
    }
    else if (o == btnOK)
    {
      Vector v = new Vector();
      for (int i = 0; i < items.size(); i++)
        v.addElement(((UnionListItem)items.elementAt(i)).getUnion());
      // Removing every query sets an empty Vector, not null.
      psql.setUnion(v);
      dispose();
    }
    else if (o == btnCancel)
    {
      dispose();
    }
  }
}
