/*
 * Wraps an AWT Graphics so that callers can draw in their own coordinate space. Most fill, draw,
 * text and image calls subtract a stored offset from their x and y before passing them on, and
 * getClipBounds adds the offset back. Colour, font, mode and translate calls pass straight
 * through. A second Graphics is only stored and handed back. A six-argument drawLine adds thick
 * solid, dashed, dotted and dash-dot lines, built from one-pixel lines, rectangles and ovals that
 * go through the offset-applying methods.
 */
package jet.textobj;

import guitools.Painter2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.ImageObserver;

/**AWTのGraphicsに対して座標系を変化させる機能を強化したものです。
 */
public class ExtGraphics
{
	/**
	 * Receives every delegated call; coordinates arrive here after the offset has been subtracted.
	 */
	Graphics    graphics;
	/**
	 * Only stored by the constructor and returned by getBufGraphics; nothing in this class draws
	 * to it.
	 */
	Graphics    bufGraphics;
	/**
	 * Style codes for the six-argument drawLine; NORMAL_LINE has no case in its switch, so that
	 * style draws nothing.
	 */
	public static final int NORMAL_LINE=0;
	public static final int SOLID_LINE=1;
	public static final int DASH_LINE=2;
	public static final int DOT_LINE=3;
	public static final int DASHDOT_LINE=4;
	/**
	 * Subtracted from caller coordinates: with offset (20,10), a caller point (120,50) lands at
	 * (100,40) on graphics.
	 */
	int offsetX=0;
	int offsetY=0;


	public ExtGraphics(Graphics graph,Graphics bufGraph,int offx,int offy)
	{
		graphics=graph;
		bufGraphics=bufGraph;
		offsetX=offx;
		offsetY=offy;
	}

	/**
	 * Not offset-adjusted; it moves the underlying origin, and the stored offset still applies on
	 * top of it.
	 */
	public void translate(int x, int y) {
		graphics.translate(x, y);
	}

	public Color getColor() {
		return graphics.getColor();
	}

	public void setColor(Color c) {
		graphics.setColor(c);
	}

	public void setPaintMode() {
		graphics.setPaintMode();
	}

	public void setXORMode(Color c1) {
		// A SystemColor is first turned into a plain Color with the same RGB value before XOR mode
		// is set.
		if(c1 instanceof SystemColor) {
			c1 = new Color(c1.getRGB());
		}
		graphics.setXORMode(c1);
	   }

	public Font getFont() {
		return graphics.getFont();
	}

	public void setFont(Font f) {
		graphics.setFont(f);
	}


	public FontMetrics getFontMetrics() {
		return graphics.getFontMetrics();
	}

	public FontMetrics getFontMetrics(Font f) {
		return graphics.getFontMetrics(f);
	   }

	//塗りつぶし関係

	public void fillRect(int x, int y, int w, int h) {
		fillRect(x,y,w,h,true);
	}

	public void fillRect(int x, int y, int w, int h, boolean strikeOut) {
		// True applies the offset; false passes coordinates through unchanged, for callers already
		// in device space. The four-argument form always passes true.
		if(strikeOut) {
			graphics.fillRect(x - offsetX, y - offsetY, w, h );
		}else {
			graphics.fillRect(x, y, w, h);
		}
	}

	public void clearRect(int x, int y, int w, int h) {
		clearRect(x,y,w,h,true);
	}


	public void clearRect(int x, int y, int w, int h, boolean strikeOut) {
		if(strikeOut) {
			graphics.clearRect(x - offsetX, y - offsetY, w, h );
		}else {
			graphics.clearRect(x, y, w, h );
		}
	}

	public void fillRoundRect(int x, int y, int w, int h, int a, int b) {
		graphics.fillRoundRect(x - offsetX, y - offsetY,w, h,a ,b );
	   }

	public void fillOval(int x, int y, int w, int h) {
		graphics.fillOval(x - offsetX, y - offsetY, w, h );
	   }


	public void fillArc(int x, int y, int w, int h, int cx, int cy) {
		graphics.fillArc(x - offsetX, y - offsetY, w, h, cx, cy);
	   }


