package guitools.list;

import guitools.GuiUtil;
import guitools.UIResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * A list row showing an optional image at the left and a line of text after it; selection and
 * focus marks cover only the text area.
 */
public class ImageListItem extends SingleColListItem {

	//text
	private String text=null; //the text of this item
	//image
	private Image image=null;
    //color
	private Color highlightBackground=UIResource.getColor("Background of Hightlited Text");
	private Color highlightTextColor=UIResource.getColor("Highlited Text Color");
	private Color textColor=UIResource.getColor("Text Color");
	private Color textBackground=UIResource.getColor("Background of Text");
	//image size
	private Dimension fixedImageSize=null;
	//image-text offset
	private int leftPadding=2,imageTextSpacing=3,textPadding=2,endPadding=1;

    
	//******************************get**************************************
	/**
	 * @return the text of this item
     */
	public String getText(){
		return text;
	}


	//gui method
	//get the rect of all text area
    public Rectangle getTextRect(){
    	// The text area starts after leftPadding, the image width and textPadding, e.g. 2+16+2 = x
    	// 20 for a 16-pixel image.
    	Dimension imageSize=getImageSize();
    	int xLoc=leftPadding+imageSize.width+textPadding;
    	return new Rectangle(xLoc,0,getWidth()-xLoc,getHeight());
    }
	/*
	 * paints the background, the text, the image and the focus rect of this item
	 */
	protected void drawItem(Graphics g){
		if(list!=null){
			//paint background
			int w = getWidth(),h = getHeight();
		    g.setColor(list.getBackground());
		    g.fillRect(0,0,w,h);
		    //draw selected background only on text
		    Rectangle textArea=getTextRect();
		    if(isSelected()){
		    	g.setColor(highlightBackground);
		    	g.fillRect(textArea.x,0,textArea.width,h);
		    }
		    //painting string
		    g.setFont(list.getFont());
		    FontMetrics fm = g.getFontMetrics();
		    int textBase,x=textArea.x+textPadding; //x is base line x value
		    //if height of line is higher than h, make base line equal to fm.getAscent();
		    if(fm.getHeight()>h){
		        // A font taller than the row would push the baseline out of view, so the text is
		        // top-aligned instead.
		        textBase=fm.getAscent();
		    }
		    else{
		        // Otherwise the text sits on the bottom of the row, above leading and descent.
		        textBase=h-fm.getLeading()-fm.getDescent();
		    }
		    //draw string
		    if(isSelected()){
		        g.setColor(highlightTextColor);
		    }
		    else{
		        g.setColor(textColor);
		    }
		    g.drawString(text,x,textBase);
		    // draw image
			if (image != null) {
			    Dimension imageSize=getImageSize();
                // The image is bottom-aligned to the same leading as the text and scaled to
                // getImageSize().
                g.drawImage(image, leftPadding, h - fm.getLeading() - imageSize.height, imageSize.width, imageSize.height, list);
			}
			//paint selection rect
		    if(isFocused()){
		        // XOR drawing lets the dotted focus rect show on both plain and highlighted
		        // backgrounds; paint mode is restored so later drawing is normal.
		        g.setXORMode(Color.yellow);
                GuiUtil.drawDotRect(g,textArea.x,0,textArea.width,h);
		        g.setPaintMode();
		    }
		}
	}


	//***************************override object***************************
	/**
	 *@return the text of the item
	 */
	public String toString(){
		return text;
	}


	//******************************Construction****************************
	public ImageListItem(Image image,String text){
	    super(0,null);
		this.text=text;
	    this.image=image;
	}
	public ImageListItem(Image image,String text,Object userObject){
	    super(0,userObject);
	    this.text=text;
	    this.image=image;
	}	
	public ImageListItem(Image image,Dimension imageSize,String text){
		super(0,null);
		this.text=text;
		this.image=image;
		this.fixedImageSize=imageSize;
	}
	public ImageListItem(Image image,Dimension imageSize,String text,Object userObject){
		super(0,userObject);
		this.text=text;
		this.image=image;
		this.fixedImageSize=imageSize;
	}
	
	public void setTextBackground(Color textBackground) {
		this.textBackground = textBackground;
	}
	public void setSpacingBetweenImageAndText(int spacing) {
	    if(this.imageTextSpacing!=spacing){
			this.imageTextSpacing = spacing;
			setDefaultWidth();
		}
		this.imageTextSpacing = spacing;
	}
	/**
	 * compute/get the real image size (it may different with image size)
	 * @return real image size
	 */
	private Dimension getImageSize(){
	    int width,height;
	    // Without a fixed size, the image's own size is used; with no image, a square of the row
	    // height is cached in fixedImageSize, so later height changes do not resize it.
	    if(fixedImageSize==null){
	        if(image!=null){
	            // The size may be -1 while the image is still loading.
	            width=image.getWidth(list);
	            height=image.getHeight(list);
	        }
	        else{
	            fixedImageSize=defaultImageSize();
	            width=fixedImageSize.width;
	            height=fixedImageSize.height;
	        }
	    }
	    else{
	        width=fixedImageSize.width;
	        height=fixedImageSize.height;
	    }
	    return new Dimension(width,height);
	}
	protected void setList(SingleColList list) {
	    super.setList(list);
	    // The width depends on the list font, so it can only be computed once a list is set.
	    setDefaultWidth();    
	}
	private Dimension defaultImageSize() {
	    int h=getHeight();
	    return new Dimension(h,h);
	}
	public void setHighlightTextBackground(Color highlightBackground) {
		this.highlightBackground = highlightBackground;
	}
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}
	public void setHighlightTextColor(Color highlightTextColor) {
		this.highlightTextColor = highlightTextColor;
	}
	/**
	 * set an image
	 * @param image set an image
	 */
	public void setImage(Image image){
	    this.image=image;
	    setDefaultWidth();
	    if(list!=null) list.repaintItem(this);
	}
	/**
	 * set an image
	 * @param image set an image
	 * @param imageSize image size
	 */
	public void setImage(Image image,Dimension imageSize){
	    this.image=image;
	    this.fixedImageSize=imageSize;
	    setDefaultWidth();
	    if(list!=null) list.repaintItem(this);
	}

	public short setDefaultWidth() {
		if (list != null) {
			Font f=list.getFont();
			if(f==null){
			    // A list with no font gets a default font here, which also changes the font
			    // drawItem uses.
			    f=new Font("Dialog",Font.PLAIN,11);
			    list.setFont(f);
			}
			FontMetrics fm = list.getFontMetrics(f);
			int imageWidth;
			if(fixedImageSize!=null){
			    imageWidth=fixedImageSize.width;
			}
			else if(image!=null){
			    imageWidth=image.getWidth(list);
			}
			else{
			    imageWidth=defaultImageSize().width;
			}
			// The sum adds one extra pixel each for textPadding and endPadding; e.g. image 16,
			// spacing 3, text 40 gives 16+3+3+2+40+2+2 = 68.
			return setWidth(imageWidth + imageTextSpacing + (textPadding+1) + textPadding + fm.stringWidth(text) + (endPadding+1) + leftPadding);
		}
		else return 0;
	}
	//************************change value method*************************
	public void setText(String str){
	    text=str;
	    setDefaultWidth();
	}
	/**
	 * Drops all held objects; the item must not be painted or measured afterwards.
	 */
	public void clearReference(){
	    super.clearReference();
	    text=null;
	    image=null;
	    highlightBackground=null;
	    highlightTextColor=null;
	    textColor=null;
	    textBackground=null;
	    fixedImageSize=null;
	}
}
