/*
 * Operating system families, with UNDEFINE for any value outside them.
 */
package enumtype;

public enum OS {
	Windows,
	Mac,
	Linux,
	Sun,
	UNDEFINE
}