	//■描画関係
	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY);
	   }

	/**
	 * Draws a line of thickness size in the given style by composing calls to the other drawLine,
	 * fillRect and fillOval of this class, which each apply the offset.
	 */
	public void drawLine(int x1,int y1,int x2,int y2,int size,int style){
		int w=0,h=0,i,j;
		boolean flgx=false,flgy=false;
		// Spans are inclusive of both end points: from (2,3) to (6,4) gives w=5 and h=2.
		w=Math.abs(x1-x2)+1;
		h=Math.abs(y1-y2)+1;
		int left=Math.min(x1,x2),top=Math.min(y1,y2);
		// A mostly horizontal line no taller than size becomes a horizontal band, and a mostly
		// vertical one no wider than size becomes a vertical band; when w equals h neither flag is
		// set.
		if(w>h&&h<=size) flgy=true;
		else if(w<h&&w<=size) flgx=true;
		switch(style){
		case(SOLID_LINE):
			if(flgx||flgy){
				// A band line is drawn as its filled bounding box.
				fillRect(left,top,w,h);
			}else{
			if(!isAntiDiagonal(x1,y1,x2,y2))
				for(i=0;i<size;i++){
					int s=i/2;
					if(i%2==1){
						s+=1;
						drawLine(left+s,top,left+w-1,top+h-1-s);
					}else
						drawLine(left,top+s,left+w-1-s,top+h-1);
				}
			else{
				for(i=0;i<size;i++){
					int s=i/2;
					if(i%2==1){
						s+=1;
						drawLine(left,top+h-1-s,left+w-1-s,top);
					}else{
						drawLine(left+s,top+h-1,left+w-1,top+s);
					}
				}
			}
			}
			break;
		case(DASH_LINE):
			// One dash period is LENGTH plus INTERVAL, 15 pixels with the current constants.
			int cv=LENGTH+INTERVAL;
			if(flgx){
				for(j=0;j<h;j+=cv){
					fillRect(x1,top+j,w,LENGTH);
				}
			}else if(flgy){
				for(j=0;j<w;j+=cv){
					fillRect(left+j,y1,LENGTH,h);
				}
			}else if(!isAntiDiagonal(x1,y1,x2,y2)){
				// j steps along the longer axis, and p1 and p2 scale that position onto the
				// shorter one. With w=100 and h=50, j=15 gives p1=7 and p2=12.
				if(w>h){
					for(j=0;j<w;j+=cv){
						int p1=j*h/w;
						int p2=(j+LENGTH)*h/w;
						for(i=0;i<size;i++){
							int s=i/2;
							if(i%2==1){
								s+=1;
								drawLine(j-s,p1-s,j+LENGTH-s,p2-s);
							}else
								drawLine(j+s,p1+s,j+LENGTH+s,p2+s);
						}
						fillOval(j+LENGTH+INTERVAL,(j+LENGTH+INTERVAL-size)*h/w,size,size);
					}
				}else{
					for(j=0;j<h;j+=cv){
						int p1=j*w/h;
						int p2=(j+LENGTH)*w/h;
						for(i=0;i<size;i++){
							int s=i/2;
							if(i%2==1){
								s+=1;
								drawLine(p1-s,j-s,p2-s,j+LENGTH-s);
							}else
								drawLine(p1+s,j+s,p2+s,j+LENGTH+s);
						}
						fillOval((j+LENGTH+INTERVAL)*w/h,j+LENGTH+INTERVAL,size,size);
					}
				}
			}else{
					// In the anti-diagonal case p1 = h - j*h/w, so the short-axis position falls
					// as j rises.
					if(w>h){
					for(j=0;j<w;j+=cv){
						int p1=h-j*h/w;
						int p2=h-(j+LENGTH)*h/w;
						for(i=0;i<size;i++){
							int s=i/2;
							if(i%2==1){
								s+=1;
								drawLine(j-s,p1-s,j+LENGTH-s,p2-s);
							}else
								drawLine(j+s,p1+s,j+LENGTH+s,p2+s);
						}
					}
				}else{
					for(j=0;j<h;j+=cv){
						int p1=j*w/h;
						int p2=(j+LENGTH)*w/h;
						for(i=0;i<size;i++){
							int s=i/2;
							if(i%2==1){
								s+=1;
								drawLine(p1-s,h-j-s,p2-s,h-j-LENGTH-s);
							}else
								drawLine(p1+s,h-j+s,p2+s,h-j-LENGTH+s);
						}
					}
				}
			}
			break;
		case(DOT_LINE):
			// A dot period is one dot of diameter size plus INTERVAL.
			int cw=size+INTERVAL;
			if(flgx){
				for(j=0;j<h;j+=cw){
					// In a band, each dot's diameter equals the band's thickness, w here and h in
					// the horizontal case.
					fillOval(x1,j,w,w);
				}
			}else if(flgy){
				for(j=0;j<w;j+=cw){
					fillOval(j,y1,h,h);
				}
			}else if(!isAntiDiagonal(x1,y1,x2,y2)){
				if(w>h){
					for(j=0;j<w;j+=cw){
						int p1=j*h/w;
						fillOval(j,p1,size,size);
					}
				}else{
					for(j=0;j<h;j+=cw){
							int p1=j*w/h;
							fillOval(p1,j,size,size);
					}
				}
			}else{
				if(w>h){
					for(j=0;j<w;j+=cw){
						int p1=j*h/w;
						fillOval(j,h-p1,size,size);
					}
				}else{
					for(j=0;j<h;j+=cw){
							int p1=j*w/h;
							fillOval(p1,h-j,size,size);
					}
				}
			}
			break;
		case(DASHDOT_LINE):
			// One dash, a gap, a dot and another gap; with size 2 the period is 10+5+2+5 = 22.
			int cz=LENGTH+INTERVAL+size+INTERVAL;
			if(flgx){
				for(j=0;j<h;j+=cz){
					fillRect(x1,j,w,LENGTH);
					// The dot sits one INTERVAL past the end of the dash that starts at j.
					fillOval(x1,j+LENGTH+INTERVAL,w,w);
				}
			}else if(flgy){
				for(j=0;j<w;j+=cz){
					fillRect(j,y1,LENGTH,h);
					fillOval(j+LENGTH+INTERVAL,y1,h,h);
				}
			}else if(!isAntiDiagonal(x1,y1,x2,y2)){
				if(w>h){
					for(j=0;j<w;j+=cz){
						int p1=j*h/w;
						int p2=(j+LENGTH)*h/w;
						for(i=0;i<size;i++){
							int s=i/2;
							if(i%2==1){
								s+=1;
								drawLine(j-s,p1-s,j+LENGTH-s,p2-s);
							}else
								drawLine(j+s,p1+s,j+LENGTH+s,p2+s);
						}
						fillOval(j+LENGTH+INTERVAL,(j+LENGTH+INTERVAL-size)*h/w,size,size);
					}
				}else{
					for(j=0;j<h;j+=cz){
						int p1=j*w/h;
						int p2=(j+LENGTH)*w/h;
						for(i=0;i<size;i++){
							int s=i/2;
							if(i%2==1){
								s+=1;
								drawLine(p1-s,j-s,p2-s,j+LENGTH-s);
							}else
								drawLine(p1+s,j+s,p2+s,j+LENGTH+s);
						}
						fillOval((j+LENGTH+INTERVAL)*w/h,j+LENGTH+INTERVAL,size,size);
					}
				}
			}else{
				if(w>h){
					for(j=0;j<w;j+=cz){
						int p1=h-j*h/w;
						int p2=h-(j+LENGTH)*h/w;
						for(i=0;i<size;i++){
							int s=i/2;
							if(i%2==1){
								s+=1;
								drawLine(j-s,p1-s,j+LENGTH-s,p2-s);
							}else
								drawLine(j+s,p1+s,j+LENGTH+s,p2+s);
						}
						fillOval(j+LENGTH+INTERVAL,h-(j+LENGTH+INTERVAL+size)*h/w,size,size);
					}
				}else{
					for(j=0;j<h;j+=cz){
						int p1=j*w/h;
						int p2=(j+LENGTH)*w/h;
						for(i=0;i<size;i++){
							int s=i/2;
							if(i%2==1){
								s+=1;
								drawLine(p1-s,h-j-s,p2-s,h-j-LENGTH-s);
							}else
								drawLine(p1+s,h-j+s,p2+s,h-j-LENGTH+s);
						}
						fillOval((j+LENGTH+INTERVAL)*w/h,h-j-LENGTH-INTERVAL-size,size,size);
					}
				}
			}
			break;
		}				
	}

	/**2点(x1, y1)、(x2, y2)を対角線としたときに上方へのびる対角線が反対線なら真を返します。*/
	boolean isAntiDiagonal(int x1,int y1,int x2,int y2){
		// True when x and y change in opposite directions, for example (0,10) to (10,0); a purely
		// horizontal or vertical pair gives false.
		return (x1>x2&&y1<y2)||(x1<x2&&y1>y2);
	}

    /**幅size、長さLENGTHの線分を何本、INTERVALの間隔をあけて表示するか*/
	public static final int LENGTH=10;
	/**
	 * Gap in pixels between dashes or dots in the styled lines.
	 */
	public static final int INTERVAL=5;

	public void drawRect(int x, int y, int w, int h) {
		graphics.drawRect(x - offsetX, y - offsetY,w, h);
	}

	public void drawRoundRect(int x, int y, int w, int h, int a, int b) {
		graphics.drawRoundRect(x - offsetX, y - offsetY,w, h,a, b);
	   }

	public void draw3DRect(int x, int y, int w, int h, boolean raise) {
		graphics.draw3DRect(x - offsetX, y - offsetY,w, h,raise);
	   }

	public void fill3DRect(int x, int y, int w, int h, boolean raise) {
		graphics.fill3DRect(x - offsetX, y - offsetY,w, h,raise);
	   }

	public void drawOval(int x, int y, int w, int h) {
		 graphics.drawOval(x - offsetX, y - offsetY, w, h );
	}

	public void drawArc(int x, int y, int w, int h, int cx, int cy) {
		graphics.drawArc(x - offsetX, y - offsetY, w, h, cx, cy );
	}

	public void drawString(String str, int x, int y) {
		// Text goes through the static Painter2D.drawText on graphics instead of
		// Graphics.drawString, still with the offset applied.
		Painter2D.drawText(graphics, str, x - offsetX, y - offsetY);
	   }

	public void drawChars(char [] dat, int o, int l, int x, int y) {
		graphics.drawChars(dat,o,l,x - offsetX, y - offsetY);
	}


	public void drawBytes(byte [] dat, int o, int l, int x, int y) {
		graphics.drawBytes(dat, o, l, x - offsetX, y - offsetY);
	}


	//////////////////////////////////
	//画像表示用
	//////////////////////////////////
	public boolean drawImage(Image img, int x, int y,ImageObserver i) {
		return graphics.drawImage( img, x - offsetX, y - offsetY, i );
	   }

	public boolean drawImage(Image img, int x, int y, Color c,ImageObserver i) {
		return  graphics.drawImage( img, x - offsetX, y - offsetY, c, i );
	   }

	public boolean drawImage(Image img, int x, int y, int w, int h,ImageObserver i) {
        return graphics.drawImage( img, x - offsetX, y - offsetY, w, h, i );
	   }

	public boolean drawImage(Image img, int x, int y,int w,int h,Color c,ImageObserver i) {
		return  graphics.drawImage( img,x - offsetX, y - offsetY, w, h, c, i );
	   }

	public boolean drawImage(Image img, int dx1,int dy1, int dx2,int dy2, int sx1, int sy1,
		int sx2, int sy2,ImageObserver i) {
		// Only the destination corners are offset; the source corners stay in the image's own
		// pixel space.
		return graphics.drawImage( img,				// Image img
			dx1 - offsetX, dy1 - offsetY, dx2	- offsetX, dy2 - offsetY,	// int dx1,dy1,dx2,dy2
			sx1,sy1,sx2,sy2,								// int sx1,sy1,sx2,sy2
			i );
	   }

	public String toString() {
		return graphics.toString();
	}


	public void dispose() {
		// Disposes only graphics; bufGraphics is left alone.
		graphics.dispose();
	}


	public Graphics getGraphics() {
		return graphics;
	}

	public Graphics getBufGraphics() {
		return bufGraphics;
	}

	public int getOffX() {
		return offsetX;
	}

	public int getOffY() {
		return offsetY;
	}



	public void setOff(int off_x, int off_y) {
		// Affects every later offset-applying call, and getClipBounds.
		offsetX=off_x;
		offsetY=off_y;
	}



	public Rectangle getClipBounds() {
		Rectangle rect = graphics.getClipBounds();
		// Converts the device clip back to caller coordinates: a clip at x=0 with offsetX=20 is
		// reported at x=20.
		rect.x += offsetX;
		rect.y += offsetY;
		return rect;
	}
}
