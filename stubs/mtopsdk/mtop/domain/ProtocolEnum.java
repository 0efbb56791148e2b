/*
 * Stand-in for mtop's protocol choice. The gateway address setting decides the scheme.
 */
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP, HTTPSECURE
}
