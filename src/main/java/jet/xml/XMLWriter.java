package jet.xml;

public class XMLWriter
{
}
