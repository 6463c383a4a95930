/*
 * Holds one course entry as public fields, with optional nested child entries. toString gives only
 * the name, and toString2 gives a fuller record for tracing. getSelectedContent builds an entry
 * from a tag string of key="value" tokens and leaves any field it does not name null.
 */
package model;

import enumtype.ContentType;
import enumtype.QuestionType;

import java.util.List;

public class CourseItem {
	public String id;
	public String name;
	public String contentURL;
	public String testCaseInputURL;
	public String testCaseOutputURL;
	public ContentType contentType;
	public QuestionType questionType;
	public String passcode;
	/**
	 * Child entries. This is null when the entry has none, which toString2 checks before walking
	 * it.
	 */
	public List<CourseItem> items;
	public boolean isVisited = false;

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Writes the fields between "<" and a trailing comma, then CRLF, then a tab and the name of
	 * each child, with no separator between children. questionType must be non-null here because
	 * toString() is called on it directly.
	 */
	public String toString2() {
		StringBuilder sb = new StringBuilder();
		sb.append("<");
		sb.append(id);
		sb.append(",");
		sb.append(name);
		sb.append(",");
		sb.append(contentURL);
		sb.append(",");
		sb.append(contentType);
		sb.append(",");
		sb.append(testCaseInputURL);
		sb.append(",");
		sb.append(testCaseOutputURL);
		sb.append(",");
		sb.append(questionType.toString());
		sb.append(",");
		sb.append(passcode);
		sb.append(",");
		sb.append("\r\n");
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				sb.append("\t");
				sb.append(items.get(i).toString());
			}
		}
		return sb.toString();
	}

	public static CourseItem getSelectedContent(String tag) {
		CourseItem item = new CourseItem();
		if (tag == null || tag.isEmpty()) {
			return item;
		}
		// Each whitespace-separated token is matched by prefix, and its value is the text between
		// its first and last double quote, so id="7" gives 7. A token without quotes makes
		// substring throw, and so does a contentType name that ContentType does not hold.
		String[] sts = tag.trim().split("\\s+");
		for (int i = 0; i < sts.length; i++) {
			if (sts[i].indexOf("contentType") == 0) {
				item.contentType = ContentType.valueOf(sts[i].substring(sts[i].indexOf("\"") + 1, sts[i].lastIndexOf("\"")));
			} else if (sts[i].indexOf("contentURL") == 0) {
				item.contentURL = sts[i].substring(sts[i].indexOf("\"") + 1, sts[i].lastIndexOf("\""));
			} else if (sts[i].indexOf("id") == 0) {
				item.id = sts[i].substring(sts[i].indexOf("\"") + 1, sts[i].lastIndexOf("\""));
			} else if (sts[i].indexOf("name") == 0) {
				item.name = sts[i].substring(sts[i].indexOf("\"") + 1, sts[i].lastIndexOf("\""));
			} else if (sts[i].indexOf("passcode") == 0) {
				item.passcode = sts[i].substring(sts[i].indexOf("\"") + 1, sts[i].lastIndexOf("\""));
			} else if (sts[i].indexOf("testCaseInputURL") == 0) {
				item.testCaseInputURL = sts[i].substring(sts[i].indexOf("\"") + 1, sts[i].lastIndexOf("\""));
			} else if (sts[i].indexOf("testCaseOutputURL") == 0) {
				item.testCaseOutputURL = sts[i].substring(sts[i].indexOf("\"") + 1, sts[i].lastIndexOf("\""));
			}
		}
		return item;
	}
}
