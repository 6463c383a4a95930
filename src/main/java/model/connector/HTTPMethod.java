/*
 * The two request methods, GET and POST, for HTTP calls.
 */
package model.connector;

public enum HTTPMethod {
	GET, POST
}
