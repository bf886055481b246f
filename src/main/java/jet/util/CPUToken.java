/*
 * Limits how many registered tokenChecker workers run at once, through a process-wide singleton
 * built by buildToken. checkToken grants a token while alive is below tokenCount; otherwise it
 * parks the caller with wait() and counts it in waiting. freeToken and release either hand a token
 * to one waiter with notify() or decrease alive. Before any of this, checkToken sleeps for a delay
 * scaled by getFactor, which grows with the number of JREngine instances in the static freeToken
 * list.
 */
package jet.util;

import java.util.Vector;

import jet.bean.JREngine;

public class CPUToken {


    public synchronized int getTokenNumber()
    {
        return tokenCount;
    }


    /**
     * Drops a worker. If it held a token, the token passes to a waiter or alive shrinks. If it was
     * waiting, it leaves waiting, and a free token is then handed to one waiter. Only workers
     * still in registered change the counts, so a second release has no effect.
     */
    public synchronized void release(tokenChecker tc)
    {
        freeToken.removeElement(tc);
        if (registered.removeElement(tc))
        {
            if (tc.hasToken())
            {
                if (waiting > 0)
                {
                    waiting--; notify();
                }
                else if (alive > 0) alive--;
            }
            else
            {
                if (tc.inWait())
                    waiting--;
                if (alive < tokenCount && waiting > 0)
                {
                    waiting--; alive++; notify();
                }
            }
        }
    }

    public int getLicense()
    {
        return tokenCount;
    }

    public static synchronized CPUToken getToken()
    {
        return instance;
    }

    CPUToken(int num)
    {
        tokenCount = num;
    }

    /**
     * Handing the token to a waiter leaves alive unchanged, since the woken thread now owns it.
     * setHasToken(-1) marks this worker as holding none.
     */
    public synchronized void freeToken(tokenChecker tct)
    {
        if (waiting > 0)
        {
            waiting--; notify();
        }
        else if (alive > 0) alive--;
        tct.setHasToken( - 1);
    }

    public synchronized int getAliveNumber()
    {
        return alive;
    }

    /**
     * Returns true when the caller may proceed holding a token, and false after it has yielded or
     * waited; after false the caller is expected to call again. The delay is waitTime times the
     * factor, e.g. 1000 ms at factor 0.25 sleeps 250 ms.
     */
    public boolean checkToken(tokenChecker tc, long waitTime, boolean waitForMe)
    {
        boolean hasToken = tc.hasToken();
        long sleepTime = Math.round(waitTime * getFactor());
        if (sleepTime > 0) synchronized (inWait)
        {
            try
            {
                inWait.wait(sleepTime);
            }
            catch (InterruptedException e)
            {}
        }
        if (!waitForMe)
        {
            if(hasToken)freeToken(tc);
            return false;
        }

        synchronized (this)
        {
            // A token holder gives way when others are queued: it wakes one waiter, marks itself
            // as waiting and blocks.
            if (waiting > 0 && hasToken)
            {
                notify();
                tc.setHasToken(0);
                try
                {
                    wait();
                }
                catch (InterruptedException ex)
                {}
                return false;
            }
            if (!hasToken)
            {
                if (alive < tokenCount)
                {
                    tc.setHasToken(1); alive++;
                }
                else
                {
                    try
                    {
                        waiting++;
                        tc.setHasToken(0);
                        wait();
                    }
                    catch (InterruptedException ex)
                    {}
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The index is the JREngine count minus one, clamped to the table; e.g. three engines use
     * factors[2].
     */
    public synchronized double getFactor()
    {
        int aliveP = freeToken.size() - 1;
        if (aliveP < 0) aliveP = 0;
        if (aliveP > factors.length - 1) return factors[factors.length - 1];
        return factors[aliveP];
    }

    public synchronized void setTokenFactor(float f)
    {

    }

    public synchronized void register(tokenChecker tc)
    {
        registered.addElement(tc);

        if(tc instanceof JREngine && !freeToken.contains(tc))
            freeToken.addElement(tc);
    }

    /**
     * Every call records the engine, but only the first call builds the singleton, with total+1
     * tokens. factors[i-1] is (i/base)^log2(1.6) - 1 for i above base and 0 otherwise. With base
     * 2, i=4 gives 1.6 - 1 = 0.6, so callers sleep 0.6 times waitTime; base 0 leaves every factor
     * at 0.
     */
    public static synchronized CPUToken buildToken(int base,int total,JREngine jRE)
    {
        if(!freeToken.contains(jRE))
            freeToken.addElement(jRE);
        if (instance != null)
            return instance;

        double maxFactor = 1.6;
        double log = Math.log(maxFactor);
        int count = total;
        int base1 = base;
        double base2 = Math.log(2.);
        instance = new CPUToken(count+1);
        factors = new double[count];
        for (int i = 1; i <= count; i++)
        {
            if (i > base1 && base1 != 0)
            {
                factors[i - 1] = Math.exp(Math.log((double)i / base1) * log / base2) - 1.;
            }
            else
            {
                factors[i - 1] = 0;
            }
        }
        return instance;
    }

    /**
     * alive counts tokens in use, waiting counts threads blocked in wait(), and tokenCount is the
     * limit.
     */
    int alive,
            waiting,
            tokenCount;
    static Vector       registered  = new Vector();
    static Vector       freeToken   = new Vector();
    static CPUToken      instance = null;
    static double[] factors;
    /**
     * A separate monitor used only for the timed sleep, so sleeping callers do not hold the token
     * lock.
     */
    final static Object inWait = new Object();

}
