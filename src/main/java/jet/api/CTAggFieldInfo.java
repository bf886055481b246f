package jet.api;

/**
 * Describes an aggregate of a crosstab to create: the function, the field it sums up, and its
 * place.
 */
public class CTAggFieldInfo
{
  /**
   * The aggregate functions, chosen by funcIndex.
   */
  public static final String[] FUNC_NAMES = {"Sum", "Count", "Max", "Min", "Avg", "DistinctCount", "StdDev"};

  /**
   * An index into FUNC_NAMES: for example, 4 gives "Avg" and 6 gives "StdDev".
   */
  public int funcIndex;
  public String field;
  public String instName;
  /**
   * The index of the aggregate; a value outside the existing aggregates appends it.
   */
  public int position = -1;

  public CTAggFieldInfo()
  {
  }

  /**
   * position stays -1, so an aggregate made this way is appended.
   */
  public CTAggFieldInfo(int funcIndex, String field)
  {
    this.funcIndex = funcIndex;
    this.field = field;
  }
}
