package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.Abuse;
import it.ixvatro.ciaotrip.android.model.ReportDAO;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.gal.R;

/**
 * Lets the user write the text of an abuse report and sends it. The report arrives as the "Abuse"
 * extra and is sent with the logged user. On send the activity finishes with RESULT_OK.
 */
public class ReportOtherAbuseActivity extends ActionBarActivity {
	private static final String TAG = "ReportOtherAbuseActivity";

	public ReportDAO report = new ReportDAO(this);

	EditText et_message;
	TextView tv_message_validation;

	Menu menu_activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "==>> onCreate");
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this,
				"YOUR_BUGSENSE_API_KEY");

		setContentView(R.layout.report_other_abuse_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// se l'utente ha cancellato il messaggio dobbiamo impedirgli di
		// inviarlo...
		et_message = (EditText) findViewById(R.id.et_message);
		tv_message_validation = (TextView) findViewById(R.id.tv_message_validation);

		et_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d(TAG, "Message - onTextChanged");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d(TAG, "Message - beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "Message - afterTextChanged");

				int min_str_len = getResources().getInteger(
						R.integer.report_abuse_min_message_length);
				// A text restored after a rotation arrives before the menu exists; onCreateOptionsMenu
				// then sets the send item from the length.
				MenuItem btn_send = menu_activity == null ? null : menu_activity
						.findItem(R.id.action_send_abuse);
				// The length is checked after an edit and when the menu is made, so until the first
				// edit the hint keeps its state from the layout. Example: with a minimum of
				// 10, nine characters show the hint and disable send, and ten enable it. An
				// emptied field counts as 0.
				if (et_message.length() < min_str_len) {
					// disabilitati i submit e mostro il messaggio di
					// validazione!
					tv_message_validation.setVisibility(View.VISIBLE);
					if (btn_send != null)
						btn_send.setEnabled(false);
				} else {
					// abilitati i submit e tolgo il messaggio di validazione
					tv_message_validation.setVisibility(View.INVISIBLE);
					if (btn_send != null)
						btn_send.setEnabled(true);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Add menu xml to the actionbar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so the text watcher can enable or disable the send item.
		menu_activity = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.report_other_abuse_activity_menu, menu);
		menu.findItem(R.id.action_send_abuse).setEnabled(et_message.length() >= getResources().getInteger(
				R.integer.report_abuse_min_message_length));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			result = true;
			onBackPressed();
			break;
		case R.id.action_send_abuse:
			User user_logged = FUtils.getUserLogged(this);
			Abuse my_abuse = (Abuse) getIntent().getSerializableExtra("Abuse");

			// The typed text is written into the Abuse received from the caller, then sent.
			my_abuse.setText(et_message.getText().toString());
			report.sendAbuse(my_abuse, user_logged);
			result = true;

			// The result is set before finish so the caller receives RESULT_OK.
			setResult(RESULT_OK);
			finish();

			break;
		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}
}
