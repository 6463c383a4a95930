/*
 * Holds one test case as a list of input lines and a list of expected output lines, writes the
 * input to a student program's stream, and judges the program's output line by line.
 * checkOutputFromStream reads exactly as many lines as are expected. It accepts a line on an exact
 * text match or, when both lines contain a number, when their first numbers agree within a
 * relative tolerance. It stops at the first mismatch, missing line or extra line. The transcript
 * of each run goes to the SWT program console in GlobalData through helpers that pass the work to
 * the UI thread from a short-lived worker thread.
 */
package controller.testcase;

import common.GlobalData;
import common.TextUtils;

import diagnostics.Diagnostics;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.eclipse.swt.widgets.Display;

public class TestCase {
	protected static final double EPSILON = 0.0005;
	/**
	 * Lines written, in order, to the student program's input; getInputLines returns this live
	 * list, not a copy.
	 */
	protected ArrayList<String> input_lines = new ArrayList<>();
	/**
	 * Expected output, one entry per line the program must print; its size sets how many lines
	 * checkOutputFromStream reads.
	 */
	protected ArrayList<String> output_lines = new ArrayList<>();

	public void addInputLine(String s) {
		input_lines.add(s);
	}

	public void addOutputLine(String s) {
		output_lines.add(s);
	}

	public void addInputLines(List<String> ss) {
		input_lines.addAll(ss);
	}

	public void addOutputLines(List<String> ss) {
		output_lines.addAll(ss);
	}

	public List<String> getInputLines() {
		return input_lines;
	}

	public List<String> getOutputLines() {
		return output_lines;
	}

	/**
	 * Base implementation ignores studentDir and returns an empty string.
	 */
	public String processTestCaseInput(String studentDir) {
		return "";
	}

	// key API for input to student program
	public void printInputToStream(OutputStream out) {
		System.out.println("...start input 1 testcase....");
		PrintWriter pw = new PrintWriter(out);
		for (int i = 0; i < input_lines.size(); i++) {
			System.out.println("input to student :" + input_lines.get(i));
			pw.println(input_lines.get(i));
			// Flushing after each line passes it to the program at once instead of when the buffer
			// fills.
			pw.flush();
		}
		// Closing the writer also closes the wrapped stream, which signals end of input to the
		// student program, so one stream serves a single call.
		pw.close();
		System.out.println("...end input 1 testcase....");
	}

