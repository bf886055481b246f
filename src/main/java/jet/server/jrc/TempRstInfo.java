package jet.server.jrc;

class TempRstInfo
{
  long createdTime = System.currentTimeMillis();

  long lastUsedTime = -1L;
  Object cancelFlag = new Boolean(false);
}
