/*
 * Enumerates six result kinds, among them success and HTTP, JSON-parse, input and data failures.
 */
package tasks;

public enum ResultType {
    OK_BY_NOW,
    SUCCESS,
    HTTP_EXCEPTION,
    JSON_PARSE_EXCEPTION,
    INVALID_INPUT,
    UNAVAILABLE_DATA
}
