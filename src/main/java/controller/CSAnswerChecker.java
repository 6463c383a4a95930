/*
 * Compiles C# answers with the user's configured compiler command, or csc when none is set, and
 * then launches the result. On Windows it runs the exe directly; elsewhere it uses mono or dotnet,
 * depending on the configured command. It extends the Java checker and reuses the inherited
 * directory, filename, inputFiles and process-running methods. compile must run before
 * runStudentProcess, because it sets directory and filename through getDirectoryAndFileName and,
 * for function questions, changes filename to Main. The configured command is read again from a
 * new UserPathModel each time it is needed.
 */
package controller;

import common.GlobalData;

import controller.testcase.TestCase;

import enumtype.QuestionType;

import java.util.ArrayList;

import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

public class CSAnswerChecker extends JavaAnswerChecker
{
    /**
     * Compiler name used when the user has configured no C# command; it is set once in the
     * constructor.
     */
    private String useCommand;

    public CSAnswerChecker()
    {
        this.useCommand = "csc";
    }

    /**
     * Compile the student answer file of C# type, produce the exe file, return
     * the compile result.
     *
     * @return int The result of compiling the C# type of student answer file.
     */
    @Override
    protected int compile() throws Exception
    {
        // With no answer files there is nothing to compile, so -100 is returned before any path is
        // resolved or command built.
        if (this.inputFiles.isEmpty())
            return -100;

        ArrayList<String> command = new ArrayList<String>();

        String os = System.getProperty("os.name");

        // A new model is created on each call, so the compiler choice follows the user's current
        // setting; a non-empty configured command replaces csc.
        this.userPathModel = new UserPathModel(0);

        String cscmd = this.userPathModel.select_cscmd();

        if (cscmd != null && !cscmd.isEmpty())
            command.add(cscmd);
        else
            command.add(this.useCommand);

        getDirectoryAndFileName();

        // For function questions the course's main code is written into the student's directory
        // and compiled with the answer files, and the output is named Main.exe so the run step
        // looks for that name.
        if (GlobalData.currentCourseItem.questionType == QuestionType.coding_function)
        {
            String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, this.directory);
            if (mainFile != null && !mainFile.isEmpty())
            {
                this.filename = "Main";
                // On Windows the output option uses the /out: form with the path in quotes; other
                // systems get the -out: form without quotes.
                if (isWindows(os))
                {
                    command.add("/out:\"" + this.directory + "/" + this.filename + ".exe" + "\"");
                }
                else
                {
                    command.add("-out:" + this.directory + "/" + this.filename + ".exe");
                }
                command.add(mainFile.trim());
            }
        }
        else
        {
            if (isWindows(os))
            {
                command.add("/out:\"" + this.directory + "/" + this.filename + ".exe" + "\"");
            }
            else
            {
                // Off Windows, for ordinary questions, an output path is added only when the
                // configured command is mcs or mono; with any other command no output option is
                // passed.
                if (cscmd != null)
                {
                    if (cscmd.equals("mcs") || cscmd.equals("mono"))
                    {
                        command.add("-out:" + this.directory + "/" + this.filename + ".exe");
                    }
                }
            }
        }

        for (String file : this.inputFiles)
        {
            if (file != null && !file.isEmpty())
            {
                command.add(file.trim());
            }
        }

        // -1 stays the result when runProcess throws, so the caller gets a failure code instead of
        // the exception.
        int compile_result = -1;
        try
        {
            compile_result = this.runProcess(command);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return compile_result;
    }

    /**
     * Run the exe file, the result of running student answer file of C# type
     * will be produced.
     *
     * @param command
     *            COmmand list is given to be run on CLI.
     * @param testCase
     *            The test case the student answer file is run against.
     * @return String Result from running student answer file, this value will
     *         be used to check the correctness of student answer file.
     */
    @Override
    protected String runStudentProcess(ArrayList<String> command, TestCase testCase) throws Exception
    {
        command = new ArrayList<String>();
        String os = System.getProperty("os.name");
        System.out.println("OS : " + os);
        if (isWindows(os))
        {
            command.add(this.directory + "/" + this.filename + ".exe");
        }
        else
        {
            String runcmd = "dotnet run --project";
            if (runcmd != null && !runcmd.isEmpty())
            {
                this.userPathModel = new UserPathModel(0);
                String cscmd = this.userPathModel.select_cscmd();
                // The mono branch runs the filename.exe that compile wrote to the directory; with
                // any other or no configured command, the answer directory is run as a dotnet
                // project.
                if (cscmd != null && (cscmd.equals("mcs") || cscmd.equals("mono")))
                {
                    command.add("mono");
                    command.add(this.directory + "/" + this.filename + ".exe");
                }
                else
                {
                    command.add("dotnet");
                    command.add("run");
                    command.add("--project");
                    command.add(this.directory);
                }
            }

        }

        return super.runStudentProcess(command, testCase);
    }

    /**
     * Builds the same launch command as runStudentProcess, but from the directory and file name
     * passed in, and hands it to runOnCommandPromptProcessNoCheck.
     */
    @Override
    protected void runOnCommandPromptNoCheck(String directory, String filename, String fullPath) throws Exception
    {
        ArrayList<String> command = new ArrayList<String>();
        String os = System.getProperty("os.name");
        System.out.println("OS : " + os);
        if (isWindows(os))
        {
            command.add(directory + "/" + filename + ".exe");
        }
        else
        {
            String runcmd = "dotnet run --project";
            if (runcmd != null && !runcmd.isEmpty())
            {
                this.userPathModel = new UserPathModel(0);
                String cscmd = this.userPathModel.select_cscmd();
                if (cscmd != null && (cscmd.equals("mcs") || cscmd.equals("mono")))
                {
                    command.add("mono");
                    command.add(directory + "/" + filename + ".exe");
                }
                else
                {
                    command.add("dotnet");
                    command.add("run");
                    command.add("--project");
                    command.add(directory);
                }
            }

        }

        runOnCommandPromptProcessNoCheck(command);
    }
}
