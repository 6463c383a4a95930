/*
 * Builds the list of test cases for the course item currently held in GlobalData. For SQL,
 * graphics, read-file, write-file and GUI coding questions, the generic cases loaded by
 * LoadAndSplitAnswer are rewrapped into the matching TestCase subclass, copying each case's input
 * and output lines in order. For any other question type the loaded list is returned unchanged.
 */
package controller.testcase;

import common.GlobalData;

import enumtype.QuestionType;

import java.util.ArrayList;
import java.util.List;

import model.connector.LoadAndSplitAnswer;

public class TestCaseFactory {
	public static List<TestCase> loadTestCase() {
		// GlobalData.currentCourseItem must be set before this call, because it is passed here and
		// its questionType is read below.
		List<TestCase> testCases = LoadAndSplitAnswer.LoadContentAnswer(GlobalData.currentCourseItem);
		if (GlobalData.currentCourseItem.questionType == QuestionType.coding_SQL) {
			// The new list is presized to the loaded count and filled in the same order, so result
			// case i carries the lines of loaded case i. Each branch below repeats this copy loop
			// and changes only the subclass.
			List<TestCase> xtestCases = new ArrayList<>(testCases.size());
			for (int i = 0; i < testCases.size(); i++) {
				SQLTestCase sqltestCaseOne = new SQLTestCase();
				sqltestCaseOne.addInputLines(testCases.get(i).getInputLines());
				sqltestCaseOne.addOutputLines(testCases.get(i).getOutputLines());
				xtestCases.add(sqltestCaseOne);
			}
			testCases = xtestCases;

		} else if (GlobalData.currentCourseItem.questionType == QuestionType.coding_graphics) {
			List<TestCase> xtestCases = new ArrayList<>(testCases.size());
			for (int i = 0; i < testCases.size(); i++) {
				GraphicsTestCase xGraphicsTestCase = new GraphicsTestCase();
				xGraphicsTestCase.addInputLines(testCases.get(i).getInputLines());
				xGraphicsTestCase.addOutputLines(testCases.get(i).getOutputLines());
				xtestCases.add(xGraphicsTestCase);
			}
			testCases = xtestCases;

		} else if (GlobalData.currentCourseItem.questionType == QuestionType.coding_readfile) {
			List<TestCase> xtestCases = new ArrayList<>(testCases.size());
			for (int i = 0; i < testCases.size(); i++) {
				FileInputTestCase readfileTestcase = new FileInputTestCase();
				readfileTestcase.addInputLines(testCases.get(i).getInputLines());
				readfileTestcase.addOutputLines(testCases.get(i).getOutputLines());
				xtestCases.add(readfileTestcase);
			}
			testCases = xtestCases;

		}

		else if (GlobalData.currentCourseItem.questionType == QuestionType.coding_writefile) {
			List<TestCase> xtestCases = new ArrayList<>(testCases.size());
			for (int i = 0; i < testCases.size(); i++) {
				FileOutputTestCase writefileTestcase = new FileOutputTestCase();
				writefileTestcase.addInputLines(testCases.get(i).getInputLines());
				writefileTestcase.addOutputLines(testCases.get(i).getOutputLines());
				xtestCases.add(writefileTestcase);
			}
			testCases = xtestCases;

		}

		else if (GlobalData.currentCourseItem.questionType == QuestionType.coding_GUI) {
			List<TestCase> xtestCases = new ArrayList<>(testCases.size());
			for (int i = 0; i < testCases.size(); i++) {
				RobotTestCase robotTestCase = new RobotTestCase();
				robotTestCase.addInputLines(testCases.get(i).getInputLines());
				robotTestCase.addOutputLines(testCases.get(i).getOutputLines());
				xtestCases.add(robotTestCase);
			}
			testCases = xtestCases;

		}

		// Either the loaded list itself or its rewrapped copy.
		return testCases;
	}
}
