/*
 * Records only the width and height that an ImageProducer reports; the pixel, property, hint,
 * color model and completion callbacks do nothing.
 */
package com.mirevo.awt.image;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

class JWImageConsumer implements ImageConsumer
{
	/**
	 * -1 means setDimensions has not been called yet, and getWidth or getHeight return it as is.
	 */
	int width = -1;
	int height = -1;
	ImageProducer producer;
	JWImageConsumer(ImageProducer producer)
	{
    this.producer = producer;
	}
		
	public void setHints(int hints)
	{
	}
		
	/**
	 * Registers this consumer with the producer; the dimensions are known only once the producer
	 * has called setDimensions.
	 */
	void beginProduction()
	{
    producer.startProduction(this);
  }
  
  public void setPixels(int x, int y, int w, int h, ColorModel model,
		byte pixels[], int off, int scansize) 
	{
	}
		
  public void setPixels(int x, int y, int w, int h, ColorModel model,
		int pixels[], int off, int scansize)
	{
	}

	public void setDimensions(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
		
  public void setProperties(Hashtable props)
  {
  	
  }

  int getHeight()
  {
  	return height;
  }
  
  public void imageComplete(int status)
  {
  	
  }
  
  public void setColorModel(ColorModel model)
  {
  	
  }
  
  int getWidth()
  {
  	return width;
  }
}
