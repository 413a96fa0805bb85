package me.multi.sleepy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

// Each test loads the plug-in into the console stand-in server, as its start does, and types lines.
class MainTest {
	private static final String USAGE = "[p1] /sleepy [target [number] | reload | config [option [value]]]\n";
	/**
	 * JUnit gives each test a new empty folder, so a config.yml written in one test never reaches
	 * the next.
	 */
	@TempDir
	File plugins;
	/**
	 * Every line the server prints ends up here once start() has redirected System.out.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		System.setOut(new PrintStream(out, true));
		server = new Server(plugins);
		// Enabling the plug-in creates Sleepy/config.yml under the temporary folder before any
		// test body runs.
		server.load(new File("target/classes"));
		type("join p1", "join p2", "join p3", "op p1", "time 13000");
	}

	// what the server prints for the typed lines
	private String type(String... lines) throws Exception {
		// Clearing first drops earlier output, such as start()'s "[time] 13000" line.
		out.reset();
		for (String line : lines) {
			server.type(line);
		}
		return out.toString();
	}

	private Path configFile() {
		return plugins.toPath().resolve("Sleepy/config.yml");
	}

	@Test
	void enableWritesEveryDefault() throws Exception {
		Yaml yaml = new Yaml();
		// Compares the parsed maps rather than the text, so the key order and layout of the
		// written file don't matter; the cast selects assertEquals(Object, Object).
		assertEquals((Object) yaml.load(getClass().getResourceAsStream("/config.yml")), yaml.load(Files.readString(configFile())));
	}

	@Test
	void infoShowsNameVersionAuthor() throws Exception {
		// p2 is not an operator, yet the bare command still answers it.
		assertEquals("[p2] \u00a76Sleepy\n[p2] version: 1.0\n[p2] author: [multi]\n", type("as p2 sleepy"));
	}

	@Test
	void targetShowsTotalInPercentageAndRemainingInAbsolute() throws Exception {
		// 50 percent of 3 players is 1.5, and the expected count is 2; in the next test 30
		// percent, or 0.9, gives 1, so counts are rounded up.
		assertEquals("[p2] \u00a7eTarget 50.0 percent: 2 of 3 online players must sleep\n", type("as p2 sleepy target"));
		// With an absolute target of 3 and p3 in bed, 3 - 1 = 2 remain.
		type("as p1 sleepy config usepercentage false", "as p1 sleepy target 3", "bed p3");
		assertEquals("[p2] \u00a7eTarget 3.0 players: 2 more must sleep\n", type("as p2 sleepy target"));
	}

	@Test
	void targetNumberStoresTheTarget() throws Exception {
		assertEquals("[p1] \u00a7aTarget set to 30.0 percent: 1 of 3 online players must sleep\n", type("as p1 sleepy target 30"));
		assertTrue(Files.readString(configFile()).contains("value: 30.0"));
		assertEquals("[p1] \u00a7cYou need to input a valid number\n", type("as p1 sleepy target x"));
	}

	@Test
	void reloadRereadsTheFile() throws Exception {
		// Replacing "value: 50" also turns "value: 50.0" into "value: 75.0", so this works however
		// the number was written.
		Files.writeString(configFile(), Files.readString(configFile()).replace("value: 50", "value: 75"));
		assertEquals("[p1] \u00a7aSleepy config reloaded, target 75.0\n", type("as p1 sleepy reload"));
	}

	@Test
	void configListsEveryOption() throws Exception {
		String list = type("as p1 sleepy config");
		assertTrue(list.startsWith("[p1] \u00a76Sleepy config\n[p1] - waketime: the time of day"), list);
		// The heading plus twelve more lines.
		assertEquals(13, list.lines().count());
	}

	@Test
	void configOptionShowsAndStores() throws Exception {
		assertEquals("[p1] waketime set to: 1000.0\n[p1] waketime: 1000.0\n[p1] You need to input a valid number\n",
				type("as p1 sleepy config waketime 1000", "as p1 sleepy config waketime", "as p1 sleepy config waketime x"));
		assertEquals("[p1] Set reloadmsg to: \u00a7adone now\n[p1] reloadmsg: \u00a7adone now\n",
				type("as p1 sleepy config reloadmsg &adone   now", "as p1 sleepy config reloadmsg"));
		// "no" is taken as false.
		assertEquals("[p1] announcesleep set to: false\n[p1] announcesleep: false\n",
				type("as p1 sleepy config announcesleep no", "as p1 sleepy config announcesleep"));
	}

	@Test
	void tabCompletes() throws Exception {
		// The trailing space leaves an empty last word, which gets all three subcommands. "use"
		// narrows the list to usepercentage, a boolean option offers true and false, target offers
		// its current 50, and an unknown option offers nothing.
		assertEquals("[tab] [target, config, reload]\n[tab] [usepercentage]\n[tab] [true, false]\n[tab] [50]\n[tab] []\n",
				type("tab p2 sleepy ", "tab p2 sleepy config use", "tab p2 sleepy config announcesleep ",
						"tab p2 sleepy config target ", "tab p2 sleepy config nothing "));
	}

	@Test
	void bedAtNightSkipsTheNightAtThePercentage() throws Exception {
		// One sleeper is 1/3, below the two needed for 50 percent.
		assertEquals("[broadcast] \u00a7ep1 is sleeping (0.3333333333333333 of players), 1 more needed\n", type("bed p1"));
		// The second sleeper makes 2 of 3, so the night is skipped and the time reads 0.
		assertEquals("[broadcast] \u00a7ep2 went to bed: good morning!\n[time] 0\n", type("bed p2", "time"));
	}

	@Test
	void bedRules() throws Exception {
		// not at night: not counted, so one more sleeper is still below 50 percent
		assertEquals("[broadcast] \u00a7ep2 is sleeping (0.3333333333333333 of players), 1 more needed\n",
				type("time 0", "bed p1", "time 13000", "bed p2").replaceAll("\\[time].*\n", ""));
		// sleepmsg while more are needed, and not when announcesleep is off
		type("leave p2", "as p1 sleepy target 100");
		// p1's bed at time 0 was never counted and p2 has left, so p3 alone is 1 of the 3 needed
		// for 100 percent.
		assertEquals("[broadcast] \u00a7ep3 is sleeping (0.3333333333333333 of players), 2 more needed\n", type("bed p3"));
		// p3 leaves first so that the next bed is a fresh entry.
		type("leave p3", "as p1 sleepy config announcesleep false");
		assertEquals("", type("bed p3"));
		// absolute: the night is skipped when target players sleep
		type("leave p3", "as p1 sleepy config usepercentage false", "as p1 sleepy target 2");
		// Target 2: p2 makes 1 and p3 makes 2, which skips the night; announcesleep is still off,
		// so only the wake line prints.
		assertEquals("[broadcast] \u00a7ep3 went to bed: good morning!\n", type("bed p2", "bed p3"));
	}

	@Test
	void leaveAtNightLowersTheCount() throws Exception {
		type("bed p1");
		// The count falls from 1 to 0 once p1 leaves during the night.
		assertEquals("[broadcast] \u00a7ep1 left their bed, 0.0 still sleeping\n", type("leave p1"));
		// p1 no longer counts, so p2 alone is again 1 of 3.
		assertEquals("[broadcast] \u00a7ep2 is sleeping (0.3333333333333333 of players), 1 more needed\n", type("bed p2"));
		// after the night is skipped the time is waketime, so no leavemsg
		type("bed p3");
		assertEquals("", type("leave p2"));
	}

	@Test
	void refusals() throws Exception {
		assertEquals("[console] Only a player may issue this command\n", type("sleepy target"));
		// p2 may use the bare target command but not target with a number, reload or config.
		assertEquals("[p2] You do not have permission to do that\n".repeat(3),
				type("as p2 sleepy target 5", "as p2 sleepy reload", "as p2 sleepy config"));
		// An unknown subcommand and a surplus argument each print the usage once.
		assertEquals(USAGE + USAGE, type("as p1 sleepy foo", "as p1 sleepy target 1 2"));
	}
}
