/*
 * Runs the infraction form. attachView must come first, because it loads or creates the act that
 * every later call reads and changes. The update methods copy the view's field edits into the act,
 * while the list and picture methods also refresh the view. Saving goes through InfractionStore
 * and moves the baseline that isDirtyInfraction compares with. Sending runs on a shared background
 * thread and posts every result back to the main thread; after the act it uploads the pictures in
 * order.
 */
package info.veltavio.inspector.base.presenter.di;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import info.veltavio.inspector.base.Inspector;
import info.veltavio.inspector.base.R;
import info.veltavio.inspector.base.data.ActServerClient;
import info.veltavio.inspector.base.data.InfractionStore;
import info.veltavio.inspector.base.model.Infraction;
import info.veltavio.inspector.base.model.InfractionType;
import info.veltavio.inspector.base.model.RecordAttachment;
import info.veltavio.inspector.base.support.model.RecordTaxonomyItem;
import info.veltavio.inspector.base.view.InfractionView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Holds the act that the infraction form edits, stores it and delivers it to the act server. The
 * reference data (infraction types, haulage shifts, tows, attachment types) comes from the app's
 * resources, where an item's id is its position plus one.
 */
public class InfractionPresenter {

	/**
	 * The argument that names a stored act to open; without it the form opens a new act.
	 */
	public static final String RECORD_ID = "info.veltavio.inspector.base.recordId";

	/**
	 * Declared before the taxonomy lists, because their initializers run in this order and read
	 * it.
	 */
	private final Context context = Inspector.getInstance();
	private final InfractionStore store;
	/**
	 * The server address comes from resources. ActServerClient appends paths directly, so the
	 * address must end with a slash.
	 */
	private final ActServerClient client = new ActServerClient(context.getString(R.string.act_server_url));
	/** One thread for the deliveries of every form. */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * Results from worker tasks are posted here so that view and store calls run on the main
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Filled in the constructor rather than by getTaxonomy, because its items are InfractionType.
	 */
	private final List<InfractionType> infractionTypeList = new ArrayList<>();
	private final List<RecordTaxonomyItem> shiftTaxonomyItemList = getTaxonomy(R.array.haulage_shifts);
	private final List<RecordTaxonomyItem> towTaxonomyItemList = getTaxonomy(R.array.haulage_tows);
	private final List<RecordTaxonomyItem> recordTaxonomyItemList = getTaxonomy(R.array.attachment_types);
	private InfractionView view;
	/**
	 * Null until attachView runs, so no other method may be called before it.
	 */
	private Infraction act;
	/** What the act held when it was opened or last stored. */
	private String storedState;

	@Inject
	public InfractionPresenter(InfractionStore store) {
		this.store = store;
		String[] titles = context.getResources().getStringArray(R.array.infraction_types);
		for (int i = 0; i < titles.length; i++) {
			// Ids start at 1: titles A, B and C become types 1, 2 and 3, and the store and the
			// server see those numbers.
			infractionTypeList.add(new InfractionType(i + 1, titles[i]));
		}
	}

	/**
	 * Same numbering as the infraction types: the term at index 0 gets id 1.
	 */
	private List<RecordTaxonomyItem> getTaxonomy(int arrayId) {
		List<RecordTaxonomyItem> items = new ArrayList<>();
		String[] terms = context.getResources().getStringArray(arrayId);
		for (int i = 0; i < terms.length; i++) {
			items.add(new RecordTaxonomyItem(i + 1, terms[i]));
		}
		return items;
	}

