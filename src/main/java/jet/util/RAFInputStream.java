package jet.util;

public class RAFInputStream
{
}
