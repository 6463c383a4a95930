/*
 * Reports, once per reset, whether the first line of a student's program output wrongly shows
 * prompt text for particular coding questions. setDataForCheck (or setFirstLine) stores that line,
 * check compares it against the current course item held in GlobalData, and getHTMLExplain builds
 * the feedback that quotes it. The shared instance keeps the stored line and the run flag between
 * calls, so reset must be called before each new run to turn the check back on.
 */
package diagnostics;

import common.GlobalData;
import common.TextUtils;

import enumtype.QuestionType;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class DiagnosticsShowPromptTextError extends DiagnosticsBase {

	private static DiagnosticsShowPromptTextError instance=null;
	
	
	private DiagnosticsShowPromptTextError(){

	}
	/**
	 * Created on the first call; every caller then shares the same stored line and run flag.
	 */
	public static DiagnosticsShowPromptTextError getInstance(){
		if(instance==null){
			instance = new DiagnosticsShowPromptTextError();
		}
		return instance;
	}

	@Override
	public void setDataForCheck(Object [] args) {
		super.setDataForCheck(args);
		if(args==null || args.length ==0) throw new InvalidParameterException("on "+"DiagnosticsCodeFileName"+" not set parametersForChecking (via calling setDataForCheck(Object[] args))");
		ArrayList<String> studentOutput = new ArrayList<String>();
		// Every argument must be a String; the first one becomes the line checked, and the rest
		// are only validated.
		for (int i=0;i<args.length;i++) {
			 if(args[i] instanceof String) studentOutput.add((String)args[i]);
			 else throw new InvalidParameterException("All element must be String");

		}
		if(studentOutput.size()>0){
			setFirstLine(studentOutput.get(0));
		}
		
	}

	/**
	 * Cleared at the start of check, even when check then returns early for a missing or
	 * non-coding item.
	 */
	private boolean runFirstTime=true;
	private String studentOut1stLine;

	public void reset() {
		runFirstTime = true;
	}
	public void setFirstLine(String firstLine){
		this.studentOut1stLine = firstLine;
	}
	@Override
	public boolean check() {
		// Later calls pass without looking at the line until reset sets the flag again.
		if(!runFirstTime) return true;// this check is run only the 1st time
		runFirstTime = false;
		if(GlobalData.currentCourseItem==null) return true;
		// Only coding and the six coding_ question types are examined; any other type passes.
		if(!(GlobalData.currentCourseItem.questionType == QuestionType.coding ||
				GlobalData.currentCourseItem.questionType ==QuestionType.coding_function ||
				GlobalData.currentCourseItem.questionType ==QuestionType.coding_graphics ||
				GlobalData.currentCourseItem.questionType ==QuestionType.coding_GUI ||
				GlobalData.currentCourseItem.questionType ==QuestionType.coding_SQL ||
				GlobalData.currentCourseItem.questionType ==QuestionType.coding_readfile ||
				GlobalData.currentCourseItem.questionType ==QuestionType.coding_writefile ))return true;
		
		
		//--determine is current question is one of questionNameTocheck list
		ArrayList<String> questionNameTocheck = new ArrayList<String>(30);
		questionNameTocheck.add("D1");
		questionNameTocheck.add("D2");
		questionNameTocheck.add("D3");
		questionNameTocheck.add("D4");
		questionNameTocheck.add("D5");
		questionNameTocheck.add("E1");
		questionNameTocheck.add("E2");
		questionNameTocheck.add("E3");
		questionNameTocheck.add("EA1_1");
		questionNameTocheck.add("EA1_3");
		questionNameTocheck.add("EA3");
		questionNameTocheck.add("EA4");
		
		questionNameTocheck.add("EB_0");
		questionNameTocheck.add("EB_1");
		questionNameTocheck.add("EB_1_2");
		questionNameTocheck.add("EB_8");
		
		questionNameTocheck.add("E5_2");
		questionNameTocheck.add("E5_3");
		questionNameTocheck.add("E5_4");
		questionNameTocheck.add("E5_5");
		questionNameTocheck.add("E5_6");
		
		
		questionNameTocheck.add("EA425");
		questionNameTocheck.add("EA426");
		questionNameTocheck.add("EA4210");
		
		// Names are compared exactly, so case and spacing must match the course item's name.
		boolean isQuestionInlist = false;
		for(String name:questionNameTocheck){
	        if(GlobalData.currentCourseItem.name.equals(name)){
	        	isQuestionInlist  = true ;
	        	break;
	        }
		}
		// The line must be set before this point, since it is read for every coding question that
		// gets here. Lowercasing lets the prompt fragments below match whatever the case.
		String studentOuputString = studentOut1stLine.toLowerCase();
		//if isQuestionInlist is true , check if student out first line is a number
		if(isQuestionInlist){
			// For the first group of names, any line that TextUtils.isNumeric rejects makes the
			// check fail.
			double [] number = new double[1]; 
			//student out 1st line must be number , otherwise student write print text error. 
			if(!TextUtils.isNumeric(studentOuputString, number)) return false;
	
		}
		questionNameTocheck.clear();
		questionNameTocheck.add("EA5");
		questionNameTocheck.add("EA6_4");
		questionNameTocheck.add("EA7");
		questionNameTocheck.add("EB_5");
		questionNameTocheck.add("EA41_IFelse");
		questionNameTocheck.add("EA427");
		isQuestionInlist = false;
		for(String name:questionNameTocheck){
	        if(GlobalData.currentCourseItem.name.equals(name)){
	        	isQuestionInlist  = true;
	        	break;
	        }
		}
		// Matching is by substring, so the one-letter fragment "n" catches any line holding that
		// letter: "Enter value" lowercases to "enter value", contains "n", and fails the check for
		// the second group.
		ArrayList<String> promtText = new ArrayList<String>(30); // list promt text
		 promtText.add("n:");
	     promtText.add("n :");
	     promtText.add("n");
	     promtText.add("input");
	     promtText.add("please input");
	     promtText.add("please n");
	     promtText.add("input n");
	     if(isQuestionInlist){
				boolean isHaveText = false;
				 for(String prompt:promtText){
					 if(studentOuputString.indexOf(prompt)!=-1) {
						 isHaveText = true; break;
					 }
				 }
				if(isHaveText) return false; //student out 1st must not be prompt text

		}
		
		 
		// Reached when the line passed whichever list applied, or when the name is in neither
		// list.
		return true; //ok
	}
	@Override
	public String getHTMLExplain() {
			StringBuilder str = new StringBuilder();
			str.append("please read the question carfully. please read every line of question! In EPT_LAB donot prompt user to input. <br> ");
			// Quotes the stored line back to the student; the Thai lines repeat the advice not to
			// print input prompts and point to question D1.
			str.append("<pre>your show the word >>").append(studentOut1stLine).append(" >> ").append("</pre>");
			str.append("But the question want only input and caculate the output. <br>");
			str.append("ในโปรแกรม EPT_LAB ไม่ต้องมีการ พิมพ์ข้อความให้ user เห็นเพื่อให้ Input ข้อมูล ให้รับ Input และตอบออกมาเป็นตัวเลขเท่านั้นตามโจทย์เท่านั้น ยกเว้นว่าโจทย์จะสั่งเป็นอย่างอื่น<br>");
			
			str.append("<span style= 'font-size:18pt;font-weight:800;color:red;'>กรุณาอ่านโจทย์ทุกบรรทัด ย้ำว่าทุกบรรทัด อ่านแล้วลองคิดตามด้วยนะครับ ขอบคุณครับ ที่ผิดมีอธิบายในโจทย์นะครับ ถ้างงให้ไปอ่านข้อ D1 นะครับ</span><br>");
		
		return str.toString();

	}


}
