/*
 * Question kinds; coding and the six coding_ variants are the types DiagnosticsShowPromptTextError
 * inspects.
 */
package enumtype;

public enum QuestionType {
	coding,filling,choice,multichoice,filling_elearn,
	multifilling,coding_function,passcode,coding_graphics,
	coding_GUI,coding_SQL,coding_readfile,coding_writefile
	,folder
	,UNDEFINE
}
