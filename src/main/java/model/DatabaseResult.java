package model;

/**
 * One passed item from the server's result list.
 */
public class DatabaseResult {
	public int testID;
	public String passCode;
}
