/*
 * Shows an information screen. onCreate starts crash reporting, inflates the layout, enables the
 * up arrow and writes the installed app version into tv_version. The two click handlers open the
 * text of the tapped TextView in the browser as a URL, and the up arrow acts as Back. onStart and
 * onStop open and close an analytics session.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.FUtils;
import it.jalmenia.atlab.androidappmobile.gal.R;

public class InfoApplicationActivity
        extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        setContentView(R.layout.info_application_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Log.d("InfoApplicationActivity", "initView");
        // Starts empty so that, if the package lookup fails, the version line is still shown, just
        // without a number.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The resource string is a format pattern with one placeholder, so a version name such as
        // "1.2" is placed into it.
        String info_application_version = String.format(getResources().getString(R.string.info_application_version), version);

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(info_application_version);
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
     * The clicked view must be a TextView whose text is the full URL; any other view type throws
     * ClassCastException at the cast.
     */
    public void linkWebsite_Click(View v) {

        TextView tv = (TextView) v;
        String url = tv.getText().toString();
        FUtils.openUrlInBrowser(url, this);
    }

    /**
     * Works the same way as linkWebsite_Click: the tapped TextView's own text is used as the
     * address.
     */
    public void linkCompanySite_Click(View v) {

        TextView tv = (TextView) v;
        String url = tv.getText().toString();
        FUtils.openUrlInBrowser(url, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        // The up arrow maps to Back; every other item is passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}
