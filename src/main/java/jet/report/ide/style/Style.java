package jet.report.ide.style;

/**
 * The style a report wizard applies to a group (see jet.report.ide.GroupOption). Group options
 * built from a data source carry none.
 */
public class Style
{
}
