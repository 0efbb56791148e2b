/*
 * Stand-in for mtop's request/data marker: a request class implementing it carries API_NAME,
 * VERSION, NEED_ECODE and NEED_SESSION fields and its data fields, read by reflection when sent.
 */
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
