/*
 * All tests share the one main window opened by MainWindow.open, student1's session and the
 * settings that UserPathModel(0) stores under the temporary home. SWT widgets are reached through
 * the display's syncExec and asyncExec, and Swing windows through Window.getWindows. The helpers
 * shell, button and all find widgets by title, text or type. Tests that change shared state put it
 * back in finally: the compile and run arguments are cleared and student1 logs in again, so later
 * tests see the usual state.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.MainWindow.all;

import common.GlobalData;

import controller.JavaAnswerChecker;
import controller.testcase.TestCaseFactory;

import diagnostics.DiagnosticsShell;

import drasatra.SettingDialog;

import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import model.LoginModel;
import model.UserPathModel;

import obvobex.ArrowForm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.CourseServerStandIn;
import view.answer.swt.NTTextSWT;
import support.MainWindow;

/**
 * Settings, their use by the checkers, the tutorial and the Q&A button, in the main window.
 */
class SettingsAndTutorialTest {

	@BeforeAll
	static void openTheMainWindow() throws Exception {
		MainWindow.open();
	}

	@Test
	void settingsShowTheStoredCommandsAndHighlightTheFieldADiagnosticNames() throws Exception {
		// The stored C# command should appear in the dialog's sixth Text field.
		new UserPathModel(0).insert_cscmd("mcs");
		Display display = GlobalData.xMainSWT.getShell().getDisplay();
		// asyncExec lets this thread go on to poll for the dialog's shell while the dialog opens
		// on the UI thread.
		display.asyncExec(() -> {
			SettingDialog dialog = new SettingDialog(new Shell(), SWT.CENTER);
			// With "java" highlighted, the test expects the third Auto button to be yellow and the
			// second one not.
			dialog.setHighLight("java");
			dialog.open();
		});
		Shell[] setting = new Shell[1];
		MainWindow.waitFor(() -> {
			// Finds the first undisposed shell titled "Setting"; waitFor retries every 100 ms for
			// up to 60 s.
			display.syncExec(() -> setting[0] = Arrays.stream(display.getShells())
					.filter(s -> !s.isDisposed() && "Setting".equals(s.getText())).findFirst().orElse(null));
			return setting[0] != null;
		});
		display.syncExec(() -> {
			List<Text> fields = all(setting[0], Text.class);
			assertEquals("mcs", fields.get(5).getText());
			List<Button> autoButtons = all(setting[0], Button.class).stream().filter(b -> "Auto".equals(b.getText())).toList();
			// The colour comes from SWTResourceManager's cache keyed by RGB, so asking again for
			// 255, 255, 0 gives a colour equal to the one the dialog set.
			assertEquals(SWTResourceManager.getColor(255, 255, 0), autoButtons.get(2).getBackground());
			assertFalse(SWTResourceManager.getColor(255, 255, 0).equals(autoButtons.get(1).getBackground()));
			setting[0].close();
		});
	}

	@Test
	void theCheckersUseTheStoredCompileAndRunArguments() throws Exception {
		UserPathModel store = new UserPathModel(0);
		store.insert_compilearg("-g");
		store.insert_runarg("100");
		try {
			// The test cases are loaded for whichever item is current, so item 106 is taken from
			// the server's list first.
			GlobalData.currentCourseItem = CourseServerStandIn.item("106");
			// The program prints a + b + args[0] - 100. With the run argument "100" the extra
			// terms cancel, and with no argument a[0] throws, so "PP" shows that the stored
			// argument reached the run.
			Path sum = Files.writeString(Files.createDirectories(Path.of(System.getProperty("user.home"), "args")).resolve("Sum.java"),
					"import java.util.Scanner;\npublic class Sum {\n\tpublic static void main(String[] a) {\n"
							+ "\t\tScanner sc = new Scanner(System.in);\n"
							+ "\t\tSystem.out.println(sc.nextInt() + sc.nextInt() + Integer.parseInt(a[0]) - 100);\n\t}\n}\n");
			JavaAnswerChecker checker = new JavaAnswerChecker();
			checker.addInputFile(sum.toString());
			checker.setTestCase(TestCaseFactory.loadTestCase());
			assertEquals("PP", checker.check());
		} finally {
			// Clearing both settings keeps other tests from compiling with -g and running with
			// 100.
			store.insert_compilearg("");
			store.insert_runarg("");
		}
	}

