/*
 * Walks a JShape's segments in order, reading each segment's type from segmentTypes and its values
 * from the flat coords array. Two cursors move together: next() moves segmentIndex by one and
 * coordIndex by that segment's coordinate count, so check isDone before reading and call
 * currentSegment before next for each segment.
 */
package com.mirevo.awt;

public class JShapeIterator {
JShape shape;
int  segmentIndex=0;
int  coordIndex=0;

	public boolean isDone()
        {
         if(shape.segmentCount>segmentIndex)return false;
	 return true;

        }


	public int currentSegment(double[] coords)
        {
           int count=0;
           // number of coordinates used by the segment type: move, line, quad, cubic
           switch(shape.segmentTypes[segmentIndex])
           {
            case 0 : count=2;break;
            case 1 : count=2;break;
            case 2 : count=4;break;
            case 3 : count=6;break;
            default: break;
           }
           // Any other type value, such as 4, copies nothing into coords, and next() then moves
           // coordIndex by zero for it.
           if(count!=0)
            for(int i=0;i<count;i++)coords[i]=shape.coords[coordIndex+i];
           return shape.segmentTypes[segmentIndex];

       }
      JShapeIterator(JShape shape) {  this.shape=shape;}
      public void   next  ()
      {   int count=0;
          switch(shape.segmentTypes[segmentIndex])
          {
            case 0 : count=2;break;
            case 1 : count=2;break;
            case 2 : count=4;break;
            case 3 : count=6;break;
            default: break;
          }
          // Example: after a move (2 values) and a cubic (6 values), coordIndex is 8, which is
          // where the third segment's values start.
          segmentIndex++;
          coordIndex+=count;
      }

}
