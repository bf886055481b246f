package timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The timer as the scheduler uses it: callees woken in the order of their times, on the timer
 * thread (thread option off).
 */
class TimerTest {
	/**
	 * A Wakeable that records its name when woken and checks that it is woken with the time it
	 * asked for.
	 */
	private static class Callee implements Wakeable {
		final String name;
		final long time;
		final List<String> woken;
		final CountDownLatch done;

		Callee(String name, long time, List<String> woken, CountDownLatch done) {
			this.name = name;
			this.time = time;
			this.woken = woken;
			this.done = done;
		}

		public long getWakenTime() {
			return time;
		}

		public void wakeUp(long t) {
			// The timer must pass the same time that getWakenTime gave.
			assertEquals(time, t);
			woken.add(name);
			done.countDown();
		}
	}

	@Test
	void calleesWakeInTheOrderOfTheirTimes() throws InterruptedException {
		Timer timer = new Timer(true);
		// With the thread option off, callees are woken on the timer thread itself.
		timer.setThreadEnable(false);
		try {
			// A copy-on-write list, since wakeUp adds from the timer thread while the test thread
			// reads.
			List<String> woken = new CopyOnWriteArrayList<String>();
			CountDownLatch done = new CountDownLatch(3);
			long now = System.currentTimeMillis();
			Callee removed = new Callee("removed", now + 150, woken, done);
			timer.addCallee(new Callee("late", now + 300, woken, done));
			timer.addCallee(removed);
			timer.addCallee(new Callee("early", now + 100, woken, done));
			// A time already past is woken at once, ahead of the rest, not skipped.
			timer.addCallee(new Callee("past", now - 1000, woken, done));
			// Removed before its time, so it never wakes and the latch counts only three.
			timer.removeCallee(removed);
			assertTrue(done.await(5, TimeUnit.SECONDS));
			assertEquals(List.of("past", "early", "late"), woken);
			// The last callee is not woken before its time.
			assertTrue(System.currentTimeMillis() >= now + 300);
		} finally {
			timer.destroy();
		}
	}

	@Test
	void aDestroyedTimerWakesNoOne() throws InterruptedException {
		Timer timer = new Timer(true);
		List<String> woken = new CopyOnWriteArrayList<String>();
		CountDownLatch done = new CountDownLatch(1);
		timer.addCallee(new Callee("never", System.currentTimeMillis() + 200, woken, done));
		timer.destroy();
		// Waiting past the 200 ms time shows that destroy dropped the waiting callee.
		assertTrue(!done.await(500, TimeUnit.MILLISECONDS));
		assertTrue(woken.isEmpty());
	}

	@Test
	void alarmCallsItsListenerOnceAfterTheInterval() throws InterruptedException {
		Alarm alarm = new Alarm(100);
		CountDownLatch rang = new CountDownLatch(1);
		AtomicInteger calls = new AtomicInteger();
		AlarmListener l = new AlarmListener() {
			public void alarm(Alarm a) {
				calls.incrementAndGet();
				rang.countDown();
			}
		};
		alarm.addAlarmListener(l);
		alarm.addAlarmListener(l);
		long start = System.currentTimeMillis();
		alarm.start();
		assertTrue(rang.await(5, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start >= 90);
		// a listener added twice is called once
		Thread.sleep(100);
		assertEquals(1, calls.get());
	}

	@Test
	void alarmStartedTwiceRingsOnceAndItsListenerStartsItAgain() throws InterruptedException {
		Alarm alarm = new Alarm(50);
		CountDownLatch rang = new CountDownLatch(2);
		AtomicInteger calls = new AtomicInteger();
		alarm.addAlarmListener(new AlarmListener() {
			public void alarm(Alarm a) {
				// Only the first call restarts the alarm from inside its listener, so exactly two
				// rings are expected.
				if (calls.incrementAndGet() == 1)
					a.start();
				rang.countDown();
			}
		});
		alarm.start();
		// A second start while running does not add a ring; the second ring comes only from the
		// restart.
		alarm.start();
		assertTrue(rang.await(5, TimeUnit.SECONDS));
		Thread.sleep(100);
		assertEquals(2, calls.get());
	}
}