	/**
	 * Opens the stored act that the arguments name, filling the view with it, or a new act.
	 */
	public void attachView(InfractionView view, Bundle args) {
		this.view = view;
		// A null bundle, a bundle without RECORD_ID, or an id with no stored act all end in a new
		// act. In the last case the new act gets a fresh UUID, not the id that was asked for.
		act = args == null || args.getString(RECORD_ID) == null ? null : store.load(args.getString(RECORD_ID), infractionTypeList, recordTaxonomyItemList);
		if (act == null) {
			act = new Infraction(UUID.randomUUID().toString());
		} else {
			// Date and time reach the view only when set, while every other field is passed even
			// when it is null.
			if (act.get(Infraction.DATE) != null) {
				view.updateInfractionDate(act.get(Infraction.DATE));
			}
			if (act.get(Infraction.TIME) != null) {
				view.updateInfractionTime(act.get(Infraction.TIME));
			}
			view.updateInfractionActNumber(act.get(Infraction.ACT_NUMBER));
			view.updateInfractionStreetName(act.get(Infraction.STREET_NAME));
			view.updateInfractionStreetNumber(act.get(Infraction.STREET_NUMBER));
			view.updateInfractionStreetCorner(act.get(Infraction.STREET_CORNER));
			view.updateVehicleLicense(act.get(Infraction.VEHICLE_LICENSE));
			view.updateVehicleBrand(act.get(Infraction.VEHICLE_BRAND));
			view.updateVehicleModel(act.get(Infraction.VEHICLE_MODEL));
			view.updateVehicleYear(act.get(Infraction.VEHICLE_YEAR));
			view.updateVehicleType(act.get(Infraction.VEHICLE_TYPE));
			view.updateVehicleMotorNumber(act.get(Infraction.VEHICLE_MOTOR_NUMBER));
			view.updateVehicleChassisNumber(act.get(Infraction.VEHICLE_CHASSIS_NUMBER));
			view.updateOffenderDocumentNumber(act.get(Infraction.OFFENDER_DOCUMENT_NUMBER));
			view.updateOffenderFirstname(act.get(Infraction.OFFENDER_FIRSTNAME));
			view.updateOffenderLastname(act.get(Infraction.OFFENDER_LASTNAME));
			view.updateOffenderEmail(act.get(Infraction.OFFENDER_EMAIL));
			view.updateOffenderPhone(act.get(Infraction.OFFENDER_PHONE));
			view.updateOffenderBirthdate(act.get(Infraction.OFFENDER_BIRTHDATE));
			view.updateOffenderTaxResidenceAddress(act.get(Infraction.OFFENDER_TAX_RESIDENCE_ADDRESS));
			view.updateOffenderTaxResidencePostalCode(act.get(Infraction.OFFENDER_TAX_RESIDENCE_POSTAL_CODE));
			view.updateOffenderTaxResidenceCity(act.get(Infraction.OFFENDER_TAX_RESIDENCE_CITY));
			view.updateOffenderTaxResidenceProvince(act.get(Infraction.OFFENDER_TAX_RESIDENCE_PROVINCE));
			view.updateOffenderLegalResidenceAddress(act.get(Infraction.OFFENDER_LEGAL_RESIDENCE_ADDRESS));
			view.updateOffenderLegalResidencePostalCode(act.get(Infraction.OFFENDER_LEGAL_RESIDENCE_POSTAL_CODE));
			view.updateOffenderLegalResidenceCity(act.get(Infraction.OFFENDER_LEGAL_RESIDENCE_CITY));
			view.updateOffenderLegalResidenceProvince(act.get(Infraction.OFFENDER_LEGAL_RESIDENCE_PROVINCE));
			view.updateLicenseNumber(act.get(Infraction.LICENSE_NUMBER));
			view.updateLicenseControlNumber(act.get(Infraction.LICENSE_CONTROL_NUMBER));
			view.updateLicenseIssuing(act.get(Infraction.LICENSE_ISSUING));
			view.updateHaulageGroup(act.get(Infraction.HAULAGE_GROUP));
			view.updateHaulageDriver(act.get(Infraction.HAULAGE_DRIVER));
			view.updateHaulageHooker(act.get(Infraction.HAULAGE_HOOKER));
			// Shift and tow are stored as ids and turned back into items of the resource lists for
			// the view.
			view.updateHaulageShift(getTaxonomyItem(shiftTaxonomyItemList, Infraction.HAULAGE_SHIFT));
			view.updateHaulageTow(getTaxonomyItem(towTaxonomyItemList, Infraction.HAULAGE_TOW));
			view.updateInfractionList(act.getInfractions());
			view.updateAttachmentPreview(act.getAttachments());
		}
		// Taken after the act is ready, so an act that was just opened is not dirty.
		storedState = act.describe();
	}

