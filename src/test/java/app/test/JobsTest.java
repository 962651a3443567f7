/*
 * Drives each job of the real MIDlet by pressing keys and reads the result from the app's fields
 * and its record store. Every test starts from the menu, because Phone.start waits for screen 0,
 * and afterwards presses right soft until the menu is back. The phone is shared by all tests in
 * the JVM, so a test can see records and screen state left by earlier ones. save and choose set up
 * and walk the results screen.
 */
package app.test;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** One test a job, through the real MIDlet in MicroEmulator's Headless phone. */
public class JobsTest {

	static final int FIRE = -5, KEY_1 = '1';
	/**
	 * Slots in ResourceManager's table, as loaded and refCount index it.
	 */
	static final int INFO_IMAGE = 9, HELP_IMAGE = 14;

	@Before
	public void onTheMenu() throws Exception {
		Phone.start();
	}

	@After
	public void backToTheMenu() throws Exception {
		// At most five presses, so a test that stops deep inside a screen still leaves the next
		// one at the menu, and the loop cannot run forever.
		for (int i = 0; i < 5 && Phone.screen() != 0; i++) {
			Phone.press(Phone.RIGHT_SOFT);
		}
	}

	static Vector<?> listItems() throws Exception {
		return (Vector<?>) Phone.field(Phone.field(Phone.current(), "listView"), "items");
	}

	static RecordStore store() throws Exception {
		// The store the app keeps results in; true creates it if it is missing.
		return RecordStore.openRecordStore("result_test", true);
	}

	@Test
	public void startShowsTheMenuWithOnlyItsResourcesLoaded() throws Exception {
		assertEquals(0, Phone.screen());
		assertEquals(0, Phone.state());
		for (int slot = 0; slot < 15; slot++) {
			// Only the menu's own slots may be loaded, each held by one reference, whichever tests
			// ran before.
			boolean menu = Arrays.asList(0, 1, 2, 6, 7, 8).contains(slot);
			assertEquals("slot " + slot, menu, Phone.loaded(slot));
			assertEquals("slot " + slot, menu ? 1 : 0, Phone.refCount(slot));
		}
	}

