/*
 * Severity levels a diagnostic problem can carry: warning or error.
 */
package diagnostics;

public enum ProblemType {
	warning,
	error
}
