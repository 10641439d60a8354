/*
 * Activity that, after the base class setup, asks for a window without a title bar.
 */
package com.selritia.tbkt_old.dataservice;

import android.os.Bundle;
import android.view.Window;

import com.selritia.tbkt_old.activity.ActivityBase;

public class test extends ActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	
}
