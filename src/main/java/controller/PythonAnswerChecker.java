/*
 * Grades Python scripts with the Java checker's flow: compile only fills the directory and file
 * fields, returning 0 on success or -100 when that throws. For each test and for the terminal run,
 * the java command is replaced with the configured Python command, or "python" when none is set,
 * plus the script path. It then goes to the parent's timed list runner or terminal launcher, which
 * add the run argument.
 */
package controller;

import common.GlobalData;

import controller.testcase.TestCase;

import enumtype.QuestionType;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class PythonAnswerChecker extends JavaAnswerChecker {
	
	/**
	 * Hides the inherited field; the overrides below create a new model on each call, while parent
	 * methods use the inherited one.
	 */
	private UserPathModel userPathModel;
	
    /**
     * No compile step; -100 tells check to skip running when the script path cannot be split into
     * folder and name.
     */
    @Override
    public int compile() {
        try {
        	getDirectoryAndFileName();
        	return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -100;
    }
	
	@Override
    protected String runStudentProcess( ArrayList<String> command, TestCase testCase ) throws Exception {
		String os = System.getProperty("os.name");
        System.out.println("OS : "+os);
		// Uses the first input file as given, trimmed, not the absolute fullPath; function
		// questions use the generated main file instead.
		String filename = inputFiles.get(0).trim();

		if ( GlobalData.currentCourseItem.questionType == QuestionType.coding_function ) {
    		String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
    		if ( mainFile!=null && !mainFile.isEmpty() ) {
    			filename = mainFile;
    		}
		}
		
		// The incoming java command is discarded; the parent still applies the run argument,
		// timeout and output check.
		command = new ArrayList<String>();
		userPathModel = new UserPathModel(0);
        String pycmd;
        
        pycmd = userPathModel.select_pycmd();
        if ( pycmd!=null && !pycmd.isEmpty() ) command.add(pycmd);
        else command.add("python");
		command.add(filename);
		
    	return super.runStudentProcess( command, testCase );
    }
	
	@Override
	protected void runOnCommandPromptNoCheck( String directory, String filename, String fullPath ) throws Exception {
        String os = System.getProperty("os.name");
        System.out.println("OS : "+os);
        
        if ( GlobalData.currentCourseItem.questionType == QuestionType.coding_function ) {
    		String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
    		if ( mainFile!=null && !mainFile.isEmpty() ) {
    			fullPath = mainFile;
    		}
		}
        
        ArrayList<String> command = new ArrayList<String>();
        userPathModel = new UserPathModel(0);
        String pycmd;
        pycmd = userPathModel.select_pycmd();
        if ( pycmd!=null && !pycmd.isEmpty() ) command.add(pycmd);
        else command.add("python");
        command.add(fullPath);
        runOnCommandPromptProcessNoCheck(command);
	}

}
