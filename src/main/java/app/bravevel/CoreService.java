package app.bravevel;

/**
 * The mosaic core, registered with ServiceLocator by MosaicInitializer after the pluggable adapter,
 * fetcher and card factory. It keeps no state: the registries hold the per-page factories and
 * fetchers.
 */
public class CoreService {
}
