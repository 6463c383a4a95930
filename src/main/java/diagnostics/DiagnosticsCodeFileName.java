/*
 * Checks that every submitted file path follows the naming rule: exactly one dot, only letters,
 * digits and underscore in the file name, and hyphen and dot also allowed in folder names. Paths
 * are checked in order and the first violation stops the check. It leaves a message in
 * errorMessage and the offending character in errorOnWhat, which getHTMLExplain embeds in the
 * dialog text.
 */
package diagnostics;

import common.Util;

import enumtype.OS;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class DiagnosticsCodeFileName extends DiagnosticsBase{
	private ArrayList<String> filenames;
	private String errorMessage = "";
	private String errorOnWhat = "";
	@Override
	public void setDataForCheck(Object[] args) {
		super.setDataForCheck(args);
		if(args == null || args.length == 0) {
			throw new InvalidParameterException("on DiagnosticsCodeFileName not set parametersForChecking (via calling setDataForCheck(Object[] args))");
		}
		filenames = new ArrayList<String>();
		for(int i =0;i<args.length;i++) {
			if(args[i] instanceof String) {
				filenames.add((String)args[i]);
			}else {
				throw new InvalidParameterException("All element must be String");
			}
		}
	}
	@Override
	public boolean check() {
		if(filenames == null || filenames.size() == 0) {
			throw new InvalidParameterException("on DiagnosticsCodeFileName not set parametersForChecking (via calling setDataForCheck(Object[] args))");
		}
		errorMessage = "";
		for(int i = 0;i<filenames.size();i++) {
			String filename = filenames.get(i);
			// Split on the dot regex: "abc.java" gives two parts, "abc" or "abc." gives one part
			// (no extension), and "a.b.java" or a dot in any folder gives three or more and fails.
			String[] splitByDot = filename.split("\\.");
			if(splitByDot.length <= 1) {
				errorMessage = "not have filename extension";
				return false;
			}
			if(splitByDot.length > 2) {
				errorMessage = "not more than one '.' : the naming should not use '.' for programming (in both folder name and file name) " + filenames.get(i);
				return false;
			}
			// The extension is printed but not compared against anything.
			String extension = splitByDot[1];
			System.out.println("file name extension " + extension);
			String[] splitByPathSeperator = null;
			String sep = "/"; //Mac and UN*X
			int startCheck = 0;
			// On Windows the separator is a single backslash, escaped for the regex, and element 0
			// is skipped: C:\work\Lab1\Hello.java becomes "C:", "work", "Lab1", "Hello", and only
			// "work" and "Lab1" are checked as folders.
			if(Util.getOS() == OS.Windows) {
				sep= "\\\\";
				startCheck = 1;
			}
			splitByPathSeperator = splitByDot[0].split(sep);
			for(int j = startCheck;j<splitByPathSeperator.length - 1;j++) {
				// check each folder name in the path
				boolean valid = isValidChar(splitByPathSeperator[j],true);
				if(!valid) {
					errorMessage = "Invalid charactor in filename (Naming convention ) " + filenames.get(i);
					return false;
				}
			}
			//check filename 
			boolean valid = isValidChar(splitByPathSeperator[splitByPathSeperator.length - 1],false);
			if(!valid) {
				errorMessage = "Invalid charactor in filename (Naming convention ) " + filenames.get(i);
				return false;
			}
		}
		
		return true;
	}
	private boolean isValidChar(String text,boolean isFolder) {
		String valid = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.";
		if(isFolder == false) {
			valid =  "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";
		}
		for(int i = 0;i<text.length();i++) {
			boolean isValid = false;
			for(int j = 0;j<valid.length();j++) {
				if(text.charAt(i) == valid.charAt(j)) {
					isValid = true;
					break;
				}
			}
			if(!isValid) {
				// The first bad character is quoted for the dialog; for example, a space gives "'
				// '".
				errorOnWhat = "'" + text.charAt(i) + "'";
				return false;
			}
			
		}
		return true;
	}
	@Override
	public String getHTMLExplain() {

		return "<h1>File naming best practices : </h1>" + 
				"<ol>" + 
				"<li>Files should be named consistently</li>\r\n" + 
				"<li>Files should be named in English (Thai or Chinese are not expected)</li>\r\n" + 
				"<li>File names should be short but descriptive (<25 characters) </li>\r\n" + 
				"<li>Avoid special characters or spaces in a file name</li>\r\n" + 
				"<li>Use capitals and underscores instead of periods ('.') or spaces (' ') or slashes ('\\','//')</li>\r\n" + 
				"<li>Avoid special characters, such as:  <code>~ ! @ # $ % ^ & * ( ) ` ; : < > ? . , [ ] { } \' \" | </code></li>" + 
				"<li>In JAVA , C# filename should same as public class contains in the file.</li>\r\n" + 
				"<li>Files should be named same as the question name for searching convenient </li>\r\n" + 
				"<li>ชื่อ file และ folder ห้ามมีตัวอักษรอื่นในนอกเหนือจาก <br>"
				+ "\t\tFolder ==> abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-. <br>" + 
				"\t\tFile ==> abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_</li></ol>" + 
				"<br><br><span style='color:red;font-size:18pt;margin:20px'> <code>" + errorMessage + "</code> </span>" +
				"<br>" + 
				"<br>Your name contains .... <br>" + 
				"<br>" +
				"<div style = 'border: 1px solid black '>"+
				"<pre color:red;font-size:36pt;margin:36px;>" + errorOnWhat + "</pre>" +
				"</div>"
				+ "<br>" + "<br>";
	}

	
	
	
	
}
