/*
 * Adapts the JShapeble path calls onto a java.awt.geom.GeneralPath kept in the public impl field,
 * passing each call and its float coordinates straight through. The path starts empty with
 * GeneralPath's default non-zero winding rule, and, as GeneralPath requires, moveTo must come
 * before lineTo, quadTo, curveTo or closePath.
 */
package com.mirevo.awt;

import java.awt.geom.GeneralPath;

public class JShape2D implements JShapeble {
    public java.awt.geom.GeneralPath impl;
    public JShape2D() {
                impl = new  java.awt.geom.GeneralPath();
         }
        public void setWindingRule(int rule)
	{
              impl.setWindingRule(rule);
	}
       public void quadTo(float x1, float y1, float x2, float y2)
	{
		impl.quadTo(x1,y1,x2,y2);
	}
         public void lineTo(float x, float y)
	{
              impl.lineTo(x,y);
	}

	public void curveTo(float x1, float y1,
			       float x2, float y2,
			       float x3, float y3)
	{
             impl.curveTo(x1,y1,x2,y2,x3,y3);
	}

	public void closePath()
   	{
             impl.closePath();
   	}
        public void moveTo(float x, float y)
	{
            impl.moveTo(x,y);
	}

        public int getWindingRule()
 	{
            return impl.getWindingRule();
 	}
}
