/*
 * Holds an id and a display term, and finds an item in a list by its id.
 */
package info.veltavio.inspector.base.support.model;

import java.util.List;

/**
 * A term of the reference data that ships with the app, such as a haulage shift, a tow or an
 * attachment type.
 */
public class RecordTaxonomyItem {

    private final long id;
    private final String term;

    public RecordTaxonomyItem(long id, String term) {
        this.id = id;
        this.term = term;
    }

    /**
     * The item of the list with the given id, or null when none has it.
     */
    public static <T extends RecordTaxonomyItem> T find(List<T> items, long id) {
        // Linear search in list order: with duplicate ids the first match wins, and a null list
        // throws NullPointerException.
        for (T item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public long getId() {
        return id;
    }

    public String getTerm() {
        return term;
    }

    @Override
    public String toString() {
        // Adapters that show items by toString() show the term.
        return term;
    }
}
