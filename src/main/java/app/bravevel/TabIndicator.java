package app.bravevel;

/**
 * The selected-tab mark as the front-page and category tab bars name it; the same role as
 * {@link NavigatorIndicator}.
 */
public interface TabIndicator extends NavigatorIndicator {
}