	// key API for output check
	public boolean checkOutputFromStream(InputStream studentProcessOutputStream_ourInput) {
		// studentOutputStream is the transcript shown to the student and starts with two header
		// lines. answerStream collects paired student and expected lines with their verdicts, and
		// joins the transcript only on failure when SHOW_ANSWER_TO_STUDENT_MODE is on.
		ArrayList<String> studentOutputStream = new ArrayList<>();
		ArrayList<String> answerStream = new ArrayList<>();
		studentOutputStream.add(
				">run student code...");
		studentOutputStream.add(
				">below of this line is your output until it passes or fails");
		System.out.println("..............student output stream ..............");
		Scanner sc = new Scanner(studentProcessOutputStream_ourInput);
		// One student line is read per expected line; a leftover student line is checked after the
		// loop.
		for (int i = 0; i < output_lines.size(); i++) {
			if (sc.hasNextLine()) {
				String s = sc.nextLine();
				studentOutputStream.add(s);

				System.out.println("Student Output: " + s);
				System.out.println("Correct Answer: " + output_lines.get(i));
				answerStream.add(">Student Output: " + s);
				answerStream.add(">Correct Answer: " + output_lines.get(i));

				if (GlobalData.DIAGNOSTICS_MODE_ON) {
					Diagnostics.getInstance().diagnosticsStudentOutput(new String[] { s });
				}

				if (s.equals(output_lines.get(i))) {
					System.out.println("--- correct---");
					answerStream.add("--- correct---");
				} else {
					// Only the first number in each line is compared. For example, student 100.02
					// against expected 100 gives a tolerance of 0.0005*100 = 0.05 and a diff of
					// 0.02, so the line passes. If either number is 0 the tolerance is 0 and only
					// an exact numeric match passes.
					double[] a = TextUtils.getDoubleFromString(s);
					double[] b = TextUtils.getDoubleFromString(output_lines.get(i));
					if (a.length > 0 && b.length > 0) {
						// tolerance relative to the smaller magnitude of the two numbers
						double EPSILON = 0.0001;
						if (Math.abs(a[0]) >= Math.abs(b[0])) {
							EPSILON = 0.0005 * Math.abs(b[0]);
						} else {
							EPSILON = 0.0005 * Math.abs(a[0]);
						}
						System.out.println("NUMBER MODE: EPSILON = " + 0.0005 + " | " + EPSILON + " | diff = "
								+ Math.abs(a[0] - b[0]));
						if (Math.abs(a[0] - b[0]) <= EPSILON) {
							System.out.println("--- correct---");
							answerStream.add("--- correct---");
							continue;
						} else {
							sc.close();
							studentOutputStream.add(
									">---end of your output: fail---");
							if (GlobalData.SHOW_ANSWER_TO_STUDENT_MODE) {
								studentOutputStream.addAll(answerStream);
							}
							printToConsole(studentOutputStream);
							return false;
						}
					} else {
						System.out.println("Not number mode and the ans not correct!");
						sc.close();
						answerStream.add(
								">Student's ans not equals with testcase please check in the table char by char.");
						// The student line and the expected line are packed into one entry between
						// fixed marker tokens, for the table comparison the hint above refers to.
						answerStream.add("{{{EPT_TABLE_COMPARE_ANS}}}" + s + "{{{---COMPARE_WITH---}}}"
								+ output_lines.get(i));
						studentOutputStream.add(
								">---end of your output: fail---");
						if (GlobalData.SHOW_ANSWER_TO_STUDENT_MODE) {
							studentOutputStream.addAll(answerStream);
						}
						printToConsole(studentOutputStream);
						return false;
					}
				}
			} else {
				// The student output ended before every expected line was read.
				System.out.println("student end but the answer still have !! ");
				sc.close();
				studentOutputStream.add(
						">---end of your output: fail---");
				studentOutputStream.add(
						">Hint: Your code fail because the output end but the answer still remain");
				if (GlobalData.SHOW_ANSWER_TO_STUDENT_MODE) {
					studentOutputStream.addAll(answerStream);
				}
				printToConsole(studentOutputStream);
				return false;
			}
		}
		// Every expected line matched, yet any further line, even a blank one, fails the case.
		if (sc.hasNextLine()) {
			String s = sc.nextLine();
			studentOutputStream.add(s);
			System.out.println("output end but student have : " + s);
			sc.close();
			studentOutputStream.add(
					">---end of your output: fail---");
			studentOutputStream.add(
					">Hint: Your code fail because the answer end but your output still remain");
			if (GlobalData.SHOW_ANSWER_TO_STUDENT_MODE) {
				studentOutputStream.addAll(answerStream);
			}
			printToConsole(studentOutputStream);
			return false;
		}
		sc.close();
		System.out.println("..............student output stream end ..............");
		// A passing transcript never includes answerStream.
		studentOutputStream.add(
				">---end of your output: pass---");
		printToConsole(studentOutputStream);
		return true;
	}

	/**
	 * Returns at once when the main window, its shell or its display is missing. Otherwise a new
	 * thread calls syncExec on the default Display so the console is updated on the SWT UI thread
	 * while the caller does not wait. The worker then sleeps 100 ms before ending.
	 */
	protected void printToConsole(ArrayList<String> studentOutputStream) {
		if (GlobalData.xMainSWT == null || GlobalData.xMainSWT.getShell() == null
				|| GlobalData.xMainSWT.getShell().getDisplay() == null) {
			return;
		}
		Thread t = new Thread(() -> {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					if (GlobalData.xConsoleSWT != null) {
						GlobalData.xConsoleSWT.printToProgramConsole(studentOutputStream);
					}
				}
			});
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.start();
	}

	/**
	 * Same thread hand-off as printToConsole, adding an image to the console instead of text.
	 */
	protected void addImageToConsole(BufferedImage image) {
		if (GlobalData.xMainSWT == null || GlobalData.xMainSWT.getShell() == null
				|| GlobalData.xMainSWT.getShell().getDisplay() == null) {
			return;
		}
		Thread t = new Thread(() -> {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					if (GlobalData.xConsoleSWT != null) {
						GlobalData.xConsoleSWT.addImage(image);
					}
				}
			});
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.start();
	}

	/**
	 * Echoes the text to standard output and wraps it in a one-element list for the list version.
	 */
	protected void printToConsole(String text) {
		System.out.println(text);
		ArrayList<String> ss = new ArrayList<>();
		ss.add(text);
		printToConsole(ss);
	}

	/**
	 * Same hand-off pattern, clearing all text in the console.
	 */
	private void clearAllTextInConsole() {
		if (GlobalData.xMainSWT == null || GlobalData.xMainSWT.getShell() == null
				|| GlobalData.xMainSWT.getShell().getDisplay() == null) {
			return;
		}
		Thread t = new Thread(() -> {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					GlobalData.xConsoleSWT.clearAllTextInConsole();
				}
			});
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.start();
	}

	/**
	 * The base implementation returns -1.
	 */
	public long getTestCaseTimeOut() {
		return -1;
	}

}
