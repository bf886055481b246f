package guitools.psql;

public class UnionListItem
{
  public class UnionListRenderer{}
}
