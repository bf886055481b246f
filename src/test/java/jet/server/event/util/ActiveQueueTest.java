package jet.server.event.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** The queue's porter hands each message to the callback on its own thread. */
class ActiveQueueTest {
	@Test
	void aFailingCallbackDoesNotStopLaterMessages() throws Exception {
		List<Object> got = new CopyOnWriteArrayList<>();
		// The callback throws on "bad"; the next message must still be handed over.
		ActiveQueue queue = new ActiveQueue(m -> {
			got.add(m);
			if ("bad".equals(m))
				throw new IllegalStateException("no handler for " + m);
		}, 1);
		queue.activate();
		try {
			queue.enqueue("bad", 0);
			long end = System.currentTimeMillis() + 10000;
			while (got.isEmpty() && System.currentTimeMillis() < end)
				Thread.sleep(20);
			// Enqueued only after "bad" was handled, so the order is fixed; both waits share one
			// ten-second deadline.
			queue.enqueue("good", 0);
			while (got.size() < 2 && System.currentTimeMillis() < end)
				Thread.sleep(20);
			assertEquals(List.of("bad", "good"), got);
		} finally {
			// Stops the queue even when an assertion fails.
			queue.distroy();
		}
	}
}
