package guitools.psql;

import toolkit.db.PsqlUnion;

/**
 * An entry of the union list of the select query dialog: a query united with the current one,
 * with its UNION ALL flag. The renderer gives the text the list shows for it.
 */
public class UnionListItem
{
  /**
   * The wrapped union; entries made from a name share nothing with other entries.
   */
  protected PsqlUnion union;

  public UnionListItem(PsqlUnion union)
  {
    this.union = union;
  }

  public UnionListItem(String queryName, boolean isUnionAll)
  {
    this(new PsqlUnion(queryName, isUnionAll));
  }

  public PsqlUnion getUnion()
  {
    return union;
  }

  public String getQueryName()
  {
    return union.getUnionQuery();
  }

  public boolean isUnionAll()
  {
    return union.isUnionAll();
  }

  public void setUnionAll(boolean b)
  {
    union.setUnionAll(b);
  }

  /**
   * The list shows this text, so the renderer alone decides what an entry looks like.
   */
  public String toString()
  {
    return UnionListRenderer.getText(this);
  }

  /**
   * The text of an entry in the list: the query name, followed by "(ALL)" for UNION ALL.
   */
  public static class UnionListRenderer
  {
    public static String getText(UnionListItem item)
    {
      String name = item.getQueryName();
      // A union with no query name shows as an empty entry, or just "(ALL)".
      if (name == null)
        name = "";
      return item.isUnionAll() ? name + " (ALL)" : name;
    }
  }
}
