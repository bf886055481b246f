/*
 * Maps between characters and their positions in a sized character set.
 */
package jet.textobj;

/**
 * 字符集操作
 */
interface CharSet {
    public int indexOf(char ch);
    public char charAt(int pos);
    public int getSize();
}
