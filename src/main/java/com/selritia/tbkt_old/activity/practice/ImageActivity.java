/*
 * Shows the bitmap passed in the launching intent's "bitmap" extra in a DragImageView on a screen
 * without a title bar.
 */
package com.selritia.tbkt_old.activity.practice;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.widget.DragImageView;

public class ImageActivity extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_look);
		Bitmap bit = (Bitmap) getIntent().getParcelableExtra("bitmap");
		DragImageView dragImageView = (DragImageView) findViewById(R.id.image_look);
		dragImageView.setImage(bit);
		// Redraws the enclosing layout so it reflects the image just set.
		findViewById(R.id.layout).invalidate();
	}
}
