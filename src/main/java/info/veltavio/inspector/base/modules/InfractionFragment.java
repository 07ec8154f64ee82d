/*
 * Presents the form for recording an infraction act and hands its input to an injected
 * InfractionPresenter. The presenter holds the record and calls back through the InfractionView
 * methods to fill the form, list the chosen infraction types and attachments, and show progress
 * and result dialogs. Text inputs are copied into the presenter in one pass by
 * collectInfractionData just before save, send or discard. Date, time, type, shift, tow and
 * attachment choices are pushed to the presenter as soon as they are picked. The presenter is
 * injected in onCreate, views are bound in onCreateView, and the presenter is attached in
 * onViewCreated, in that order.
 */
package info.veltavio.inspector.base.modules;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.galvira.base.fragments.BackEnabledFragment;
import com.galvira.base.fragments.HomeEnabledFragment;
import com.galvira.base.support.adapter.SelectionDialogAdapter;
import com.galvira.base.support.menu.ApplicationMenuBuilder;
import com.galvira.base.support.menu.ApplicationMenuItem;
import com.galvira.base.support.ui.DialogUtils;
import com.galvira.base.support.util.FileUtils;
import com.galvira.base.support.util.FormatUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.presenter.di.InfractionPresenter;
import info.veltavio.inspector.base.support.adapter.InfractionTypeCompletionAdapter;
import info.veltavio.inspector.base.support.fragment.InspectorFragment;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;
import info.veltavio.inspector.base.view.InfractionView;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Through InfractionView the presenter drives the form. Back and home both go through
 * discardInfraction(false), and the ImageChooserListener callbacks deliver gallery picks.
 */
public class InfractionFragment extends InspectorFragment implements InfractionView, HomeEnabledFragment, BackEnabledFragment, ImageChooserListener {
	/**
	 * Stays null until onCreate injects it, so nothing before that point may use it.
	 */
	@Inject InfractionPresenter presenter;
	/**
	 * Created when the user picks the gallery. Rebuilt in onActivityResult if it is null when the
	 * gallery result arrives.
	 */
	private ImageChooserManager imageChooserManager;
	/**
	 * Set by the first attachment dialog and paired with the image path once the camera or gallery
	 * returns. It is saved by id across recreation.
	 */
	private RecordTaxonomyItem attachmentType;
	/**
	 * The file the camera app is asked to write into. It is set before the camera launches and
	 * read back when request code 1 returns.
	 */
	private String cameraPicturePath;
	/**
	 * Keys for the two values kept in the saved instance state across the camera or gallery round
	 * trip.
	 */
	private static final String ATTACHMENT_PICTURE_PATH = "info.veltavio.inspector.base.attachmentPath";
	private static final String ATTACHMENT_TYPE = "info.veltavio.inspector.base.attachmentType";


	/**
	 * Returns an Intent for FragmentContainerActivity carrying one fixed string extra. No record
	 * arguments are added here.
	 */
	public static Intent getCallingIntent(Context context) {
		Intent intent = new Intent(context, FragmentContainerActivity.class);
		intent.putExtra("info.veltavio.base.fragment", "info.veltavio.inspector.fragment.infraction");
		return intent;
	}

