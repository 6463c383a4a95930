/*
 * Entry point for the diagnostics checks. A lazily created single instance groups system,
 * file-path, static-analysis and student-output checks. Each group builds one or more
 * DiagnosticsBase checks, feeds them data and calls checkAndShow. Within a group the checks run in
 * sequence and the group stops at the first one that fails, so a failure hides the later checks
 * until it passes. Output checks use shared singletons whose state persists between runs, and
 * resetDiagnosticsStudentOutput clears it.
 */
package diagnostics;

import common.GlobalData;
import common.Util;

import enumtype.ProgrammingLanguage;

import java.util.List;

public class Diagnostics {
	private static Diagnostics instance = null;
	/**
	 * Created on first call with no synchronization; every later call returns the same object.
	 */
	public static Diagnostics getInstance() {
		if (instance == null) {
			instance = new Diagnostics();
		}
		return instance;
	}
	
	public void resetDiagnosticsStudentOutput() {
		DiagnosticsShowPromptTextError.getInstance().reset();
		DiagnosticsEndWithWhiteSpace.getInstance().reset();
	}
	
	public void diagnosticsSystemTest() {
		DiagnosticsJavaPath javapath = new DiagnosticsJavaPath();
		javapath.checkAndShow();	
		
		DiagnosticsPython2 python2 = new DiagnosticsPython2();
		python2.checkAndShow();

	}
	
	
	public void diagnosticsSystem() {
		// Only the first language mapped for the current course picks the check; an empty mapping
		// makes get(0) throw, and C, C# and VB.NET run no check.
		List<ProgrammingLanguage> langs = Util.mapCourseToLanguage(GlobalData.currentCourse.toString());
		ProgrammingLanguage lang = langs.get(0);
		if(lang == ProgrammingLanguage.JAVA) {
			DiagnosticsJavaPath javaPath = new DiagnosticsJavaPath();
			javaPath.checkAndShow();
		}else if(lang == ProgrammingLanguage.PYTHON){
			DiagnosticsPython2 pyPath = new DiagnosticsPython2();
			pyPath.checkAndShow();
		}else if(lang == ProgrammingLanguage.C) {
			
		}else if(lang == ProgrammingLanguage.CS) {
			
		}else if(lang == ProgrammingLanguage.VB_NET) {
			
		}
		
	}
	
	public void diagnosticsStudentFilePath(String[] allFilePaths) {
		
		DiagnosticsCodeFileName filename = new DiagnosticsCodeFileName();
		filename.setDataForCheck(allFilePaths);
		boolean filenameCheck = filename.checkAndShow();
		if(!filenameCheck) {
			return;
		}

		
		// Reached only when every file name passed, so the multi-file dialog never appears on top
		// of a naming dialog.
		DiagnosticsMultiFileOnEarlyQuestion multiCode = new DiagnosticsMultiFileOnEarlyQuestion();
		multiCode.setDataForCheck(allFilePaths);
		filenameCheck = multiCode.checkAndShow();
		if(!filenameCheck) {
			return;
		}
		
		
		
	}
	
	public void diagnosticsStaticAnalysis(String[] allFilePaths) {

		DiagnosticsJavaHavePackage javaHavePackage = new DiagnosticsJavaHavePackage();
		javaHavePackage.setDataForCheck(allFilePaths);
		boolean check = javaHavePackage.checkAndShow();
		if(!check) {
			return;
		}
	}
	
	public void diagnosticsStudentOutput(String[] studentOutput) {
		DiagnosticsShowPromptTextError diag = DiagnosticsShowPromptTextError.getInstance();
		diag.setDataForCheck(studentOutput);
		boolean check = diag.checkAndShow();
		if(!check) {
			return;
		} 
		
		//ตรวจสอบว่า student ไม่ได้สั่ง print tab และ space มาแต่ส่งไป 
		DiagnosticsEndWithWhiteSpace whiteSpaceEnding = DiagnosticsEndWithWhiteSpace.getInstance();
		// The whitespace check is limited to questions that validQuestion accepts and runs only
		// after the prompt-text check passed.
		if(whiteSpaceEnding.validQuestion()) {	
			whiteSpaceEnding.setDataForCheck(studentOutput);
			whiteSpaceEnding.checkAndShow();
		}
		
	}

	public static void main(String[] args) {
		Diagnostics.getInstance().diagnosticsSystemTest();
		
	}
	
}
