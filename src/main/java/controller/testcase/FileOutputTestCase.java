package controller.testcase;

import common.GlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class FileOutputTestCase extends TestCase {
	/**
	 * Only the first added input line sets this relative name, and that line is still kept in
	 * input_lines. For example, addInputLines(["out.txt","5"]) stores "out.txt" and both lines.
	 */
	protected String outputForStudentFile = null;
	protected String outputForStudentFileOnStudentPath = null;

	public String getExternalInputFile() {
		return outputForStudentFile;
	}

	@Override
	public void addInputLine(String s) {
		if (outputForStudentFile == null) {
			outputForStudentFile = s;
		}
		input_lines.add(s);
	}

	@Override
	public void addInputLines(List<String> ss) {
		if (outputForStudentFile == null) {
			// ss.get(0) throws on an empty list when the name is not yet set.
			outputForStudentFile = ss.get(0);
		}
		for (int i = 0; i < ss.size(); i++) {
			input_lines.add(ss.get(i));
		}
	}

	/**
	 * Sets the expected output file path in the student directory as the first
	 * input line and deletes any file left from a previous run.
	 * 
	 * @return the path of the output file in the student directory
	 */
	@Override
	public String processTestCaseInput(String currentStudentDir) {
		// This is plain concatenation, so currentStudentDir must end with a separator: "C:/s1/" +
		// "out.txt" gives "C:/s1/out.txt".
		this.outputForStudentFileOnStudentPath = currentStudentDir + outputForStudentFile;
		input_lines.set(0, this.outputForStudentFileOnStudentPath);
		Path path = Path.of(this.outputForStudentFileOnStudentPath);
		try {
			// A file left from an earlier run could otherwise pass this run. If deletion fails, a
			// dialog is shown and the run goes on.
			Files.deleteIfExists(path);
		} catch (IOException e) {
			System.out
					.println("The file from previous run cannot be delete. Please close the program that opened the file.");
			GlobalData.xMainSWT.messageDialog("ERROR",
					"Please close the programe that read the file.\r\nThe file from previous run cannot be delete. Please close the program that opened the file.");

			e.printStackTrace();
		}
		return this.outputForStudentFileOnStudentPath;
	}

	@Override
	public boolean checkOutputFromStream(InputStream studentProcessOutputStream) {
		// Returns only when the program's stdout ends, so the file is read after the program has
		// stopped writing.
		waitUntilProcessClose(studentProcessOutputStream);
		// A missing file fails the case; the reason is printed and the input lines are shown on
		// the console.
		if (!Files.exists(Path.of(this.outputForStudentFileOnStudentPath))) {
			ArrayList<String> errorMessage = new ArrayList<>();
			errorMessage.add("<span style='color:red;font-size:18pt;'>"+"File output not found!"+"</span>");
			errorMessage.add("<span style='color:red;font-size:18pt;'>"+"Expected file name : " + this.outputForStudentFileOnStudentPath+"</span>");
			errorMessage.add("This question must have output file.");
			errorMessage.add("Output filename must save in the path provided at first line of your standard input stream.");
			System.out.println("<span style='color:red;font-size:18pt;'>"+"File Output not Found"+"</span>");
			System.out.println("<span style='color:red;font-size:18pt;'>"+"Expected file name : " + this.outputForStudentFileOnStudentPath+"</span>");
			System.out.println("This question must have output file.");
			System.out.println("Output filename must save in the path provided at first line of your standard input stream.");
			printToConsole(input_lines);
			return false;
		}
		InputStream fileIn = null;
		// Stays false if the file cannot be opened.
		boolean resultOFTestCase = false;
		try {
			fileIn = new FileInputStream(new File(this.outputForStudentFileOnStudentPath));
			// The parent compares the file's contents as if they were the program's output stream.
			resultOFTestCase = super.checkOutputFromStream(fileIn);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ArrayList<String> errorMessage = new ArrayList<>();
			errorMessage.add(e.getMessage());

			printToConsole(input_lines);
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					e.printStackTrace();
					ArrayList<String> errorMessage = new ArrayList<>();
					errorMessage.add(e.getMessage());
					printToConsole(input_lines);
				}
			}
		}
		return resultOFTestCase;
	}

	/**
	 * Reads whitespace-separated tokens and pauses 20 ms after each, returning once the stream
	 * reaches its end.
	 */
	public void waitUntilProcessClose(InputStream studentProcessOutputStream) {
		Scanner sc = new Scanner(studentProcessOutputStream);
		// drain the process output until the stream is closed
		while (sc.hasNext()) {
			sc.next();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		sc.close();

	}
}
