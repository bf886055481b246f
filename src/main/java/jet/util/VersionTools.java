/*
 * Packs a major and minor number into one int with the major in the upper 16 bits;
 * createVersion(2, 5) gives 131077.
 */
package jet.util;

public class VersionTools
{

    public VersionTools()
    {
    }

    public static final int getMajorVersion(int i)
    {
        return i >> 16;
    }

    public static final int createVersion(int i, int j)
    {
        return i << 16 | (j & 65535);
    }

    public static final int getMinorVersion(int i)
    {
        return i & 0xffff;
    }
}
