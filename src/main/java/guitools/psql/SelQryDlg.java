package guitools.psql;

public class SelQryDlg extends java.awt.Dialog
{
  public SelQryDlg(PSQL p){super(new java.awt.Frame());}
}
