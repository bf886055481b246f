package html;

public interface HTMLSearchAnchor
{
}
