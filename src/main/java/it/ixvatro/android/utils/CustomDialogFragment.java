package it.ixvatro.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.gal.R;

/**
 * Classe CustomDialogFragment. Gestisce un custom dialog.
 */
public final class CustomDialogFragment extends DialogFragment {

    /**
     * View del custom dialog
     */
    private View mView;
    /**
     * Titolo del custom dialog
     */
    private String title;
    /**
     * Messaggio visualizzato nel custom dialog
     */
    private String message;
    /**
     * Etichetta del pulsante positivo
     */
    private String positiveButtonLabel;
    /**
     * Etichetta del pulsante negativo
     */
    private String negativeButtonLabel;
    /**
     * true se il pulsante positivo viene mostrato, false altrimenti
     */
    private boolean positiveButton;
    /**
     * true se il pulsante negativo viene mostrato, false altrimenti
     */
    private boolean negativeButton;
    /**
     * TextView del messaggio
     */
    private TextView tv_message;

    /**
     * Arguments travel in the Bundle, which is what lets the framework rebuild the fragment with
     * this empty constructor.
     */
    public CustomDialogFragment() {
        //Serve per il corretto funzionamento del framework
    }

    /**
     * Procedura che crea un oggetto dialog con le informazioni passate in ingresso.
     *
     * @param title               titolo del dialog
     * @param message             messaggio del dialog
     * @param positiveButtonLabel etichetta del pulsante positivo
     * @param negativeButtonLabel etichetta del pulsante negativo
     * @return la nuova istanza del dialog creato
     */
    public static CustomDialogFragment newInstance(String title, String message, String positiveButtonLabel, String negativeButtonLabel) {

        CustomDialogFragment frag = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("Message", message);
        args.putString("PositiveButtonLabel", positiveButtonLabel);
        args.putString("NegativeButtonLabel", negativeButtonLabel);
        // Dialogs built here always show the negative button and never the positive one.
        args.putBoolean("PositiveButton", false);
        args.putBoolean("NegativeButton", true);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Procedura che viene chiamata alla creazione del dialog.
     *
     * @param savedInstanceState oggetto che contiene informazioni sul dialog
     * */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Needs arguments set through newInstance; without them getArguments() is null and this
        // throws.
        title = getArguments().getString("Title");
        message = getArguments().getString("Message");
        positiveButtonLabel = getArguments().getString("PositiveButtonLabel");
        negativeButtonLabel = getArguments().getString("NegativeButtonLabel");
        positiveButton = getArguments().getBoolean("PositiveButton");
        negativeButton = getArguments().getBoolean("NegativeButton");
        // Inflated with no parent because the AlertDialog hosts it. This has to happen here, since
        // onCreateDialog runs after onCreate and uses mView.
        mView = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_fragment, null);
        tv_message = (TextView)mView.findViewById(R.id.tv_message);
        tv_message.setText(message);

        super.onCreate(savedInstanceState);
    }

    /**
     * Crea un custom dialog.
     *
     * @param savedInstanceState oggetto che contiene le informazioni del dialog
     * @return oggetto di tipo Dialog
     * */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(mView);
        builder.setTitle(title);
        if (positiveButton) {
            builder.setPositiveButton(positiveButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

					getActivity();
                }
            });
        }
        if (negativeButton){
            builder.setNegativeButton(negativeButtonLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

					// Cancelling also dismisses the dialog and fires its cancel listener.
					getDialog().cancel();
                }
            });
        }

        return builder.create();
    }
}
