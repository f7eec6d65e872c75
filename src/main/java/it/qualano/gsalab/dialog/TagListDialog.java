/*
 * Shows a multi-choice list of tag names, with tags from the caller's preselection checked, and on
 * OK passes the current selection to the host activity through ActivityDelegateOnListTagsDialog.
 * newIstance stores both lists as arguments; onCreateDialog reads them, builds parallel name and
 * checked-state arrays, and keeps mSelectedItems in step with each check and uncheck. The host
 * activity must implement that interface, since the OK handler casts getActivity to it.
 */
package it.qualano.gsalab.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.qualano.gsalab.delegate.ActivityDelegateOnListTagsDialog;

import java.util.ArrayList;
import java.util.List;

public final class TagListDialog extends DialogFragment {
    /**
     * Working selection, edited by the checkbox listener and handed over on OK.
     */
    private List<Tag> mSelectedItems;
    /**
     * Full tag list; row indexes from the listener map back into it.
     */
    private List<Tag> listTags;
    private List<Tag> tagsSelected;

    public TagListDialog() {
        super();
    }

    /**
     * Both lists travel as Serializable arguments, so they are available again if the fragment is
     * recreated.
     */
    public static TagListDialog newIstance(ArrayList<Tag> listTags, ArrayList<Tag> tagsSelected) {

        TagListDialog istance = new TagListDialog();

        Bundle args = new Bundle();
        args.putSerializable("tags", listTags);
        args.putSerializable("tagsSelected", tagsSelected);
        istance.setArguments(args);

        return istance;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        CharSequence[] array = null;
        boolean[] arrayboolean = null;

        listTags = (List<Tag>) getArguments().getSerializable("tags");
        tagsSelected = (List<Tag>) getArguments().getSerializable("tagsSelected");

        // A non-empty preselection is copied into mSelectedItems, so checking and unchecking leave
        // the caller's list as it was until OK returns the copy.
        if (tagsSelected != null && tagsSelected.size() > 0) {
            // Preselected tags that are not in listTags stay in this copy and are returned on OK
            // as well.
            mSelectedItems = new ArrayList<Tag>(tagsSelected);
        } else {
            mSelectedItems = new ArrayList<Tag>();
        }

        // With no tag list, no title, items or buttons are set, and an empty dialog is created.
        if (listTags != null) {

            array = new CharSequence[listTags.size()];
            arrayboolean = new boolean[listTags.size()];
            int i = 0;
            for (Tag r : listTags) {

                array[i] = r.getNome();

                // The checked state relies on List.contains and so on Tag's equals; e.g. a
                // preselected tag equal to the third entry sets arrayboolean[2] to true.
                if (tagsSelected != null && tagsSelected.contains(r))
                    arrayboolean[i] = true;
                else
                    arrayboolean[i] = false;
                i++;

            }
            builder.setTitle("Seleziona tag")

                    .setMultiChoiceItems(array, arrayboolean,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                public void onClick(DialogInterface dialog, int which,
                                                    boolean isChecked) {

                                    if (isChecked) {
                                        // If the user checked the item, add it to the selected items
                                        mSelectedItems.add(listTags.get(which));
                                    } else {
                                        // Else, if the item is already in the array, remove it
                                        Tag tag = listTags.get(which);
                                        // remove drops the first equal entry; a tag that is not in
                                        // the list leaves it unchanged.
                                        mSelectedItems.remove(tag);
                                    }
                                }
                            })
                    // Set the action buttons
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // The working list itself is passed to the host, not a copy.
                        public void onClick(DialogInterface dialog, int id) {
                            ((ActivityDelegateOnListTagsDialog) getActivity())
                                    .onReturnTagsDialog(mSelectedItems);

                        }
                    })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog

                                }
                            });
        }
        return builder.create();
    }
}
