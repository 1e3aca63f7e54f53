package net.solnolia.radiolib;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** Starts the launcher on a temporary game directory and feeds it lines, as a person at the console would. */
public final class TestGame {
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	public final Main main;
	public final Path dir;

	public TestGame() throws Exception {
		this(Files.createTempDirectory("radiolib"));
	}

	public TestGame(Path dir) throws Exception {
		System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
		this.dir = dir;
		main = new Main(dir);
	}

	/** Runs the lines and answers what they printed. */
	public String run(String... lines) {
		int from = OUT.toString(StandardCharsets.UTF_8).length();
		for (String line : lines) main.run(line);
		return OUT.toString(StandardCharsets.UTF_8).substring(from);
	}

	public Path config(String name) {
		return dir.resolve("config/radlib/" + name);
	}
}
