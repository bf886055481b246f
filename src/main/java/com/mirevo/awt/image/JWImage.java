package com.mirevo.awt.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * Image whose width and height come from running its producer once through a JWImageConsumer; no
 * pixels are kept.
 */
public class JWImage extends Image {

	ImageProducer producer;
	
  /**
   * Both stay -1 until loadDimensions runs, and also afterwards if the producer never reports a
   * size.
   */
  private int width = -1;
  private int height = -1;
  
	private Hashtable properties;

  /**
   * ImageObserver flag bits; hasError, preload and check test ERROR, ALLBITS, WIDTH, HEIGHT and
   * PROPERTIES here.
   */
  private int	imageUpdate;

  /**
  * Returns an Object which represents the indicated property
  * for this image.
  * If the properties for this image are not yet known, then
  * the ImageObserver is notified and null is returned.
  * If this property is not defined for this image, then
  * UndefinedProperty will be returned.
  */
  public Object getProperty(String name, ImageObserver observer)
  {
    // While properties are unknown the result is null, which differs from UndefinedProperty for a
    // name that is missing.
    if (properties == null)
    {
      notifyObserver(observer, true);
      if (properties == null)
      {
        return null;
      }
    }

    Object o = properties.get(name);
    // Once properties exist, an absent name yields UndefinedProperty, never null.
    if (o == null)
    {
      o = Image.UndefinedProperty;
    }
    return o;
  }
  
  /**
  * Notifies the observer unless the image is fully loaded.
  */
  public void preload(ImageObserver dest)
  {
    if ((imageUpdate & ImageObserver.ALLBITS) == 0)
    {
      notifyObserver(dest, true);
    }
  }
  
  
  /**
  * Constructs a JWImage.
  */
  public JWImage()
  {
    super();
  }

  /**
  * Constructor for the JWImage.
  *
  * @param producer is the producer of the image
  */
  public JWImage(ImageProducer producer)
  {
    super();
    this.producer = producer;
  }

  public boolean hasError()
  {
    if ((imageUpdate & ImageObserver.ERROR) == 0)
    {
      return false;
    }

    return true;
  }

  public Graphics getGraphics()
  {
    // An Error, not an Exception, so ordinary catch (Exception) blocks do not stop it.
    throw new IllegalAccessError("getGraphics() only valid for images created with createImage(w, h)");
  }

  /**
   * Reports only failure: with ERROR set the observer gets ERROR|ABORT with -1 coordinates. A null
   * observer is skipped. Without ERROR nothing happens.
   */
  private synchronized void notifyObserver(ImageObserver observer, boolean haveLock)
  {
    if ((imageUpdate & ImageObserver.ERROR) != 0)
    {
      if (observer != null)
      {
        observer.imageUpdate(this, ImageObserver.ERROR | ImageObserver.ABORT, -1, -1, -1, -1);
      }
      return;
    }
  }

  /**
   *  This method returns the height of the image. 
   *
   *  @return - the height of the image or -1 indicating that
   *            its dimensions are currently unknown.
   *  @see Image#getHeight(ImageObserver)
   *  @see ImageObserver#imageUpdate
   */
  public int getHeight()
  {
  	loadDimensions();
    return this.height;
  }

  /**
  * Gets the height.
  *
  * @param observer is the observer of the image.
  * @return the height of the image
  */
  synchronized public int getHeight(ImageObserver observer)
  {
    // The observer is ignored; the size is fetched synchronously and never reported later.
    return getHeight();
  }

  /**
   * Does nothing.
   *
   * @see Image#flush
   */
  public void flush()
  {
  }
  
  /**
  * Notifies the observer unless an error occurred or
  * the width, height and properties are all known.
  * @param observer is the ImageObserver.
  * @return the current flags.
  */
  public int	check(ImageObserver observer)
  {
    // Notifies only with no error and at least one of WIDTH, HEIGHT or PROPERTIES missing. For
    // example, WIDTH|HEIGHT alone leaves PROPERTIES unset, so it notifies.
    if (((imageUpdate & ImageObserver.ERROR) == 0) &&
        ((~imageUpdate & (ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.PROPERTIES)) != 0))
    {
      notifyObserver(observer, false);
    }

    return imageUpdate;
  }
  
  /**
   * Set after the first attempt even if the size stayed -1, so later calls reuse the stored values
   * instead of producing again.
   */
  boolean dimensionsLoaded = false;

	/**
	* Loads the dimensions of the image
	*/
	private void loadDimensions()
	{
		if (!dimensionsLoaded)
		{ 
			// Only a size the producer delivers through setDimensions during startProduction is
			// seen here; a later delivery leaves -1.
			JWImageConsumer ic = new JWImageConsumer(producer);
			ic.beginProduction();
			width = ic.getWidth();
			height = ic.getHeight();
			dimensionsLoaded = true;
		}
	}	
	
	/**
	* Gets the width of the image.
	* @return the width of the image.
	*/
	public int getWidth()
	{
		loadDimensions();
		return width;
	}
 	
  /**
  * Gets the width.
  *
  * @param observer is the ImageObserver.
  * @return the width of the image
  */
  synchronized public int getWidth(ImageObserver observer)
  {
    return getWidth();
  }

	
	/**
	* Returns the ImageProducer used by this image.
	* @return the ImageProducer used by this image.
	*/
	public ImageProducer getSource()
	{
		return producer;
	}


}
