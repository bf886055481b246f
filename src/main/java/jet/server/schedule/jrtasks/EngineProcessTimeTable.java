/*
 * Keeps a fixed-size ring of paired timing samples and reports a ratio over them. add writes each
 * pair into the next slot and wraps to the start, so the newest pairs overwrite the oldest.
 * getFactor sums whichever slots are filled. Both methods are synchronized on the instance, so the
 * array and the reused sums buffer are not touched by two threads at once.
 */
package jet.server.schedule.jrtasks;

public class EngineProcessTimeTable {
  private int[][] timeSamples;
  private int capacity;
  private int writeIndex;
  private int filledCount;
  private int exitTime;
  private int lowBound;
  private int highBound;
  private int sampleCount;
  private int[] sums = new int[2];

  public EngineProcessTimeTable(int sampleCount, int exitTime, int low, int high) {
    this.sampleCount = sampleCount;
    this.exitTime = exitTime;
    lowBound = low;
    highBound = high;
    init();
  }

  synchronized public void add(int t0, int t1) {
    timeSamples[writeIndex][0] = t0;
    timeSamples[writeIndex++][1] = t1;
    // Wraps the cursor: with capacity 10, the eleventh add lands in slot 0.
    if (writeIndex >= capacity) writeIndex = 0;
    if (filledCount < capacity) filledCount++;
  }

  public static void main(String[] args) {
    EngineProcessTimeTable timeTable = new EngineProcessTimeTable(10, 100, 3, 10);
    for (int i = 0; i < 43; i++) {
      timeTable.add(4, 20);
    }
    System.exit(0);
  }

  synchronized public float getFactor() {
    sums[0] = 0;
    sums[1] = 0;
    for (int i = 0; i < filledCount; i++) {
      sums[0] += timeSamples[i][0];
      sums[1] += timeSamples[i][1];
    }
    // Divides the total of both columns by the total of the second column. Ten samples of (4, 20)
    // give (40 + 200) / 200 = 1.2.
    return (float) (sums[0] + sums[1]) / sums[1];
  }

  private void init() {
    capacity = sampleCount;
    timeSamples = new int[capacity][2];
    writeIndex = 0;
    filledCount = 0;
  }
}
