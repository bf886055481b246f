package jet.server.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jet.server.event.publisher.PublishService;
import jet.server.event.subscriber.SubscribeService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Events posted to the server's PublishService reach an in-process subscriber (as the profiling
 * service subscribes) only for the topics and types its selectors enable, and none while it is
 * deactivated; the service ends cleanly without having been registered for the monitor.
 */
class PublishSubscribeTest {
	private Subscriber subscriber;
	// the service of a server started in this JVM by another test, made again for it afterwards
	private final boolean serverRunning = PublishService.getInstance() != null;

	@AfterEach
	void tearDown() {
		// Subscriber first, then the service it subscribes to.
		if (subscriber != null)
			subscriber.destroy();
		PublishService service = PublishService.getInstance();
		if (service != null)
			service.destroy();
		// A service that existed before this test is made again for the server that made it.
		if (serverRunning)
			PublishService.newInstance();
	}

	private static void waitFor(List<String> got, int n) throws InterruptedException {
		// Waits up to ten seconds, but returns as soon as n events have arrived.
		long end = System.currentTimeMillis() + 10000;
		while (got.size() < n && System.currentTimeMillis() < end)
			Thread.sleep(20);
	}

	@Test
	void subscriberGetsTheSelectedEventsOnly() throws Exception {
		PublishService service = PublishService.newInstance();
		List<String> got = new CopyOnWriteArrayList<>();
		subscriber = SubscribeService.newInstance().createSubscriber(e -> got.add(e.getTopic() + ":" + e.getType() + ":" + e.getData()));
		SelectorImpl reports = new SelectorImpl("report", 70);
		reports.enable(1);
		reports.enable(65);
		subscriber.addSelector(reports);
		subscriber.activate();

		EventQueue queue = service.getEventQueue();
		// Type 2 is not enabled and "user" is another topic, so only the third and fourth events
		// may arrive, in the order posted.
		queue.postEvent("report", 2, "not enabled", 0);
		queue.postEvent("user", 1, "other topic", 0);
		queue.postEvent("report", 1, "a", 0);
		queue.postEvent("report", 65, "b", 1);
		waitFor(got, 2);
		// The extra wait gives a wrongly delivered event time to show.
		Thread.sleep(200);
		assertEquals(List.of("report:1:a", "report:65:b"), got);

		// a changed filter is sent to the router with update
		SelectorImpl all = new SelectorImpl("*", 1);
		subscriber.addSelector(all);
		subscriber.update();
		queue.postEvent("user", 3, "c", 0);
		waitFor(got, 3);
		assertEquals("user:3:c", got.get(2));

		subscriber.deactivate();
		queue.postEvent("report", 1, "while off", 0);
		// No wait can end early here: after 300 ms the count must still be 3.
		Thread.sleep(300);
		assertEquals(3, got.size());

		// ending the service (as ServerEnv.clearMem does) when it was never registered for the monitor
		service.destroy();
		assertNull(PublishService.getInstance());
	}
}
