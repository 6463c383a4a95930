/*
 * Runs a fixed six-line robot script through RobotTestCase: the lines are collected in order, the
 * test case is given an input directory, then the script lines, and processRobot executes them.
 */
package controller.testcase.tester;

import controller.testcase.RobotTestCase;

import java.util.ArrayList;

public class RobotTestCaseTest {
	public static void main(String[] args) {
		// One entry per script command, kept in the order they are added.
		ArrayList<String> code = new ArrayList<String>(); 
		code.add("setRegionCornerTopLeftColor(255,255,0)");
		code.add("setRegionCornerButtonRightColor(255,0,255)");
		code.add("setWorkingAreaStartAt(8,31)");
		code.add("setWorkingAreaSize(500,500)");
		code.add("calculateWorkingArea()");
		code.add("X=doOCRRegion(20,300,500,100,'do OCR')");
		RobotTestCase robotTestCase = new RobotTestCase();
		robotTestCase.processTestCaseInput("C:\\Users\\student\\eclipse-workspace2\\Calulator\\src\\");
		robotTestCase.addInputLines(code);
		
		robotTestCase.processRobot();
		
	}
}
