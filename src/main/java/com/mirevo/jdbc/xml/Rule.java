package com.mirevo.jdbc.xml;

/**
  <p> Abstract Class Rule for Querying any XML file </p>
 */


abstract class  Rule {
	  /**
	   * The name as given in the ruler text.
	   */
	  String name;
}
