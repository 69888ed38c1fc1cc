/*
 * Displays one image file with a caption, both from intent extras: percorsoImmagine is the file
 * path decoded into the image view and descrizioneImmagine is the text.
 */
package org.dorvatix.museoscienzapp.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatix.utilities.EActivity;


import org.dorvatix.museoscienzapp.R;

public class BlankImageActivity extends EActivity {

	private ImageView ivImage;
	private TextView tvDescription;
	
	private String imagePath;
	/**
	 * The empty default is overwritten by the extra, which is null when the intent lacks it.
	 */
	private String imageDescription = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_image);

		imagePath = getIntent().getStringExtra("percorsoImmagine");
        imageDescription = getIntent().getStringExtra("descrizioneImmagine");
		
		// An empty path closes the screen.
		if (imagePath.isEmpty()) finish();
		
		ivImage = (ImageView)findViewById(R.id.activityimageblank_iv);
		tvDescription = (TextView)findViewById(R.id.activityimageblank_tv_description);
		
		ivImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		tvDescription.setText(imageDescription);
	}	 
}
