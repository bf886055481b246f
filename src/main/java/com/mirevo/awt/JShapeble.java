/*
 * Declares the float path-building and winding-rule operations a shape builder must supply;
 * JShape2D meets them by forwarding to a GeneralPath.
 */
package com.mirevo.awt;

public interface JShapeble {
        public void setWindingRule(int rule);
        public void quadTo(float x1, float y1, float x2, float y2);
        public void lineTo(float x, float y);
	public void curveTo(float x1, float y1,
			    float x2, float y2,
			    float x3, float y3);
         public void closePath();
         public void moveTo(float x, float y);
         public int getWindingRule();
}
