/*
 * Kinds of course content: HTML page, video, folder or YouTube item.
 */
package enumtype;

public enum ContentType {
	html,vdo,folder,youtube
}
