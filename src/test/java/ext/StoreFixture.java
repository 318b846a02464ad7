package ext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes each test its own store for the stand-in of the PLM server's API, and catches what a job
 * prints. Tests run in target/, where the programs' D:\... paths land as plain file names.
 */
abstract class StoreFixture {

	static final String DEFINITIONS = "attr|China_RoHS|China RoHS\nattr|EU_RoHS|EU RoHS\nattr|EU_RoHS_Reqd|EU RoHS Required\n"
			+ "attr|REACH|REACH\nattr|Supplier|Supplier\nattr|WEEE|WEEE\n";

	File store;

	/** Writes the attribute definitions and the given records to a new store, and points wt.db at it. */
	void store(String... records) throws IOException {
		store = File.createTempFile("store", ".db", new File("."));
		store.deleteOnExit();
		write(store.getPath(), DEFINITIONS + String.join("\n", records) + "\n");
		System.setProperty("wt.db", store.getPath());
	}

	String storeText() throws IOException {
		return read(store.getPath());
	}

	static void write(String path, String text) throws IOException {
		Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	static File[] files(String start, String end) {
		return new File(".").listFiles((dir, name) -> name.startsWith(start) && name.endsWith(end));
	}

	/** The one file in the working directory whose name starts and ends as given. */
	static String readOnly(String start, String end) throws IOException {
		File[] files = files(start, end);
		if (files.length != 1) {
			throw new AssertionError(files.length + " files " + start + "*" + end);
		}
		return read(files[0].getPath());
	}

	interface Job {
		void run() throws Exception;
	}

	/** What the job prints, its caught stack traces included. */
	static String printed(Job job) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		PrintStream errors = System.err;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		System.setErr(System.out);
		try {
			job.run();
		} finally {
			System.setOut(console);
			System.setErr(errors);
		}
		return out.toString("UTF-8");
	}
}