	@Test
	void autoSearchFindsTheToolUnderAFolderAndSelectFillsTheField() throws Exception {
		Display display = GlobalData.xMainSWT.getShell().getDisplay();
		display.asyncExec(() -> new SettingDialog(new Shell(), SWT.CENTER).open());
		Shell[] shells = new Shell[2];
		MainWindow.waitFor(() -> (shells[0] = shell(display, "Setting")) != null);
		// Sending a Selection event to the first Auto button's listeners does what a click would,
		// and should open the search shell.
		display.asyncExec(() -> button(shells[0], "Auto", 0).notifyListeners(SWT.Selection, new Event()));
		MainWindow.waitFor(() -> (shells[1] = shell(display, "Search Your Python Run Path")) != null);
		Path folder = Files.createDirectories(Path.of(System.getProperty("user.home"), "my tools"));
		// The file is empty and named in lower case, while the query below is "PYTHON7", and the
		// test still expects it to be found.
		Files.writeString(folder.resolve("python7"), "");
		display.asyncExec(() -> {
			all(shells[1], Text.class).get(0).setText(folder.toString());
			all(shells[1], Text.class).get(1).setText("PYTHON7");
			button(shells[1], "Search", 0).notifyListeners(SWT.Selection, new Event());
		});
		// the search tells how many it found; Enter closes that message box in the middle of the screen
		Robot robot = new Robot();
		java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		robot.mouseMove(screen.width / 2, screen.height / 2);
		AtomicBoolean found = new AtomicBoolean();
		// Enter is pressed once a second until the combo lists a result. The check runs through
		// asyncExec, so its answer is read on the next round.
		MainWindow.waitFor(() -> {
			robot.delay(1000);
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
			display.asyncExec(() -> found.set(all(shells[1], Combo.class).get(0).getItemCount() > 0));
			return found.get();
		});
		display.syncExec(() -> {
			all(shells[1], Combo.class).get(0).select(0);
			// Choosing the first result and pressing Select should fill the first Text field of
			// the Setting shell with the tool's full path.
			button(shells[1], "Select", 0).notifyListeners(SWT.Selection, new Event());
		});
		String[] field = new String[1];
		MainWindow.waitFor(() -> {
			display.syncExec(() -> field[0] = all(shells[0], Text.class).get(0).getText());
			return !field[0].isEmpty();
		});
		display.syncExec(shells[0]::close);
		assertEquals(folder.resolve("python7").toString(), field[0]);
	}

	@Test
	void theQuestionAndAnswerButtonOpensThePageOfOnlineOrOfflineStudents() throws Exception {
		Button[] consult = new Button[1];
		// The Q&A button is found by its tooltip; get() throws if no button has it.
		Display.getDefault().syncExec(() -> consult[0] = all(GlobalData.xMainSWT.getShell(), Button.class).stream()
				.filter(b -> "Go to Question and Answer Page".equals(b.getToolTipText())).findFirst().get());
		assertEquals(GlobalData.URL_CONSULT_ONLINE, opens(consult[0]));
		// student2 should get the offline page. The finally block logs student1 in again, and that
		// login throws if it fails.
		LoginModel.CheckLogin("student2", "pass2");
		try {
			assertEquals(GlobalData.URL_CONSULT_OFFLINE, opens(consult[0]));
		} finally {
			CourseServerStandIn.login();
		}
	}

	@Test
	void theConsoleShowsAnErrorLineAsARedBlock() throws Exception {
		NTTextSWT[] console = new NTTextSWT[1];
		Display.getDefault().syncExec(() -> {
			console[0] = all(GlobalData.xMainSWT.getShell(), NTTextSWT.class).get(0);
			// A line that starts with ERROR_MARKER is expected to be drawn as a red pre block.
			console[0].addLine(NTTextSWT.ERROR_MARKER + "boom");
		});
		AtomicReference<Object> page = new AtomicReference<>();
		MainWindow.waitFor(() -> {
			// The script result arrives through asyncExec, so the first rounds may see null, which
			// String.valueOf turns into "null".
			Display.getDefault().asyncExec(() -> page.set(console[0].evaluate("return document.body.innerHTML;")));
			return String.valueOf(page.get()).contains("boom");
		});
		assertTrue(String.valueOf(page.get()).contains("color:red") && String.valueOf(page.get()).contains("<pre>boom</pre>"));
	}

