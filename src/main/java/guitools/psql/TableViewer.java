package guitools.psql;

public class TableViewer extends java.awt.Panel
{
}
