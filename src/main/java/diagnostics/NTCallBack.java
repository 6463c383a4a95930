package diagnostics;

//----Call Back Interface

public interface NTCallBack {



	    /**
	     * Receives the arguments of a JavaScript call as forwarded by NTBrowserFunctionAction.
	     */
	    public void invoke(Object[] array);


	    public String getNameForJSCall();

}
