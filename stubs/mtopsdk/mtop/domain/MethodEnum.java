/*
 * Stand-in for mtop's HTTP method choice. The stand-in always POSTs JSON to the gateway.
 */
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
