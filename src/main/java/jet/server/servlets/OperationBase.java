/*
 * Base for servlet operations; keeps the JRServlet given at construction.
 */
package jet.server.servlets;

abstract class OperationBase {
	JRServlet servlet = null;

	public OperationBase(JRServlet s) {
		servlet = s;
	}	
}
