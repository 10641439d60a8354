/*
 * Chat screen for a school class: the talker is the SchoolClass passed as an extra. The receiver
 * value is the class tag built from the platform key, all user types, class scope and class id,
 * which matches the tag doMessageRead uses for class chats. A new intent for a different class
 * starts a fresh screen, while one for the same class is ignored.
 */
package org.zenbenia.myqq.activity;

import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.constant.enumeration.ScopeTypes;
import org.zenbenia.myqq.constant.enumeration.UserTypes;
import org.zenbenia.myqq.model.SchoolClass;
import org.zenbenia.myqq.model.Talker;

@EActivity
public class SchoolClassChatActivity extends ChatActivity {
    @Extra
    SchoolClass schoolClass;

    @Override
    protected Talker getTalker() {
        return schoolClass;
    }

    @Override
    protected String getReceiverValue() {
        return Utils.newTag(auth.getPlatformKey(), UserTypes.all, ScopeTypes.schoolClass, schoolClass.getId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            SchoolClass sc = (SchoolClass) bundle.getSerializable("schoolClass");
            // A new intent for the class already shown changes nothing; a different class is
            // opened in a new screen.
            if (sc != null && !sc.getId().equals(schoolClass.getId())) {
                SchoolClassChatActivity_.intent(this).schoolClass(sc).start();
            }
        }
    }
}
