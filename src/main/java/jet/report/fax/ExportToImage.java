/*
 * Turns pages of a finished report held by a Communicator into 1728 by 2387 images, one page per
 * call. The constructor blocks until the engine reports it is finished and records the physical
 * page count. renderPage waits the same way, then reads the data stream, creates an image, scales
 * its graphics and asks the requested page to paint itself into it.
 */
package jet.report.fax;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.util.HeadlessHelper;

public class ExportToImage implements JRImageProducer {

   private Communicator communicator;
   /**
    * Stays -1 until init has read the physical page total.
    */
   int pageCount = -1;
   /**
    * Null until renderPage runs; each renderPage replaces it with a new empty Vector sized to the
    * page count, and nothing here adds to it.
    */
   private Vector images;

   Rectangle printableArea;
   DSPage page;
   DataStream dataStream;
   Image pageImage = null;

   int x = 20;
   int y = 20;
   int width = 1728;
   int height = 2387;

   private static JRLogger logger =
      (JRLogger) JRLogger.getLogger(ExportToImage.class.getName());

   /**
    * Renders the given page into an image.
    */
   Image renderPage(int pageNum) {
      // wait must be called while holding the communicator's monitor; the 500 ms timeout rechecks
      // the finished flag even if no notify arrives.
      synchronized(communicator) {
         while (!communicator.isEngineFinished()) {
            try {
               communicator.wait(500);
            }
            catch (InterruptedException e) {
               if (logger.isErrorEnabled()) {
                  logger.error("", e);
               }
            }
         }
      }

      pageCount = communicator.getPhysicalTotalPageNum();
      int totalPageNum =pageCount;
      images = new Vector(pageCount);
      dataStream = (DataStream) communicator.getDataStream(0);
      page = new DSPage(dataStream);
      printableArea = dataStream.getPrintableArea();
      dataStream.getPageArea();
      Graphics g = null;

      pageImage = HeadlessHelper.createImage(width, height);
      if (pageImage != null) {

         Graphics2D pageImageGraphics2D = (Graphics2D) pageImage.getGraphics();

         pageImageGraphics2D.setRenderingHint(
            RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            // this ^^ is a quality rendering issue

         // scale both x, y uniformly
         double scaleX = 2.32f;
         double scaleY = scaleX;

         // A 2.32 scale maps page units to pixels, so the 1728 by 2387 image holds about 745 by
         // 1029 page units.
         pageImageGraphics2D.scale(scaleX, scaleY);

         // set the drawing area to display graphics object
         g = pageImageGraphics2D;

         g.setColor(Color.white);
         g.clipRect(0, 0, width, height);
      }

      // paint all elements
      try {
         // getPage receives pageNum + 1, so the caller's index is zero-based and index 0 paints
         // page 1. A failure is printed and the image is returned as drawn so far, or null if
         // createImage gave none.
         page = communicator.getPage(pageNum + 1);
         page.paint(g);
      } catch(Exception e) {
        e.printStackTrace();
      }
      return pageImage;
   }


   public ExportToImage(Communicator communicator) {

      this.communicator = communicator;
      init();
   }

   public int getPageNumber() {
      return pageCount;
   }


   /**
    * Each call renders into a new image; nothing is cached between calls.
    */
   public Image getImage(int PageIndex) {
      return renderPage(PageIndex);
   }



   public Vector getImages() {
      return images;
   }

   void init() {
      synchronized(communicator) {
      while (!communicator.isEngineFinished()) {
         try {
            communicator.wait(500);
         } catch (InterruptedException e) {
            if (logger.isErrorEnabled())
               logger.error("", e);
            }
         }
      }
   pageCount = communicator.getPhysicalTotalPageNum();
   }
}
