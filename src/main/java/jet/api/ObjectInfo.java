package jet.api;

public class ObjectInfo
{
}
