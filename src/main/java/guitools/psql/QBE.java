package guitools.psql;

public class QBE extends java.awt.Panel
{
}
