/*
 * Checks that certain early questions are submitted as a single code file. setDataForCheck must
 * run before check, because it builds the filenames list that check reads. check also reads the
 * current question name from the shared GlobalData, and fails only when that name is in a fixed
 * list and more than one filename was given. getHTMLExplain returns the same fixed HTML page
 * whatever check returned, explaining that only the first file's main is run.
 */
package diagnostics;

import common.GlobalData;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class DiagnosticsMultiFileOnEarlyQuestion extends DiagnosticsBase {
	
	//Inside parametersForChecking
	// it is arrayList of filenames that using on compile
	// all element must be filename (String type)
	private ArrayList<String> filenames;
	
	@Override
	public void setDataForCheck(Object[] parametersForChecking) {
		// The base class handling runs before the validation below, so it happens even when the
		// checks below throw.
		super.setDataForCheck(parametersForChecking);
		
		// At least one filename is required, so filenames.size() in check is always 1 or more
		// after a successful call.
		if(parametersForChecking==null || parametersForChecking.length==0 ) {
			throw new InvalidParameterException("on DiagnosticsCodeFileName not set parametersForChecking (via calling setDataForCheck(Object[] args))");
		}
		
		// A new list is made on every call, so a second call replaces the earlier filenames
		// instead of appending to them.
		this.filenames = new ArrayList<>();
		for(int i=0;i<parametersForChecking.length;i++) {
			// A null element also fails instanceof and throws. Because the list is already
			// assigned to the field, a throw leaves it holding the strings added before the bad
			// element.
			if(parametersForChecking[i] instanceof String) {
				filenames.add((String)parametersForChecking[i]);
			}else {
				throw new InvalidParameterException("All element must be String");
			}
		}
		
	}

	@Override
	public boolean check() {
		// contains() matches with equals, so names must match exactly, case included; for example
		// "EB_3" is not listed and always passes.
		ArrayList<String> QuestionToCheck = new ArrayList<String>();
		QuestionToCheck.add("B1");
		QuestionToCheck.add("B2");
		QuestionToCheck.add("B3");
		QuestionToCheck.add("B4");
		QuestionToCheck.add("B5");
		QuestionToCheck.add("B6");
		QuestionToCheck.add("B7");
		QuestionToCheck.add("B8");
		QuestionToCheck.add("B9");
		QuestionToCheck.add("B10");
		QuestionToCheck.add("C1");
		QuestionToCheck.add("C2");
		QuestionToCheck.add("C3");
		QuestionToCheck.add("C4");
		QuestionToCheck.add("C5");
		QuestionToCheck.add("C6");
		QuestionToCheck.add("C7");
		QuestionToCheck.add("C8");
		QuestionToCheck.add("D1");
		QuestionToCheck.add("D2");
		QuestionToCheck.add("D3");
		QuestionToCheck.add("D4");
		QuestionToCheck.add("D5");
		QuestionToCheck.add("EA1_1");
		QuestionToCheck.add("EA1_2");
		QuestionToCheck.add("EA1_3");
		QuestionToCheck.add("EA2");
		QuestionToCheck.add("EA3");
		QuestionToCheck.add("EA4");
		QuestionToCheck.add("EA5");
		QuestionToCheck.add("EA6_1");
		QuestionToCheck.add("EA6_2");
		QuestionToCheck.add("EA6_3");
		QuestionToCheck.add("EA6_4");
		QuestionToCheck.add("EA7");
		QuestionToCheck.add("EB_0");
		QuestionToCheck.add("EB_1");
		QuestionToCheck.add("EB_1_2");
		QuestionToCheck.add("EB_2");
		QuestionToCheck.add("EB_4");
		QuestionToCheck.add("EB_5");
		QuestionToCheck.add("EB_6");
		QuestionToCheck.add("EB_7");
		QuestionToCheck.add("EB_8");
		QuestionToCheck.add("EB_9");
		QuestionToCheck.add("EB_10");
		QuestionToCheck.add("EB_11");
		QuestionToCheck.add("EB_12");
		
		// The current question comes from shared global state, not from the parameters given to
		// setDataForCheck.
		String questionName = GlobalData.currentCourseItem.name;
		
		
		// Questions outside the list pass no matter how many files were given.
		if(!QuestionToCheck.contains(questionName)) return true;
		
		//allow only one file to be used on these questions
		if(filenames.size()>1) {
			// Example: question "B3" with filenames ["Main.java", "Helper.java"] gives size 2, so
			// the check fails; a single file passes.
			return false;
		}		
		return true;
	}

	@Override
	public String getHTMLExplain() {
		// Static page with an English part and a Thai part; it also pulls a web font stylesheet,
		// so the font needs network access.
		return " <html>"
				+ "<head>"
				+ "<link rel=\"preconnect\" href=\"https://fonts.googleapis.com\">\r\n"
				+ "<link rel=\"preconnect\" href=\"https://fonts.gstatic.com\" crossorigin>\r\n"
				+ "<link href=\"https://fonts.googleapis.com/css2?family=Prompt:wght@200&display=swap\" rel=\"stylesheet\">"
				+ "</head>\r\n"
				+ "<body>"
				+ "<h1 style='color:red;'>Using multiple files in EPT_LAB</h1>\r\n"
				+ "Please check in EPT_LAB early question can finish in only one file.<br>\r\n"
				+ "EPT_LAB can compile and check multiple code files, but in normal case early question may not use this option.<br>\r\n"
				+ "EPT_LAB will run the first code file as a main file.<br>\r\n"
				+ "If you provide more than one main file EPT_LAB will IGNORE orthers file and use only the first file as main.<br>\r\n"
				+ "Multiple files code will be normally used in question about function and class.(after array set).<br>\r\n"
				+ "<br><br>"
				+ "<div style='font-family: \"Prompt\", sans-serif; font-size:20pt;'>"
				+ "โปรแกรมตรวจการบ้านจะ compile ทุก file ที่ใส่เข้าไปแล้วเรียกรัน file main ของfile แรกที่สุดครับ\r\n"
				+ "<br>"
				+ "ในกรณีใส่ไปหลาย ไฟล์ และมี main ทุก file จะไม่สนใจ file main ของอันอื่น\r\n"
				+ "<br>"
				+ "ลองตรวจใน tab console ข้างๆ ได้นะครับ\r\n"
				+ "<br>"
				+ "(สรุปคือ delete ออกให้หมด เอาให้เหลืออันเดียวที่จะตรวจ)"
				+ "<br>"
				+ " </div>"
				+ "</body></html>";
	}
	
	
}
