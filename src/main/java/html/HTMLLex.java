package html;

public class HTMLLex
{
}
