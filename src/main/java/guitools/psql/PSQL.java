package guitools.psql;

public class PSQL extends java.awt.Panel
{
}
