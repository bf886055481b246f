/*
 * Text caret that keeps a text position in the Crack superclass fields, such as rtfPos and
 * holderPos, and blinks on screen from a low-priority background thread. Movement methods set the
 * logical position and then call relocate, which finds the text holder on the current line that
 * holds the position and passes the caret to it through locateCaret. The blink thread and the
 * start, stop, pause and resume calls share the static lock and the flags started, paused,
 * suspendRequested and caretVisible. toggleCaret draws in XOR mode, so drawing the same segment a
 * second time flips the caret's visibility back. The thread is created on the first start and
 * ended by kill.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;

import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.StringOutputStream;

import org.apache.log4j.Category;

public class Caret extends Crack implements Runnable
{
    Thread thread;
    /**
     * Blink interval in milliseconds: the thread sleeps this long between checks, 500 by default.
     */
    int blankVal;
    /**
     * Set by stop and pause; the blink thread suspends itself when it sees this flag after its
     * next wake-up.
     */
    boolean suspendRequested;
    boolean killed;
    private int posX,posY,endX,endY;
    /**
     * Scroll offsets that are subtracted from posX, endX, posY, endY and the line's y when drawing
     * or testing visibility.
     */
    private int offX,offY;
    int traceMode;
    int traceCount;
    int traceLoop;
    int traceFlag;
    int traceLevel;
    int traceIndex;
    Color color;
    final static Color BLUE = Color.blue;
    final static Color RED = Color.red;
    /**
     * Shared by every caret, so the toggles from blink threads and from stop, pause and clearCaret
     * never run at the same time.
     */
    final static Object lock = new Object();
    private boolean started;
    /**
     * Becomes true once the blink thread runs; until then toggleCaret does nothing.
     */
    private boolean running;
    /**
     * Whether the XOR segment is drawn at the moment; it must match the screen, or a toggle would
     * draw when it should erase.
     */
    private boolean caretVisible;
    /**
     * When false, toggleCaret only flips caretVisible and draws nothing.
     */
    private boolean available;
    private boolean paused;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(Caret.class.getName());
    /**
     * Logging context captured at construction and applied to the blink thread in run.
     */
    protected String logKey;
	/**
	 * Time of the last blink check; start and resume reset it, so the next blink waits a full
	 * interval.
	 */
	long lastBlinkTime;
	static StringOutputStream heightStream =  new StringOutputStream();

	static StringOutputStream greenStream =  new StringOutputStream();

	static PrintWriter heightWriter = new PrintWriter(heightStream,true);

	static PrintWriter greenWriter = new PrintWriter(greenStream,true);

    private Caret()
    {
        blankVal = 500;
        suspendRequested = false;
        killed = false;
        posX = posY = endX = endY;
        offX = offY;
        traceMode = 0;
        traceCount = 0;
        traceLoop = 0;
        traceFlag = 0;
        traceLevel = 0;
        traceIndex = 0;
        color = BLUE;
        started = false;
        running = false;
        caretVisible = false;
        available = false;
        paused = false;
        logKey = JRLoggingUtil.getNDC();
    }

    /**
     * Hides the caret and asks the thread to suspend. Unlike pause, it clears started, so a later
     * resume does not restart blinking.
     */
    public void stop()
    {
        started = false;
        if(thread != null)
            try
            {
                synchronized(lock)
                {
                    started = false;
                    suspendRequested = true;
                    if(caretVisible)
                        toggleCaret();
                }
            }
            catch (Exception e) {
            	if(logger.isErrorEnabled()) ((Category) logger).error("", e);
            }
    }

    public Caret(TextobjHolder textobjholder)
    {
        super(textobjholder);
        blankVal = 500;
        suspendRequested = false;
        killed = false;
        posX = posY = endX = endY;
        offX = offY;
        traceMode = 0;
        traceCount = 0;
        traceLoop = 0;
        traceFlag = 0;
        traceLevel = 0;
        traceIndex = 0;
        color = BLUE;
        started = false;
        running = false;
        caretVisible = false;
        available = false;
        paused = false;
        logKey = JRLoggingUtil.getNDC();
    }

    /**
     * The two extra arguments are the initial scroll offsets.
     */
    public Caret(TextobjHolder textobjholder, int i, int j)
    {
        super(textobjholder);
        blankVal = 500;
        suspendRequested = false;
        killed = false;
        posX = posY = endX = endY;
        offX = offY;
        traceMode = 0;
        traceCount = 0;
        traceLoop = 0;
        traceFlag = 0;
        traceLevel = 0;
        traceIndex = 0;
        color = BLUE;
        started = false;
        running = false;
        caretVisible = false;
        available = false;
        paused = false;
        logKey = JRLoggingUtil.getNDC();
        offX = i;
        offY = j;
    }

    /**
     * Copies only the scroll offsets from caret; the blink state and the thread start fresh.
     */
    public Caret(Caret caret)
    {
        super(caret);
        blankVal = 500;
        suspendRequested = false;
        killed = false;
        posX = posY = endX = endY;
        offX = offY;
        traceMode = 0;
        traceCount = 0;
        traceLoop = 0;
        traceFlag = 0;
        traceLevel = 0;
        traceIndex = 0;
        color = BLUE;
        started = false;
        running = false;
        caretVisible = false;
        available = false;
        paused = false;
        logKey = JRLoggingUtil.getNDC();
        offX = caret.offX;
        offY = caret.offY;
    }

    boolean moveToNextLine()
    {
        if(isLastPara() && isLastLine())
        {
            return false;
        } else
        {
            // Aims one pixel below the bottom of the current line at the holder's caretX, so the
            // page resolves the point to the next line.
            moveCaretTo(holder.caretX, getLine().y + getLine().height +1);
            return true;
        }
    }

    public boolean isPaused()
    {
        return paused;
    }

    /**
     * Inside a field, a position past the end of its object pulls rtfPos back by the excess, and
     * the check repeats. For example, a text size of 5 and an object position of 7 move rtfPos
     * back by 2. The holder position is then scanned across the line.
     */
    public boolean relocate()
    {
        if(insideField())
        {
            CharPoint charpoint = getRightCharPointTemp();
            if(charpoint == null)
                return false;
            int i = charpoint.getObj().getTextSize();
            if(charpoint.getObjPos() > i)
            {
                rtfPos -= charpoint.getObjPos() - i;
                return relocate();
            }
        }
        mapRtfToHolder();
        TabHolder tabholder = (TabHolder)getLine().getHead();
        // Keeps a running character total over all text holders of the line. The first holder
        // whose end reaches holderPos takes the caret, e.g. sizes 3 and 4 with holderPos 5 pick
        // the second holder. Returns false when holderPos lies past the line.
        for(int i = 0; tabholder != null;)
        {
            for(TextHolder textholder = (TextHolder)tabholder.getHead(); textholder != null;)
            {
                if(i + textholder.chrSize >= holderPos)
                {
                    textholder.locateCaret(this);
                    return true;
                }
                i += textholder.chrSize;
                textholder = (TextHolder)textholder.getNext();
            }

            tabholder = (TabHolder)tabholder.getNext();
        }

        return false;
    }

    public int getOffY()
    {
        return offY;
    }

    /**
     * A paused caret only records started; a later resume shows it and wakes the thread.
     */
    public void start()
    {
        started = true;
        if(paused)
            return;
        if(!caretVisible)
            toggleCaret();
        suspendRequested = false;
        killed = false;
        if(thread == null)
        {
            thread = new Thread(this);
            // Priority 1 is Thread.MIN_PRIORITY, so blinking yields to other work.
            thread.setPriority(1);
            thread.start();
        } else
        {
            thread.resume();
        }
        lastBlinkTime = System.currentTimeMillis();
    }

    public void setAvailable(boolean flag)
    {
        available = flag;
    }

    /**
     * True only when the caret's horizontal span and its line's full height, shifted by the
     * offsets, fit inside the holder's valid rectangle.
     */
    public boolean isVisible()
    {
        Rectangle rectangle = holder.validRect();
        Holder holder1 = getLine();
        int i = holder1.y;
        int j = i + holder1.height;
        if(posX - offX >= rectangle.x && endX - offX <= rectangle.x + rectangle.width && i - offY >= rectangle.y && j - offY <= rectangle.y + rectangle.height)
            return true;
        else
            return false;
    }

    /**
     * Does nothing before the thread exists or when already paused. Otherwise it hides the caret
     * and requests suspension while started stays set.
     */
    public void pause()
    {
        if(thread == null)
            return;
        if(paused)
            return;
        if(thread != null)
            try
            {
                synchronized(lock)
                {
                    paused = true;
                    suspendRequested = true;
                    if(caretVisible)
                        toggleCaret();
                }
            }
            catch (Exception e) {
            	if(logger.isErrorEnabled()) ((Category) logger).error("", e);
            }
    }

    public void setOffset(int i, int j)
    {
        offX = i;
        offY = j;
    }

    public void setPos(int i, int j, int k, int l)
    {
        posX = i;
        posY = j;
        endX = k;
        endY = l;
    }

    public Rectangle getPos()
    {
        int i = getLine().y;
        int j = i + getLine().height;
        // The third and fourth values hold the right and bottom coordinates, not a width and a
        // height.
        return new Rectangle(posX - offX, i - offY, endX - offX, j - offY);
    }

    public int getOffX()
    {
        return offX;
    }

    /**
     * The loop in run also checks killed. Because thread becomes null, the next start creates a
     * new thread.
     */
    public void kill()
    {
        started = false;
        paused = false;
        caretVisible = false;
        killed = true;
        if(thread != null)
            thread.stop();
        thread = null;
        started = false;
    }

    public String toString()
    {
        return "Caret:" + super.toString();
    }

    boolean moveToPrevLine()
    {
        if(isFirstPara() && isFirstLine())
        {
            return false;
        } else
        {
            // Aims one pixel above the top of the current line, which resolves to the previous
            // line.
            moveCaretTo(holder.caretX, getLine().y - 1);
            return true;
        }
    }

    public void setColor(Color color1)
    {
        color = color1;
    }

    // Drawn in XOR mode, so calling it twice erases the caret again.
    private void toggleCaret()
    {
        if(!running)
            return;
        if(!available)
        {
            caretVisible = !caretVisible;
            return;
        }
        Object obj = null;
        try
        {
            obj = holder.getOwner().getGraphics();
        }
        catch(NullPointerException nullpointerexception)
        {
            return;
        }
        if(obj == null)
            return;
        ((Graphics) (obj)).setClip(holder.validRect());
        ((Graphics) (obj)).setXORMode(color);
        // The segment is drawn as two lines one pixel apart, giving a two-pixel-wide caret at the
        // scrolled position. The paint colour is orange unless the Graphics already reports
        // orange.
        if(((Graphics) (obj)).getColor().equals(Color.orange)){
        	 ((Graphics) (obj)).setColor(Color.green);
        }else{
        	 ((Graphics) (obj)).setColor(Color.orange);
        }
        ((Graphics) (obj)).drawLine(posX - offX, posY - offY, endX - offX, endY - offY);
        ((Graphics) (obj)).drawLine(posX - offX + 1, posY - offY, endX - offX + 1, endY - offY);
        ((Graphics) (obj)).dispose();
        caretVisible = !caretVisible;
    }

    /**
     * Shows the caret that pause hid with one toggle and wakes the suspended thread, unless stop
     * cleared started in the meantime.
     */
    public void resume()
    {
        paused = false;
        if(!started)
        {
            return;
        } else
        {
            toggleCaret();
            suspendRequested = false;
            thread.resume();
            lastBlinkTime = System.currentTimeMillis();
            return;
        }
    }

    public boolean isStarted()
    {
        return started;
    }

    public final void setBlankVal(int i)
    {
        blankVal = i;
    }

    public final int getBlankVal()
    {
        return blankVal;
    }

    public void dump()
    {
    }

    void moveCaretTo(int i, int j)
    {
        getPage().moveCaretToPoint(i, j, this);
    }

    public void run()
    {
        // Copies the creator's logging context onto this thread so that its log messages carry it.
        if ((logKey != null) && ! logKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(logKey);
        }
        
        running = true;
        try {
            while (true) {
                Thread.sleep(blankVal);
                if (killed)
                    return;
                // The thread suspends itself here; resume or start wakes it.
                if (suspendRequested)
                    thread.suspend();
    
                synchronized(lock)
                {
                    long previousTime = lastBlinkTime;
                    lastBlinkTime = System.currentTimeMillis();
                    // Toggles only if at least blankVal has passed since the previous check, and
                    // lastBlinkTime is updated either way. With blankVal 500, a resume at t=1000
                    // followed by a wake-up at 1200 skips the toggle, and the wake-up at 1700
                    // toggles.
                    if(started && lastBlinkTime - previousTime >= (long)blankVal)
                        toggleCaret();
                }
            }
      }
      catch (Exception e) {
      	if(logger.isErrorEnabled()) ((Category) logger).error("", e);
      }
    }

    /**
     * Copies the position from another crack, then recomputes the screen position; the result is
     * relocate's.
     */
    boolean setCrack(Crack crack)
    {
        super.set(crack);
        return relocate();
    }

    /**
     * Returns false without moving when the point has no object.
     */
    public boolean moveTo(CharPoint charpoint)
    {
        if(charpoint.getObj() == null)
        {
            return false;
        } else
        {
            super.moveTo(charpoint);
            return relocate();
        }
    }

    boolean moveToObj(Obj obj, int i)
    {
        super.moveToObj(obj, i);
        return relocate();
    }

    /** Recomputes the position in the paragraph after the holder position was set. */
    void update()
    {
        computeRtfPos();
    }

    /** Steps one character back within the line. */
    void moveBackward()
    {
        // Stays at 0 at the start of the line.
        if(holderPos > 0)
            holderPos--;
        computeRtfPos();
    }

    /** No line of the paragraph takes the point: the caret goes to the start of the line. */
    void markNotFound()
    {
        holderPos = 0;
    }

    /** No holder of the line takes the point: the caret goes to the start of the line. */
    void reset()
    {
        holderPos = 0;
        computeRtfPos();
    }

    /** There is nothing to put the caret on: it is hidden. */
    void clearCaret()
    {
        synchronized(lock)
        {
            if(caretVisible)
                toggleCaret();
        }
    }

    public boolean isAvailable()
    {
        return available;
    }
}
