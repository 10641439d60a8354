/*
 * Immediately starts rrt2Activity, passing an app key, an account and a password as extras, then
 * finishes so that it shows no screen of its own.
 */
package com.selritia.tbkt_old.activity.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selritia.tbkt_old.activity.rrt2Activity;

public class _QuestionActivity extends Activity {  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        Intent intent = new Intent(this,rrt2Activity.class);  
        intent.putExtra("AppKey", rrt2Activity.WZY);  
        intent.putExtra("Account", "demo_user");  
        intent.putExtra("Password", "YOUR_PASSWORD");  
        startActivity(intent);  
        finish();  
    }  
}
