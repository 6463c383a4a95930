/*
 * Supported programming languages, plus UNDEFINE for a value outside the list.
 */
package enumtype;

public enum ProgrammingLanguage {
	JAVA, C, CPP, CS, VB_NET,PHP,PYTHON,SQL,EPT_BLOCK,EPT_PROGRAMMING_SUIT, JAVASCRIPT,GO,
	TYPESCRIPT,DART,
	UNDEFINE
}
