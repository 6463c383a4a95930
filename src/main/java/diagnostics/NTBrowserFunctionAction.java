/*
 * Exposes a JavaScript function of the given name in an SWT Browser page and passes the arguments
 * of each call to an NTCallBack, returning null to the script.
 */
package diagnostics;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

class NTBrowserFunctionAction extends BrowserFunction{

	private NTCallBack callBackObj;

	NTBrowserFunctionAction(Browser browser, String name, NTCallBack callBack){
		super(browser, name);
		this.callBackObj= callBack;
	}

	@Override

	public Object function(Object[] arguments) {
		System.out.println("Button 01 pressed!");
		this.callBackObj.invoke(arguments);

		return null;



	}


}
