/*
 * Canvas peer that adds nothing to the inherited component peer.
 */
package com.mirevo.awt.peer;

import java.awt.Component;

public class JCanvasPeer extends JComponentPeer implements
    java.awt.peer.CanvasPeer {
    public JCanvasPeer(Component parent) {
        super(parent);
    }
}
