/*
 * Renders plain text as fax page images. prepare must run first to split text into lines.
 * getFaxPage then draws one page's slice onto pageImage, which must already be assigned, and
 * returns null past the last line.
 */
package com.peltanor.rfax;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Arrays;

public class TextFaxProducer  implements FaxProducer
{

	public Font textFont=new Font("Serif", Font.PLAIN, 12);
	
	public String text="";
	
	public int linesPage=66;
	
	public int topMargin=4;
	public int leftMargin=4;

	public Image pageImage=null;

	
	/**
	 * Starts with room for 1000 lines; splitLines grows it for longer text.
	 */
	private String[] lines=new String[1000];
	private int lineCount=0;
	
	public Image getFaxPage(int page)
	{
		if ((page*linesPage) >= lineCount)
			return null;
		else
			return renderPage(page);
	}
	
	private Image renderPage(int page)
	{
		Graphics g=pageImage.getGraphics();
		
		g.setColor(Color.white);
		g.fillRect(0,0,pageImage.getWidth(null),pageImage.getHeight(null));
		
		g.setColor(Color.black);
		g.setFont(textFont);
		int lineHeight=g.getFontMetrics().getHeight();
		int charWidth=g.getFontMetrics().stringWidth("X");
		int freeLines=pageImage.getHeight(null)/lineHeight - topMargin;
		
		// This lowers linesPage for good, which also shifts where later pages start; e.g. an
		// 800-pixel image with 16-pixel lines allows 50 - 4 = 46.
		if (freeLines < linesPage) linesPage=freeLines;
		
		int y=0;
		y=topMargin * lineHeight;
		
		int count=0;
		for (int i=page*linesPage; (count < linesPage)&& (i<lineCount); i++,count++)
		{
			if (lines[i] != null)
			{
				g.drawString(lines[i],leftMargin*charWidth, y);
			}
			y+=lineHeight;
		}
		
		return pageImage;
	}

	public void prepare()
	{
		splitLines(text);
		
	}
	
	private void splitLines(String text)
	{
		lineCount=0;
		int index=text.indexOf("\n");
		
		while (index >= 0)
		{
			// Doubles the array when it is full, e.g. 1000 slots become 2000.
			if (lineCount == lines.length) lines=Arrays.copyOf(lines, lines.length*2);
			lines[lineCount++]=text.substring(0,index);
			text=text.substring(index+1,text.length());
			index=text.indexOf("\n");
		}
		
		if (lineCount == lines.length) lines=Arrays.copyOf(lines, lines.length*2);
		// The text after the last newline is always kept, so empty text gives one empty line.
		lines[lineCount++]=text;
		
	}	

}
