package jet;

public class AboutJReport
{
}
