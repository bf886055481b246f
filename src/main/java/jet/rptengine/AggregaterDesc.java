/*
 * Holds one aggregation descriptor, or null, for each addAggs call of JCTAggregater.
 */
package jet.rptengine;

import java.util.Vector;

class AggregaterDesc 
{
	Vector aggregations;
}