	private RecordTaxonomyItem getTaxonomyItem(List<RecordTaxonomyItem> items, String field) {
		// The stored text is the id written by updateHaulageShift or updateHaulageTow: 2 finds the
		// item with id 2.
		return act.get(field) == null ? null : RecordTaxonomyItem.find(items, Long.parseLong(act.get(field)));
	}

	public String getRecordId() {
		return act.getRecordId();
	}

	/**
	 * Every text setter goes through Infraction.set, so a field that is emptied is removed rather
	 * than kept as empty text.
	 */
	public void updateInfractionDate(String value) { act.set(Infraction.DATE, value); }
	public void updateInfractionTime(String value) { act.set(Infraction.TIME, value); }
	public void updateInfractionActNumber(String value) { act.set(Infraction.ACT_NUMBER, value); }
	public void updateInfractionStreetName(String value) { act.set(Infraction.STREET_NAME, value); }
	public void updateInfractionStreetNumber(String value) { act.set(Infraction.STREET_NUMBER, value); }
	public void updateInfractionStreetCorner(String value) { act.set(Infraction.STREET_CORNER, value); }
	public void updateVehicleLicense(String value) { act.set(Infraction.VEHICLE_LICENSE, value); }
	public void updateVehicleBrand(String value) { act.set(Infraction.VEHICLE_BRAND, value); }
	public void updateVehicleModel(String value) { act.set(Infraction.VEHICLE_MODEL, value); }
	public void updateVehicleYear(String value) { act.set(Infraction.VEHICLE_YEAR, value); }
	public void updateVehicleType(String value) { act.set(Infraction.VEHICLE_TYPE, value); }
	public void updateVehicleMotorNumber(String value) { act.set(Infraction.VEHICLE_MOTOR_NUMBER, value); }
	public void updateVehicleChassisNumber(String value) { act.set(Infraction.VEHICLE_CHASSIS_NUMBER, value); }
	public void updateOffenderDocumentNumber(String value) { act.set(Infraction.OFFENDER_DOCUMENT_NUMBER, value); }
	public void updateOffenderFirstname(String value) { act.set(Infraction.OFFENDER_FIRSTNAME, value); }
	public void updateOffenderLastname(String value) { act.set(Infraction.OFFENDER_LASTNAME, value); }
	public void updateOffenderEmail(String value) { act.set(Infraction.OFFENDER_EMAIL, value); }
	public void updateOffenderPhone(String value) { act.set(Infraction.OFFENDER_PHONE, value); }
	public void updateOffenderBirthdate(String value) { act.set(Infraction.OFFENDER_BIRTHDATE, value); }
	public void updateOffenderTaxResidenceAddress(String value) { act.set(Infraction.OFFENDER_TAX_RESIDENCE_ADDRESS, value); }
	public void updateOffenderTaxResidencePostalCode(String value) { act.set(Infraction.OFFENDER_TAX_RESIDENCE_POSTAL_CODE, value); }
	public void updateOffenderTaxResidenceCity(String value) { act.set(Infraction.OFFENDER_TAX_RESIDENCE_CITY, value); }
	public void updateOffenderTaxResidenceProvince(String value) { act.set(Infraction.OFFENDER_TAX_RESIDENCE_PROVINCE, value); }
	public void updateOffenderLegalResidenceAddress(String value) { act.set(Infraction.OFFENDER_LEGAL_RESIDENCE_ADDRESS, value); }
	public void updateOffenderLegalResidencePostalCode(String value) { act.set(Infraction.OFFENDER_LEGAL_RESIDENCE_POSTAL_CODE, value); }
	public void updateOffenderLegalResidenceCity(String value) { act.set(Infraction.OFFENDER_LEGAL_RESIDENCE_CITY, value); }
	public void updateOffenderLegalResidenceProvince(String value) { act.set(Infraction.OFFENDER_LEGAL_RESIDENCE_PROVINCE, value); }
	public void updateLicenseNumber(String value) { act.set(Infraction.LICENSE_NUMBER, value); }
	public void updateLicenseControlNumber(String value) { act.set(Infraction.LICENSE_CONTROL_NUMBER, value); }
	public void updateLicenseIssuing(String value) { act.set(Infraction.LICENSE_ISSUING, value); }
	public void updateHaulageGroup(String value) { act.set(Infraction.HAULAGE_GROUP, value); }
	public void updateHaulageDriver(String value) { act.set(Infraction.HAULAGE_DRIVER, value); }
	public void updateHaulageHooker(String value) { act.set(Infraction.HAULAGE_HOOKER, value); }

