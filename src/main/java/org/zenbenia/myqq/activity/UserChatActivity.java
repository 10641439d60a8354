/*
 * Chat screen with one user: the talker is the User passed as an extra, and the receiver value is
 * an alias built from the platform key and the user's id. A new intent naming a different user
 * starts a new chat screen, while one for the same user is ignored.
 */
package org.zenbenia.myqq.activity;

import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.model.Talker;
import org.zenbenia.myqq.model.User;

@EActivity
public class UserChatActivity extends ChatActivity {

	@Extra
	User receiver;

	@Override
	protected Talker getTalker() {
		return receiver;
	}

	@Override
	protected String getReceiverValue() {
		return Utils.newAlias(auth.getPlatformKey(), receiver.getId());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			User user = (User) bundle.getSerializable("receiver");
			// Only a different user opens a new screen; the same user keeps the current one.
			if (user != null && !user.getId().equals(receiver.getId())) {
                UserChatActivity_.intent(this).receiver(user).start();
            }
		}
	}
	
}
