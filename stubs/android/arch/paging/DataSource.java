/*
 * Stand-in for android.arch.paging.DataSource (Paging 1.0), which is not served.
 * Only the members the project calls: the base type of its data sources and the Factory that
 * LivePagedListBuilder asks for a new source.
 */
package android.arch.paging;

public abstract class DataSource<Key, Value> {

    DataSource() {
    }

    /** Makes a new DataSource each time a paged list is built. */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }
}
