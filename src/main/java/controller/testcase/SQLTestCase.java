package controller.testcase;

import java.util.List;

public class SQLTestCase extends TestCase {
	protected String databaseFile = null;

	/**
	 * get the database file name taken from the first input line
	 * 
	 * @return
	 */
	public String getDatabaseFile() {
		return databaseFile;
	}

	/**
	 * The first input line is kept as the database file and is never added to input_lines, so it
	 * is not sent to the process.
	 */
	@Override
	public void addInputLine(String s) {
		if (databaseFile == null) {
			databaseFile = s;
		} else
			input_lines.add(s);
	}

	@Override
	public void addInputLines(List<String> ss) {
		int first = 0;
		if (databaseFile == null) {
			databaseFile = ss.get(0);
			first = 1;
		}
		// Index 0 is skipped when it is taken as the database file name.
		for (int i = first; i < ss.size(); i++) {
			input_lines.add(ss.get(i));
		}
	}
}
