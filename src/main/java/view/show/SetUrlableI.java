/*
 * Lets an object be given a URL to open.
 */
package view.show;

public interface SetUrlableI {
	void setOpenURL(String url);
}
