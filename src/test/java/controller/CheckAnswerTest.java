/*
 * Runs each answer checker end to end. check writes the student's files into a per-test folder,
 * points GlobalData at a course and at an item read through CourseServerStandIn, loads that item's
 * test cases and returns the checker's result string. The tests then inspect the result letters,
 * the pass code put on the current item, the uploaded code, and the passed.txt and log.txt files
 * under the server state folder. user.home and the login are set once for the class, so each check
 * sets the course and item it needs itself.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;

import controller.testcase.TestCaseFactory;

import diagnostics.DiagnosticsCodeFileName;
import diagnostics.DiagnosticsJavaHavePackage;
import diagnostics.DiagnosticsMultiFileOnEarlyQuestion;

import enumtype.Course;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;
import model.connector.WebConnector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.CourseServerStandIn;

/**
 * Check Answer: the student's files compiled and run by the course's checker against the test
 * cases of the course server stand-in.
 */
class CheckAnswerTest {
	/**
	 * The %s is replaced by one statement with the Scanner sc in scope; it ends up on the fifth
	 * line of the file, which is the line get(4) reads back from the uploaded code.
	 */
	private static final String JAVA_SUM = "import java.util.Scanner;\npublic class Sum {\n\tpublic static void main(String[] a) {\n"
			+ "\t\tScanner sc = new Scanner(System.in);\n\t\t%s\n\t}\n}\n";
	/**
	 * Folder returned by CourseServerStandIn.login, where the passed and log files are read.
	 */
	private static Path serverState;

	@TempDir
	Path folder;

	@BeforeAll
	static void logIn(@TempDir Path home) throws Exception {
		// user.home is redirected before UserPathModel is created, so the cscmd setting stored
		// here goes into the temporary home rather than the real one.
		System.setProperty("user.home", home.toString());
		new UserPathModel(0).insert_cscmd("mcs");
		serverState = CourseServerStandIn.login();
		GlobalData.isMuteSound = true;
	}

	/**
	 * fileAndCode holds pairs of file name and content, e.g. ("Sum.java", source) writes one file;
	 * an odd count fails with an index error on the missing content. loadTestCase takes no
	 * argument, so the course and item must be set before it runs.
	 */
	private String check(Course course, String itemId, JavaAnswerChecker checker, String... fileAndCode) throws Exception {
		GlobalData.currentCourse = course;
		GlobalData.currentCourseItem = CourseServerStandIn.item(itemId);
		for (int i = 0; i < fileAndCode.length; i += 2) {
			checker.addInputFile(Files.writeString(folder.resolve(fileAndCode[i]), fileAndCode[i + 1]).toString());
		}
		checker.setTestCase(TestCaseFactory.loadTestCase());
		return checker.check();
	}

	/**
	 * A single checker class serves both C and C++; the string "c" or "cpp" picks the language.
	 */
	private static CAndCPPAnswerChecker cChecker(String cOrCPP) {
		CAndCPPAnswerChecker checker = new CAndCPPAnswerChecker();
		checker.setCOrCPP(cOrCPP);
		return checker;
	}

	@Test
	void javaPassLogsUploadsAndGivesThePassCode() throws Exception {
		// The result has one letter per test case in order; item 102 has two, and P means that
		// case passed.
		assertEquals("PP", check(Course.J103, "102", new JavaAnswerChecker(), "Sum.java",
				String.format(JAVA_SUM, "System.out.println(sc.nextInt() + sc.nextInt());")));
		// A pass also sets the current item's pass code to the one derived from its content id.
		assertEquals(WebConnector.genPasscodeFromContentID("102"), GlobalData.currentCourseItem.passcode);
		// The server records the pass as a line with user and item id.
		assertTrue(Files.readAllLines(serverState.resolve("passed.txt")).contains("student1 102"));
		// The passing code is uploaded as the correct code and can be read back line by line.
		assertEquals("System.out.println(sc.nextInt() + sc.nextInt());", WebConnector.getStudentCode("correct").get(4).trim());
	}

