/*
 * Loads a robot script file line by line as UTF-8 and runs it through RobotTestCase; if the file
 * cannot be opened, the stack trace is printed and an empty script is still processed.
 */
package controller.testcase.tester;

import controller.testcase.RobotTestCase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

public class RobotTestCaseTest2 {
	public static void main(String[] args) {
		ArrayList<String> code = new ArrayList<String>(); 
		File f = new File("C:\\Users\\student\\Documents\\EPT_LEARNING_SYSTEM\\EPT_LAB_SWT_01\\testcase\\basic_gui_02.eptrobot");
		 
		try {
			Scanner sc = new Scanner(f, "utf-8");
			// hasNext skips whitespace, so trailing blank lines at the end of the file are not
			// read.
			while(sc.hasNext()){
				code.add(sc.nextLine());
			}
			sc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		RobotTestCase robotTestCase = new RobotTestCase();
		robotTestCase.addInputLines(code);
		
		robotTestCase.processRobot();
		
	}
}
