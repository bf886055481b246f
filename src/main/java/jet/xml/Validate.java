package jet.xml;

public class Validate
{
}
