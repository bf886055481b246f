/*
 * Declares an empty public class in package chart with no members.
 */
package chart;

public class ChartTypeAdapter {}
