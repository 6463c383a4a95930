package diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class DiagnosticsButtonsTest {

	/** Each button of the explanation calls the function that the window binds. */
	@Test
	void everyJavaPathButtonCallsTheBoundFunction() {
		String bound = new DiagnosticsJavaPath().createCallBackFunction().get(0).getNameForJSCall();
		for (int failure = 0; failure < 3; failure++) {
			DiagnosticsJavaPath javaPath = new DiagnosticsJavaPath();
			javaPath.javaNotFound = failure == 0;
			javaPath.versionlessThan14 = failure == 1;
			javaPath.otherError = failure == 2;
			Matcher onclick = Pattern.compile("onclick='(\\w+)\\(").matcher(javaPath.getHTMLExplain());
			onclick.find();
			assertEquals(bound, onclick.group(1));
		}
	}
}
