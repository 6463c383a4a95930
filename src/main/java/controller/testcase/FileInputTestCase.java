package controller.testcase;

import common.GlobalData;

import java.util.List;

import model.connector.LoadAndSplitAnswer;

/**
 * The first input line names the input file. It stays first in input_lines and is replaced with
 * its path in the student directory.
 */
public class FileInputTestCase extends TestCase {
	protected String inputForStudentFile = null;
	protected String inputForStudentFileOnStudentPath = null;

	public String getExternalInputFile() {
		return inputForStudentFile;
	}

	@Override
	public void addInputLine(String s) {
		// Only the first line added sets the file name. Later lines are only appended.
		if (inputForStudentFile == null) {
			inputForStudentFile = s;
		}
		input_lines.add(s);
	}

	@Override
	public void addInputLines(List<String> ss) {
		if (inputForStudentFile == null) {
			// ss.get(0) throws on an empty list while no file name is set yet.
			inputForStudentFile = ss.get(0);
		}
		for (int i = 0; i < ss.size(); i++) {
			input_lines.add(ss.get(i));
		}
	}

	/**
	 * Loads the input file into the student directory and replaces the first
	 * input line with its path there.
	 * 
	 * @return the path of the input file in the student directory
	 */
	@Override
	public String processTestCaseInput(String currentStudentDir) {
		this.inputForStudentFileOnStudentPath = LoadAndSplitAnswer.LoadStudentTestCaseInputFile(GlobalData.currentCourseItem,
				currentStudentDir, this);
		input_lines.set(0, this.inputForStudentFileOnStudentPath);
		return this.inputForStudentFileOnStudentPath;
	}

}