	/**
	 * The args bundle reaches the presenter later, through getArguments in onViewCreated.
	 */
	public static InfractionFragment newInstance(Bundle args) {
		InfractionFragment fragment = new InfractionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public boolean onBackPressed() {
		discardInfraction(false);
		return true;
	}

	@Override
	public void onHomePressed() {
		discardInfraction(false);
	}


	/**
	 * The fields are filled by ButterKnife in onCreateView and nulled on unbind, so they are only
	 * usable while the view exists.
	 */
	@Bind(R.id.infraction_act_number) TextInputEditText infractionActNumber;
	@Bind(R.id.infraction_act_number_already_exists) TextView infractionActNumberAlreadyExists;
	@Bind(R.id.infraction_act_date) Button infractionDate;
	@Bind(R.id.infraction_act_time) Button infractionTime;
	@Bind(R.id.infraction_type_button) IconButton infractionTypeButton;
	@Bind(R.id.infraction_fault_search) AutoCompleteTextView infractionTypeSearch;
	@Bind(R.id.infraction_list) LinearLayout infractionList;
	@Bind(R.id.infraction_street_name) TextInputEditText infractionStreetName;
	@Bind(R.id.infraction_street_number) TextInputEditText infractionStreetNumber;
	@Bind(R.id.infraction_street_corner) TextInputEditText infractionStreetCorner;
	@Bind(R.id.infraction_vehicle_license) TextInputEditText infractionVehicleLicense;
	@Bind(R.id.infraction_vehicle_brand) TextInputEditText infractionVehicleBrand;
	@Bind(R.id.infraction_vehicle_model) TextInputEditText infractionVehicleModel;
	@Bind(R.id.infraction_vehicle_year) TextInputEditText infractionVehicleYear;
	@Bind(R.id.infraction_vehicle_type) TextInputEditText infractionVehicleType;
	@Bind(R.id.infraction_vehicle_motor_number) TextInputEditText infractionVehicleMotorNumber;
	@Bind(R.id.infraction_vehicle_chassis_number) TextInputEditText infractionVehicleChassisNumber;
	@Bind(R.id.infraction_offender_document_number) TextInputEditText infractionOffenderDocumentNumber;
	@Bind(R.id.infraction_offender_firstname) TextInputEditText infractionOffenderFirstname;
	@Bind(R.id.infraction_offender_lastname) TextInputEditText infractionOffenderLastname;
	@Bind(R.id.infraction_offender_email) TextInputEditText infractionOffenderEmail;
	@Bind(R.id.infraction_offender_phone) TextInputEditText infractionOffenderPhone;
	@Bind(R.id.infraction_offender_birthdate) TextInputEditText infractionOffenderBirthdate;
	@Bind(R.id.infraction_offender_tax_residence_address) TextInputEditText infractionOffenderTaxResidenceAddress;
	@Bind(R.id.infraction_offender_tax_residence_postal_code) TextInputEditText infractionOffenderTaxResidencePostalCode;
	@Bind(R.id.infraction_offender_tax_residence_city) TextInputEditText infractionOffenderTaxResidenceCity;
	@Bind(R.id.infraction_offender_tax_residence_province) TextInputEditText infractionOffenderTaxResidenceProvince;
	@Bind(R.id.infraction_offender_legal_residence_address) TextInputEditText infractionOffenderLegalResidenceAddress;
	@Bind(R.id.infraction_offender_legal_residence_postal_code) TextInputEditText infractionOffenderLegalResidencePostalCode;
	@Bind(R.id.infraction_offender_legal_residence_city) TextInputEditText infractionOffenderLegalResidenceCity;
	@Bind(R.id.infraction_offender_legal_residence_province) TextInputEditText infractionOffenderLegalResidenceProvince;
	@Bind(R.id.infraction_license_number) TextInputEditText infractionLicenseNumber;
	@Bind(R.id.infraction_license_control_number) TextInputEditText infractionLicenseControlNumber;
	@Bind(R.id.infraction_license_issuing) TextInputEditText infractionLicenseIssuing;
	@Bind(R.id.infraction_haulage_shift) Button infractionHaulageShiftButton;
	@Bind(R.id.infraction_haulage_group) TextInputEditText infractionHaulageGroup;
	@Bind(R.id.infraction_haulage_tow) Button infractionHaulageTowButton;
	@Bind(R.id.infraction_haulage_driver) TextInputEditText infractionHaulageDriver;
	@Bind(R.id.infraction_haulage_hooker) TextInputEditText infractionHaulageHooker;
	@Bind(R.id.infraction_attachment) Button infractionAttachmentButton;
	@Bind(R.id.attachment_list) LinearLayout attachmentViewList;
	@Bind(R.id.infraction_send) Button sendInfactionButton;
	@Bind(R.id.infraction_save) Button saveInfactionButton;
	@Bind(R.id.infraction_discard) Button discardInfactionButton;
	/**
	 * A cached copy of the picture source menu. addAttachment indexes it with the dialog position.
	 */
	private List<ApplicationMenuItem> pictureSelectionMenu;

	/**
	 * The menu is reloaded whenever the cache is null or empty, so an empty result is fetched
	 * again on the next call. Once non-empty, the same list serves the adapter and the click
	 * listener, keeping their positions aligned.
	 */
	public List<ApplicationMenuItem> getPictureSelectionMenu() {
		if (pictureSelectionMenu == null || pictureSelectionMenu.isEmpty()) {
			pictureSelectionMenu = ApplicationMenuBuilder.getMenu("PICTURE_MENU");
		}

		return pictureSelectionMenu;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before the restore below, because RecordTaxonomyItem.find needs the
		// presenter's taxonomy list.
		Inspector.getInstance().getApplicationComponent().inject(this);
		setHasOptionsMenu(true);
		// A camera or gallery result may reach a recreated fragment, so the pending attachment is
		// kept in the saved state.
		if (savedInstanceState != null) {
			cameraPicturePath = savedInstanceState.getString(ATTACHMENT_PICTURE_PATH);
			// If no type was saved, getLong yields its default of 0 and find is given that id.
			attachmentType = RecordTaxonomyItem.find(presenter.getRecordTaxonomyItemList(), savedInstanceState.getLong(ATTACHMENT_TYPE));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ATTACHMENT_PICTURE_PATH, cameraPicturePath);
		if (attachmentType != null) {
			outState.putLong(ATTACHMENT_TYPE, attachmentType.getId());
		}
	}

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it; the fragment framework adds the returned
		// view to container.
		View view = inflater.inflate(R.layout.fragment_infraction, container, false);
		// Binding has to happen before the focus listener below, since infractionActNumber is null
		// until then.
		ButterKnife.bind(this, view);

		// When the field loses focus with text in it, the presenter checks that number and answers
		// through markActNumberAsAlreadyUsed. Gaining focus, or leaving the field empty, hides the
		// warning. For example, typing 123 and tapping elsewhere calls checkIfRecordExists("123");
		// returning to the field hides the label.
		infractionActNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && !((EditText) v).getText().toString().isEmpty()) {
					presenter.checkIfRecordExists(((EditText) v).getText().toString());
				} else { markActNumberAsAlreadyUsed(false); }
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// attachView receives this view and the fragment arguments. The update* callbacks below
		// are how the presenter writes record values into the form.
		presenter.attachView(this, getArguments());

