/*
 * Drives the student's everyday jobs through the program's own classes against
 * CourseServerStandIn: logging in, the version check, listing and choosing courses, building the
 * course tree with pass codes, answering typed questions, keeping uploaded code and loading
 * sounds. logIn logs in once and selects J103. Tests that change shared GlobalData, such as
 * URL_BASE, PROGRAM_VERSION or the user's course list, set it back or clear it afterwards, and the
 * login test logs student1 in again at its end.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;
import common.TextUtils;
import common.UIUtils;

import controller.Controller;
import controller.FillingAnswerChecker;

import drasatra.LoginShell;

import enumtype.Course;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import model.connector.LoadAndSplitAnswer;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.CourseServerStandIn;
import view.CourseSelectorFrame;
import view.tree.NTJTree;
import view.tree.NTTreeTraveler;

/**
 * Log in, choose a course, read the course tree, answer typed questions and see the last code:
 * through the program's own classes against the course server stand-in.
 */
class StudentJobsTest {
	/**
	 * Folder where the server writes token-course.txt and passed.txt.
	 */
	private static Path serverState;

	@BeforeAll
	static void logIn() throws Exception {
		serverState = CourseServerStandIn.login();
		GlobalData.isMuteSound = true;
		GlobalData.currentCourse = Course.J103;
	}

	@Test
	void loginChecksThePasswordAndKeepsTheUser() throws Exception {
		String url = GlobalData.URL_BASE;
		assertFalse(LoginModel.CheckLogin("student1", "wrong"));
		// Nothing listens on port 1, so the login must fail with false instead of an exception.
		GlobalData.URL_BASE = "https://localhost:1/online_test/";
		assertFalse(LoginModel.CheckLogin("student1", "pass1"), "no server");
		GlobalData.URL_BASE = url;
		// A successful login puts the new user and a non-empty token into GlobalData.
		assertTrue(LoginModel.CheckLogin("student2", "pass2"));
		assertEquals("student2", GlobalData.xUserData.Username);
		assertFalse(GlobalData.xUserToken.isEmpty());
		// Logs student1 back in so the other tests run as that user.
		CourseServerStandIn.login();
	}

	@Test
	void courseChoiceComparesVersionsListsCoursesAndTellsTheServer() throws Exception {
		assertTrue(Controller.isProgramUpToDate());
		double version = GlobalData.PROGRAM_VERSION;
		// A version below the server's current one counts as out of date.
		GlobalData.PROGRAM_VERSION = 1.02;
		assertFalse(Controller.isProgramUpToDate());
		GlobalData.PROGRAM_VERSION = version;

		// The sixth course in the server's list is PY101.
		assertEquals(Course.PY101, WebConnector.getCourse().get(5));
		WebConnector.updateUserTokenCourse(GlobalData.xUserToken, "PY101");
		// The server records the token together with the chosen course.
		assertTrue(Files.readString(serverState.resolve("token-course.txt")).contains(GlobalData.xUserToken + " PY101"));
	}

	@Test
	void courseChoiceWithNoCoursesLeavesTheSelectorOpen() throws Exception {
		GlobalData.xUserData.courses = new ArrayList<>();
		Shell shell = new Shell(Display.getDefault());
		try {
			new CourseSelectorFrame(shell, shell);
			// The first Button in the selector's first composite is taken as OK; pressed with no
			// courses, the shell must stay open.
			Button ok = Arrays.stream(((Composite) shell.getChildren()[0]).getChildren()).filter(c -> c instanceof Button)
					.map(Button.class::cast).findFirst().get();
			ok.notifyListeners(SWT.Selection, new Event());
			assertFalse(shell.isDisposed());
		} finally {
			// The finally block disposes the shell and clears the course list even when an
			// assertion fails.
			shell.dispose();
			GlobalData.xUserData.courses = null;
		}
	}

	@Test
	void theSecondLoginWindowEmbedsTheLoginForm() {
		boolean[] embedded = new boolean[1];
		// the window runs its own loop until it is closed
		Display.getDefault().timerExec(1000, () -> {
			embedded[0] = GlobalData.xLoginFrame.getJFrame().getParent() != null;
			Arrays.stream(Display.getDefault().getShells()).filter(LoginShell.class::isInstance).forEach(Shell::close);
		});
		new LoginShell();
		assertTrue(embedded[0]);
	}

