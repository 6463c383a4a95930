/*
 * Tests run in @Order sequence against one editor and share its state: setup opens the main
 * window, writes a Sum.java that subtracts, stores it as the file path of item 102, selects 102
 * and opens the editor. Test 1 checks the shown text, the Java highlighting and word completion.
 * Test 2 saves and checks an adding version, test 3 runs it, and test 4 leaves the question. Test
 * 2 needs the editor from setup, and test 4 needs item 102 to be current still with the editor
 * open, so the order cannot change.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import model.connector.WebConnector;

import org.eclipse.swt.widgets.Display;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;

import support.MainWindow;
import view.answer.swt.LinePanelSWT;

/**
 * The code editor of the main window on J103's Sum question, answered before with a wrong file.
 */
@TestMethodOrder(OrderAnnotation.class)
class CodeEditorTest {
	/**
	 * %s is the operator between the two numbers read: "-" gives the stored file's subtraction,
	 * and "+" the version that test 2 expects to earn item 102's pass code.
	 */
	private static final String SUM = "import java.util.Scanner;\npublic class Sum {\n\tpublic static void main(String[] a) {\n"
			+ "\t\tScanner sc = new Scanner(System.in);\n\t\tSystem.out.println(sc.nextInt() %s sc.nextInt());\n\t}\n}\n";
	private static Path sum;

	@BeforeAll
	static void openTheEditorOnAnAnsweredQuestion() throws Exception {
		Path home = MainWindow.open();
		// The file sits under the temporary home, so each run starts from this text rather than
		// from an older file.
		sum = Files.writeString(Files.createDirectories(home.resolve("lab")).resolve("Sum.java"), String.format(SUM, "-"));
		// Registers the file as item 102's answer path; test 1 expects the editor to load exactly
		// this content.
		GlobalData.xUserPathModel.AddUserPathToUserDatabase(GlobalData.currentCourse.getid(), 102, new String[] { sum.toString() });
		MainWindow.select("102");
		// select only queues the selection with invokeLater and returns, so this waits until the
		// selection has reached GlobalData.
		MainWindow.waitFor(() -> GlobalData.currentCourseItem != null && "102".equals(GlobalData.currentCourseItem.id));
		CodeEditorFrameDeluxeWithAuto.open();
		MainWindow.waitFor(() -> MainWindow.find(RSyntaxTextArea.class, null) != null);
	}

	/**
	 * The editor is looked up again on each call, so a lambda run later sees whichever text area
	 * is showing at that moment.
	 */
	private static RSyntaxTextArea editor() {
		return MainWindow.find(RSyntaxTextArea.class, null);
	}

	@Test
	@Order(1)
	void showsTheStoredFileHighlightedForTheCourseAndCompletesWords() throws Exception {
		assertEquals(String.format(SUM, "-"), editor().getText());
		assertEquals(SyntaxConstants.SYNTAX_STYLE_JAVA, editor().getSyntaxEditingStyle());
		String text = editor().getText();
		SwingUtilities.invokeAndWait(() -> {
			editor().append("\nSys");
			editor().setCaretPosition(editor().getDocument().getLength());
			// Fires the completion action directly; with the caret at the end of the text, the
			// word to complete is "Sys".
			editor().getActionMap().get("AutoComplete").actionPerformed(new ActionEvent(editor(), 0, ""));
		});
		// Completion may apply after invokeAndWait returns, so the test polls until "Sys" has
		// become "System.out.println".
		MainWindow.waitFor(() -> editor().getText().equals(text + "\nSystem.out.println"));
		// Puts the file's text back before the later tests run.
		SwingUtilities.invokeAndWait(() -> editor().setText(text));
	}

	@Test
	@Order(2)
	void checkSavesTheFileAndChecksItInTheCodingTab() throws Exception {
		SwingUtilities.invokeAndWait(() -> editor().setText(String.format(SUM, "+")));
		MainWindow.click("Check");
		// Check is taken as finished once a pass code appears, which works only if item 102 had
		// none before.
		MainWindow.waitFor(() -> GlobalData.currentCourseItem.passcode != null);
		// Check writes the editor text back to the registered file and leaves the stored path list
		// at that single file.
		assertEquals(String.format(SUM, "+"), Files.readString(sum));
		assertArrayEquals(new String[] { sum.toString() },
				GlobalData.xUserPathModel.getPathFromUserDatabase(GlobalData.currentCourse.getid(), 102));
		assertEquals(WebConnector.genPasscodeFromContentID("102"), GlobalData.currentCourseItem.passcode);
	}

	@Test
	@Order(3)
	void runStartsTheProgramInATerminal() throws Exception {
		Path ran = sum.resolveSibling("ran");
		// Adds a line before "Scanner sc" that writes "yes" to the marker file. The program does
		// this before it waits for input, so the marker proves the program started.
		SwingUtilities.invokeAndWait(() -> editor().setText(String.format(SUM, "+").replace("Scanner sc",
				"try { java.nio.file.Files.writeString(java.nio.file.Path.of(\"" + ran + "\"), \"yes\"); } catch (Exception e) { }\n\t\tScanner sc")));
		MainWindow.click("Run");
		MainWindow.waitFor(() -> Files.exists(ran));
		// The program then stays blocked on its input, so every descendant process whose command
		// ends in xterm is ended here.
		ProcessHandle.current().descendants().filter(p -> p.info().command().orElse("").endsWith("xterm"))
				.forEach(ProcessHandle::destroy);
	}

	@Test
	@Order(4)
	void choosingAnotherQuestionAsksFirst() throws Exception {
		// An unchanged start time later shows that question 102 was not loaded again.
		long started = GlobalData.starttime;
		MainWindow.select("104");
		MainWindow.click("No");
		// An empty task run with invokeAndWait lets the events queued by "No" finish before the
		// asserts.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("102", GlobalData.currentCourseItem.id);
		assertEquals(started, GlobalData.starttime, "the question kept as it was, not loaded again");
		assertTrue(GlobalData.xCodeEditorFrame.isVisible());
		MainWindow.select("104");
		MainWindow.click("Yes");
		MainWindow.waitFor(() -> "104".equals(GlobalData.currentCourseItem.id));
		// After "Yes" the editor frame is disposed, not only hidden.
		assertFalse(GlobalData.xCodeEditorFrame.isDisplayable());
		// the typed-answer question shows none of the last question's files
		int[] lines = new int[1];
		// SWT widgets can only be read on their display thread, so the count is taken in syncExec
		// and passed out through a one-element array. The loop polls until no LinePanelSWT is
		// left.
		MainWindow.waitFor(() -> {
			Display.getDefault().syncExec(() -> lines[0] = MainWindow.all(GlobalData.xMainSWT.getShell(), LinePanelSWT.class).size());
			return lines[0] == 0;
		});
	}
}
