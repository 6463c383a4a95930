/*
 * Fetches the course list through WebConnector and stores it on the shared GlobalData user record.
 * A failed load shows a dialog and leaves the previous list in place.
 */
package model;

import common.GlobalData;

import enumtype.Course;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import model.connector.WebConnector;

public class UserCoursesModel {

	public static void getCourses() {
		try {
			ArrayList<Course> courses = WebConnector.getCourse();
			GlobalData.xUserData.courses = courses;
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "ERROR ON LOAD COURSE : " + ex.getMessage());
			ex.printStackTrace();
		}

	}

}
