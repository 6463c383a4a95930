/*
 * Reports a failure when the student's Java source declares a package, and skips the check
 * entirely for courses whose languages do not include Java. The file named by the first argument
 * is read as UTF-8 line by line, tracking whether a block comment is open. The scan ends as soon
 * as a line contains "import", so only lines before the first such line are examined. A read error
 * counts as a pass.
 */
package diagnostics;

import common.GlobalData;
import common.Util;

import enumtype.ProgrammingLanguage;

import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class DiagnosticsJavaHavePackage extends DiagnosticsBase{
	private String StudentCodeFilename;
	@Override
	public void setDataForCheck(Object[] args) {
		super.setDataForCheck(args);
		// Only args[0] is used; other elements are stored in the base field but ignored.
		if(args != null && args.length > 0 && args[0] instanceof String) {
			StudentCodeFilename = (String)args[0];
		}
		
	}
	@Override
	public boolean check() {
		if(Util.mapCourseToLanguage(GlobalData.currentCourse.toString()).contains(ProgrammingLanguage.JAVA) == false ){
			return true;
		}
		
		Scanner sc = null;
		try {
			sc = new Scanner(new FileReader(StudentCodeFilename,StandardCharsets.UTF_8));
			boolean comment_on = false;
			while(sc.hasNext()) {
				String line = sc.nextLine();
				if(line.contains("/*") && !line.contains("*/")) {
					comment_on = true;
				}
				if(line.contains("*/")) {
					comment_on = false;
				}
				// The test runs on the raw line before comment stripping, so the word anywhere on
				// the line ends the scan with a pass.
				if(line.contains("import")) {
					return true;
				}	
				boolean isCheckComment = false;
				// strip block comments that are opened on this line
				if(line.contains("/*") && line.contains("*/")) {
					int commentOpen = line.indexOf("/*");
					int commentClose = line.indexOf("*/");
					line = line.substring(0, commentOpen) +  line.substring(commentClose + 2);
					
					while(line.contains("/*")) {
						commentOpen = line.indexOf("/*");
						commentClose = line.indexOf("*/");
						if(commentClose == -1) {
							line = line.substring(0, commentOpen);
							isCheckComment = true;
							break;
						}
					    line = line.substring(0, commentOpen) +  line.substring(commentClose + 2);
					}
				}
				line = line.trim();
				if(line.contains("package") && !comment_on && line.indexOf("package") == 0) {			
					String[] ss = line.split("\\s");
					// Splitting "package p;" on whitespace gives "package" and "p;", so any
					// non-empty token after the keyword fails; a lone "package" passes.
					if(ss.length >= 2 && ss[0].equals("package")) {
						for(int i = 1;i<ss.length;i++) {
							if(!ss[i].equals("")) {
								return false;
							}
						}
					}
				}
				if(isCheckComment) {
					comment_on = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		}finally {
			if(sc != null) {
				sc.close();
			}
		}
		return true;
	}
	@Override
	public String getHTMLExplain() {
		return "<h1>Donot use package in EPT_LAB</h1>เวลาตรวจด้วยโปรแกรม EPT_LAB การเขียนโปรแกรมภาษา Java ไม่ต้องมี package";
	}

	

}
