package jet.api;

public class Designer
{
}
