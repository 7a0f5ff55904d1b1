/*
 * Runs WikipediaEditReceiver against a local IRC server, started as a child java process from
 * stubs/IrcServer.java with examples/edits.txt on its standard input. Each test picks a free port,
 * starts the server and destroys it when done. One test collects events through an in-process
 * Spark streaming context; the other reads what the Clojure example prints.
 */
package com.melralor.spark.streaming.wikiedits;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.apache.spark.SparkConf;
import org.apache.spark.storage.StorageLevel;
import org.apache.spark.streaming.Durations;
import org.apache.spark.streaming.api.java.JavaStreamingContext;
import org.junit.Test;

public class WikipediaEditReceiverTest {

	/**
	 * This is the java launcher of the running JDK, used to run the server's single source file
	 * and the example in child JVMs.
	 */
	private static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

	/**
	 * The queue is concurrent because the foreachRDD callback adds to it on a Spark thread while
	 * the test thread polls its size.
	 */
	private static final Queue<Object> received = new ConcurrentLinkedQueue<>();

	/** Starts the IRC stand-in fed with the example's edit lines; returns once it listens. */
	private static Process startStub(int port) throws Exception {
		Process stub = new ProcessBuilder(JAVA, "stubs/IrcServer.java", String.valueOf(port))
				.redirectInput(new File("examples/edits.txt"))
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The server prints one line once its socket listens, so blocking on that line keeps the
		// receiver from connecting too early.
		new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
		return stub;
	}

	/**
	 * Binding port 0 lets the system choose an unused port, which is returned after the socket
	 * closes.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void receiverHasItsStorageLevelAndSurvivesSerialization() throws Exception {
		// Both shorter constructors default to MEMORY_AND_DISK_2. The round trip checks that an
		// explicit level is kept and that state is non-null after reading.
		assertEquals(StorageLevel.MEMORY_AND_DISK_2(), new WikipediaEditReceiver().storageLevel());
		assertEquals(StorageLevel.MEMORY_AND_DISK_2(), new WikipediaEditReceiver("t").storageLevel());
		WikipediaEditReceiver receiver = new WikipediaEditReceiver("t", StorageLevel.MEMORY_ONLY());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(receiver);
		}
		WikipediaEditReceiver read = (WikipediaEditReceiver) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(StorageLevel.MEMORY_ONLY(), read.storageLevel());
		assertNotNull(read.state);
	}

	/**
	 * The channel must be #en.wikipedia, and the timestamp need only lie within 600 000 ms, ten
	 * minutes, of now.
	 */
	private static void assertEdit(Object received, String title, String user, String diffUrl,
			int byteDiff, String summary, boolean minor, boolean isNew, boolean unPatrolled,
			boolean botEdit, boolean special, boolean talk) {
		WikipediaEditEvent event = (WikipediaEditEvent) received;
		assertEquals(title, event.getTitle());
		assertEquals(user, event.getUser());
		assertEquals(diffUrl, event.getDiffUrl());
		assertEquals(Integer.valueOf(byteDiff), event.getByteDiff());
		assertEquals(summary, event.getSummary());
		assertEquals(List.of(minor, isNew, unPatrolled, botEdit, special, talk),
				List.of(event.getMinor(), event.getNew(), event.getUnPatrolled(),
						event.getBotEdit(), event.getSpecial(), event.getTalk()));
		assertEquals("#en.wikipedia", event.getChannel());
		assertTrue(Math.abs(System.currentTimeMillis() - event.getTimestamp()) < 600_000);
	}

	@Test
	public void editLinesBecomeEventsInTheStream() throws Exception {
		int port = freePort();
		Process stub = startStub(port);
		// The receiver finds the server through these properties, so they are set before the
		// context starts it in this JVM.
		System.setProperty("wikiedits.irc.host", "localhost");
		System.setProperty("wikiedits.irc.port", String.valueOf(port));
		// local[2] leaves one core for batch jobs while the receiver holds the other, and batches
		// are 500 ms long.
		JavaStreamingContext context = new JavaStreamingContext(new SparkConf().setMaster("local[2]")
				.setAppName("test").set("spark.driver.host", "localhost").set("spark.ui.enabled", "false"),
				Durations.milliseconds(500));
		try {
			context.receiverStream(new WikipediaEditReceiver())
					.foreachRDD(rdd -> received.addAll(rdd.collect()));
			context.start();
			// Polls every 100 ms for at most 600 rounds, about a minute, and stops early once four
			// events have arrived.
			for (int i = 0; i < 600 && received.size() < 4; i++)
				Thread.sleep(100);
		} finally {
			// Stops the SparkContext as well, without waiting for queued data.
			context.stop(true, false);
			stub.destroy();
		}
		// "hello", fed second, gives no event: the four that came are the four edits, in order.
		List<Object> events = new ArrayList<>(received);
		assertEquals(4, events.size());
		// The expected events cover positive, negative (-7) and zero byte diffs and an empty diff
		// URL.
		assertEdit(events.get(0), "Main Page", "Alice", "https://en.wikipedia.org/w/index.php?diff=2&oldid=1",
				42, "fix typo", true, false, false, true, false, false);
		assertEdit(events.get(1), "Ada Lovelace (film)", "Carol", "https://en.wikipedia.org/w/index.php?oldid=3&rcid=4",
				1234, "new article", false, true, true, false, false, false);
		assertEdit(events.get(2), "Talk:Foo", "Dave", "https://en.wikipedia.org/w/index.php?diff=6&oldid=5",
				-7, "trim", false, false, false, false, false, true);
		assertEdit(events.get(3), "Special:Log/newusers", "Bob", "",
				0, "New user account", false, false, false, false, true, false);
	}

	@Test
	public void examplePrintsTheEditsFedToTheStub() throws Exception {
		int port = freePort();
		Process stub = startStub(port);
		// The child JVM gets the test's class path, java.base/sun.nio.ch opened to unnamed
		// modules, and the same server properties. Its stderr is discarded, so only stdout is
		// read.
		Process example = new ProcessBuilder(JAVA, "--add-opens=java.base/sun.nio.ch=ALL-UNNAMED",
				"-Dwikiedits.irc.host=localhost", "-Dwikiedits.irc.port=" + port,
				"-cp", System.getProperty("java.class.path"), "clojure.main", "examples/print_edits.clj")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// The example runs until stopped: this ends it after two minutes at the most.
		CompletableFuture.runAsync(example::destroy, CompletableFuture.delayedExecutor(2, TimeUnit.MINUTES));
		List<String> printed = new ArrayList<>();
		try (BufferedReader out = new BufferedReader(
				new InputStreamReader(example.getInputStream(), StandardCharsets.UTF_8))) {
			// Reads until four lines with the event's toString prefix have appeared or the output
			// ends, skipping all other lines.
			for (String line; printed.size() < 4 && (line = out.readLine()) != null;)
				if (line.startsWith("WikipediaEditEvent{"))
					printed.add(line);
		} finally {
			example.destroy();
			stub.destroy();
		}
		// The first check matches a substring of toString, so it depends on the order and format
		// of the fields there.
		assertEquals(4, printed.size());
		assertTrue(printed.get(0), printed.get(0).contains("title=Main Page, diffUrl=https://en.wikipedia.org/w/index.php?diff=2&oldid=1, user=Alice, byteDiff=42, summary=fix typo, minor=true"));
		assertTrue(printed.get(3), printed.get(3).contains("title=Special:Log/newusers"));
	}
}
