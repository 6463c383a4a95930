/*
 * Runs JavaScript answers with the user's configured script command, or node when none is set. The
 * Java checker's process and test-case handling is reused. Nothing is compiled: compile only
 * resolves the answer's directory and file name, and runStudentProcess needs the directory for
 * function questions.
 */
package controller;

import common.GlobalData;

import controller.testcase.TestCase;

import enumtype.QuestionType;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class JSAnswerChecker extends JavaAnswerChecker
{
    private UserPathModel userPathModel;

    public JSAnswerChecker()
    {

    }

    /**
     * Nothing is compiled for JavaScript; only resolves the directory and file
     * name of the answer.
     */
    @Override
    public int compile()
    {
        try
        {
            this.getDirectoryAndFileName();
            return 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // -100 is the same code the C# and C/C++ checkers return when there is nothing to
            // compile.
            return -100;
        }

    }

    @Override
    protected String runStudentProcess(ArrayList<String> command, TestCase testCase) throws Exception
    {
        // Only the first input file is run. For function questions, the course's main code written
        // into the directory takes its place, and that file is what gets executed.
        String filename = this.inputFiles.get(0).trim();
        if (GlobalData.currentCourseItem.questionType == QuestionType.coding_function)
        {
            String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, this.directory);
            if (mainFile != null && !mainFile.isEmpty())
            {
                filename = mainFile;
            }
        }

        command = new ArrayList<String>();
        this.userPathModel = new UserPathModel(0);

        // Read from a new model on each run, so a changed setting takes effect without recreating
        // the checker.
        String jscmd = this.userPathModel.select_jscmd();

        if (jscmd != null && !jscmd.isEmpty())
        {
            command.add(jscmd);
        }
        else
        {
            command.add("node");
        }

        command.add(filename);

        return super.runStudentProcess(command, testCase);
    }

    @Override
    protected void runOnCommandPromptNoCheck(String directory, String filename, String fullPath) throws Exception
    {

        ArrayList<String> command = new ArrayList<String>();
        if (GlobalData.currentCourseItem.questionType == QuestionType.coding_function)
        {
            String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, directory);
            if (mainFile != null && !mainFile.isEmpty())
            {
                // The same substitution as in runStudentProcess, but it uses the directory passed
                // in instead of the stored one.
                fullPath = mainFile;
            }
        }

        this.userPathModel = new UserPathModel(0);

        String jscmd = this.userPathModel.select_jscmd();

        if (jscmd != null && !jscmd.isEmpty())
        {
            command.add(jscmd);
        }
        else
        {
            command.add("node");
        }

        command.add(fullPath);

        runOnCommandPromptProcessNoCheck(command);
    }
}
