/*
 * Stand-in for mtop's typed output base: a subclass is bound from the whole reply JSON
 * ({"api","v","ret","data"}) and hands back its data object.
 */
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {

    public abstract Object getData();
}
