/*
 * Connects the infraction form's layout views to the fields of an InfractionFragment and routes
 * its button clicks to the fragment's handler methods. bind looks up each view by resource id
 * through the Finder, casts it to the type of the field it fills and stores it on the target. For
 * the nine clickable controls it also attaches a debouncing click listener that calls the matching
 * fragment method. unbind sets every bound field back to null. bind has to run before the fragment
 * touches any of these fields, and after unbind they stay null until bind runs again.
 */
package info.veltavio.inspector.base.modules;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.joanzapata.iconify.widget.IconButton;

import info.veltavio.inspector.base.R;

/**
 * T is bounded to InfractionFragment so the binder can assign the fragment's package-private view
 * fields directly. That access only works because both classes sit in the same package.
 */
public class InfractionFragment$$ViewBinder<T extends info.veltavio.inspector.base.modules.InfractionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each castView result and each listener must be
    // attached before the next findRequiredView overwrites it, so keep the lookup, cast and
    // listener steps of a control together and in this order.
    View view;
    // The act number input. The fragment installs a focus listener on it right after binding, so
    // it must resolve here before onCreateView continues.
    view = finder.findRequiredView(source, R.id.infraction_act_number, "field 'infractionActNumber'");
    // castView casts to the declared type of the receiving field, here TextInputEditText. If the
    // layout uses a widget of another class under this id, binding fails at this line rather than
    // later.
    target.infractionActNumber = finder.castView(view, R.id.infraction_act_number, "field 'infractionActNumber'");
    // The label that markActNumberAsAlreadyUsed shows or hides once the presenter has checked the
    // typed number.
    view = finder.findRequiredView(source, R.id.infraction_act_number_already_exists, "field 'infractionActNumberAlreadyExists'");
    target.infractionActNumberAlreadyExists = finder.castView(view, R.id.infraction_act_number_already_exists, "field 'infractionActNumberAlreadyExists'");
    // This view is both a field and a click target, so the same reference receives the cast and
    // the listener, and the description names both for the failure message.
    view = finder.findRequiredView(source, R.id.infraction_act_date, "field 'infractionDate' and method 'setInfractionActDate'");
    target.infractionDate = finder.castView(view, R.id.infraction_act_date, "field 'infractionDate'");
    // ButterKnife's debouncing listener drops further clicks on debounced views until a reset
    // posted to the main thread has run, so a quick double tap opens one date picker instead of
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        // target is a final parameter so the anonymous listener can capture it; this opens the
        // fragment's date picker.
        target.setInfractionActDate();
      }
    });
    // Same field-plus-click pattern for the time button, which opens the 24-hour time picker.
    view = finder.findRequiredView(source, R.id.infraction_act_time, "field 'infractionTime' and method 'setInfractionActTime'");
    target.infractionTime = finder.castView(view, R.id.infraction_act_time, "field 'infractionTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.setInfractionActTime();
      }
    });
    // The infraction type button is an IconButton, so the field it fills must keep that type.
    view = finder.findRequiredView(source, R.id.infraction_type_button, "field 'infractionTypeButton' and method 'selectInfractionType'");
    target.infractionTypeButton = finder.castView(view, R.id.infraction_type_button, "field 'infractionTypeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.selectInfractionType();
      }
    });
    // The id and the field name differ here. The field filled from infraction_fault_search is the
    // autocomplete box that the fragment gives a completion adapter in onViewCreated.
    view = finder.findRequiredView(source, R.id.infraction_fault_search, "field 'infractionTypeSearch'");
    target.infractionTypeSearch = finder.castView(view, R.id.infraction_fault_search, "field 'infractionTypeSearch'");
    // The container the fragment clears and refills with one row per chosen infraction type in
    // updateInfractionList.
    view = finder.findRequiredView(source, R.id.infraction_list, "field 'infractionList'");
    target.infractionList = finder.castView(view, R.id.infraction_list, "field 'infractionList'");
    // The street, vehicle, offender and license inputs below only get fields and no listeners.
    // Their text is read in one pass by the fragment's collectInfractionData.
    view = finder.findRequiredView(source, R.id.infraction_street_name, "field 'infractionStreetName'");
    target.infractionStreetName = finder.castView(view, R.id.infraction_street_name, "field 'infractionStreetName'");
    view = finder.findRequiredView(source, R.id.infraction_street_number, "field 'infractionStreetNumber'");
    target.infractionStreetNumber = finder.castView(view, R.id.infraction_street_number, "field 'infractionStreetNumber'");
    view = finder.findRequiredView(source, R.id.infraction_street_corner, "field 'infractionStreetCorner'");
    target.infractionStreetCorner = finder.castView(view, R.id.infraction_street_corner, "field 'infractionStreetCorner'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_license, "field 'infractionVehicleLicense'");
    target.infractionVehicleLicense = finder.castView(view, R.id.infraction_vehicle_license, "field 'infractionVehicleLicense'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_brand, "field 'infractionVehicleBrand'");
    target.infractionVehicleBrand = finder.castView(view, R.id.infraction_vehicle_brand, "field 'infractionVehicleBrand'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_model, "field 'infractionVehicleModel'");
    target.infractionVehicleModel = finder.castView(view, R.id.infraction_vehicle_model, "field 'infractionVehicleModel'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_year, "field 'infractionVehicleYear'");
    target.infractionVehicleYear = finder.castView(view, R.id.infraction_vehicle_year, "field 'infractionVehicleYear'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_type, "field 'infractionVehicleType'");
    target.infractionVehicleType = finder.castView(view, R.id.infraction_vehicle_type, "field 'infractionVehicleType'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_motor_number, "field 'infractionVehicleMotorNumber'");
    target.infractionVehicleMotorNumber = finder.castView(view, R.id.infraction_vehicle_motor_number, "field 'infractionVehicleMotorNumber'");
    view = finder.findRequiredView(source, R.id.infraction_vehicle_chassis_number, "field 'infractionVehicleChassisNumber'");
    target.infractionVehicleChassisNumber = finder.castView(view, R.id.infraction_vehicle_chassis_number, "field 'infractionVehicleChassisNumber'");
    view = finder.findRequiredView(source, R.id.infraction_offender_document_number, "field 'infractionOffenderDocumentNumber'");
    target.infractionOffenderDocumentNumber = finder.castView(view, R.id.infraction_offender_document_number, "field 'infractionOffenderDocumentNumber'");
    view = finder.findRequiredView(source, R.id.infraction_offender_firstname, "field 'infractionOffenderFirstname'");
    target.infractionOffenderFirstname = finder.castView(view, R.id.infraction_offender_firstname, "field 'infractionOffenderFirstname'");
    view = finder.findRequiredView(source, R.id.infraction_offender_lastname, "field 'infractionOffenderLastname'");
    target.infractionOffenderLastname = finder.castView(view, R.id.infraction_offender_lastname, "field 'infractionOffenderLastname'");
    view = finder.findRequiredView(source, R.id.infraction_offender_email, "field 'infractionOffenderEmail'");
    target.infractionOffenderEmail = finder.castView(view, R.id.infraction_offender_email, "field 'infractionOffenderEmail'");
    view = finder.findRequiredView(source, R.id.infraction_offender_phone, "field 'infractionOffenderPhone'");
    target.infractionOffenderPhone = finder.castView(view, R.id.infraction_offender_phone, "field 'infractionOffenderPhone'");
    view = finder.findRequiredView(source, R.id.infraction_offender_birthdate, "field 'infractionOffenderBirthdate'");
    target.infractionOffenderBirthdate = finder.castView(view, R.id.infraction_offender_birthdate, "field 'infractionOffenderBirthdate'");
    view = finder.findRequiredView(source, R.id.infraction_offender_tax_residence_address, "field 'infractionOffenderTaxResidenceAddress'");
    target.infractionOffenderTaxResidenceAddress = finder.castView(view, R.id.infraction_offender_tax_residence_address, "field 'infractionOffenderTaxResidenceAddress'");
    view = finder.findRequiredView(source, R.id.infraction_offender_tax_residence_postal_code, "field 'infractionOffenderTaxResidencePostalCode'");
    target.infractionOffenderTaxResidencePostalCode = finder.castView(view, R.id.infraction_offender_tax_residence_postal_code, "field 'infractionOffenderTaxResidencePostalCode'");
    view = finder.findRequiredView(source, R.id.infraction_offender_tax_residence_city, "field 'infractionOffenderTaxResidenceCity'");
    target.infractionOffenderTaxResidenceCity = finder.castView(view, R.id.infraction_offender_tax_residence_city, "field 'infractionOffenderTaxResidenceCity'");
    view = finder.findRequiredView(source, R.id.infraction_offender_tax_residence_province, "field 'infractionOffenderTaxResidenceProvince'");
    target.infractionOffenderTaxResidenceProvince = finder.castView(view, R.id.infraction_offender_tax_residence_province, "field 'infractionOffenderTaxResidenceProvince'");
    view = finder.findRequiredView(source, R.id.infraction_offender_legal_residence_address, "field 'infractionOffenderLegalResidenceAddress'");
    target.infractionOffenderLegalResidenceAddress = finder.castView(view, R.id.infraction_offender_legal_residence_address, "field 'infractionOffenderLegalResidenceAddress'");
    view = finder.findRequiredView(source, R.id.infraction_offender_legal_residence_postal_code, "field 'infractionOffenderLegalResidencePostalCode'");
    target.infractionOffenderLegalResidencePostalCode = finder.castView(view, R.id.infraction_offender_legal_residence_postal_code, "field 'infractionOffenderLegalResidencePostalCode'");
    view = finder.findRequiredView(source, R.id.infraction_offender_legal_residence_city, "field 'infractionOffenderLegalResidenceCity'");
    target.infractionOffenderLegalResidenceCity = finder.castView(view, R.id.infraction_offender_legal_residence_city, "field 'infractionOffenderLegalResidenceCity'");
    view = finder.findRequiredView(source, R.id.infraction_offender_legal_residence_province, "field 'infractionOffenderLegalResidenceProvince'");
    target.infractionOffenderLegalResidenceProvince = finder.castView(view, R.id.infraction_offender_legal_residence_province, "field 'infractionOffenderLegalResidenceProvince'");
    view = finder.findRequiredView(source, R.id.infraction_license_number, "field 'infractionLicenseNumber'");
    target.infractionLicenseNumber = finder.castView(view, R.id.infraction_license_number, "field 'infractionLicenseNumber'");
    view = finder.findRequiredView(source, R.id.infraction_license_control_number, "field 'infractionLicenseControlNumber'");
    target.infractionLicenseControlNumber = finder.castView(view, R.id.infraction_license_control_number, "field 'infractionLicenseControlNumber'");
    view = finder.findRequiredView(source, R.id.infraction_license_issuing, "field 'infractionLicenseIssuing'");
    target.infractionLicenseIssuing = finder.castView(view, R.id.infraction_license_issuing, "field 'infractionLicenseIssuing'");
    // The haulage shift button both shows the selected shift's term and opens the shift selection
    // dialog.
    view = finder.findRequiredView(source, R.id.infraction_haulage_shift, "field 'infractionHaulageShiftButton' and method 'selectHaulageShift'");
    target.infractionHaulageShiftButton = finder.castView(view, R.id.infraction_haulage_shift, "field 'infractionHaulageShiftButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.selectHaulageShift();
      }
    });
    // A plain text input, unlike the shift and tow buttons around it.
    view = finder.findRequiredView(source, R.id.infraction_haulage_group, "field 'infractionHaulageGroup'");
    target.infractionHaulageGroup = finder.castView(view, R.id.infraction_haulage_group, "field 'infractionHaulageGroup'");
    // The tow button follows the same pattern as the shift button, using the tow list instead.
    view = finder.findRequiredView(source, R.id.infraction_haulage_tow, "field 'infractionHaulageTowButton' and method 'selectHaulageTow'");
    target.infractionHaulageTowButton = finder.castView(view, R.id.infraction_haulage_tow, "field 'infractionHaulageTowButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.selectHaulageTow();
      }
    });
    view = finder.findRequiredView(source, R.id.infraction_haulage_driver, "field 'infractionHaulageDriver'");
    target.infractionHaulageDriver = finder.castView(view, R.id.infraction_haulage_driver, "field 'infractionHaulageDriver'");
    view = finder.findRequiredView(source, R.id.infraction_haulage_hooker, "field 'infractionHaulageHooker'");
    target.infractionHaulageHooker = finder.castView(view, R.id.infraction_haulage_hooker, "field 'infractionHaulageHooker'");
    // This button starts the two-step attachment flow: first a type selection, then a camera or
    // gallery choice.
    view = finder.findRequiredView(source, R.id.infraction_attachment, "field 'infractionAttachmentButton' and method 'selectAttachmentType'");
    target.infractionAttachmentButton = finder.castView(view, R.id.infraction_attachment, "field 'infractionAttachmentButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.selectAttachmentType();
      }
    });
    // The container for attachment rows, rebuilt in updateAttachmentPreview. Its id has no
    // infraction_ prefix.
    view = finder.findRequiredView(source, R.id.attachment_list, "field 'attachmentViewList'");
    target.attachmentViewList = finder.castView(view, R.id.attachment_list, "field 'attachmentViewList'");
    // The fragment also toggles this button's enabled state through activateSendButton while a
    // send is validated.
    view = finder.findRequiredView(source, R.id.infraction_send, "field 'sendInfactionButton' and method 'sendInfraction'");
    target.sendInfactionButton = finder.castView(view, R.id.infraction_send, "field 'sendInfactionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.sendInfraction();
      }
    });
    // Clicking save runs the fragment's saveInfraction, which finishes the activity after its
    // confirmation dialog.
    view = finder.findRequiredView(source, R.id.infraction_save, "field 'saveInfactionButton' and method 'saveInfraction'");
    target.saveInfactionButton = finder.castView(view, R.id.infraction_save, "field 'saveInfactionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.saveInfraction();
      }
    });
    // This calls the no-argument discardInfraction, which passes false, whereas the toolbar
    // discard item passes true.
    view = finder.findRequiredView(source, R.id.infraction_discard, "field 'discardInfactionButton' and method 'discardInfraction'");
    target.discardInfactionButton = finder.castView(view, R.id.infraction_discard, "field 'discardInfactionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView) {
        target.discardInfraction();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The assignments follow the same order as bind so that a field added there is easy to match
    // here.
    target.infractionActNumber = null;
    target.infractionActNumberAlreadyExists = null;
    target.infractionDate = null;
    target.infractionTime = null;
    target.infractionTypeButton = null;
    target.infractionTypeSearch = null;
    target.infractionList = null;
    target.infractionStreetName = null;
    target.infractionStreetNumber = null;
    target.infractionStreetCorner = null;
    target.infractionVehicleLicense = null;
    target.infractionVehicleBrand = null;
    target.infractionVehicleModel = null;
    target.infractionVehicleYear = null;
    target.infractionVehicleType = null;
    target.infractionVehicleMotorNumber = null;
    target.infractionVehicleChassisNumber = null;
    target.infractionOffenderDocumentNumber = null;
    target.infractionOffenderFirstname = null;
    target.infractionOffenderLastname = null;
    target.infractionOffenderEmail = null;
    target.infractionOffenderPhone = null;
    target.infractionOffenderBirthdate = null;
    target.infractionOffenderTaxResidenceAddress = null;
    target.infractionOffenderTaxResidencePostalCode = null;
    target.infractionOffenderTaxResidenceCity = null;
    target.infractionOffenderTaxResidenceProvince = null;
    target.infractionOffenderLegalResidenceAddress = null;
    target.infractionOffenderLegalResidencePostalCode = null;
    target.infractionOffenderLegalResidenceCity = null;
    target.infractionOffenderLegalResidenceProvince = null;
    target.infractionLicenseNumber = null;
    target.infractionLicenseControlNumber = null;
    target.infractionLicenseIssuing = null;
    target.infractionHaulageShiftButton = null;
    target.infractionHaulageGroup = null;
    target.infractionHaulageTowButton = null;
    target.infractionHaulageDriver = null;
    target.infractionHaulageHooker = null;
    target.infractionAttachmentButton = null;
    target.attachmentViewList = null;
    target.sendInfactionButton = null;
    target.saveInfactionButton = null;
    target.discardInfactionButton = null;
  }
}
