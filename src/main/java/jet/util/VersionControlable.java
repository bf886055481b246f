/*
 * Contract for an int version with separate major and minor accessors.
 */
package jet.util;

public interface VersionControlable
{


    void setVersion(int i);

    int getVersion();

    int getMajorVersion();

    int getMinorVersion();
}
