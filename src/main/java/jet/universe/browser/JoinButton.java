/*
 * Swing button that keeps the JInfo given at construction.
 */
package jet.universe.browser;

import javax.swing.JButton;

import jet.universe.JInfo;

public class JoinButton extends JButton{
	JInfo info=null;
	public JoinButton(JInfo info){
		super();
		this.info=info;
	}
}
