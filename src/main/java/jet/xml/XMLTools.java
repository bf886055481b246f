package jet.xml;

public class XMLTools
{
}
