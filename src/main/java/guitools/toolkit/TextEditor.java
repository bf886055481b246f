/*
 * A TextComp preset for plain editing, with the eraser on, the window background color from
 * UIResource, and keyboard focus always accepted through traversal.
 */
package guitools.toolkit;

import guitools.UIResource;

/**
 * TextEditor 提供最原始的文书编辑功能。
 */
public class TextEditor extends TextComp {
   
    public TextEditor() {
        this("");
    }

    public TextEditor(String text) {
        super(text);
        setEraser(true);
        setBackground(UIResource.getColor("Window Background"));
    }

    public boolean isFocusTraversable() {
        return true;
    }
}