	@Test
	void javaWrongOutputRuntimeErrorTimeLimitAndCompileError() throws Exception {
		assertEquals("XX", check(Course.J103, "102", new JavaAnswerChecker(), "Sum.java",
				String.format(JAVA_SUM, "System.out.println(sc.nextInt() - sc.nextInt());")));
		// A failed answer is uploaded under the wrong kind, here with its subtraction.
		assertTrue(WebConnector.getStudentCode("wrong").get(4).contains("-"));
		// Dividing by zero makes every case a runtime error, E.
		assertEquals("EE", check(Course.J103, "102", new JavaAnswerChecker(), "Sum.java",
				String.format(JAVA_SUM, "System.out.println(sc.nextInt() / 0);")));
		// The endless loop hits the time limit on both cases, T.
		assertEquals("TT", check(Course.J103, "102", new JavaAnswerChecker(), "Sum.java",
				String.format(JAVA_SUM, "while (true) { }")));
		// Code that does not compile gives a dash for each case.
		assertEquals("--", check(Course.J103, "102", new JavaAnswerChecker(), "Sum.java",
				String.format(JAVA_SUM, "System.out.println(sc.nextInt() +);")));
		// more compile errors than the pipe holds
		String errors = IntStream.range(0, 150).mapToObj(i -> "int x" + i + " = \"" + "a".repeat(1000) + "\";").collect(Collectors.joining("\n"));
		// Each of the 150 lines is a type error that repeats its own 1000-character line in
		// javac's messages, some 150 KB of output; the check must still finish and report a
		// compile error rather than hang.
		assertEquals("--", check(Course.J103, "102", new JavaAnswerChecker(), "Sum.java", String.format(JAVA_SUM, errors)));
		// Failures are logged with user, item and the word fail.
		assertTrue(Files.readString(serverState.resolve("log.txt")).contains("student1 102 fail"));
	}

	@Test
	void eachCourseLanguageIsCompiledAndRun() throws Exception {
		// Each language is paired with its own course and item; every program reads two integers
		// and prints their sum.
		assertEquals("PP", check(Course.C101, "202", cChecker("c"), "sum.c",
				"#include <stdio.h>\nint main() { int a, b; scanf(\"%d %d\", &a, &b); printf(\"%d\\n\", a + b); return 0; }\n"));
		assertEquals("PP", check(Course.CPP101, "302", cChecker("cpp"), "sum.cpp",
				"#include <iostream>\nint main() { int a, b; std::cin >> a >> b; std::cout << a + b << std::endl; }\n"));
		assertEquals("PP", check(Course.CS101, "402", new CSAnswerChecker(), "Sum.cs",
				"using System;\nclass Sum { static void Main() { int a = int.Parse(Console.ReadLine()); "
						+ "int b = int.Parse(Console.ReadLine()); Console.WriteLine(a + b); } }\n"));
		assertEquals("PP", check(Course.PY101, "602", new PythonAnswerChecker(), "sum.py",
				"a = int(input())\nb = int(input())\nprint(a + b)\n"));
		assertEquals("PP", check(Course.PHP101, "702", new PHPAnswerChecker(), "sum.php",
				"<?php\n$a = (int) fgets(STDIN);\n$b = (int) fgets(STDIN);\necho $a + $b, \"\\n\";\n"));
		assertEquals("PP", check(Course.JS101, "802", new JSAnswerChecker(), "sum.js",
				"const [a, b] = require('fs').readFileSync(0, 'utf8').trim().split(/\\s+/).map(Number);\nconsole.log(a + b);\n"));
	}

