/*
 * Connects course items to the user interface. It shows an item's content in the main window's
 * browser and compares the program's version with the server's. Browser updates are posted with
 * Display.asyncExec so they run on the SWT UI thread. Each posted task checks GlobalData.xMainSWT
 * again, because the window may be gone by the time the task runs. The browser is returned at call
 * time, so its content may not be loaded yet when the caller receives it.
 */
package controller;

import common.GlobalData;

import enumtype.ContentType;

import java.io.IOException;

import javax.swing.JOptionPane;

import model.CourseItem;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import view.show.SetUrlableI;

public class Controller
{
    /**
     * Shows the content of the given course item in the main window's browser.
     *
     * @param current
     *            The course item to show.
     * @return The browser showing the content, or null if there is none.
     */
    public static SetUrlableI loadQuestionContent(CourseItem current)
    {

        System.out.println(current.contentType);
        // Each handled type posts a different browser action: video plays contentURL, html opens
        // contentURL, and folder shows an empty page.
        if (current.contentType == ContentType.vdo)
        {
            System.out.println("on video ..." + current.contentURL);
            Display.getDefault().asyncExec(() ->
            {
                if (GlobalData.xMainSWT == null)
                    return;
                GlobalData.xMainSWT.browser.setShowVideo(current.contentURL);
            });

            // Returned at once, before the posted task runs; null when no main window exists, and
            // in that case the task also does nothing.
            if (GlobalData.xMainSWT != null)
            {
                return GlobalData.xMainSWT.browser;
            }
            else
            {
                return null;
            }
        }
        else if (current.contentType == ContentType.html)
        {
            System.out.println("on html ..." + current.contentURL);

            Display.getDefault().asyncExec(() ->
            {
                if (GlobalData.xMainSWT == null)
                    return;
                GlobalData.xMainSWT.browser.setOpenURL(current.contentURL);
            });

            if (GlobalData.xMainSWT != null)
            {
                return GlobalData.xMainSWT.browser;
            }
            else
            {
                return null;
            }

        }
        else if (current.contentType == ContentType.folder)
        {

            System.out.println("on html ..." + current.contentURL);

            Display.getDefault().asyncExec(() ->
            {
                if (GlobalData.xMainSWT == null)
                    return;
                GlobalData.xMainSWT.browser.setShowEmptyPage();
            });

            if (GlobalData.xMainSWT != null)
            {
                return GlobalData.xMainSWT.browser;
            }
            else
            {
                return null;
            }

        }
        else if (current.contentType == ContentType.youtube)
        {

        }

        // Reached for any content type not handled above; nothing is posted to the display and no
        // browser is returned.
        return null;

    }

    public static void loadInput(String url)
    {

    }

    public static void loadOutput(String url)
    {

    }

    public static void checkAnswer()
    {
    }

    public static void loadPassCode()
    {
    }

    public static void loadInitCheck()
    {
    }

    /**
     * Compares the program version with the server's current version, exiting
     * when the server cannot be reached.
     *
     * @return true if the program is up to date.
     */
    public static boolean isProgramUpToDate() throws IOException
    {
        // A negative value from the server call is treated as a failed connection.
        double serverversion = WebConnector.getServerCurrentVersion();
        if (serverversion < 0)
        {
            // The warning goes to whichever window exists: an SWT message box over the main
            // window, or else a Swing dialog over the login frame. If neither exists, nothing is
            // shown.
            Shell shell = null;
            if (GlobalData.xMainSWT != null)
            {
                shell = GlobalData.xMainSWT.getShell();
                MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK);
                messageBox.setText("Warning");
                messageBox.setMessage("ERROR ON CONNECTING THE EPT SERVER PLEASE TRY AGAIN !!!!\n\n" + "It seems to be a problem with internet connection or the server not response please close this and try again.\nIf you login too many times please wait 5 minute and retry again.\nIf you try too many times please send email ot the EPT's support at support@helpdesk.example\nYou should capture or take  photo of this dialog and the clearly message on the cmd/terminal windows.\nHope you enjoy coding with EPT!");
                messageBox.open();

            }
            else if (GlobalData.xLoginFrame != null)
            {
                JOptionPane.showMessageDialog(GlobalData.xLoginFrame.getJFrame(), "ERROR ON CONNECTING THE EPT SERVER PLEASE TRY AGAIN !!!!\n\n" + "It seems to be a problem with internet connection or the server not response please close this and try again.\nIf you login too many times please wait 5 minute and retry again.\nIf you try too many times please send email ot the EPT's support at support@helpdesk.example\nYou should capture or take  photo of this dialog and the clearly message on the cmd/terminal windows.\nHope you enjoy coding with EPT!", "ERROR ON LOGING IN", JOptionPane.ERROR_MESSAGE);
            }

            // The program exits with status -1 once the dialog is closed, so no caller receives a
            // result when the server cannot be reached.
            System.exit(-1);
        }

        // Equal versions count as up to date: a local 2.0 against a server 2.0 returns true, and
        // against a server 2.1 returns false.
        if (GlobalData.PROGRAM_VERSION >= serverversion)
        {
            // program is up to date
            return true;
        }
        else
        {
            // program is out of date
            return false;
        }
    }

}
