package guitools.psql;

public class AndDialog extends java.awt.Dialog implements java.awt.event.WindowListener
{
  public AndDialog(PSQL p, String t){super(new java.awt.Frame());}
  public AndDialog(PSQL p){super(new java.awt.Frame());}
}
