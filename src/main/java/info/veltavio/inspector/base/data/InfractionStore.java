/*
 * Keeps acts in a local SQLite database so the form can reopen them and send them again. save
 * writes an act's row and rewrites its attachment rows in one transaction. load reads both back
 * and turns the stored ids into objects from the lists the caller passes. existsActNumber counts
 * other acts that have a given number. The acts table has one column for each Infraction field.
 */
package info.veltavio.inspector.base.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.model.Infraction;
import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The acts held on this device, with their attachments: one store for the whole app. An act's
 * infraction types are kept as a comma-separated list of their ids.
 */
@Singleton
public class InfractionStore extends SQLiteOpenHelper {

    private static final String ACTS = "acts";
    private static final String ATTACHMENTS = "attachments";
    /**
     * Primary key of the acts table, but a plain column in attachments, where one act has many
     * rows.
     */
    private static final String RECORD_ID = "record_id";
    private static final String INFRACTIONS = "infractions";
    private static final String SENT = "sent";

    @Inject
    public InfractionStore() {
        // Uses the Application from Inspector, so the store can be injected only after
        // Inspector.onCreate has run. The database file opens on the first read or write.
        super(Inspector.getInstance(), "inspector.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns come from Infraction.FIELDS: fields a and b give a TEXT, b TEXT, then
        // infractions TEXT and sent INTEGER. onCreate runs only when the file is new, so a field
        // added later gets no column in an existing database.
        db.execSQL("CREATE TABLE " + ACTS + " (" + RECORD_ID + " TEXT PRIMARY KEY, "
                + TextUtils.join(" TEXT, ", Infraction.FIELDS) + " TEXT, " + INFRACTIONS + " TEXT, " + SENT + " INTEGER)");
        // Attachment rows have no key: position keeps the list order, and rows are found by
        // record_id.
        db.execSQL("CREATE TABLE " + ATTACHMENTS + " (" + RECORD_ID + " TEXT, position INTEGER, type INTEGER, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the act, or replaces the stored act with the same record id.
     */
    public void save(Infraction act) {
        ContentValues values = new ContentValues();
        values.put(RECORD_ID, act.getRecordId());
        for (String field : Infraction.FIELDS) {
            // A missing field puts null, so the column holds NULL.
            values.put(field, act.get(field));
        }
        List<Long> infractionIds = new ArrayList<>();
        for (InfractionType type : act.getInfractions()) {
            infractionIds.add(type.getId());
        }
        // Ids are joined by commas, as 3,7 for types 3 and 7. An act with no types stores an empty
        // string, which load reads back as no types.
        values.put(INFRACTIONS, TextUtils.join(",", infractionIds));
        values.put(SENT, act.isSent() ? 1 : 0);

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // REPLACE on the record_id key overwrites an existing row, so saving the same act
            // twice leaves one row.
            db.insertWithOnConflict(ACTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Old attachment rows are removed and all rows are written again, with position i
            // taken from list order, so removed pictures disappear from the store.
            db.delete(ATTACHMENTS, RECORD_ID + " = ?", new String[]{act.getRecordId()});
            for (int i = 0; i < act.getAttachments().size(); i++) {
                RecordAttachment attachment = act.getAttachments().get(i);
                ContentValues row = new ContentValues();
                row.put(RECORD_ID, act.getRecordId());
                row.put("position", i);
                row.put("type", attachment.getType().getId());
                row.put("path", attachment.getPath());
                db.insert(ATTACHMENTS, null, row);
            }
            // Without this mark, endTransaction rolls everything back, so an exception leaves the
            // earlier act and its attachments as they were.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored act with this record id, its ids resolved against the reference lists; null when
     * none is stored.
     */
    public Infraction load(String recordId, List<InfractionType> infractionTypes, List<RecordTaxonomyItem> attachmentTypes) {
        SQLiteDatabase db = getReadableDatabase();
        String[] args = {recordId};
        // Built before the query; when no row matches, it is dropped and null is returned.
        Infraction act = new Infraction(recordId);
        Cursor cursor = db.query(ACTS, null, RECORD_ID + " = ?", args, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            for (String field : Infraction.FIELDS) {
                // A NULL column gives null, which set treats as no value.
                act.set(field, cursor.getString(cursor.getColumnIndexOrThrow(field)));
            }
            String infractionIds = cursor.getString(cursor.getColumnIndexOrThrow(INFRACTIONS));
            for (String id : TextUtils.split(infractionIds, ",")) {
                // Each id is parsed as a long and looked up in the caller's infractionTypes.
                act.getInfractions().add(RecordTaxonomyItem.find(infractionTypes, Long.parseLong(id)));
            }
            act.setSent(cursor.getInt(cursor.getColumnIndexOrThrow(SENT)) == 1);
        } finally {
            cursor.close();
        }

        // Ordered by position, so the attachments come back in the order save wrote them.
        cursor = db.query(ATTACHMENTS, new String[]{"type", "path"}, RECORD_ID + " = ?", args, null, null, "position");
        try {
            while (cursor.moveToNext()) {
                act.getAttachments().add(new RecordAttachment(RecordTaxonomyItem.find(attachmentTypes, cursor.getLong(0)), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return act;
    }

    /**
     * Whether an act other than the one with this record id, saved or sent, has this act number.
     */
    public boolean existsActNumber(String actNumber, String recordId) {
        // The record id clause leaves out the act being edited, so an act never matches itself.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), ACTS,
                Infraction.ACT_NUMBER + " = ? AND " + RECORD_ID + " != ?", new String[]{actNumber, recordId}) > 0;
    }

    /**
     * Only the database rows go; the picture files on disk stay.
     */
    public void delete(String recordId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(ACTS, RECORD_ID + " = ?", new String[]{recordId});
        db.delete(ATTACHMENTS, RECORD_ID + " = ?", new String[]{recordId});
    }
}
