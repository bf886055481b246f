/*
 * Holds the four cache settings (catalog and report pool sizes and flags) and compares two sets
 * field by field.
 */
package jet.server.gui;

class CachePropData
{
    int catPoolSize;
    boolean cacheCatalogsFlag;

    int rptPoolSize;
    boolean cacheReportsFlag;

    boolean matches ( CachePropData other )
    {
        return
            catPoolSize == other.catPoolSize &&
            cacheCatalogsFlag == other.cacheCatalogsFlag &&
            rptPoolSize == other.rptPoolSize &&
            cacheReportsFlag == other.cacheReportsFlag;
    }

}
