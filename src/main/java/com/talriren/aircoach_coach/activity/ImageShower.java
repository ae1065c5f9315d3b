/*
 * Shows the image whose URI arrives in the "path" extra, using the Universal Image Loader
 * singleton. The coachno placeholder appears while loading, for an empty URI and on failure, and
 * tapping the image closes the screen.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;

/**
 * 查看大图, 点击关闭
 */
public class ImageShower extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shower);
		ImageView img = (ImageView) findViewById(R.id.img);
		// Memory and disk caching let a URI that was already shown load from cache instead of the
		// network.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.coachno)
				.showImageForEmptyUri(R.drawable.coachno)
				.showImageOnFail(R.drawable.coachno)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The loader must already be initialised, which MyApplication.onCreate does through
		// UILImageLoader.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("path"), img, options);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
