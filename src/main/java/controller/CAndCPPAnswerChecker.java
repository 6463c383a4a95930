package controller;

import common.GlobalData;

import controller.testcase.TestCase;

import enumtype.QuestionType;

import java.util.ArrayList;
import java.util.List;

import model.CourseItem;
import model.LoginModel;
import model.UserPathModel;
import model.connector.LoadAndSplitAnswer;

/**
 * Compiles C or C++ answers into one executable named after the answer, then runs that executable
 * through the inherited test-case runner.
 */
public class CAndCPPAnswerChecker extends JavaAnswerChecker
{
    /**
     * Built by setCOrCPP, which must be called before compile; otherwise addAll receives null and
     * throws a NullPointerException.
     */
    private ArrayList<String> useCommand;

    /**
     * Sets the compile command for the given file type, using the user's
     * configured commands when present.
     *
     * @param cOrCPP
     *            The file type in use ("cpp" selects g++, anything else gcc).
     */
    public void setCOrCPP(String cOrCPP)
    {
        this.useCommand = new ArrayList<String>();
        this.userPathModel = new UserPathModel(0);

        String cprecmd = this.userPathModel.select_cprecmd();
        if (cprecmd != null && !cprecmd.isEmpty())
        {
            // The pre-command comes first, with a separate "&&" element after it, so the compile
            // command follows it in the same list.
            this.useCommand.add(cprecmd);
            this.useCommand.add("&&");
        }

        String ccmd = this.userPathModel.select_ccmd();

        if (ccmd != null && !ccmd.isEmpty())
        {
            // A configured compile command replaces the gcc or g++ default entirely, and cOrCPP is
            // then ignored.
            this.useCommand.add(ccmd);
        }
        else
        {
            if (cOrCPP.equals("cpp"))
            {
                this.useCommand.add("g++");
            }
            else
            {
                this.useCommand.add("gcc");
            }
        }
    }

    /**
     * Compiles the student answer file of C or Cpp type, produce the exe file,
     * then return the compile result.
     *
     * @return int The result of compiling the C or Cpp type of student answer
     *         file.
     */
    @Override
    protected int compile() throws Exception
    {

        // -100 means there are no answer files, which is distinct from -1 when runProcess throws.
        if (this.inputFiles.isEmpty())
            return -100;

        ArrayList<String> command = new ArrayList<String>();

        command.addAll(useCommand);

        String os = System.getProperty("os.name");
        System.out.println(os);

        getDirectoryAndFileName();

        // Function questions write a main file into the student directory and compile it with the
        // answers. The output is then named "Main", and later runs execute directory/Main.
        if (GlobalData.currentCourseItem.questionType == QuestionType.coding_function)
        {
            String mainFile = LoadAndSplitAnswer.LoadFunctionCodeToStudentDirectory(GlobalData.currentCourseItem, this.directory);
            if (mainFile != null && !mainFile.isEmpty())
            {
                command.add(mainFile.trim());
                this.filename = "Main";
            }
        }

        // Null and empty entries are skipped, and names are trimmed before being passed.
        for (String file : this.inputFiles)
        {
            if (file != null && !file.isEmpty())
            {
                command.add(file.trim());
            }
        }

        // For example, directory "/tmp/s1" and filename "bmi" give "-o /tmp/s1/bmi".
        command.add("-o");
        command.add(this.directory + "/" + this.filename);

        // Stays -1 when runProcess throws; the exception is printed, not rethrown.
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
     * Runs the exe file, the result of running student answer file of C or Cpp
     * type will be produced.
     *
     * @param command
     *            COmmand list is given to be run on CLI.
     *
     * @param testCase
     *            The test case the student answer file is run against.
     *
     * @return String Result from running student answer file, this value will
     *         be used to check the correctness of student answer file.
     */
    @Override
    protected String runStudentProcess(ArrayList<String> command, TestCase testCase) throws Exception
    {
        // The incoming command is discarded and rebuilt from the directory and filename left by
        // compile.
        command = new ArrayList<String>();
        String os = System.getProperty("os.name");
        System.out.println("OS : " + os);
        if (isWindows(os))
        {
            // On Windows the executable is looked up with an .exe suffix.
            command.add(this.directory + "/" + this.filename + ".exe");
        }
        else if (isMac(os))
        {
            System.out.println("System.getenv('PATH') : " + System.getenv("PATH"));

            command.add(this.directory + "/./" + this.filename);
        }
        else
        {
            command.add(this.directory + "/" + this.filename);
        }

        return super.runStudentProcess(command, testCase);
    }

    /**
     * Runs the executable with the same per-OS paths as runStudentProcess, but uses the given
     * directory and filename instead of the fields. fullPath is not used here.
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
        else if (isMac(os))
        {
            System.out.println("System.getenv('PATH') : " + System.getenv("PATH"));

            command.add(directory + "/./" + filename);
        }
        else
        {
            command.add(directory + "/" + filename);
        }

        runOnCommandPromptProcessNoCheck(command);
    }

    /**
     * Manual run that checks two C files, then two C++ files, against the test cases of item 1
     * loaded from the server.
     */
    public static void main(String[] args)
    {
        LoginModel.CheckLogin("demo_user", "PASSWORD_PLACEHOLDER");

        CAndCPPAnswerChecker checker = new CAndCPPAnswerChecker();
        checker.setCOrCPP("c");
        checker.addInputFile("/Users/user/Desktop/elearning/code_example/c/bmi.c");
        checker.addInputFile("/Users/user/Desktop/elearning/code_example/c/isfat.c");
        CourseItem current = new CourseItem();
        int itemid = 1;

        current.testCaseInputURL = "http://elearn.example/online_test/get_input.php?iid=" + itemid;

        current.testCaseOutputURL = "http://elearn.example/online_test/get_output.php?oid=" + itemid;

        List<TestCase> testcases = LoadAndSplitAnswer.LoadContentAnswer(current);
        checker.setTestCase(testcases);
        String result = checker.check();
        System.out.println("MAIN RESULT --> " + result);

        checker = new CAndCPPAnswerChecker();
        checker.setCOrCPP("cpp");
        checker.addInputFile("/Users/user/Desktop/elearning/code_example/cpp/bmi.cpp");
        checker.addInputFile("/Users/user/Desktop/elearning/code_example/cpp/isfat.cpp");
        current = new CourseItem();
        itemid = 1;

        current.testCaseInputURL = "http://elearn.example/online_test/get_input.php?iid=" + itemid;

        current.testCaseOutputURL = "http://elearn.example/online_test/get_output.php?oid=" + itemid;

        testcases = LoadAndSplitAnswer.LoadContentAnswer(current);
        checker.setTestCase(testcases);
        result = checker.check();
        System.out.println("MAIN RESULT --> " + result);
    }

}
