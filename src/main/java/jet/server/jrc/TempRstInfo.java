package jet.server.jrc;

class TempRstInfo
{
  long createdTime = System.currentTimeMillis();

  /**
   * -1 until the result is first used.
   */
  long lastUsedTime = -1L;
  Object cancelFlag = new Boolean(false);
  /** When the report finished; -1 while it runs. */
  long completedTime = -1L;
  /** What the run gave: true, or what went wrong. */
  Object result = null;
}
