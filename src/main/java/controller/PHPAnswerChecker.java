/*
 * Grades PHP scripts with the Java checker's flow: compile only fills the directory and file
 * fields and reports 0, or -100 when that throws. Each test run replaces the incoming java command
 * with the php command and script path, then hands it to the parent's timed list runner, which
 * adds the run argument, feeds input and checks output.
 */
package controller;

import common.GlobalData;

import controller.testcase.TestCase;

import enumtype.QuestionType;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class PHPAnswerChecker extends JavaAnswerChecker {

    /**
     * Hides the inherited field; these overrides create a new one on every call to read the php
     * command, while parent methods keep using the inherited field.
     */
    private UserPathModel userPathModel;

    /**
     * No compilation happens; -100 makes check skip running when the first input has no path
     * separator or the name cannot be split.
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
    	
        // The script path is the first input file as given, trimmed; function questions swap in
        // the generated main file.
        String filename = inputFiles.get(0).trim();

		if ( GlobalData.currentCourseItem.questionType == QuestionType.coding_function ) {
    		String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
    		if ( mainFile!=null && !mainFile.isEmpty() ) {
    			filename = mainFile;
    		}
		}
		
		// The java command built by run is discarded and replaced.
		command = new ArrayList<String>();
		userPathModel = new UserPathModel(0);
        String phpcmd;
        
        phpcmd = userPathModel.select_phpcmd();
        if ( phpcmd!=null && !phpcmd.isEmpty() ) command.add(phpcmd);
        else command.add("php");
		command.add(filename);
		
    	return super.runStudentProcess( command, testCase );
    }
    
    @Override
    protected void runOnCommandPromptNoCheck( String directory, String filename, String fullPath ) throws Exception {
    	ArrayList<String> command = new ArrayList<String>();
    	
    	if ( GlobalData.currentCourseItem.questionType == QuestionType.coding_function ) {
    		String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
    		if ( mainFile!=null && !mainFile.isEmpty() ) {
    			fullPath = mainFile;
    		}
		}
        userPathModel = new UserPathModel(0);
        String phpcmd;
        phpcmd = userPathModel.select_phpcmd();
        if ( phpcmd!=null && !phpcmd.isEmpty() ) command.add(phpcmd);
        else command.add("php");
        command.add(fullPath);
        runOnCommandPromptProcessNoCheck(command);
	}
    
}
