package jet;

public class Classes
{
}
