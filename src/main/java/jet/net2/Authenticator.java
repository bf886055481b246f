package jet.net2;

public class Authenticator
{
}
