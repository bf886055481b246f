package jet.server.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.TaskIntf;
import jet.server.ServerEnv;
import jet.server.jrc.JRTaskManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A custom task made from its properties by the task manager (makeTask, as runTask does) and fired
 * by its launcher: the task runs between the start and termination notices, and a task that
 * throws ends as a runtime error with the notices still sent.
 */
class LaunchableObjTest {
	/**
	 * Shared by the tests. A test that checks it clears it first.
	 */
	static final List<String> events = new ArrayList<>();

	/** The custom task: notes the value it was given, or fails when told to. */
	public static class NoteTask extends CustomTask {
		private String note;

		public void init(Properties p) throws Exception {
			super.init(p);
			note = p.getProperty("note");
		}

		public Properties toProperties(Properties p) {
			// The class name is stored so that makeTask can make the task again from these
			// properties.
			p.put(CSUtil.TAG_TASK_CLASS, getClass().getName());
			p.put("note", note);
			return p;
		}

		public void run() {
			if ("fail".equals(note))
				throw new IllegalStateException("task failed on purpose");
			events.add("run " + getId() + ":" + note);
		}

		public void stopExec() {
		}

		public boolean hasError() {
			return false;
		}

		public String getErrorMsg() {
			return null;
		}
	}

	@BeforeAll
	static void serverProps() {
		ServerEnv.initEmptyServerProps();
	}

	private static LaunchableObj launcher(String id, String note) throws Exception {
		Properties p = new Properties();
		p.put(CSUtil.TAG_TASK_CLASS, NoteTask.class.getName());
		p.put(CSUtil.TAG_TASK_ID, id);
		p.put("note", note);
		// Only makeTask is used, so the manager needs none of its constructor arguments.
		TaskIntf task = (TaskIntf) new JRTaskManager(null, null, null).makeTask(p);
		LaunchableObj l = new LaunchableObj(task, 0L);
		l.addStartListener(t -> events.add("started"));
		l.addTerminationListener(t -> events.add("terminated"));
		return l;
	}

	@Test
	void aCustomTaskRunsBetweenTheStartAndTerminationNotices() throws Exception {
		events.clear();
		LaunchableObj ok = launcher("custom1", "hello");
		ok.run();
		assertEquals(List.of("started", "run custom1:hello", "terminated"), events);
		assertTrue(ok.isPerformed());
		assertFalse(ok.isActive());
		assertTrue(ok.getStartTime() > 0);

		events.clear();
		LaunchableObj bad = launcher("custom2", "fail");
		bad.run();
		// No run line is added, but the termination notice still comes after the throw.
		assertEquals(List.of("started", "terminated"), events);
		assertTrue(bad.isPerformed());
		assertTrue(bad.getMessage().contains("task failed on purpose"), bad.getMessage());
	}

	@Test
	void aTaskThatThrowsIsReportedAsFailed() throws Exception {
		LaunchableObj bad = launcher("custom3", "fail");
		bad.run();
		assertTrue(bad.hasError());
		assertEquals(LaunchableObj.RUNTIME_ERROR, bad.getErrorId());
	}
}
