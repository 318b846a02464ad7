// Stand-in for the PLM server's API: the store is the text file that the system property wt.db
// names, one record a line, fields separated by '|' (see README.md).
package wt.fc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import wt.part.WTPart;
import wt.query.QuerySpec;
import wt.util.WTException;

public class PersistenceHelper {

	public static final PersistenceHelper manager = new PersistenceHelper();

	// The lines of the store as last read, each split on '|'; comment and blank lines are kept.
	private static List<String[]> store;

	/** Reads the store anew and returns, in store order, the parts that meet the query. */
	public QueryResult find(QuerySpec spec) throws WTException {
		store = null;
		List<WTPart> parts = new ArrayList<WTPart>();
		for (String[] record : records("part")) {
			parts.add(new WTPart(record));
		}
		List<WTPart> found = new ArrayList<WTPart>();
		for (WTPart part : parts) {
			if (spec.accepts(part, parts)) {
				found.add(part);
			}
		}
		return new QueryResult(found);
	}

	/** Writes the whole store, with the changes made since it was read, back to its file. */
	public Persistable save(Persistable obj) throws WTException {
		StringBuilder text = new StringBuilder();
		for (String[] record : store()) {
			text.append(String.join("|", record)).append('\n');
		}
		try {
			Files.write(file(), text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new WTException(e.toString());
		}
		return obj;
	}

	/** The lines of the store, read from its file when nothing has read them yet. */
	public static List<String[]> store() throws WTException {
		if (store == null) {
			List<String[]> lines = new ArrayList<String[]>();
			try {
				for (String line : Files.readAllLines(file(), StandardCharsets.UTF_8)) {
					lines.add(line.split("\\|", -1));
				}
			} catch (IOException e) {
				throw new WTException(e.toString());
			}
			store = lines;
		}
		return store;
	}

	/** The records of one kind (part, attr, value or uses), in store order. */
	public static List<String[]> records(String kind) throws WTException {
		List<String[]> records = new ArrayList<String[]>();
		for (String[] record : store()) {
			if (record[0].equals(kind)) {
				records.add(record);
			}
		}
		return records;
	}

	private static Path file() throws WTException {
		String name = System.getProperty("wt.db");
		if (name == null) {
			throw new WTException("Set the system property wt.db to the store file");
		}
		return Paths.get(name);
	}
}
