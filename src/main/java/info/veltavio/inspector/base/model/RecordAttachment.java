/*
 * An unchangeable pair of attachment type and file path. InfractionStore stores it, and
 * ActServerClient reads the file to upload the picture.
 */
package info.veltavio.inspector.base.model;

import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

/**
 * A picture attached to an act, with its attachment type.
 */
public class RecordAttachment {

    private final RecordTaxonomyItem type;
    private final String path;

    public RecordAttachment(RecordTaxonomyItem type, String path) {
        this.type = type;
        this.path = path;
    }

    public RecordTaxonomyItem getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
