/*
 * Runs GUI and image questions against real windows, so a display is needed. check compiles
 * CALCULATOR for item 112 with a chosen expression and lets the checker drive it through the
 * item's robot script, while run feeds script lines straight to a RobotTestCase with no program
 * and empty input. GlobalData is set once in logIn and shared by all tests.
 */
package controller.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;
import common.Util;

import controller.JavaAnswerChecker;

import enumtype.Course;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.CourseServerStandIn;

/**
 * GUI questions: the robot script of the test case drives the student's window.
 */
class GuiQuestionTest {
	/** The calculator the stand-in's question asks for; SUM is what Add shows and prints. */
	private static final String CALCULATOR = "import java.awt.*;\nimport java.awt.event.*;\nimport javax.swing.*;\n"
			+ "public class Calculator {\n\tpublic static void main(String[] args) {\n\t\tSwingUtilities.invokeLater(() -> {\n"
			+ "\t\t\tJFrame frame = new JFrame(\"Calculator\");\n\t\t\tJPanel area = new JPanel(null);\n"
			+ "\t\t\tarea.setPreferredSize(new Dimension(420, 320));\n"
			+ "\t\t\tJPanel red = new JPanel();\n\t\t\tred.setBackground(Color.RED);\n\t\t\tred.setBounds(0, 0, 8, 8);\n"
			+ "\t\t\tJPanel green = new JPanel();\n\t\t\tgreen.setBackground(Color.GREEN);\n\t\t\tgreen.setBounds(400, 300, 8, 8);\n"
			+ "\t\t\tJTextField a = new JTextField();\n\t\t\ta.setBounds(40, 40, 120, 30);\n"
			+ "\t\t\tJTextField b = new JTextField();\n\t\t\tb.setBounds(200, 40, 120, 30);\n"
			+ "\t\t\tJButton add = new JButton(\"Add\");\n\t\t\tadd.setBounds(40, 100, 100, 30);\n"
			+ "\t\t\tJTextField result = new JTextField();\n\t\t\tresult.setBounds(40, 160, 200, 40);\n"
			+ "\t\t\tresult.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));\n\t\t\tresult.setBackground(Color.WHITE);\n"
			+ "\t\t\tadd.addActionListener(e -> {\n\t\t\t\tint x = Integer.parseInt(a.getText()), y = Integer.parseInt(b.getText());\n"
			+ "\t\t\t\tresult.setText(String.valueOf(SUM));\n\t\t\t\tSystem.out.println(SUM);\n\t\t\t});\n"
			+ "\t\t\tfor (JComponent c : new JComponent[] { red, green, a, b, add, result }) area.add(c);\n"
			+ "\t\t\tarea.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK), \"quit\");\n"
			+ "\t\t\tarea.getActionMap().put(\"quit\", new AbstractAction() {\n\t\t\t\tpublic void actionPerformed(ActionEvent e) { System.exit(0); }\n\t\t\t});\n"
			+ "\t\t\tframe.setContentPane(area);\n\t\t\tframe.pack();\n\t\t\tframe.setLocation(200, 150);\n\t\t\tframe.setVisible(true);\n"
			+ "\t\t});\n\t}\n}\n";

	@BeforeAll
	static void logIn() throws Exception {
		CourseServerStandIn.login();
		GlobalData.isMuteSound = true;
		GlobalData.currentCourse = Course.J103;
	}

	/**
	 * replace swaps every SUM in the source, and SUM occurs only in the Add handler, e.g. "x + y"
	 * makes it show and print x + y.
	 */
	private static String check(Path folder, String sum) throws Exception {
		GlobalData.currentCourseItem = CourseServerStandIn.item("112");
		JavaAnswerChecker checker = new JavaAnswerChecker();
		checker.addInputFile(Files.writeString(folder.resolve("Calculator.java"), CALCULATOR.replace("SUM", sum)).toString());
		checker.setTestCase(TestCaseFactory.loadTestCase());
		return checker.check();
	}

	@Test
	void theRightProgramPassesAndAWrongOneFails(@TempDir Path right, @TempDir Path wrong) throws Exception {
		// Separate temporary folders keep the two compiled programs apart.
		assertEquals("P", check(right, "x + y"));
		assertEquals("X", check(wrong, "x - y"));
	}

	/**
	 * Script lines become input lines and standard input is empty; the result is whether every
	 * check in the script passed.
	 */
	private static boolean run(String... script) {
		RobotTestCase testCase = new RobotTestCase();
		for (String line : script) {
			testCase.addInputLine(line);
		}
		return testCase.checkOutputFromStream(new ByteArrayInputStream(new byte[0]));
	}

