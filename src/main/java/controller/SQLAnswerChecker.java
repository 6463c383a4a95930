/*
 * Grades a SQL answer by piping the student's SQL file, then the test case's input lines, into a
 * command-line database process opened on a database copied into the student directory. The
 * process's standard output is checked against the test case. compile has nothing to build and
 * only resolves the student directory and file name. runStudentProcess builds its own command and
 * starts a watchdog thread that kills the process after the time limit. It reports the outcome as
 * one letter: T, P, X or E.
 */
package controller;

import common.GlobalData;

import controller.testcase.SQLTestCase;
import controller.testcase.TestCase;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class SQLAnswerChecker extends JavaAnswerChecker {
	@Override
	public int compile() {
		try {
			getDirectoryAndFileName();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while resolving the directory and file name gives -100; otherwise the
			// result is 0, since SQL has no compile step.
			return -100;
		}
		return 0;
	}



	@Override
	protected String runStudentProcess(ArrayList<String> command, TestCase testCase) throws Exception {
		String os = System.getProperty("os.name");
		System.out.println("OS : " + os);
		// Only the first input file is used, as the SQL script fed to the process.
		String sqlfilename = this.inputFiles.get(0).trim();

		// A non-SQL test case counts as a wrong answer ("X") and no process is started.
		if (!(testCase instanceof SQLTestCase)) {
			System.out.println("testcase is not valid (isnot sql testcase ) : on SQLAnswerChecker.runStudentProcess()");
			return "X";
		}
		SQLTestCase sqlTestCase = (SQLTestCase) testCase;
		getDirectoryAndFileName();

		// The database is copied into this.directory, so getDirectoryAndFileName on the previous
		// line must run first to set it.
		String databasePath = LoadAndSplitAnswer.LoadDatabaseFileToStudentDirectory(GlobalData.currentCourseItem, this.directory, sqlTestCase);
		command = new ArrayList<String>();
		this.userPathModel = new UserPathModel(0);
		// A configured command replaces the default "sqlite3"; the database path always follows as
		// the first argument.
		String sqlcmd = this.userPathModel.select_sqlcmd();
		if (sqlcmd != null && !sqlcmd.isEmpty()) {
			command.add(sqlcmd);
		} else {
			command.add("sqlite3");
		}
		command.add(databasePath);
		
		if(this.userPathModel ==null) this.userPathModel = new UserPathModel(0);
		String runarg = this.userPathModel.select_runarg();
		if (runarg != null && !runarg.isEmpty()) {
			command.add(runarg);
		}
		
		// The watchdog sets this flag, so it is cleared before each run.
		this.isTimeUp = false;
		System.out.println("command :" + command.toString());
		ProcessBuilder proBuilder = new ProcessBuilder(command);

		Process pro = proBuilder.start();
		
		
		// The watchdog sleeps for the full limit, and if the process is still alive it sets
		// isTimeUp before destroying it.
		Thread t2 = new Thread(()-> {
			try {
				Thread.sleep(MAX_TIME_LIMIT_MILLISECOND);
				if(pro.isAlive()) {
					isTimeUp = true;
					pro.destroy();
				}
			} catch ( Exception e) {
				e.printStackTrace();
			}
		});t2.start();

		// The whole script is written and stdin is closed before stdout is read, so the process
		// sees end of input and can finish its output.
		printStudentSQLFileToProcess(sqlfilename, sqlTestCase, pro.getOutputStream());
		
		System.out.println("getOutputLines:" + Arrays.toString(sqlTestCase.getOutputLines().toArray()));
		

		boolean result = testCase.checkOutputFromStream(pro.getInputStream());

		try {
			printLines("RUN  stderr:", pro.getErrorStream());
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		pro.waitFor();

		// The time-out check comes first, so a killed process gives "T" whatever its exit value.
		// Exit 0 then gives "P" or "X" by the output match, and any other exit value gives "E".
		if(isTimeUp) {
			return "T"; // Time limit exit
		}else if (pro.exitValue() == 0) {
			if (result) {
				return "P";
			} else {
				return "X";
			}
		} else {
			return "E";
		}
	}
	

	
	
	/**
	 * Writes every line of the SQL file, then every test-case input line, flushing after each
	 * line. If the file cannot be read, the list stays empty and only the test-case lines are
	 * sent.
	 */
	protected void printStudentSQLFileToProcess(String SQLFileName, SQLTestCase testCase, OutputStream out){
		System.out.println("...start input 1 testcase....");
		System.out.println(SQLFileName);
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		List<String> StudentsSQL = new ArrayList<String>();
		try {
			StudentsSQL = Files.readAllLines(Paths.get(SQLFileName), StandardCharsets.UTF_8);
		} catch (IOException e1) {
			e1.printStackTrace();
			System.out.println("ERROR : Student SQL File cannot be read! : " + SQLFileName + " Cheack File Permission.");
		}
		for (String line : StudentsSQL) {
			System.out.println("input from student file :" + line);
			pw.println(line);
			pw.flush();
		}
		for (int i = 0; i < testCase.getInputLines().size(); i++) {
			String inputline = testCase.getInputLines().get(i);
			System.out.println("input to student :" + inputline);
			pw.println(inputline);
			pw.flush();
		}
		// Closing the writer also closes the process's stdin, which signals the end of input.
		pw.close();
		System.out.println("...end input 1 testcase....");
	}

	@Override
	protected void runOnCommandPromptNoCheck(String directory, String filename, String fullPath) throws Exception {
		throw new UnsupportedOperationException("Not Implement Exception on SQL : runOnCommandPrompt");
	}
}
