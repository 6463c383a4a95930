/*
 * Mutable holder for a user id, user name and course list.
 */
package common;

import enumtype.Course;

import java.util.ArrayList;

public class UserData {
	public long UserID;
	public String Username;
	public ArrayList<Course> courses; 
	

}
