/*
 * Checks answers typed for filling questions against the expected lines of the first test case,
 * and returns a P or X for each item. setInputFiles and setTestCase must both be called before
 * check. Each outcome after the test-data checks logs pass or fail with the raw answer and the
 * time since GlobalData.starttime. It then resets that start time, so the next attempt is timed
 * from that point. A full pass fetches a passcode from the server, shows it and stores it on the
 * current course item; a failure plays a sound.
 */
package controller;

import common.GlobalData;
import common.UIUtils;

import controller.testcase.TestCase;

import enumtype.QuestionType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.connector.WebConnector;

public class FillingAnswerChecker
{

    protected List<String> inputAnswers;
    protected List<TestCase> testCases;
    /**
     * Raw input as typed, kept for the result log even when it has been split into several
     * answers.
     */
    String answer = "";

    public FillingAnswerChecker()
    {
    }

    /**
     * Gets the input answer, saves it as the list of answers used when
     * checking the result.
     *
     * @param inputAnswer
     *            The String input by user.
     */
    public void setInputFiles(String inputAnswer)
    {
        // Filling questions take the whole text as one answer. Other types split it on commas, so
        // "3, 5" becomes "3" and " 5", and the items are trimmed later when compared. The list
        // from the split has a fixed size.
        if (GlobalData.currentCourseItem.questionType == QuestionType.filling)
        {
            this.inputAnswers = new ArrayList<String>();
            this.inputAnswers.add(inputAnswer);
        }
        else
        {
            this.inputAnswers = Arrays.asList(inputAnswer.split(","));
        }

        answer = inputAnswer;
    }

    /**
     * Gets the test cases, then saves them.
     *
     * @param testCase
     *            The test cases.
     */
    public void setTestCase(List<TestCase> testCase)
    {
        this.testCases = testCase;
    }

    /**
     * Check the student input result with result from the test case file.
     *
     * @return String The state of each student answer, 'P' or 'X', or a
     *         message when the answer count does not match.
     */
    public String check()
    {
        // check have enough answer ???
        if (testCases.size() <= 0)
        {
            // error
            return "ERROR TEST CASE NO LINE! [CODE 100]";
        }

        // Only the first test case is used; its output lines are the expected answers, one per
        // item.
        if (testCases.get(0).getOutputLines().size() <= 0)
        {
            // error
            return "ERROR TEST CASE NO LINE! [CODE 101]";
        }

        int SIZE_OF_ANSWER = testCases.get(0).getOutputLines().size();

        System.out.println("Student Input Size :" + this.inputAnswers.size() + " Real Answer Want to see : " + SIZE_OF_ANSWER);

        // A count mismatch is logged as a fail and returns a message without comparing any item.
        // For example, two expected lines with the input "7" give the too-few message. A filling
        // question always has one answer, so it passes this check only when exactly one line is
        // expected.
        if (this.inputAnswers.size() < SIZE_OF_ANSWER)
        {
            // send log result
            try
            {
                long duration = System.currentTimeMillis() - GlobalData.starttime;
                WebConnector.addResultLog(GlobalData.currentCourseItem.id, "fail", answer, Long.toString(duration));
                GlobalData.starttime = System.currentTimeMillis();
            }
            catch (IOException ee)
            {

                ee.printStackTrace();
            }
            return "Please fill complete answer [TOO LESS ANSWER ] (use comma , to seperate the answer ) ";
        }
        else if (this.inputAnswers.size() > SIZE_OF_ANSWER)
        {
            // send log result
            try
            {
                long duration = System.currentTimeMillis() - GlobalData.starttime;
                WebConnector.addResultLog(GlobalData.currentCourseItem.id, "fail", answer, Long.toString(duration));
                GlobalData.starttime = System.currentTimeMillis();
            }
            catch (IOException ee)
            {

                ee.printStackTrace();
            }

            return "Too much answer (this question require ans " + SIZE_OF_ANSWER + " items. )";
        }

        // Every slot is filled with "-" first and then overwritten by the loop below.
        String[] result_val = new String[SIZE_OF_ANSWER];
        Arrays.fill(result_val, "-");

        System.out.println("Check Student Fill...");
        System.out.println("testcase size : " + SIZE_OF_ANSWER);

        int passCount = 0;
        for (int j = 0; j < SIZE_OF_ANSWER; j++)
        {
            System.out.print("j=" + j + " ");
            System.out.println("Student Input :" + this.inputAnswers.get(j));

            String out_tmp = "-";
            // Both sides are trimmed, so spaces at the ends are ignored, but case and inner spaces
            // must match exactly. For example, expected "3" and "5" with the input "3, 6" give P
            // then X, which returns "PX".
            if (this.inputAnswers.get(j).trim().equals(this.testCases.get(0).getOutputLines().get(j).trim()))
                out_tmp = "P";
            else
                out_tmp = "X";

            if (out_tmp.equals("P"))
                passCount += 1;

            result_val[j] = out_tmp;
        }

        System.out.println(Arrays.toString(result_val));
        // Only a full match counts as a pass; a single X logs a fail and plays the wrong sound.
        if (passCount == SIZE_OF_ANSWER)
        {
            // show pass code
            String code = this.getPassCode();

            // send log result
            try
            {
                long duration = System.currentTimeMillis() - GlobalData.starttime;
                WebConnector.addResultLog(GlobalData.currentCourseItem.id, "pass", answer, Long.toString(duration));
                GlobalData.starttime = System.currentTimeMillis();
            }
            catch (IOException ee)
            {

                ee.printStackTrace();
            }
            if (GlobalData.xMainFrameComponentHelper != null)
            {
                // An empty code means the passcode request failed; the message is shown instead,
                // and the stored passcode is left unchanged.
                GlobalData.xMainFrameComponentHelper.showPasscode(code.isEmpty() ? "ERROR! NO PASSCODE" : code);
            }

            if (GlobalData.currentCourseItem != null && !code.isEmpty())
            {
                GlobalData.currentCourseItem.passcode = code;
            }

        }
        else
        {
            // send log result
            try
            {
                long duration = System.currentTimeMillis() - GlobalData.starttime;
                WebConnector.addResultLog(GlobalData.currentCourseItem.id, "fail", answer, Long.toString(duration));
                GlobalData.starttime = System.currentTimeMillis();
            }
            catch (IOException ee)
            {

                ee.printStackTrace();
            }
            UIUtils.playSound("wrong");
        }

        String result = "";
        for (int i = 0; i < result_val.length; i++)
        {
            result += result_val[i];
        }

        return result;
    }

    public String getPassCode()
    {
        // Returns an empty string when the server request throws IOException, and check treats
        // that as having no passcode.
        String code = "";
        try
        {
            code = WebConnector.genPasscodeFromContentID(GlobalData.currentCourseItem.id);

        }
        catch (IOException ee)
        {
            ee.printStackTrace();
        }

        return code;
    }
}
