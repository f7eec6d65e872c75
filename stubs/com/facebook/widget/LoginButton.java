/*
 * Facebook SDK 3 stand-in (sign-in service, no network): a plain button that opens the active
 * session for reading with the device's Facebook account (see com.facebook.StandIn). Without an
 * account a tap does nothing.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

	private final List<String> readPermissions = new ArrayList<String>();

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping while the session is open changes nothing, where the SDK's button offers
				// to log out.
				Session session = Session.getActiveSession();
				if (session == null || session.getState().isClosed()) {
					session = new Session(getContext());
					Session.setActiveSession(session);
				}
				session.openForRead(new Session.OpenRequest((Activity) getContext()).setPermissions(readPermissions));
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions.clear();
		readPermissions.addAll(permissions);
	}
}
