package jet.acl;

public class JetAcl
{
}
