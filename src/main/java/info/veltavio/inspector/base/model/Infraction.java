/*
 * Holds one act in memory while the form edits it: text values in a map keyed by field name, the
 * listed infraction types, the attached pictures, and whether the act was sent. The record id is
 * fixed at construction and identifies the act in the store. describe turns everything into text,
 * which InfractionPresenter compares to tell whether the act changed.
 */
package info.veltavio.inspector.base.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An infraction act. Its text values are kept by field name (the names in FIELDS, which are also
 * the store's columns and the act server's form fields); an empty value is no value.
 */
public class Infraction {

    /**
     * Each value here is at once a map key, a column of the store's acts table and a form field
     * the server receives, so changing one value changes all three.
     */
    public static final String ACT_NUMBER = "act_number";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String STREET_NAME = "street_name";
    public static final String STREET_NUMBER = "street_number";
    public static final String STREET_CORNER = "street_corner";
    public static final String VEHICLE_LICENSE = "vehicle_license";
    public static final String VEHICLE_BRAND = "vehicle_brand";
    public static final String VEHICLE_MODEL = "vehicle_model";
    public static final String VEHICLE_YEAR = "vehicle_year";
    public static final String VEHICLE_TYPE = "vehicle_type";
    public static final String VEHICLE_MOTOR_NUMBER = "vehicle_motor_number";
    public static final String VEHICLE_CHASSIS_NUMBER = "vehicle_chassis_number";
    public static final String OFFENDER_DOCUMENT_NUMBER = "offender_document_number";
    public static final String OFFENDER_FIRSTNAME = "offender_firstname";
    public static final String OFFENDER_LASTNAME = "offender_lastname";
    public static final String OFFENDER_EMAIL = "offender_email";
    public static final String OFFENDER_PHONE = "offender_phone";
    public static final String OFFENDER_BIRTHDATE = "offender_birthdate";
    public static final String OFFENDER_TAX_RESIDENCE_ADDRESS = "offender_tax_residence_address";
    public static final String OFFENDER_TAX_RESIDENCE_POSTAL_CODE = "offender_tax_residence_postal_code";
    public static final String OFFENDER_TAX_RESIDENCE_CITY = "offender_tax_residence_city";
    public static final String OFFENDER_TAX_RESIDENCE_PROVINCE = "offender_tax_residence_province";
    public static final String OFFENDER_LEGAL_RESIDENCE_ADDRESS = "offender_legal_residence_address";
    public static final String OFFENDER_LEGAL_RESIDENCE_POSTAL_CODE = "offender_legal_residence_postal_code";
    public static final String OFFENDER_LEGAL_RESIDENCE_CITY = "offender_legal_residence_city";
    public static final String OFFENDER_LEGAL_RESIDENCE_PROVINCE = "offender_legal_residence_province";
    public static final String LICENSE_NUMBER = "license_number";
    public static final String LICENSE_CONTROL_NUMBER = "license_control_number";
    public static final String LICENSE_ISSUING = "license_issuing";
    /** The id of the haulage shift. */
    public static final String HAULAGE_SHIFT = "haulage_shift";
    public static final String HAULAGE_GROUP = "haulage_group";
    /** The id of the tow. */
    public static final String HAULAGE_TOW = "haulage_tow";
    public static final String HAULAGE_DRIVER = "haulage_driver";
    public static final String HAULAGE_HOOKER = "haulage_hooker";

    /**
     * Only the names listed here are saved, loaded and sent. Their order is the column order when
     * the table is created and the order of the form fields.
     */
    public static final String[] FIELDS = {ACT_NUMBER, DATE, TIME, STREET_NAME, STREET_NUMBER, STREET_CORNER,
            VEHICLE_LICENSE, VEHICLE_BRAND, VEHICLE_MODEL, VEHICLE_YEAR, VEHICLE_TYPE, VEHICLE_MOTOR_NUMBER,
            VEHICLE_CHASSIS_NUMBER, OFFENDER_DOCUMENT_NUMBER, OFFENDER_FIRSTNAME, OFFENDER_LASTNAME, OFFENDER_EMAIL,
            OFFENDER_PHONE, OFFENDER_BIRTHDATE, OFFENDER_TAX_RESIDENCE_ADDRESS, OFFENDER_TAX_RESIDENCE_POSTAL_CODE,
            OFFENDER_TAX_RESIDENCE_CITY, OFFENDER_TAX_RESIDENCE_PROVINCE, OFFENDER_LEGAL_RESIDENCE_ADDRESS,
            OFFENDER_LEGAL_RESIDENCE_POSTAL_CODE, OFFENDER_LEGAL_RESIDENCE_CITY, OFFENDER_LEGAL_RESIDENCE_PROVINCE,
            LICENSE_NUMBER, LICENSE_CONTROL_NUMBER, LICENSE_ISSUING, HAULAGE_SHIFT, HAULAGE_GROUP, HAULAGE_TOW,
            HAULAGE_DRIVER, HAULAGE_HOOKER};

    private final String recordId;
    /**
     * TreeMap keeps its keys sorted, so its toString in describe does not depend on the order in
     * which the fields were set.
     */
    private final Map<String, String> values = new TreeMap<>();
    /**
     * Kept in the order added, with duplicates allowed; the store keeps the same order.
     */
    private final List<InfractionType> infractions = new ArrayList<>();
    private final List<RecordAttachment> attachments = new ArrayList<>();
    /**
     * Set by InfractionPresenter once the server takes the act.
     */
    private boolean sent;

    public Infraction(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Null both for a field never set and for one set to empty text or null.
     */
    public String get(String field) {
        return values.get(field);
    }

    public void set(String field, String value) {
        // Empty text and null both remove the key, so the map never holds an empty string.
        if (TextUtils.isEmpty(value)) {
            values.remove(field);
        } else {
            values.put(field, value);
        }
    }

    /**
     * The live list, not a copy: InfractionPresenter and InfractionStore add to it and remove from
     * it directly.
     */
    public List<InfractionType> getInfractions() {
        return infractions;
    }

    public List<RecordAttachment> getAttachments() {
        return attachments;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * Everything the act holds, as text: two acts with the same content give the same text.
     */
    public String describe() {
        // Example: act_number 12, not sent, types 3 and 7, and one picture of type 2 at /p/a.jpg
        // give {act_number=12}false,3,7;2/p/a.jpg. Order counts, so types 7 then 3 give different
        // text.
        StringBuilder text = new StringBuilder(values.toString()).append(sent);
        for (InfractionType type : infractions) {
            text.append(',').append(type.getId());
        }
        for (RecordAttachment attachment : attachments) {
            text.append(';').append(attachment.getType().getId()).append(attachment.getPath());
        }
        return text.toString();
    }
}
