/*
 * Gives an infraction type the id and term of RecordTaxonomyItem; InfractionPresenter numbers them
 * from 1 in resource order.
 */
package info.veltavio.inspector.base.model;

import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

/**
 * A kind of infraction that an act can list; its title is its term.
 */
public class InfractionType extends RecordTaxonomyItem {

    public InfractionType(long id, String title) {
        super(id, title);
    }

    public String getTitle() {
        return getTerm();
    }
}
