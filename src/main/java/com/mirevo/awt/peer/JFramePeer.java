/*
 * Frame peer that accepts title, icon, menu bar, resizability and state changes without acting on
 * them.
 */
package com.mirevo.awt.peer;

import java.awt.Component;
import java.awt.Image;
import java.awt.MenuBar;
import java.awt.peer.FramePeer;

public class JFramePeer extends JWindowPeer implements FramePeer {
    public void setState(int state) {
    }

    public int getState() {
        // Returns -1, which matches none of the Frame state constants such as NORMAL or ICONIFIED.
        return -1;
    }

    public JFramePeer(Component parent) {
        super(parent);
    }

    public void setResizable(boolean resizable) {
    }

    public void setTitle(String title) {
    }

    public void setIconImage(Image image) {
    }

    public void setMenuBar(MenuBar menuBar) {
    }

}
