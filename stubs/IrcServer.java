/*
 * Stand-in for Wikimedia's IRC edit feed, which can't be reached here. It is a small IRC server on
 * loopback that speaks just enough IRC for IRClib: registration (NICK and USER, answered with 001),
 * JOIN (echoed), PING (answered with PONG) and QUIT (closes). It invents no edits: every line read
 * on standard input goes out unchanged as a PRIVMSG to #en.wikipedia, to each client that has
 * joined that channel; lines read while no client has joined wait for the first join.
 *
 * Start: java stubs/IrcServer.java PORT
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class IrcServer {

	private static final String CHANNEL = "#en.wikipedia";

	private static final String PRIVMSG = ":rc-pmtpa!~rc@localhost PRIVMSG " + CHANNEL + " :";

	private static final List<PrintWriter> joined = new ArrayList<>();

	private static final List<String> waiting = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50,
				InetAddress.getLoopbackAddress());
		Thread feed = new Thread(IrcServer::feed, "feed");
		feed.setDaemon(true);
		feed.start();
		System.out.println("IRC stand-in listening on " + server.getLocalSocketAddress());
		while (true) {
			Socket client = server.accept();
			new Thread(() -> serve(client)).start();
		}
	}

	private static void feed() {
		BufferedReader in = new BufferedReader(
				new InputStreamReader(System.in, StandardCharsets.UTF_8));
		try {
			for (String line; (line = in.readLine()) != null;)
				relay(line);
		} catch (IOException e) {
			System.err.println("standard input: " + e);
		}
	}

	private static synchronized void relay(String line) {
		if (joined.isEmpty())
			waiting.add(line);
		for (PrintWriter out : joined)
			send(out, PRIVMSG + line);
	}

	private static synchronized void join(PrintWriter out) {
		joined.add(out);
		for (String line : waiting)
			send(out, PRIVMSG + line);
		waiting.clear();
	}

	private static synchronized void leave(PrintWriter out) {
		joined.remove(out);
	}

	private static void send(PrintWriter out, String line) {
		synchronized (out) {
			out.print(line + "\r\n");
			out.flush();
		}
	}

	private static void serve(Socket socket) {
		PrintWriter out = null;
		try (socket) {
			BufferedReader in = new BufferedReader(
					new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(
					new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			String nick = "*";
			for (String line; (line = in.readLine()) != null;) {
				String[] words = line.split(" ", 2);
				String command = words[0].toUpperCase();
				String params = words.length > 1 ? words[1] : "";
				if (params.startsWith(":"))
					params = params.substring(1);
				switch (command) {
				case "NICK":
					nick = params;
					break;
				case "USER":
					send(out, ":localhost 001 " + nick + " :Welcome to the IRC stand-in");
					break;
				case "PING":
					send(out, ":localhost PONG localhost :" + params);
					break;
				case "JOIN":
					send(out, ":" + nick + "!~" + nick + "@localhost JOIN :" + params);
					if (params.equals(CHANNEL))
						join(out);
					break;
				case "QUIT":
					return;
				}
			}
		} catch (IOException e) {
			System.err.println("client: " + e);
		} finally {
			if (out != null)
				leave(out);
		}
	}
}
