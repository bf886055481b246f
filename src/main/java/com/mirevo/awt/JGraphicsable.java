package com.mirevo.awt;

/**
 * Marks a Graphics that draws the text of JFonts itself, such as the PDF graphics, so
 * JGraphics.createGraphics does not wrap it.
 */
public interface JGraphicsable {
}
