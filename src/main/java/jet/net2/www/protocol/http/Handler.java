package jet.net2.www.protocol.http;

public class Handler
{
}
