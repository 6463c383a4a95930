/*
 * Checks how a plain TestCase compares expected lines with a program's output, with the current
 * item set once to a coding question.
 */
package controller.testcase;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.GlobalData;

import enumtype.QuestionType;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import model.CourseItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TestCaseOutputTest {

	@BeforeAll
	static void selectACodingQuestion() {
		GlobalData.currentCourseItem = new CourseItem();
		GlobalData.currentCourseItem.name = "Q1";
		GlobalData.currentCourseItem.questionType = QuestionType.coding;
	}

	/**
	 * Each line of expected becomes one expected output line; the student's output is given as
	 * UTF-8 bytes.
	 */
	private static boolean check(String expected, String studentOutput) {
		TestCase testCase = new TestCase();
		for (String line : expected.split("\n")) {
			testCase.addOutputLine(line);
		}
		return testCase.checkOutputFromStream(new ByteArrayInputStream(studentOutput.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void numbersAreComparedWithinARelativeTolerance() {
		// 2.0009 is 0.045% from 2.0 and passes, 2.0011 is 0.055% off and fails; when a line holds
		// a number, the surrounding text need not match, as BMI against bmi shows; and an expected
		// 0 allows no difference.
		assertTrue(check("2.0", "2.0009\n"));
		assertTrue(check("BMI = 22.5", "bmi: 22.50\n"));
		assertFalse(check("2.0", "2.0011\n"));
		assertFalse(check("0", "0.0001\n"));
	}

	@Test
	void textMustMatchExactlyAndLineForLine() {
		assertTrue(check("Hello\nWorld", "Hello\nWorld\n"));
		// Without numbers, case matters, and a missing or extra line fails.
		assertFalse(check("Hello", "hello\n"));
		assertFalse(check("Hello\nWorld", "Hello\n"));
		assertFalse(check("Hello", "Hello\nWorld\n"));
	}
}