	public void updateHaulageShift(RecordTaxonomyItem haulageShift) {
		// Stores the id as text, as 2 for the second resource item; the item must not be null.
		act.set(Infraction.HAULAGE_SHIFT, String.valueOf(haulageShift.getId()));
	}

	public void updateHaulageTow(RecordTaxonomyItem haulageTow) {
		act.set(Infraction.HAULAGE_TOW, String.valueOf(haulageTow.getId()));
	}

	/**
	 * These getters return the presenter's own lists, which the view uses to offer its choices.
	 */
	public List<InfractionType> getInfractionTypeList() {
		return infractionTypeList;
	}

	public InfractionType getInfractionType(long id) {
		return RecordTaxonomyItem.find(infractionTypeList, id);
	}

	public List<RecordTaxonomyItem> getShiftTaxonomyItemList() {
		return shiftTaxonomyItemList;
	}

	public List<RecordTaxonomyItem> getTowTaxonomyItemList() {
		return towTaxonomyItemList;
	}

	public List<RecordTaxonomyItem> getRecordTaxonomyItemList() {
		return recordTaxonomyItemList;
	}

	public void addInfractionToAct(InfractionType infractionType) {
		// Nothing checks for duplicates: the same type can be listed twice, and both entries are
		// stored and sent.
		act.getInfractions().add(infractionType);
		view.updateInfractionList(act.getInfractions());
	}

	public void removeInfractionFromAct(int index) {
		// index is a position in the act's list, which matches the order the view was given; an
		// index out of range throws.
		act.getInfractions().remove(index);
		view.updateInfractionList(act.getInfractions());
	}

	public void addAttachment(RecordAttachment attachment) {
		act.getAttachments().add(attachment);
		view.updateAttachmentPreview(act.getAttachments());
	}

	public void removeAttachment(int index) {
		// Only the act's entry goes; the picture file stays on disk.
		act.getAttachments().remove(index);
		view.updateAttachmentPreview(act.getAttachments());
	}

	/**
	 * Tells the view whether another stored act, saved or sent, has this act number.
	 */
	public void checkIfRecordExists(String actNumber) {
		// Passing this act's record id leaves it out of the count, so an act reopened with its own
		// number is not flagged.
		view.markActNumberAsAlreadyUsed(store.existsActNumber(actNumber, act.getRecordId()));
	}

	/**
	 * @return 0 when the act can be sent, else the first missing field: 1 act number, 2 date,
	 * 3 time.
	 */
	public int validateInfraction() {
		// Checked in this order, so an act missing both its number and its date returns 1.
		// Infraction.set drops empty values, so these tests are in effect null tests.
		if (TextUtils.isEmpty(act.get(Infraction.ACT_NUMBER))) {
			return 1;
		} else if (TextUtils.isEmpty(act.get(Infraction.DATE))) {
			return 2;
		} else if (TextUtils.isEmpty(act.get(Infraction.TIME))) {
			return 3;
		}
		return 0;
	}