	/** Clicks the button and gives the address it handed to the opener (src/test/bin/xdg-open). */
	private static String opens(Button button) throws Exception {
		// Deleting the file first makes any content come from this click alone; trim drops the
		// trailing newline.
		Path opened = Path.of("target/opened-urls");
		Files.deleteIfExists(opened);
		Display.getDefault().syncExec(() -> button.notifyListeners(SWT.Selection, new Event()));
		MainWindow.waitFor(() -> opened.toFile().length() > 0);
		return Files.readString(opened).trim();
	}

	/**
	 * Looks for an undisposed shell with this exact title on the display thread, and gives null if
	 * there is none.
	 */
	private static Shell shell(Display display, String title) {
		Shell[] found = new Shell[1];
		display.syncExec(() -> found[0] = Arrays.stream(display.getShells()).filter(s -> !s.isDisposed() && title.equals(s.getText()))
				.findFirst().orElse(null));
		return found[0];
	}

	/**
	 * Gives the index-th button with this text, counting from zero; it throws if there are fewer.
	 */
	private static Button button(Shell shell, String text, int index) {
		return all(shell, Button.class).stream().filter(b -> text.equals(b.getText())).toList().get(index);
	}

	/**
	 * Tutorial windows come from both toolkits: undisposed DiagnosticsShell shells from SWT plus
	 * displayable ArrowForm windows from Swing. The first tutorial step is expected to open one of
	 * each, two in all.
	 */
	private static long openTutorialWindows() {
		long[] shells = new long[1];
		Display.getDefault().syncExec(() -> shells[0] = Arrays.stream(Display.getDefault().getShells())
				.filter(s -> s instanceof DiagnosticsShell && !s.isDisposed()).count());
		return shells[0] + Arrays.stream(Window.getWindows()).filter(w -> w instanceof ArrowForm && w.isDisplayable()).count();
	}

	@Test
	void theTutorialStepsOverTheQuestionAndTheAnswerPaneThenCloses() throws Exception {
		MainWindow.select("102");
		waitForQuestionPage("Sum");
		// showNext runs on the SWT thread; it should open the two explanation windows with the
		// question browser active.
		Display.getDefault().syncExec(GlobalData.xTutorialManager::showNext);
		MainWindow.waitFor(() -> openTutorialWindows() == 2);
		assertTrue(GlobalData.xMainSWT.browser.getIsActive());
		// the question shown when the step began is read to its end
		Display.getDefault().syncExec(() -> NTBrowser.browser.execute("window.scrollTo(0, document.body.scrollHeight);"));
		// Scrolling the question to its end should move the active pane from the browser to the
		// answer pane.
		MainWindow.waitFor(() -> GlobalData.xMainFrameComponentHelper.getDownPane().getIsActive());
		assertFalse(GlobalData.xMainSWT.browser.getIsActive());
		// Finishing the step on the answer pane should close both windows, which brings the count
		// back to 0.
		Display.getDefault().syncExec(() -> GlobalData.xTutorialManager.done(GlobalData.xMainFrameComponentHelper.getDownPane()));
		MainWindow.waitFor(() -> openTutorialWindows() == 0);
		// the explanation windows are closed: another question's page still shows
		MainWindow.select("104");
		// The page of question 104, titled "Product", must still load with the tutorial closed.
		waitForQuestionPage("Product");
	}

	/** Waits until the question pane shows the page with this title, asking the main window's loop. */
	private static void waitForQuestionPage(String title) throws InterruptedException {
		// The title is read through asyncExec and is checked on the next poll.
		AtomicReference<Object> shown = new AtomicReference<>();
		MainWindow.waitFor(() -> {
			Display.getDefault().asyncExec(() -> shown.set(NTBrowser.browser.evaluate("return document.title;")));
			return title.equals(shown.get());
		});
	}
}
