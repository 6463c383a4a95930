/*
 * Flags student output lines that end in a tab or space, only for the course item named "EB_7".
 * One shared instance keeps a first-run flag: after one failure is reported, later checks pass
 * until reset is called, so the dialog appears once per reset. check also renders every line as
 * HTML with whitespace made visible, and getHTMLExplain places that rendering in the dialog.
 */
package diagnostics;

import common.GlobalData;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class DiagnosticsEndWithWhiteSpace extends DiagnosticsBase{
	private ArrayList<String> studentOutputLine;
	private String textToShow = "";
	private boolean isRunFirstTime = true;
	private static DiagnosticsEndWithWhiteSpace instance ;
	private DiagnosticsEndWithWhiteSpace(){
		
	}
	public static DiagnosticsEndWithWhiteSpace getInstance() {
		if(instance == null) {
			instance = new DiagnosticsEndWithWhiteSpace();
		}
		return instance;
	}
	public void reset() {
		isRunFirstTime = true;
	}
	public boolean validQuestion() {
		if(GlobalData.currentCourseItem.name.equals("EB_7")) {
			return true;
		}
		return false;
	}
	
	@Override
	public void setDataForCheck(Object[] args) {
		// For other items the data is ignored and nothing is stored; check then returns true
		// before reading studentOutputLine.
		if(!GlobalData.currentCourseItem.name.equals("EB_7")) {
			//กำหนดเพาะข้อ EB7 
			return;
		}
		super.setDataForCheck(args);
		if(args == null || args.length == 0) {
			throw new InvalidParameterException("on DiagnosticsCodeFileName not set parametersForChecking (via calling setDataForCheck(Object[] args))");
		}
		studentOutputLine = new ArrayList<String>();
		for(int i =0;i<args.length;i++) {
			if(args[i] instanceof String) {
				studentOutputLine.add((String)args[i]);
			}else {
				throw new InvalidParameterException("All element must be String");
			}
		}
	}
	@Override
	public boolean check() {
		//check เฉพาะข้อ EB_7
		if(!GlobalData.currentCourseItem.name.equals("EB_7")) {
			return true;
		}
		if(!isRunFirstTime) {
			return true;
		}
		// setDataForCheck must have run for EB_7 before this point, so that studentOutputLine is
		// set.
		if(studentOutputLine.size() >0) {
			boolean isCorrect = true;
			
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i<studentOutputLine.size();i++) {
				String s = studentOutputLine.get(i);
				//ถ้าท้ายสุดเป็น white space กำหนด invalid  
				if(!s.isEmpty() && (s.charAt(s.length() - 1) == '\t' || s.charAt(s.length() - 1) == ' ')) {
					isCorrect = false;
				}
				for(int j = 0;j<s.length();j++) {
					char c = s.charAt(j);
					if(c == '\t') {
						sb.append("<span style=\'color:red;font-size:18pt;\'>{tab}</span>");
					}else if(c == ' ') {
						sb.append("<span style=\'color:red;font-size:18pt;\'>{space bar}</span>");
					}else if(c == '<' || c == '>' || c == '&') {
						// markup characters in the output show as themselves
						sb.append("&#" + (int) c + ";");
					}else {
						sb.append(c + "");
					}
				}
				// Each output line ends with a line break, so the rendering keeps the original
				// line layout.
				sb.append("<br>\r\n");
			}
			textToShow = sb.toString();
			if(!isCorrect) {
				// Clearing the flag makes the next check return true until reset, even for new
				// failing output.
				isRunFirstTime = false;
				return false;
			}
		}
		return true;
	}
	@Override
	public String getHTMLExplain() {
		return "<html><head><link rel=\"preconnect\" href=\"https://fonts.googleapis.com\">\r\n" + 
				"<link rel=\"preconnect\" href=\"https://fonts.gstatic.com\" crossorigin>\r\n" + 
				"<link href=\"https://fonts.googleapis.com/css2?family=Prompt:wght@200&display=swap\" rel=\"stylesheet\"></head>" + 
				"<body><h1>Tab/White space ERROR</h1>" + 
				"You have to read the question every line carefully.<br/>"+
				"In this Question, every output must not end with white space (tab '\t' , space bar ' ')." +
				"<br><h2>Your code ERROR : (Ending with white space)</h2>" +
				"<div style='font-size:18pt;font-family:consolas;border:1px solid black;padding:10px;margin:10px;'>" + 
				textToShow +
				"</div>" +
				"<br/><br/>" + 
				"<p style='font-size:18pt;font-family:Prompt;' >ทุกบรรทัดต้องจบด้วยตัวเลข ห้ามมีเว้นวรรคหรือ tab หรือ white space อื่นใดด้านท้ายในแต่ละบรรทัด</p>" + 
				"<br/></body></html>";
	}
	
	
	
	
}