	@Test
	void theWorkingAreaIsFoundByItsCornersAndScriptPointsAreScaledIntoIt() throws Exception {
		// With no red and green corner markers on screen the working area cannot be found.
		assertFalse(run("calculateWorkingArea()"), "no corner markers on screen");
		// One-element arrays let the event-thread code and the mouse listener hand values back to
		// the test.
		JFrame[] frame = new JFrame[1];
		Point[] dragged = new Point[2];
		SwingUtilities.invokeAndWait(() -> {
			JPanel area = new JPanel(null);
			area.setBackground(Color.WHITE);
			area.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					dragged[0] = e.getPoint();
				}

				public void mouseReleased(MouseEvent e) {
					dragged[1] = e.getPoint();
				}
			});
			// Each box is x, y, size and RGB colour: red marks the top-left corner at (0, 0),
			// green the bottom-right at (200, 150), and the 10-pixel blue box covers (95, 70) to
			// (105, 80).
			int[][] boxes = { { 0, 0, 8, 0xFF0000 }, { 200, 150, 8, 0x00FF00 }, { 95, 70, 10, 0x0000FF } };
			for (int[] box : boxes) {
				JPanel p = new JPanel();
				p.setBackground(new Color(box[3]));
				p.setBounds(box[0], box[1], box[2], box[2]);
				area.add(p);
			}
			frame[0] = new JFrame("corners");
			frame[0].setContentPane(area);
			frame[0].setBounds(300, 200, 260, 220);
			frame[0].setVisible(true);
		});
		// Gives the frame time to appear and paint before the screen is read.
		Thread.sleep(2500);
		// Script coordinates span 400 by 300 while the markers lie 200 by 150 apart on screen, so
		// every script point is halved: (200, 150) lands on (100, 75) inside the blue box, and
		// (100, 150) lands on (50, 75), which is white.
		String[] area = { "setWorkingAreaStartAt(0, 0)", "setWorkingAreaSize(400, 300)", "calculateWorkingArea()" };
		assertTrue(run(area[0], area[1], area[2], "checkColorAt(\"200\", \"150\", \"0\", \"0\", \"255\", \"blue in the middle\")"));
		assertFalse(run(area[0], area[1], area[2], "checkColorAt(\"100\", \"150\", \"0\", \"0\", \"255\", \"white on the left\")"));
		// The drag from (100, 100) to (300, 200) is halved to (50, 50) and (150, 100) in panel
		// coordinates, which the listener recorded.
		assertTrue(run(area[0], area[1], area[2], "dragMouseStartAndEnd(\"100\", \"100\", \"300\", \"200\", \"drag\")"));
		assertEquals(new Point(50, 50), dragged[0]);
		assertEquals(new Point(150, 100), dragged[1]);
		SwingUtilities.invokeAndWait(frame[0]::dispose);
	}

	@Test
	void imagesWithAnAlphaChannelAreComparedByTheirColours(@TempDir Path folder) {
		// Both images start fully transparent; the server image gets one opaque red pixel, so 15
		// of its 16 pixels still match.
		BufferedImage student = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		BufferedImage server = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		server.setRGB(0, 0, 0xFFFF0000);
		assertEquals(15 / 16.0, Util.compareImage(student, server, new BufferedImage[1]));
		GraphicsTestCase graphics = new GraphicsTestCase();
		graphics.addInputLine(folder.resolve("square.png").toString());
		assertEquals(15 / 16.0, graphics.compare(student, server));
	}

	@Test
	void scriptsSkipCommentsFailChecksOfUnsetValuesAndSendInputAtOnce() {
		// Lines starting with # and blank lines are skipped, and setData assigns x for the
		// following check.
		assertTrue(run("# a comment", "", "x = setData('a')", "checkText(x, 'a', 'set')"));
		// setData of an unset name does not fail, but checking that unset name does.
		assertTrue(run("setData(nothing)"));
		assertFalse(run("checkText(nothing, 'a', 'never set')"));
		ByteArrayOutputStream input = new ByteArrayOutputStream();
		RobotTestCase testCase = new RobotTestCase();
		testCase.addInputLine("sendInputStreamText('42', 'the answer')");
		// sendInputStreamText writes the text followed by the line separator to the stream given
		// through setInputStream.
		testCase.setInputStream(input);
		testCase.checkOutputFromStream(new ByteArrayInputStream(new byte[0]));
		assertEquals("42" + System.lineSeparator(), input.toString());
	}

	@Test
	void textChecksAreStrictOrLooseAndCompareNumbersByValue() {
		// The loose check trims spaces and the strict one does not, yet numbers compare by value
		// in both: 42.0001 matches 42, and 43 does not match 42 even loosely.
		assertTrue(run("x = setData(' hello ')", "checkTextLoose(x, 'hello', 'trimmed')"));
		assertFalse(run("x = setData(' hello ')", "checkText(x, 'hello', 'as it is')"));
		assertTrue(run("x = setData('42.0001')", "checkText(x, '42', 'a number')"));
		assertFalse(run("x = setData('43')", "checkTextLoose(x, '42', 'another number')"));
	}
}
