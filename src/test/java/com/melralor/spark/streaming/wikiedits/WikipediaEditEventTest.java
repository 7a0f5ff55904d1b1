/*
 * Checks that WikipediaEditEvent acts as a mutable value. The constructor and the setters fill the
 * same properties, equals and hashCode compare them, and clone and Java serialization give
 * independent copies. Each test takes its reference event from mainPage.
 */
package com.melralor.spark.streaming.wikiedits;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class WikipediaEditEventTest {

	/**
	 * Each call builds a new instance, so a test can change one copy and compare it with an
	 * untouched equal one. The getter checks below fix the argument order: timestamp, channel,
	 * title, diff URL, user, byte diff, summary, then minor, new, unpatrolled, bot, special and
	 * talk.
	 */
	private static WikipediaEditEvent mainPage() {
		return new WikipediaEditEvent(1000L, "#en.wikipedia", "Main Page", "https://diff", "Alice",
				42, "fix typo", true, false, false, true, false, false);
	}

	@Test
	public void gettersReturnWhatWasGivenOrLastSet() {
		WikipediaEditEvent event = mainPage();
		assertEquals(Long.valueOf(1000L), event.getTimestamp());
		assertEquals("#en.wikipedia", event.getChannel());
		assertEquals("Main Page", event.getTitle());
		assertEquals("https://diff", event.getDiffUrl());
		assertEquals("Alice", event.getUser());
		assertEquals(Integer.valueOf(42), event.getByteDiff());
		assertEquals("fix typo", event.getSummary());
		assertEquals(true, event.getMinor());
		assertEquals(false, event.getNew());
		assertEquals(false, event.getUnPatrolled());
		assertEquals(true, event.getBotEdit());
		assertEquals(false, event.getSpecial());
		assertEquals(false, event.getTalk());

		// The no-argument constructor leaves the title null. Setting the title twice shows that
		// the last value wins, and the final equality shows that the setters reach every property
		// equals compares.
		WikipediaEditEvent set = new WikipediaEditEvent();
		assertNull(set.getTitle());
		set.setTimestamp(1000L);
		set.setChannel("#en.wikipedia");
		set.setTitle("Other");
		set.setTitle("Main Page");
		set.setDiffUrl("https://diff");
		set.setUser("Alice");
		set.setByteDiff(42);
		set.setSummary("fix typo");
		set.setMinor(true);
		set.setNew(false);
		set.setUnPatrolled(false);
		set.setBotEdit(true);
		set.setSpecial(false);
		set.setTalk(false);
		assertEquals("Main Page", set.getTitle());
		assertEquals(event, set);
	}

	@Test
	public void eventIsAValue() {
		WikipediaEditEvent event = mainPage();
		assertEquals(mainPage(), event);
		assertEquals(mainPage().hashCode(), event.hashCode());
		assertNotEquals(event, null);
		assertNotEquals(event, "Main Page");

		WikipediaEditEvent other = mainPage();
		// Changing only the byte diff, from 42 to 43, must break equality.
		other.setByteDiff(43);
		assertNotEquals(event, other);
		assertTrue(event.toString(), event.toString().contains("WikipediaEditEvent"));
		assertTrue(event.toString(), event.toString().contains("fix typo"));

		// clone returns Object, hence the cast; changing the clone's user shows that the two share
		// no state.
		WikipediaEditEvent clone = (WikipediaEditEvent) event.clone();
		assertEquals(event, clone);
		clone.setUser("Bob");
		assertEquals("Alice", event.getUser());
		assertEquals("Bob", clone.getUser());
	}

	@Test
	public void eventSurvivesJavaSerialization() throws Exception {
		WikipediaEditEvent event = mainPage();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(event);
		}
		// Reading from fresh bytes gives a distinct object, and the title change after it shows no
		// link to the written event.
		WikipediaEditEvent read = (WikipediaEditEvent) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(event, read);
		assertEquals(Integer.valueOf(42), read.getByteDiff());
		read.setTitle("Changed");
		assertEquals("Main Page", event.getTitle());
	}
}
