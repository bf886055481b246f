/*
 * Identity mapping between characters and indices over a 256-entry set.
 */
package jet.textobj;

class AsciiCharSet implements CharSet
{
    public int indexOf(char ch)
    {
        return ch;
    }

    public char charAt(int index)
    {
        return (char)index;
    }

    public int getSize()
    {
        return 256;
    }
}