	@Test
	public void infoShowsItsImageAndBackUnloadsIt() throws Exception {
		Phone.openMenuItem(2);
		assertEquals(1, Phone.state());
		assertTrue(Phone.loaded(INFO_IMAGE));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.state());
		assertFalse(Phone.loaded(INFO_IMAGE));
		assertEquals(0, Phone.refCount(INFO_IMAGE));
	}

	@Test
	public void takingATestShowsTheLabelOfTheSummedScoreAndSavesIt() throws Exception {
		// Counts first, so results left by earlier runs do not matter.
		int before = store().getNumRecords();
		Phone.openMenuItem(0);
		assertEquals(1, Phone.screen());
		assertEquals(Arrays.asList("Morning or Evening", "Stress Check"), listItems());

		// DOWN moves to the second test and LEFT_SOFT opens it.
		Phone.press(Phone.DOWN, Phone.LEFT_SOFT);
		assertEquals(1, Phone.state());
		assertEquals("How much stress have you\nfelt this week?\nAnswer two questions.",
				Phone.field(Phone.field(Phone.current(), "textView"), "text"));

		Phone.press(Phone.LEFT_SOFT);
		assertEquals("Question 1 of 2:\nHow well did you sleep?", Phone.field(Phone.current(), "titleText"));
		Phone.press(KEY_1); // "Well", 1
		assertEquals("Question 2 of 2:\nHow often did you feel\nrushed?", Phone.field(Phone.current(), "titleText"));
		// The answers score 1 and 2, so the sum is 3, and the result label is the one for 3.
		Phone.press(Phone.DOWN, FIRE); // "Sometimes", 2
		assertEquals(4, Phone.state());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(5, Phone.state());
		assertEquals("Some stress: take breaks.", Phone.field(Phone.current(), "resultText"));

		Phone.press(Phone.LEFT_SOFT);
		assertEquals(6, Phone.state());
		RecordStore rs = store();
		assertEquals(before + 1, rs.getNumRecords());
		RecordEnumeration e = rs.enumerateRecords(null, null, false);
		int newest = 0;
		while (e.hasNextElement()) {
			// With no comparator the enumeration order is unspecified; RMS gives each new record a
			// higher ID, so the largest ID is the one just saved.
			newest = Math.max(newest, e.nextRecordId());
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(newest)));
		// The record holds the UTF timestamp, the test's index (1 for "Stress Check"), then the
		// summed score, the same layout save writes.
		assertTrue(in.readUTF().matches("\\d\\d\\.\\d\\d\\.\\d{4} - \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(1, in.readInt());
		assertEquals(3, in.readInt());

		Phone.press(Phone.LEFT_SOFT);
		assertEquals(1, Phone.screen());
		assertEquals(0, Phone.state());
	}

	@Test
	public void helpOnAQuestionGoesBackToItOrToTheTestList() throws Exception {
		Phone.openMenuItem(0);
		// LEFT_SOFT picks the first test, the second passes its intro, and KEY_1 answers the first
		// question.
		Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT, KEY_1);
		assertEquals(2, Phone.state());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(3, Phone.state());
		assertTrue(Phone.loaded(HELP_IMAGE));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.state());
		// The second question, index 1, is still current after help.
		assertEquals(1, Phone.field(Phone.current(), "questionIndex"));
		assertFalse(Phone.loaded(HELP_IMAGE));
		// Right soft on a question opens help again; left soft in help leaves to the test list.
		Phone.press(Phone.RIGHT_SOFT, Phone.LEFT_SOFT);
		assertEquals(0, Phone.state());
		assertFalse(Phone.loaded(HELP_IMAGE));
	}

	/**
	 * Writes a record in the layout the app reads back: title, test index, score.
	 */
	static void save(String title, int testId, int score) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(title);
		out.writeInt(testId);
		out.writeInt(score);
		store().addRecord(bytes.toByteArray(), 0, bytes.size());
	}

	static void choose(String item) throws Exception {
		// The item must be in the list: the loop stops only once it is selected.
		while (!item.equals(listItems().get(((Integer) Phone.field(Phone.field(Phone.current(), "listView"), "selectedIndex")).intValue()))) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.LEFT_SOFT);
	}

	@Test
	public void resultsListTestsTheirRecordsDetailsAndDeleteThem() throws Exception {
		RecordStore rs = store();
		RecordEnumeration e = rs.enumerateRecords(null, null, false);
		while (e.hasNextElement()) {
			// Empties the store so that only the three records below exist.
			rs.deleteRecord(e.nextRecordId());
		}
		save("first", 1, 2);
		save("second", 0, 6);
		save("third", 1, 6);

		Phone.openMenuItem(1);
		assertEquals(2, Phone.screen());
		// Compared as sets, since the listing order is not fixed.
		assertEquals(new HashSet<Object>(Arrays.asList("Stress Check", "Morning or Evening")), new HashSet<Object>(listItems()));

		choose("Stress Check");
		assertEquals(1, Phone.state());
		assertEquals(new HashSet<Object>(Arrays.asList("first", "third")), new HashSet<Object>(listItems()));
		choose("first");
		assertEquals(2, Phone.state());
		assertEquals("Stress Check", Phone.field(Phone.field(Phone.field(Phone.current(), "loader"), "entry"), "title"));
		// The detail is the record's title, a blank line, then the label for its score of 2.
		assertEquals("first\n\nLow stress: keep it up.", Phone.field(Phone.field(Phone.current(), "detailView"), "text"));

		// LEFT_SOFT in the details deletes the record and returns to the list.
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, rs.getNumRecords());
		assertEquals(1, Phone.state());
		assertEquals(Arrays.asList("third"), listItems());

		// Selects "third", the only record left, and deletes it; "Stress Check" then has no
		// records, so the screen goes back to the test list.
		Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		assertEquals(1, rs.getNumRecords());
		assertEquals(0, Phone.state());
		assertEquals(Arrays.asList("Morning or Evening"), listItems());

		// Selects "Morning or Evening", selects "second" and deletes it; with no records left, the
		// screen leaves for the menu.
		Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		// Leaving closes the store, and the phone shares one store object among all who open it.
		assertEquals(0, store().getNumRecords());
		assertEquals(0, Phone.screen());
	}
}
