/*
 * Common base for diagnostic checks: callers store inputs with setDataForCheck, then checkAndShow
 * runs the subclass check and, on failure, displays the subclass HTML explanation in a
 * DiagnosticsShell.
 */
package diagnostics;

import common.GlobalData;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public abstract class DiagnosticsBase {
	public String DiagnosticsName;
	public String DiagnosticsDescription;
	public ProblemType problemType = ProblemType.error;
	/**
	 * Raw arguments from setDataForCheck; subclasses may also parse them into their own fields.
	 */
	protected Object[] parametersForChecking;
	public boolean checkAndShow() {
		boolean result = check();
		if(!result) {
			showHTMLExplainDialog();
		}
		return result;
	}
	public void setDataForCheck(Object[] args) {
		parametersForChecking = args;
	}
	public abstract boolean check();
	public abstract String getHTMLExplain();
	public List<NTCallBack> createCallBackFunction(){
		return null;
	}
	public boolean isIndividualTest = false;
	
	public void showHTMLExplainDialog() {
		// Individual tests open the shell and pump the display event loop here, blocking until the
		// shell is disposed; otherwise the shell is built later on the UI thread through
		// asyncExec, and this method returns at once.
		if(isIndividualTest) {
			DiagnosticsShell shell = new DiagnosticsShell(GlobalData.xMainSWT.getShell().getDisplay());
			shell.setDataToShow(getHTMLExplain());
			while (!shell.isDisposed()) {
	            if (!Display.getDefault().readAndDispatch())
	                Display.getDefault().sleep();
	        }
		}else {
			GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					DiagnosticsShell shell = new DiagnosticsShell(GlobalData.xMainSWT.getShell().getDisplay());
					shell.setCallBackFunction(createCallBackFunction());
					shell.setDataToShow(getHTMLExplain());
				}
			});
		}
	}
}