	@Test
	void courseTreeComesFromTheServerWithPassedItemsMarked() throws Exception {
		// Logs a pass for item 102 so the result list holds a result for it.
		WebConnector.addResultLog("102", "pass", "P,P", "1000");
		NTJTree tree = new NTJTree();
		// The tree is built from the server's XML list, and the results map from the second result
		// list is what NTTreeTraveler applies.
		tree.setModel(new DefaultTreeModel(UIUtils.parseXMLToTreeNode(WebConnector.getList())));
		NTTreeTraveler traveler = new NTTreeTraveler(tree);
		traveler.setTestResult(UIUtils.parseXMLToDataBaseResultHashMap(WebConnector.getResultList2()));
		traveler.setTestResultToTree();

		// In the first week, child 0 is the passed Sum item and child 1 is a video with no result,
		// so its pass code stays null.
		TreeNode week1 = ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
		CourseItem sum = (CourseItem) ((DefaultMutableTreeNode) week1.getChildAt(0)).getUserObject();
		CourseItem video = (CourseItem) ((DefaultMutableTreeNode) week1.getChildAt(1)).getUserObject();
		assertEquals("Sum", sum.name);
		assertEquals(WebConnector.genPasscodeFromContentID("102"), sum.passcode);
		assertEquals(null, video.passcode);
		assertTrue(WebConnector.getResultList().contains("\"102\""));
	}

	@Test
	void consultIdIsTheSameForTheSameQuestionOnly() {
		// The same student, course and item give the same key, and another item gives a different
		// one.
		assertEquals(TextUtils.genSymmetryKey("student1,J103,102"), TextUtils.genSymmetryKey("student1,J103,102"));
		assertNotEquals(TextUtils.genSymmetryKey("student1,J103,102"), TextUtils.genSymmetryKey("student1,J103,104"));
	}

	@Test
	void typedAnswersAreCheckedLoggedAndPassedWithAPassCode() throws Exception {
		GlobalData.currentCourseItem = CourseServerStandIn.item("104");
		// Item 104 expects 42; a wrong answer gives X and sets no pass code.
		assertEquals("X", fill("41"));
		assertEquals("P", fill("42"));
		assertEquals(WebConnector.genPasscodeFromContentID("104"), GlobalData.currentCourseItem.passcode);
		assertTrue(Files.readAllLines(serverState.resolve("passed.txt")).contains("student1 104"));

		GlobalData.currentCourseItem = CourseServerStandIn.item("116");
		// Item 116 expects two answers: one is too few, three are too many, and two give a letter
		// each, 6 right and 21 wrong.
		assertTrue(fill("6").contains("TOO LESS ANSWER"));
		assertTrue(fill("6,20,1").startsWith("Too much answer"));
		assertEquals("PX", fill("6,21"));
	}

	@Test
	void lastSubmittedCodeIsKeptPerKind(@TempDir Path folder) throws Exception {
		GlobalData.currentCourseItem = CourseServerStandIn.item("110");
		// Before any upload the server answers File Not Found.; an upload under wrong leaves
		// correct still empty.
		assertEquals(List.of("File Not Found."), WebConnector.getStudentCode("wrong"));
		Path code = Files.writeString(folder.resolve("Calculator.java"), "class Calculator {\n}\n");
		WebConnector.uploadStudentCode("wrong", code.toString());
		assertEquals(List.of("class Calculator {", "}"), WebConnector.getStudentCode("wrong"));
		assertEquals(List.of("File Not Found."), WebConnector.getStudentCode("correct"));
	}

	@Test
	void everyPassAndFailSoundIsOnTheClasspath() throws Exception {
		// Fills both sound lists; each file's path from getSoundResource must exist and hold
		// bytes.
		SoundModel.initSoundForCorrectAndWrong();
		List<SoundModel> sounds = new ArrayList<>(GlobalData.soundCorrectList);
		sounds.addAll(GlobalData.soundWrongList);
		assertFalse(GlobalData.soundCorrectList.isEmpty() || GlobalData.soundWrongList.isEmpty());
		for (SoundModel sound : sounds) {
			assertTrue(Files.size(Path.of(GlobalData.getSoundResource(sound.filename))) > 0, sound.filename);
		}
	}

	/**
	 * The typed answer stands in place of input files, and the test case holds only the item's
	 * expected answers.
	 */
	private static String fill(String answer) {
		FillingAnswerChecker checker = new FillingAnswerChecker();
		checker.setInputFiles(answer);
		checker.setTestCase(LoadAndSplitAnswer.LoadContentAnswerOnly(GlobalData.currentCourseItem));
		return checker.check();
	}
}