	public void saveInfraction() {
		store.save(act);
		// Moves the baseline, so the act counts as unchanged until the next edit.
		storedState = act.describe();
	}

	/**
	 * Whether the act changed since it was opened or last stored.
	 */
	public boolean isDirtyInfraction() {
		// Compares describe texts: adding an infraction and then removing it gives the same text
		// again, so the act counts as unchanged.
		return !act.describe().equals(storedState);
	}

	/**
	 * Drops the changes; with delete, the stored act goes too.
	 */
	public void discardInfraction(boolean delete) {
		// Without delete the store is left alone, so a later load returns the version last saved.
		if (delete) {
			store.delete(act.getRecordId());
		}
	}

	/**
	 * Delivers the act off the main thread. Once the server takes it, the act is stored as sent and
	 * its attachments follow: at once, or, on mobile data, when the user says so.
	 */
	public void sendInfraction() {
		// Shown on the calling thread before the task is queued, so it is up even while an earlier
		// task is still running.
		view.showInfractionDeliveryProgressDialog();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the executor's thread; a refusal ends the task before anything is
					// stored.
					String refusal = client.sendAct(act);
					if (refusal != null) {
						postDeliveryError(refusal);
						return;
					}
					// Success goes back to the main thread, where onActDelivered uses the store
					// and the view.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onActDelivered();
						}
					});
				} catch (IOException e) {
					// A null reason makes postDeliveryError show the general error.
					postDeliveryError(null);
				}
			}
		});
	}

	private void onActDelivered() {
		// Marked sent before saving, so the stored row has sent set to 1 and the baseline includes
		// it.
		act.setSent(true);
		saveInfraction();
		if (act.getAttachments().isEmpty()) {
			view.hideProgressDialog();
			view.showInfractionSuccessfullySentAlertDialog(act.get(Infraction.ACT_NUMBER));
		} else if (isOnMobileData()) {
			view.hideProgressDialog();
			view.showShouldSendAttachmentsOnMobileAlertDialog(act.get(Infraction.ACT_NUMBER));
		} else {
			sendAttachments();
		}
	}

	private boolean isOnMobileData() {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives false, so the pictures are tried at once and the failure is
		// reported as a delivery error.
		return network != null && network.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * Uploads the act's pictures one by one, showing which one goes, then the success dialog.
	 */
	public void sendAttachments() {
		// The number and the list are taken on the calling thread, and the list is copied, so
		// edits made during the upload do not change what is sent.
		final String actNumber = act.get(Infraction.ACT_NUMBER);
		final List<RecordAttachment> attachments = new ArrayList<>(act.getAttachments());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < attachments.size(); i++) {
						// A final, one-based copy for the posted task: three pictures show 1 of 3,
						// 2 of 3, then 3 of 3.
						final int current = i + 1;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								view.showImageDeliveryProgressDialog(current, attachments.size());
							}
						});
						// Pictures go one at a time; the first refusal stops the loop, and the
						// pictures after it are not sent.
						String refusal = client.sendAttachment(actNumber, attachments.get(i));
						if (refusal != null) {
							postDeliveryError(refusal);
							return;
						}
					}
					// Reached only when the server took every picture.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							view.hideProgressDialog();
							view.showInfractionSuccessfullySentAlertDialog(actNumber);
						}
					});
				} catch (IOException e) {
					postDeliveryError(null);
				}
			}
		});
	}

	/**
	 * Closes the progress dialog, shows the error and lets the user send again.
	 *
	 * @param refusal the server's reason, or null when the server could not be reached.
	 */
	private void postDeliveryError(final String refusal) {
		// Posted so that the view is touched only on the main thread, whichever thread reports the
		// error.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				view.hideProgressDialog();
				if (refusal != null) {
					view.showInfractionDeliveryErrorAlertDialog(refusal);
				} else {
					view.showInfractionDeliveryErrorAlertDialog();
				}
				// Turns the send button back on so the user can try again.
				view.activateSendButton(true);
			}
		});
	}
}
