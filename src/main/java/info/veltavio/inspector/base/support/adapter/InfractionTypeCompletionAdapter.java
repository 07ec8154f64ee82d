/*
 * Feeds infraction types to a one-line dropdown list and reports each row's id as its type's id
 * rather than its position.
 */
package info.veltavio.inspector.base.support.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import info.veltavio.inspector.base.model.InfractionType;

import java.util.List;

/**
 * Suggests the infraction types whose title, or a word of it, starts with the typed text. A row's
 * id is its type's id.
 */
public class InfractionTypeCompletionAdapter extends ArrayAdapter<InfractionType> {

    public InfractionTypeCompletionAdapter(Context context, List<InfractionType> infractionTypes) {
        super(context, android.R.layout.simple_dropdown_item_1line, infractionTypes);
    }

    @Override
    public long getItemId(int position) {
        // Position counts rows in the list as currently filtered, so the id follows the row shown,
        // not its place in the list passed in.
        return getItem(position).getId();
    }
}
