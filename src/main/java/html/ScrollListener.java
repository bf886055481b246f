package html;

public interface ScrollListener
{
}
