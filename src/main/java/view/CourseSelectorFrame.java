/*
 * Builds an SWT panel that first asks the Controller whether the program is up to date, and exits
 * the process after showing a message if that check throws. An outdated program gets a single
 * button that opens a download page in a web browser. A current one gets a label, a read-only
 * combo filled from the user's course list in GlobalData, and an OK button. Choosing a course
 * stores it in GlobalData.currentCourse, reports it to the web server with the user token,
 * confirms it in a message box and closes the parent shell.
 */
package view;

import common.GlobalData;
import common.UIUtils;

import controller.Controller;

import enumtype.Course;

import java.io.IOException;

import model.LoginModel;
import model.UserCoursesModel;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;

public class CourseSelectorFrame extends Composite {

	private Composite contentPane;
	/**
	 * Set only by okBtnClick, so it stays null until a course has been chosen.
	 */
	private Course selectedCourse ;
	private Combo comboCourse;
	/**
	 * Kept so the constructor can size this panel to the parent, and okBtnClick can later close
	 * the shell.
	 */
	private Composite XparentComposite;
	private Shell xParentShell;


	public CourseSelectorFrame(Composite parentComposite ,Shell parentShell) {
		super(parentComposite, SWT.NONE);
		this.setLayoutData(new BorderLayout(0, 0));
		XparentComposite=parentComposite;
		xParentShell=parentShell;
		boolean isUptodate=false;
		try {
			// An IOException here ends the program once the message box is dismissed, so the
			// layout code below runs only after a successful check.
			if(!Controller.isProgramUpToDate()){
				isUptodate=false;
			}else{
				isUptodate=true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			MessageBox messageBox = new MessageBox(this.getShell(), SWT.OK | SWT.ICON_INFORMATION);
		    messageBox.setText("Problem when check version !");
		    messageBox.setMessage("Problem when check version !\r\n\r\n" +e.getMessage());
		    messageBox.open();
		    System.exit(0);
		}
		// Match the parent's current size.
		setBounds(0, 0, XparentComposite.getSize().x, XparentComposite.getSize().y);
		contentPane = this;
		if(!isUptodate){
			RowLayout layout = new RowLayout();
            layout.wrap = true;
            layout.type = SWT.VERTICAL;
            contentPane.setLayout(layout);
			Button openWebLoadNewVersion=new Button(contentPane, SWT.BORDER);
			openWebLoadNewVersion.setText("This Program is not Updated. Click Here to Download Lastest Version.");
			// Resize the shell once the button exists so the whole label is shown.
			xParentShell.pack();
	        openWebLoadNewVersion.addSelectionListener(new SelectionListener() {
	        	public void widgetSelected(SelectionEvent event) {
                    UIUtils.openWebBrowserFromURL("http://downloads.example/online_test/download/");
	        	}
	        	public void widgetDefaultSelected(SelectionEvent event) {
	        	}
	        });
		}
		else{
			redraw();
			RowLayout layout = new RowLayout();
            layout.wrap = true;
            layout.type = SWT.VERTICAL;
            contentPane.setLayout(layout);
            Label label = new Label(contentPane, SWT.NONE);
            label.setText("Please Select Your Course --> ");

            comboCourse = new Combo(contentPane, SWT.READ_ONLY | SWT.BORDER);
            // This may log in and fetch courses before filling the combo, so the constructor can
            // block on the network here.
            loadCourses(comboCourse);

            Button okButton = new Button(contentPane, SWT.BORDER);
            okButton.setText("OK");
			// Packed after all three widgets are added so the shell fits them.
			xParentShell.pack();
            okButton.addSelectionListener(new SelectionListener() {
    	        public void widgetSelected(SelectionEvent event) {
    	        	okBtnClick();
    	        }
    	        public void widgetDefaultSelected(SelectionEvent event) {
    	        }
    	     });
            comboCourse.addKeyListener(new KeyListener(){

				@Override
				public void keyReleased(KeyEvent arg0) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
					// Only the keypad Enter key matches; the main Enter key has a different key
					// code and does nothing here.
					if(e.keyCode==SWT.KEYPAD_CR){
						okBtnClick();						
					}
				}
            })
            ;
            
		}
		this.setVisible(true);
	}

	/**
	 * Returns null until okBtnClick has run with a non-empty course list.
	 */
	public Course getSelectedCourse() {
		return selectedCourse;
	}
	private void okBtnClick() {
		System.out.println(comboCourse.getSelectionIndex());
		// with no courses there is nothing to choose
		if (GlobalData.xUserData.courses.isEmpty()) return;
		
		// A -1 index is not expected here, because loadCourses preselects the first entry and the
		// read-only combo cannot be cleared.
		if (comboCourse.getSelectionIndex() != -1) {
	    	   // loadCourses added entry i from courses.get(i), so a selection index of 2 picks
	    	   // the third course in the list.
	    	   selectedCourse =GlobalData.xUserData.courses.get(comboCourse.getSelectionIndex());
		}

		else{
			selectedCourse =GlobalData.xUserData.courses.get(0);
		}
		GlobalData.currentCourse =selectedCourse;

		//update user select course to webserver
		try {
			// A failed update is only printed, so the local choice stands and the shell still
			// closes.
			WebConnector.updateUserTokenCourse(GlobalData.xUserToken,selectedCourse.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(GlobalData.DEBUG_MODE){
			// The token value itself is never printed, only whether one is set.
			System.out.println(">>>xUserToken = "+(GlobalData.xUserToken != null ? "***" : null));
		}

		System.out.println( GlobalData.currentCourse );
		if(GlobalData.DEBUG_MODE){
			System.out.println("Close Shell Course Selector");
		}
		if ( xParentShell!= null){
			MessageBox messageBox = new MessageBox(this.getShell(), SWT.OK | SWT.ICON_INFORMATION);
			messageBox.setText("Your current course is " + GlobalData.currentCourse + ".");
			messageBox.setMessage("Your current course is " + GlobalData.currentCourse	+ ".");
			messageBox.open();
			if(GlobalData.DEBUG_MODE) System.out.println("hahaha");
			// syncExec runs the close on the UI thread and waits for it to finish. It starts only
			// after the modal message box has returned.
			Display.getDefault().syncExec( new Runnable()   {
		         @Override
				public void run ()   {
		        	 if(GlobalData.DEBUG_MODE) System.out.println("Close Shell Course Selector");
		        	 xParentShell.close(); // close window 
		         }
			} );
		}
	}
	/**
	 * load all courses into the list
	 */
	private void loadCourses(Combo comboCourse) {
		  //fetch the user's courses if they are not loaded yet
		if (GlobalData.xUserData==null  || GlobalData.xUserData.courses==null){
			// no account is kept in the code: the settings name one
			if (GlobalData.xUserData==null ) LoginModel.CheckLogin(System.getProperty("LOGIN_USERNAME"), System.getProperty("LOGIN_PASSWORD"));
			// This runs whenever the course list is missing, and only after a login attempt if no
			// user data existed. The loop below assumes both are then present.
			UserCoursesModel.getCourses();
		}		
		 for (int i = 0; i < GlobalData.xUserData.courses.size(); ++i) {
	    	   comboCourse.add(GlobalData.xUserData.courses.get(i).toString());
		 }
		 // With no courses, nothing is selected and okBtnClick does nothing.
		 if (GlobalData.xUserData.courses.size()>0) comboCourse.select(0);
		
	}

}
