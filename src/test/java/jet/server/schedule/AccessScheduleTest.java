package jet.server.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.Schedule;
import jet.server.ServerEnv;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Schedules saved the way the scheduling service saves them (AccessSchedule with the JetLch forms
 * of its launchables) and read back the way it loads them (.tsk lines by task id, .sch lines made
 * into launchables by the JetLch class they name).
 */
class AccessScheduleTest {
	@TempDir
	Path tmp;

	@BeforeAll
	static void serverProps() {
		// The schedule classes read the server properties, so these must exist before any test
		// runs.
		ServerEnv.initEmptyServerProps();
	}

	private static Properties task(String id) {
		Properties p = new Properties();
		p.put(CSUtil.TAG_TASK_ID, id);
		p.put(CSUtil.TAG_TASK_NAME, "name of " + id);
		p.put(CSUtil.TAG_TASK_CLASS, "jet.server.schedule.jrtasks.SomeTask");
		return p;
	}

	@Test
	void oneOffAndRepeatingSchedulesAreSavedAndLoadedBack() throws Exception {
		long now = System.currentTimeMillis();
		// An hour ahead, so the one-off time is not yet expired.
		long at = now + 3600_000L;
		TimeLaunchableObj once = new TimeLaunchableObj(task("once1"), new ExeTimeInfo(at, "UTC", 0, false));
		assertEquals(at, once.getExeTime());
		assertEquals(1, once.getLaunchType());
		assertFalse(once.isExeTimeExpired());

		Hashtable sch = new Hashtable();
		sch.put(CSUtil.SCH_DAYS_ID, "0");
		sch.put(CSUtil.SCH_DAY, "1");
		sch.put(CSUtil.SCH_IS_MINUTELY, "true");
		sch.put(CSUtil.SCH_MINUTES, "5");
		sch.put(CSUtil.TAG_TIMEZONE, "UTC");
		Schedule schedule = Schedule.getSchedule(sch);
		assertNotNull(schedule);
		RepeatLaunchableObj rep = new RepeatLaunchableObj(task("rep1"), schedule);
		long next = rep.getExeTime();
		// Every 5 minutes: the next run falls within 5 minutes, plus one minute of slack.
		assertTrue(next > now && next <= now + 5 * 60_000L + 60_000L, "next run " + (next - now) + " ms away");
		assertEquals(8, rep.getLaunchType());

		// an expired repeat moves on to the schedule's next time
		rep.setExeTime(now - 1000);
		assertTrue(rep.getExeTime() > now);

		Vector idx = new Vector();
		Vector lchs = new Vector();
		lchs.add(rep.createJetLaunchable(idx));
		lchs.add(once.createJetLaunchable(idx));
		String base = tmp.resolve("realm").toString();
		// The save writes base + ".tsk" and base + ".sch".
		new AccessSchedule(base).save(idx, lchs, new Vector());

		Hashtable tasks = new Hashtable();
		for (String line : Files.readAllLines(tmp.resolve("realm.tsk"))) {
			Properties p = CSUtil.parseQuery(line);
			tasks.put(p.get(CSUtil.TAG_TASK_ID), p);
		}
		assertEquals(2, tasks.size());
		Hashtable loaded = new Hashtable();
		for (String line : Files.readAllLines(tmp.resolve("realm.sch"))) {
			Properties p = CSUtil.parseQuery(line);
			// The .sch line names its JetLch class, which needs a no-argument constructor.
			JetLch lch = (JetLch) Class.forName((String) p.get(CSUtil.TAG_TASK_CLASS)).getDeclaredConstructor().newInstance();
			lch.init(p);
			// The launchable finds its task properties in the table by task id.
			TimeLaunchableObj o = lch.createLaunchableObj(tasks);
			assertNotNull(o, line);
			loaded.put(o.getTaskId(), o);
		}
		TimeLaunchableObj once2 = (TimeLaunchableObj) loaded.get("once1");
		assertEquals(at, once2.getExeTime());
		assertEquals(1, once2.getLaunchType());
		assertEquals("name of once1", once2.getTaskName());
		assertTrue(once2.isEnabled());
		TimeLaunchableObj rep2 = (TimeLaunchableObj) loaded.get("rep1");
		assertTrue(rep2 instanceof RepeatLaunchableObj);
		long next2 = rep2.getExeTime();
		assertTrue(next2 > now && next2 <= now + 5 * 60_000L + 60_000L, "next run " + (next2 - now) + " ms away");

		// a task with no stored properties gives no launchable
		assertNull(((JetLch) new JetTimeLch(once, null)).createLaunchableObj(new Hashtable()));
	}

	@Test
	void aTaskWhoseSaveFailedIsWrittenByTheNextSave() throws Exception {
		TimeLaunchableObj once = new TimeLaunchableObj(task("retry1"), new ExeTimeInfo(System.currentTimeMillis() + 3600_000L, "UTC", 0, false));
		Vector idx = new Vector();
		Vector lchs = new Vector();
		lchs.add(once.createJetLaunchable(idx));
		String base = tmp.resolve("realm").toString();
		// the schedule file cannot be written the first time
		Files.createDirectories(tmp.resolve("realm.sch/x"));
		new AccessSchedule(base).save(idx, lchs, new Vector());
		// The child goes first, since Files.delete refuses a folder that is not empty.
		Files.delete(tmp.resolve("realm.sch/x"));
		Files.delete(tmp.resolve("realm.sch"));
		new AccessSchedule(base).save(idx, lchs, new Vector());
		assertTrue(Files.readString(tmp.resolve("realm.tsk")).contains("retry1"));
		assertTrue(Files.readString(tmp.resolve("realm.sch")).contains("retry1"));
	}
}
