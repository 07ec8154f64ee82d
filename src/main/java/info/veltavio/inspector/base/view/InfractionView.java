/*
 * Declares what a screen must offer a presenter that fills in an infraction act and sends it. Text
 * fields get one setter each, taking a string to show, while shift and tow take a whole taxonomy
 * item. The infraction and attachment lists are passed as whole lists. Flags mark a used act
 * number and enable sending, and separate methods open progress, error, success and confirmation
 * dialogs.
 */
package info.veltavio.inspector.base.view;

import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;

import java.util.List;

/**
 * The infraction act form, as InfractionPresenter drives it.
 */
public interface InfractionView {

    void updateInfractionActNumber(String value);

    void updateInfractionDate(String value);

    void updateInfractionTime(String value);

    void updateInfractionStreetName(String value);

    void updateInfractionStreetNumber(String value);

    void updateInfractionStreetCorner(String value);

    void updateVehicleLicense(String value);

    void updateVehicleBrand(String value);

    void updateVehicleModel(String value);

    void updateVehicleYear(String value);

    void updateVehicleType(String value);

    void updateVehicleMotorNumber(String value);

    void updateVehicleChassisNumber(String value);

    void updateOffenderDocumentNumber(String value);

    void updateOffenderFirstname(String value);

    void updateOffenderLastname(String value);

    void updateOffenderEmail(String value);

    void updateOffenderPhone(String value);

    void updateOffenderBirthdate(String value);

    void updateOffenderTaxResidenceAddress(String value);

    void updateOffenderTaxResidencePostalCode(String value);

    void updateOffenderTaxResidenceCity(String value);

    void updateOffenderTaxResidenceProvince(String value);

    void updateOffenderLegalResidenceAddress(String value);

    void updateOffenderLegalResidencePostalCode(String value);

    void updateOffenderLegalResidenceCity(String value);

    void updateOffenderLegalResidenceProvince(String value);

    void updateLicenseNumber(String value);

    void updateLicenseControlNumber(String value);

    void updateLicenseIssuing(String value);

    void updateHaulageGroup(String value);

    void updateHaulageDriver(String value);

    void updateHaulageHooker(String value);

    /**
     * Takes the item rather than its term, so the view gets both its id and its text.
     */
    void updateHaulageShift(RecordTaxonomyItem haulageShift);

    void updateHaulageTow(RecordTaxonomyItem haulageTow);

    /**
     * Receives the whole list on each call, not one type at a time.
     */
    void updateInfractionList(List<InfractionType> infractions);

    void updateAttachmentPreview(List<RecordAttachment> attachments);

    /**
     * True marks the act number as already used; false clears the mark.
     */
    void markActNumberAsAlreadyUsed(boolean used);

    /**
     * True enables the send button and false disables it.
     */
    void activateSendButton(boolean activate);

    void showInfractionDeliveryProgressDialog();

    /**
     * Receives the image being sent and the total, so the dialog can show progress through a
     * batch.
     */
    void showImageDeliveryProgressDialog(int current, int total);

    /**
     * Closes whichever progress dialog is showing, the infraction one or the image one.
     */
    void hideProgressDialog();

    void showInfractionDeliveryErrorAlertDialog(String message);

    /**
     * Overload with no message argument, beside the one that takes message text.
     */
    void showInfractionDeliveryErrorAlertDialog();

    void showInfractionSuccessfullySentAlertDialog(String actNumber);

    /**
     * Receives the act number so the question can name the act.
     */
    void showShouldSendAttachmentsOnMobileAlertDialog(String actNumber);
}
