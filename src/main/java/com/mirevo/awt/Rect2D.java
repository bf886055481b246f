/*
 * Holds an axis-aligned rectangle with double position and size and answers containment, overlap,
 * intersection and union questions, returning new Rect2D values and leaving both operands
 * unchanged. The fields are public and mutable, and dup gives an independent copy.
 */
package com.mirevo.awt;

public class Rect2D {
    public double x, y;
    public double width, height;
    public String toString() {
       return
	getClass().getName() +
	    "[x=" +x +
	    ",y="+y +
	    ",width=" + width +
	    ",height=" + height +
	    "]";
     }

     public Rect2D(double x_, double y_, double width_, double height_) {
       x = x_;
       y = y_;
       width = width_;
       height= height_;
     }
     public boolean contains(Rect2D r) {
    	 return contains(r.x, r.y, r.width, r.height);
     }

     /**
      * Fails whenever either rectangle has zero or negative width or height; shared edges still
      * count as inside.
      */
     public boolean contains(double x, double y, double width, double height) {
       double W = this.width;
       double H = this.height;
       if ( W <= 0 || H <= 0  || width <= 0 || height <= 0) {
    	       return false;
       }
       double X = this.x;
       double Y = this.y;
       return ((x >= X)&&(y >= Y)&&((x+width) <= (X + W))&&((y+height) <= (Y + H)));
     }

  /**
   * Prints both rectangles and tests containment both ways: r1 contains r2 is true, and r2
   * contains r1 is false because r1's height 30 exceeds 25.
   */
  public static  void main(String args[]) {
 	 Rect2D r = new Rect2D(0,0,30,30);
 	 Rect2D s = new Rect2D(0,0,30,25);
 	 System.out.println("r1 "+r);
 	 System.out.println("r2 "+s);

 	 System.out.println("r1 contains r2 "+r.contains(s));
 	 System.out.println("r2 contains r1 "+s.contains(r));
  }
    /**
     * Objects that are not Rect2D fall back to identity, so they compare unequal.
     */
    public boolean equals(Object obj) {
    	if(obj instanceof Rect2D){
    		Rect2D r = (Rect2D)obj;
    		return (x==r.x)&&(y==r.y)
    	    		&&(width==r.width)&&(height==r.height);
    	    	
    	}
    	return super.equals(obj);
    }
    public Rect2D intersection(Rect2D r) {
    	double x1 = Math.max(x,r.x);
    	double x2 = Math.min(x+width, r.x+r.width);
    	double y1 = Math.max(y,r.y);
    	double y2 = Math.min(y+height, r.y+r.height);

    	// Disjoint rectangles give (0,0,0,0), while touching ones give a zero-size strip; e.g.
    	// (0,0,10,10) and (10,0,5,5) give (10,0,0,5).
    	if((x2-x1<0) ||(y2-y1<0))
    		return new Rect2D(0,0,0,0);
    	return new Rect2D(x1,y1,x2-x1,y2-y1);
    }
    /**
     * Gives the smallest rectangle covering both, e.g. (0,0,10,10) with (20,5,5,5) gives
     * (0,0,25,10); empty rectangles still stretch the result.
     */
    public Rect2D union(Rect2D r) {
    	double x1 = Math.min(x,r.x);
    	double x2 = Math.max(x+width, r.x+r.width);
    	double y1 = Math.min(y,r.y);
    	double y2 = Math.max(y+height, r.y+r.height);
    	return new Rect2D(x1,y1,x2-x1,y2-y1);
    }
    public Rect2D dup() {
    	return new Rect2D(x,y,width,height);
    }
    /**
     * Rectangles that only touch at an edge do not count as intersecting, although intersection
     * returns a zero-size strip for them.
     */
    public  boolean intersects(Rect2D r) {
    	return !(r.x +r.width<=x ||
    			r.y+r.height<=y ||
    			r.x>=x+width ||
    			r.y>=y+height);
    }
}