		// Suggestions appear only once three characters have been typed.
		infractionTypeSearch.setThreshold(3);
		infractionTypeSearch.setAdapter(new InfractionTypeCompletionAdapter(getActivity(), presenter.getInfractionTypeList()));
		// The row's adapter id, not its position, is handed to getInfractionType. The completion
		// adapter's ids must therefore be values the presenter can resolve. The box is emptied
		// afterwards so the next search starts fresh.
		infractionTypeSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				presenter.addInfractionToAct(presenter.getInfractionType(id));
				infractionTypeSearch.setText(null);
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_deliverable, menu);
		// Each action icon is drawn from an icon font in white at action bar size, replacing
		// whatever icon the menu resource sets.
		menu.findItem(R.id.menu_deliverable_discard).setIcon(new IconDrawable(getActivity(), MaterialIcons.md_delete).colorRes(android.R.color.white).actionBarSize());
		menu.findItem(R.id.menu_deliverable_save).setIcon(new IconDrawable(getActivity(), MaterialCommunityIcons.mdi_content_save).colorRes(android.R.color.white).actionBarSize());
		menu.findItem(R.id.menu_deliverable_send).setIcon(new IconDrawable(getActivity(), MaterialIcons.md_send).colorRes(android.R.color.white).actionBarSize());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		if (item.getItemId() == R.id.menu_deliverable_discard) {
			discardInfraction(true);
		} else if(item.getItemId() == R.id.menu_deliverable_save){
			saveInfraction();
		} else if(item.getItemId() == R.id.menu_deliverable_send){
			sendInfraction();
		} else handled = super.onOptionsItemSelected(item);

		return handled;
	}

	@OnClick(R.id.infraction_act_date)
	public void setInfractionActDate() {
		// The picker opens on today's date. The same Calendar is updated in the listener, so its
		// time-of-day fields keep the moment the picker opened.
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// The fields are set on the captured Calendar, and the formatted result is sent to
				// the presenter and shown on the button as the same string.
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				c.set(Calendar.MONTH, month);
				c.set(Calendar.YEAR, year);
				presenter.updateInfractionDate(FormatUtils.getSimpleDateFormat().format(c.getTime()));
				infractionDate.setText(FormatUtils.getSimpleDateFormat().format(c.getTime()));
			}
		};

		DatePickerDialog datePicker = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
		datePicker.show();
	}

	@OnClick(R.id.infraction_act_time)
	public void setInfractionActTime() {
		// The picker opens at the current hour and minute in 24-hour mode.
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Hour and minute are zero-padded to two digits: 9 and 5 become "09:05", while 14
				// and 30 become "14:30". The presenter and the button get the same text.
				presenter.updateInfractionTime((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));
				infractionTime.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));
			}
		};

		TimePickerDialog timePicker = new TimePickerDialog(getActivity(), timeSetListener, hour, min, true);
		timePicker.show();
	}

	@Override
	public void updateInfractionActNumber(String infractionActNumber) {
		this.infractionActNumber.setText(infractionActNumber);
	}
	@Override
	public void updateInfractionDate(String infractionDate) {
		this.infractionDate.setText(infractionDate);
	}
	@Override
	public void updateInfractionTime(String infractionTime) {
		this.infractionTime.setText(infractionTime);
	}
	@Override
	public void updateInfractionStreetName(String infractionStreetName) {
		this.infractionStreetName.setText(infractionStreetName);
	}
	@Override
	public void updateInfractionStreetNumber(String infractionStreetNumber) {
		this.infractionStreetNumber.setText(infractionStreetNumber);
	}
	@Override
	public void updateInfractionStreetCorner(String infractionStreetCorner) {
		this.infractionStreetCorner.setText(infractionStreetCorner );
	}
	@Override
	public void updateVehicleLicense(String vehicleLicense) {
		infractionVehicleLicense.setText(vehicleLicense );
	}
	@Override
	public void updateVehicleBrand(String vehicleBrand) { infractionVehicleBrand.setText(vehicleBrand); }
	@Override
	public void updateVehicleModel(String vehicleModel) { infractionVehicleModel.setText(vehicleModel); }
	@Override
	public void updateVehicleYear(String vehicleYear) { infractionVehicleYear.setText(vehicleYear); }
	@Override
	public void updateVehicleType(String vehicleType) { infractionVehicleType.setText(vehicleType); }
	@Override
	public void updateVehicleMotorNumber(String vehicleMotorNumber) { infractionVehicleMotorNumber.setText(vehicleMotorNumber); }
	@Override
	public void updateVehicleChassisNumber(String vehicleChassisNumber) { infractionVehicleChassisNumber.setText(vehicleChassisNumber); }
	@Override
	public void updateOffenderDocumentNumber(String offenderDocumentNumber) { infractionOffenderDocumentNumber.setText(offenderDocumentNumber); }
	@Override
	public void updateOffenderFirstname(String offenderFirstname) { infractionOffenderFirstname.setText(offenderFirstname); }
	@Override
	public void updateOffenderLastname(String offenderLastname) { infractionOffenderLastname.setText(offenderLastname); }
	@Override
	public void updateOffenderEmail(String offenderEmail) { infractionOffenderEmail.setText(offenderEmail); }
	@Override
	public void updateOffenderPhone(String offenderPhone) { infractionOffenderPhone.setText(offenderPhone); }
	@Override
	public void updateOffenderBirthdate(String offenderBirthdate) { infractionOffenderBirthdate.setText(offenderBirthdate); }
	@Override
	public void updateOffenderTaxResidenceAddress(String offenderTaxResidenceAddress) { infractionOffenderTaxResidenceAddress.setText(offenderTaxResidenceAddress); }
	@Override
	public void updateOffenderTaxResidencePostalCode(String offenderTaxResidencePostalCode) { infractionOffenderTaxResidencePostalCode.setText(offenderTaxResidencePostalCode); }
	@Override
	public void updateOffenderTaxResidenceCity(String offenderTaxResidenceCity) { infractionOffenderTaxResidenceCity.setText(offenderTaxResidenceCity); }
	@Override
	public void updateOffenderTaxResidenceProvince(String offenderTaxResidenceProvince) { infractionOffenderTaxResidenceProvince.setText(offenderTaxResidenceProvince); }
	@Override
	public void updateOffenderLegalResidenceAddress(String offenderLegalResidenceAddress) { infractionOffenderLegalResidenceAddress.setText(offenderLegalResidenceAddress); }
	@Override
	public void updateOffenderLegalResidencePostalCode(String offenderLegalResidencePostalCode) { infractionOffenderLegalResidencePostalCode.setText(offenderLegalResidencePostalCode); }
	@Override
	public void updateOffenderLegalResidenceCity(String offenderLegalResidenceCity) { infractionOffenderLegalResidenceCity.setText(offenderLegalResidenceCity); }
	@Override
	public void updateOffenderLegalResidenceProvince(String offenderLegalResidenceProvince) { infractionOffenderLegalResidenceProvince.setText(offenderLegalResidenceProvince); }
	@Override
	public void updateLicenseNumber(String licenseNumber) { infractionLicenseNumber.setText(licenseNumber); }
	@Override
	public void updateLicenseControlNumber(String licenseControlNumber) { infractionLicenseControlNumber.setText(licenseControlNumber); }
	@Override
	public void updateLicenseIssuing(String licenseIssuing) { infractionLicenseIssuing.setText(licenseIssuing); }
	@Override
	public void updateHaulageShift(RecordTaxonomyItem haulageShift) {
		if (haulageShift != null) {
			infractionHaulageShiftButton.setText(haulageShift.getTerm());
		}
	}
	@Override
	public void updateHaulageGroup(String haulageGroup) { infractionHaulageGroup.setText(haulageGroup); }
	@Override
	public void updateHaulageTow(RecordTaxonomyItem haulageTow) {
		if (haulageTow != null) {
			infractionHaulageTowButton.setText(haulageTow.getTerm());
		}
	}
	@Override
	public void updateHaulageDriver(String haulageDriver) { infractionHaulageDriver.setText(haulageDriver); }
	@Override
	public void updateHaulageHooker(String haulageHooker) { infractionHaulageHooker.setText(haulageHooker); }

	@Override
	public void updateInfractionList(List<InfractionType> infractions) {
		infractionList.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// One delete icon drawable is shared by all rows.
		Drawable drawable = new IconDrawable(getActivity(), MaterialIcons.md_delete).colorRes(android.R.color.black).sizeDp(25);

		for (final InfractionType inf : infractions) {
			final TextView tv = new TextView(getActivity());
			// The delete icon sits on the right, as a compound drawable, which is what the touch
			// test below relies on.
			tv.setCompoundDrawables(null, null, drawable, null);
			tv.setLayoutParams(params);
			final int currentIndex = infractionList.getChildCount() + 1;
			tv.setText(currentIndex + ". " + inf.getTitle());
			tv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						int[] textLocation = new int[2];
						tv.getLocationOnScreen(textLocation);

						// A release counts as a delete when its screen x falls inside the right
						// padding area that holds the icon. For example, with the row's left edge
						// at 0, a width of 600 and total right padding of 75, any release at x ≥
						// 525 removes the item.
						if (event.getRawX() >= textLocation[0] + tv.getWidth() - tv.getTotalPaddingRight()) {
							//it was "delete"
							presenter.removeInfractionFromAct(currentIndex - 1);
						}
					}
					// Every touch is consumed, so the rows react to nothing except the delete
					// area.
					return true;
				}
			});
			tv.setPadding(0, 10, 0, 10);
			// The two-argument setTextAppearance serves platforms before M; the one-argument form
			// needs M or later.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				tv.setTextAppearance(getContext(), R.style.Theme_Galvira_Button_Prompt);
			} else {
				tv.setTextAppearance(R.style.Theme_Galvira_Button_Prompt);
			}
			infractionList.addView(tv);
		}
	}

	@OnClick(R.id.infraction_type_button)
	public void selectInfractionType() {
		// The list is fetched once so the adapter and the listener's get(which) index the same
		// list.
		final List<InfractionType> infractionTypeList = presenter.getInfractionTypeList();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				presenter.addInfractionToAct(infractionTypeList.get(which));
			}
		};

		SelectionDialogAdapter adapter = new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, infractionTypeList);
		DialogUtils.showSelectionListDialog(getActivity(), R.string.infraction_type_selection_dialog_title, adapter, listener);
	}

	@OnClick(R.id.infraction_save)
	public void saveInfraction() {
		// Text inputs are copied into the presenter without validation before saving, so a partly
		// filled act can be stored.
		collectInfractionData(false);
		presenter.saveInfraction();

		// The success dialog can't be cancelled. Its only button finishes the activity.
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		};

		DialogUtils.showDialog(getActivity(), getString(R.string.infraction_successfully_saved_dialog_title), getString(R.string.infraction_successfully_saved_dialog_message), false, getString(R.string.general_accept), null, positiveListener, null);


		presenter.saveInfraction();
	}

	/**
	 * Copies every text input into the presenter. Date, time, shift, tow, types and attachments
	 * are left out because they were pushed when picked. It returns 0 when validate is false;
	 * otherwise it returns the presenter's validation code, which sendInfraction reads as 0 for
	 * valid and 1–3 for the first missing field.
	 */
	private int collectInfractionData(boolean validate) {
		presenter.updateInfractionActNumber(infractionActNumber.getText().toString());
		presenter.updateInfractionStreetName(infractionStreetName.getText().toString());
		presenter.updateInfractionStreetNumber(infractionStreetNumber.getText().toString());
		presenter.updateInfractionStreetCorner(infractionStreetCorner.getText().toString());
		presenter.updateVehicleLicense(infractionVehicleLicense.getText().toString());
		presenter.updateVehicleBrand(infractionVehicleBrand.getText().toString());
		presenter.updateVehicleModel(infractionVehicleModel.getText().toString());
		presenter.updateVehicleYear(infractionVehicleYear.getText().toString());
		presenter.updateVehicleType(infractionVehicleType.getText().toString());
		presenter.updateVehicleMotorNumber(infractionVehicleMotorNumber.getText().toString());
		presenter.updateVehicleChassisNumber(infractionVehicleChassisNumber.getText().toString());
		presenter.updateOffenderDocumentNumber(infractionOffenderDocumentNumber.getText().toString());
		presenter.updateOffenderFirstname(infractionOffenderFirstname.getText().toString());
		presenter.updateOffenderLastname(infractionOffenderLastname.getText().toString());
		presenter.updateOffenderEmail(infractionOffenderEmail.getText().toString());
		presenter.updateOffenderPhone(infractionOffenderPhone.getText().toString());
		presenter.updateOffenderBirthdate(infractionOffenderBirthdate.getText().toString());
		presenter.updateOffenderTaxResidenceAddress(infractionOffenderTaxResidenceAddress.getText().toString());
		presenter.updateOffenderTaxResidencePostalCode(infractionOffenderTaxResidencePostalCode.getText().toString());
		presenter.updateOffenderTaxResidenceCity(infractionOffenderTaxResidenceCity.getText().toString());
		presenter.updateOffenderTaxResidenceProvince(infractionOffenderTaxResidenceProvince.getText().toString());
		presenter.updateOffenderLegalResidenceAddress(infractionOffenderLegalResidenceAddress.getText().toString());
		presenter.updateOffenderLegalResidencePostalCode(infractionOffenderLegalResidencePostalCode.getText().toString());
		presenter.updateOffenderLegalResidenceCity(infractionOffenderLegalResidenceCity.getText().toString());
		presenter.updateOffenderLegalResidenceProvince(infractionOffenderLegalResidenceProvince.getText().toString());
		presenter.updateLicenseNumber(infractionLicenseNumber.getText().toString());
		presenter.updateLicenseControlNumber(infractionLicenseControlNumber.getText().toString());
		presenter.updateLicenseIssuing(infractionLicenseIssuing.getText().toString());
		presenter.updateHaulageGroup(infractionHaulageGroup.getText().toString());
		presenter.updateHaulageDriver(infractionHaulageDriver.getText().toString());
		presenter.updateHaulageHooker(infractionHaulageHooker.getText().toString());

		return validate ? presenter.validateInfraction() : 0;
	}

	@OnClick(R.id.infraction_send)
	public void sendInfraction(){
		infractionActNumber.setError(null);
		infractionDate.setError(null);
		infractionTime.setError(null);
		activateSendButton(false);

		int validationResult = collectInfractionData(true);

		// Each code marks one field: 1 is the act number, 2 is the date and 3 is the time. Any
		// other positive code marks nothing but still re-enables send. Zero or a negative code
		// proceeds to send.
		if(validationResult  > 0){
			switch (validationResult) {
				case 1:
					infractionActNumber.setError(getString(R.string.general_required_data));
					infractionActNumber.requestFocus();
					break;
				case 2:
					infractionDate.setError(getString(R.string.general_required_data));
					infractionDate.requestFocus();
					break;
				case 3:
					infractionTime.setError(getString(R.string.general_required_data));
					infractionTime.requestFocus();
					break;
			}

			activateSendButton(true);
		} else{
			presenter.sendInfraction();
		}
	}

	@OnClick(R.id.infraction_discard)
	public void discardInfraction() { discardInfraction(false); }
	private void discardInfraction(final boolean delete) {
		// Text is collected first so that isDirtyInfraction also sees edits not yet handed to the
		// presenter.
		collectInfractionData(false);

		// A dirty act gets a cancelable save-or-discard dialog, and either choice finishes the
		// activity. A clean act is discarded and the activity finished at once, with no prompt.
		if (presenter.isDirtyInfraction()) {
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					presenter.saveInfraction();
					getActivity().finish();
				}
			};

			DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					presenter.discardInfraction(delete);
					getActivity().finish();
				}
			};

			DialogUtils.showDialog(getActivity(), getString(R.string.discard_changes_dialog_title), getString(R.string.discard_changes_dialog_message), true, getString(R.string.general_save), getString(R.string.general_discard), positiveListener, negativeListener);

		} else {
			presenter.discardInfraction(delete);
			getActivity().finish();
		}
	}

	@Override
	public void activateSendButton(boolean activate) {
		sendInfactionButton.setEnabled(activate);
	}

	@Override
	public void showInfractionDeliveryProgressDialog() {
		showProgressDialog(getString(R.string.act_delivery_dialog_title), getString(R.string.act_data_delivery_progress_dialog_message));
	}
	@Override
	public void showInfractionDeliveryErrorAlertDialog(String message) {
		DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), message, getString(R.string.general_accept));
	}
	@Override
	public void showInfractionDeliveryErrorAlertDialog() {
		DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_dialog_title), getString(R.string.send_error_dialog_message), getString(R.string.general_accept));
	}
	@Override
	public void showInfractionSuccessfullySentAlertDialog(String actNumber) {

		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		};

		DialogUtils.showDialog(getActivity(), getString(R.string.act_successfully_delivered_dialog_title), MessageFormat.format(getString(R.string.act_successfully_delivered_dialog_message), actNumber), false, getString(R.string.general_accept), null, positiveListener, null);
	}

	@Override
	public void markActNumberAsAlreadyUsed(boolean used) {
		if (used) {
			infractionActNumberAlreadyExists.setVisibility(View.VISIBLE);
		} else {
			infractionActNumberAlreadyExists.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.infraction_haulage_shift)
	public void selectHaulageShift() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list is fetched again at click time. It must have the same order as the list
				// given to the adapter below, since which is a position in that adapter.
				RecordTaxonomyItem item = presenter.getShiftTaxonomyItemList().get(which);
				presenter.updateHaulageShift(item);
				infractionHaulageShiftButton.setText(item.getTerm());
			}
		};

		SelectionDialogAdapter adapter = new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, presenter.getShiftTaxonomyItemList());
		DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, adapter, listener);
	}

	@OnClick(R.id.infraction_haulage_tow)
	public void selectHaulageTow() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same as the shift dialog: the position picked in the adapter's list is looked up
				// again in a freshly fetched tow list.
				RecordTaxonomyItem item = presenter.getTowTaxonomyItemList().get(which);
				presenter.updateHaulageTow(item);
				infractionHaulageTowButton.setText(item.getTerm());
			}
		};

		SelectionDialogAdapter adapter = new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, presenter.getTowTaxonomyItemList());
		DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, adapter, listener);
	}

	@OnClick(R.id.infraction_attachment)
	public void selectAttachmentType() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen type is stored before the source dialog opens, because the image only
				// returns later through onActivityResult or onImageChosen.
				attachmentType = presenter.getRecordTaxonomyItemList().get(which);
				addAttachment();
			}
		};

		SelectionDialogAdapter adapter = new SelectionDialogAdapter(Inspector.getInstance().getApplicationContext(), false, presenter.getRecordTaxonomyItemList());
		DialogUtils.showSelectionListDialog(getActivity(), R.string.infraction_attachment_selection_dialog_title, adapter, listener);
	}

	private void addAttachment() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The switch is on the menu item's name, so the item names must match these
				// labels.
				switch (getPictureSelectionMenu().get(which).getName()) {
					case "CAMERA":
						// The path is fixed before launch so onActivityResult can pair it with the
						// attachment type. It is also saved in onSaveInstanceState in case the
						// fragment is recreated meanwhile.
						cameraPicturePath = FileUtils.getPictureFilename(getActivity().getApplicationContext(), presenter.getRecordId());
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// From Lollipop on, the camera gets a content URI from FileProvider, whose
						// authority must match a provider declared by the app. Older platforms get
						// a plain file URI.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "info.veltavio.works.sanisidro.provider", new File(cameraPicturePath)));
						} else {
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPicturePath));
						}
						// The camera is launched only if some activity can handle the intent;
						// otherwise nothing happens. Request code 1 is the one onActivityResult
						// expects.
						if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
							startActivityForResult(takePictureIntent, 1);
						}
						break;
					case "GALLERY":
						try {
							// Code 291 must match the gallery case in onActivityResult. Old files
							// are cleared before the chooser opens. Any exception is only printed,
							// so the user sees no message.
							imageChooserManager = new ImageChooserManager(InfractionFragment.this, 291, FileUtils.getPictureFolder(getActivity(), presenter.getRecordId(), false), false);
							imageChooserManager.setImageChooserListener(InfractionFragment.this);
							imageChooserManager.clearOldFiles();
							imageChooserManager.choose();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
			}
		};
		SelectionDialogAdapter adapter = new SelectionDialogAdapter(getActivity(), false, getPictureSelectionMenu());
		DialogUtils.showSelectionListDialog(getActivity(), R.string.general_selection_prompt, adapter, listener);
	}

	@Override
	public void onImageChosen(final ChosenImage chosenImage) {
		// The work is posted to the UI thread so presenter.addAttachment runs there whatever
		// thread the chooser calls back on. attachmentType is read when the runnable runs.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				presenter.addAttachment(new RecordAttachment(attachmentType, chosenImage.getFilePathOriginal()));
			}
		});
	}

	@Override
	public void onError(String reason) {}

	@Override
	public void updateAttachmentPreview(List<RecordAttachment> attachments) {
		attachmentViewList.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Drawable drawableDelete = new IconDrawable(getActivity(), MaterialIcons.md_delete).colorRes(android.R.color.black).sizeDp(25);
		Drawable drawableImage = new IconDrawable(getActivity(), MaterialIcons.md_photo).colorRes(android.R.color.black).sizeDp(25);

		for (final RecordAttachment att : attachments) {
			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setCompoundDrawables(drawableImage, null, drawableDelete, null);
			final int currentIndex = attachmentViewList.getChildCount() + 1;
			tv.setText(currentIndex + ". " + att.getType().getTerm());
			tv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						int[] textLocation = new int[2];
						tv.getLocationOnScreen(textLocation);

						if (event.getRawX() >= textLocation[0] + tv.getWidth() - tv.getTotalPaddingRight()) {
							//it was "delete"
							presenter.removeAttachment(currentIndex - 1);
						}
					}
					return true;
				}
			});
			tv.setPadding(0, 10, 0, 10);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				tv.setTextAppearance(getContext(), R.style.Theme_Galvira_Button_Prompt);
			} else {
				tv.setTextAppearance(R.style.Theme_Galvira_Button_Prompt);
			}
			attachmentViewList.addView(tv);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. A cancelled camera or gallery goes to the
		// superclass and adds nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					// Uses the path and type that were fixed before the camera launched, or
					// restored in onCreate.
					presenter.addAttachment(new RecordAttachment(attachmentType, cameraPicturePath));
					break;
				case 291:
					// If the fragment was recreated while the gallery was open, the manager is
					// gone. A new one is built with the same code and listener before the result
					// is submitted.
					if (imageChooserManager == null) {
						imageChooserManager = new ImageChooserManager(this, 291, true);
						imageChooserManager.setImageChooserListener(this);
						imageChooserManager.reinitialize("");
					}
					imageChooserManager.submit(requestCode, data);
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void showShouldSendAttachmentsOnMobileAlertDialog(String actNumber) {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				presenter.sendAttachments();
			}
		};

		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		};

		DialogUtils.showDialog(getActivity(), getString(R.string.act_successfully_delivered_dialog_title), MessageFormat.format(getString(R.string.act_data_successfully_delivered_dialog_message), actNumber), true, getString(R.string.general_send_now), getString(R.string.general_later), positiveListener, negativeListener);
	}

	@Override
	public void showImageDeliveryProgressDialog(int current, int total) {
		// The counts are turned into strings before MessageFormat so they print as plain digits
		// without number grouping. For example, 2 and 5 give the message for image 2 of 5.
		showProgressDialog(getString(R.string.attachments_delivery_dialog_title), MessageFormat.format(getString(R.string.report_images_delivery_progress_dialog_message), String.valueOf(current), String.valueOf(total)));
	}
}
