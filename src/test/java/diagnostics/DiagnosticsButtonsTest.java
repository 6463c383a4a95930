/*
 * Tests the Java path diagnostic's HTML and the java and python runtime checks. The runtime checks
 * run in a child JVM started on this class's main with PATH set to one temporary folder, so the
 * test controls which java and python commands exist. main prints a CHECK line for each check, and
 * the parent keeps only those lines.
 */
package diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagnosticsButtonsTest {

	/** Each button of the explanation calls the function that the window binds. */
	@Test
	void everyJavaPathButtonCallsTheBoundFunction() {
		// Name of the first callback, the function the window binds.
		String bound = new DiagnosticsJavaPath().createCallBackFunction().get(0).getNameForJSCall();
		// Each pass sets exactly one of the three failure flags, and that explanation's first
		// onclick must call the bound function.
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

	@Test
	void runtimeChecksTellAMissingRuntimeFromAnOldOneOrAnOddVersionLine(@TempDir Path bin) throws Exception {
		// With an empty folder neither command exists, so both checks fail and tell the user to
		// add it to PATH.
		List<String> missing = runtimeChecks(bin);
		assertTrue(missing.get(0).startsWith("false") && missing.get(0).contains("Add PATH"), missing.get(0));
		assertTrue(missing.get(1).startsWith("false") && missing.get(1).contains("Add PATH"), missing.get(1));
		// Java 8 rejects --version and writes only to stderr; a python that prints no version
		Files.writeString(bin.resolve("java"), "#!/bin/sh\necho 'Unrecognized option: --version' >&2\nexit 1\n").toFile().setExecutable(true);
		// The fake commands need the execute bit to be found on PATH.
		Files.writeString(bin.resolve("python"), "#!/bin/sh\necho Python\n").toFile().setExecutable(true);
		List<String> odd = runtimeChecks(bin);
		// A java rejecting --version is reported as version 8; a python that prints no version is
		// an error, not a PATH problem.
		assertTrue(odd.get(0).startsWith("false") && odd.get(0).contains("version 8"), odd.get(0));
		assertTrue(odd.get(1).startsWith("false") && odd.get(1).contains("Error") && !odd.get(1).contains("PATH"), odd.get(1));
	}

	/** The java and python checks in a JVM whose PATH is only this folder: a line for each. */
	private static List<String> runtimeChecks(Path path) throws Exception {
		// Starts the same JVM binary with the same class path, running this class's main.
		ProcessBuilder child = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp",
				System.getProperty("java.class.path"), DiagnosticsButtonsTest.class.getName());
		child.environment().put("PATH", path.toString());
		// Standard error is discarded; standard output is read to the end before waitFor, so the
		// child cannot block on a full pipe.
		child.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process process = child.start();
		List<String> lines = new String(process.getInputStream().readAllBytes()).lines().filter(l -> l.startsWith("CHECK ")).toList();
		process.waitFor();
		// substring(6) drops the "CHECK " prefix, leaving the pass flag and the explanation.
		return lines.stream().map(l -> l.substring(6)).toList();
	}

	public static void main(String[] args) {
		for (DiagnosticsBase check : new DiagnosticsBase[] { new DiagnosticsJavaPath(), new DiagnosticsPython2() }) {
			boolean passed = check.check();
			// Removing everything outside printable ASCII also removes line breaks, so each
			// explanation stays on its one CHECK line.
			System.out.println("CHECK " + passed + " " + check.getHTMLExplain().replaceAll("[^\\x20-\\x7e]", ""));
		}
	}
}
