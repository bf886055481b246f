/*
 * Panel peer with zero insets on every side and no work done around validation.
 */
package com.mirevo.awt.peer;

import java.awt.Component;
import java.awt.Insets;

public class JPanelPeer extends JCanvasPeer implements java.awt.peer.PanelPeer {
    public Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }

    public void beginValidate() {
    }

    public JPanelPeer(Component parent) {
        super(parent);
    }

    public void endValidate() {
    }

    /**
     * Forwards to getInsets, so both methods return a new zero Insets on each call.
     */
    public Insets insets() {
        return this.getInsets();
    }
}
