package app.bravevel;

/**
 * A slider moved to another page: pageIndex is the new page.
 */
public class PageChangeEvent extends WidgetEvent {
    /** Id of the page change event: the hash of its name, "onPageChange". */
    public static final long EVENT_ID = "onPageChange".hashCode();
    public int pageIndex;

    public PageChangeEvent(int pageIndex) {
        super(EVENT_ID);
        this.pageIndex = pageIndex;
    }
}
