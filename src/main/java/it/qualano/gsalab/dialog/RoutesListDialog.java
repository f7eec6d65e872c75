/*
 * Shows a single-choice list of route titles and, on OK, passes the tapped Route to the host
 * MainActivity's showRoute. newIstance stores the routes in the argument bundle; onCreateDialog
 * reads them back, builds the title array and records the tapped row in mSelectedIndex, which the
 * OK handler reads.
 */
package it.qualano.gsalab.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.ixvatro.ciaotrip.android.activities.MainActivity;
import it.qualano.gsalab.parcelables.Route;

import java.util.ArrayList;
import java.util.List;

public final class RoutesListDialog extends DialogFragment {
	/**
	 * -1 means no row has been tapped yet, in which case OK does nothing.
	 */
	private int mSelectedIndex = -1;
	private List<Route> poiRoutes;

	public RoutesListDialog() {
		super();
	}

	/**
	 * The list travels as a Serializable argument, so it is available again if the fragment is
	 * recreated.
	 */
	public static RoutesListDialog newIstance(ArrayList<Route> rotte) {

		RoutesListDialog istance = new RoutesListDialog();

		Bundle args = new Bundle();
		args.putSerializable("routes", rotte);

		istance.setArguments(args);

		return istance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		CharSequence[] array = null;
		// Expects the list that newIstance stored under "routes".
		poiRoutes = (List<Route>) getArguments().getSerializable("routes");

		// Titles keep list order, so a row index maps straight back into poiRoutes.
		array = new CharSequence[poiRoutes.size()];
		int i = 0;
		for (Route r : poiRoutes) {

			array[i] = r.getTitle();
			i++;
		}

		builder.setTitle("Scegli itinerario")

		.setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {

				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();

					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.cancel();
					break;

				default:

					// Row taps arrive as non-negative indexes and are kept for the OK handler.
					mSelectedIndex = which;
					break;
				}

			}
		})
				// Set the action buttons
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						if (mSelectedIndex >= 0) {
							Route selectedRoute = poiRoutes
									.get(mSelectedIndex);
							((MainActivity) getActivity())
									.showRoute(selectedRoute);
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User cancelled the dialog
							}
						});

		return builder.create();
	}
}