	@Test
	void eachQuestionTypeGetsWhatItNeedsFromTheServer() throws Exception {
		// Item 110 takes a class with an add method and no main.
		assertEquals("PP", check(Course.J103, "110", new JavaAnswerChecker(), "Calculator.java",
				"public class Calculator {\n\tstatic int add(int a, int b) { return a + b; }\n}\n"));
		// the server's Main file takes the extension of the course's language
		GlobalData.currentCourse = Course.PHP101_CPP;
		// LoadFunctionCodeToStudentDirectory writes the server's Main file into the folder and
		// returns its path; the next check sets the course back to J103.
		assertTrue(LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, folder.toString()).endsWith("/Main.cpp"));
		// Item 111 gives an output path on standard input; the PNG written there is compared as a
		// single case.
		assertEquals("P", check(Course.J103, "111", new JavaAnswerChecker(), "Square.java",
				"import java.awt.*;\nimport java.awt.image.BufferedImage;\nimport java.io.File;\nimport java.util.Scanner;\n"
						+ "public class Square {\n\tpublic static void main(String[] a) throws Exception {\n"
						+ "\t\tBufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);\n"
						+ "\t\tGraphics2D g = image.createGraphics();\n\t\tg.setColor(Color.WHITE);\n\t\tg.fillRect(0, 0, 100, 100);\n"
						+ "\t\tg.setColor(Color.RED);\n\t\tg.fillRect(25, 25, 50, 50);\n"
						+ "\t\tjavax.imageio.ImageIO.write(image, \"png\", new File(new Scanner(System.in).nextLine()));\n\t}\n}\n"));
		// A query question is checked by the SQL checker under the same course.
		assertEquals("P", check(Course.J103, "113", new SQLAnswerChecker(), "count.sql", "SELECT COUNT(*) FROM student;\n"));
		// Item 114 gives the path of an input file whose integers must be summed.
		assertEquals("P", check(Course.J103, "114", new JavaAnswerChecker(), "ReadNumbers.java",
				"import java.util.Scanner;\nimport java.io.File;\npublic class ReadNumbers {\n\tpublic static void main(String[] a) throws Exception {\n"
						+ "\t\tScanner in = new Scanner(new File(new Scanner(System.in).nextLine()));\n\t\tint sum = 0;\n"
						+ "\t\twhile (in.hasNextInt()) sum += in.nextInt();\n\t\tSystem.out.println(sum);\n\t}\n}\n"));
		// Item 115 gives a path and a name; the greeting must be written to that file.
		assertEquals("P", check(Course.J103, "115", new JavaAnswerChecker(), "WriteGreeting.java",
				"import java.util.Scanner;\nimport java.nio.file.*;\npublic class WriteGreeting {\n\tpublic static void main(String[] a) throws Exception {\n"
						+ "\t\tScanner sc = new Scanner(System.in);\n\t\tString path = sc.nextLine();\n"
						+ "\t\tFiles.writeString(Path.of(path), \"Hello, \" + sc.nextLine() + \"\\n\");\n\t}\n}\n"));
		// A program that writes no file fails the same question, so the written file is what gets
		// checked.
		assertEquals("X", check(Course.J103, "115", new JavaAnswerChecker(), "WriteGreeting.java",
				"public class WriteGreeting {\n\tpublic static void main(String[] a) { }\n}\n"));
	}

	@Test
	void diagnosticsFindBadFileNamesSeveralFilesOnAnEarlyQuestionAndAPackageLine() throws Exception {
		GlobalData.currentCourse = Course.J103;
		// Item 105 is made current because the diagnostics read GlobalData.
		GlobalData.currentCourseItem = CourseServerStandIn.item("105");
		DiagnosticsCodeFileName fileName = new DiagnosticsCodeFileName();
		fileName.setDataForCheck(new String[] { "/home/u/lab1/Sum.java" });
		assertTrue(fileName.check());
		// Rejected in turn: no extension, a dot in a folder name, and a space in the file name.
		for (String bad : new String[] { "/home/u/lab1/Sum", "/home/u/lab.1/Sum.java", "/home/u/lab1/my sum.java" }) {
			fileName.setDataForCheck(new String[] { bad });
			assertFalse(fileName.check(), bad);
		}
		DiagnosticsMultiFileOnEarlyQuestion multiFile = new DiagnosticsMultiFileOnEarlyQuestion();
		// Two files on this early question fail the check, while one passes.
		multiFile.setDataForCheck(new String[] { "/a/Sum.java", "/a/Util.java" });
		assertFalse(multiFile.check());
		multiFile.setDataForCheck(new String[] { "/a/Sum.java" });
		assertTrue(multiFile.check());

		DiagnosticsJavaHavePackage javaPackage = new DiagnosticsJavaHavePackage();
		// This check reads the file's contents: a package line fails, while a commented-out one
		// passes; both writes reuse the same Sum.java.
		javaPackage.setDataForCheck(new String[] { Files.writeString(folder.resolve("Sum.java"), "package lab;\nclass Sum {}\n").toString() });
		assertFalse(javaPackage.check());
		javaPackage.setDataForCheck(new String[] { Files.writeString(folder.resolve("Sum.java"), "// package lab;\nclass Sum {}\n").toString() });
		assertTrue(javaPackage.check());
	}
}
