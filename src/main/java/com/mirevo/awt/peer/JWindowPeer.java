/*
 * Window peer whose stacking calls do nothing.
 */
package com.mirevo.awt.peer;

import java.awt.Component;
import java.awt.event.KeyEvent;

public class JWindowPeer extends JPanelPeer implements
      java.awt.peer.WindowPeer {
       public int handleFocusTraversalEvent(KeyEvent event) {
           // Returns -1 for every key event without looking at it.
           return -1;
       }

       public JWindowPeer(Component parent) {
           super(parent);
       }

       public void toBack() {
       }

       public void toFront() {
       } 	
}
