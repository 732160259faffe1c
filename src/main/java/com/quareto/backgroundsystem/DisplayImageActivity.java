/*
 * Shows one large image whose URL and width-to-height ratio arrive as intent extras. A tiled
 * drawable, sized so the ratio fits the screen, goes in first as a placeholder. An AsyncTask then
 * downloads and decodes the full image off the main thread and swaps it in. On failure the image
 * and the select button are hidden and an error line naming the exception class appears. Select
 * returns the URL with RESULT_OK.
 */
package com.quareto.backgroundsystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.InputStream;
import java.net.URL;

public class DisplayImageActivity extends Activity
{
	SubsamplingScaleImageView photoView;
	Button selectButton;
	TextView errorText;
	ProgressBar loadingBar;

	String imageUrl;
	private String errorMessage;
	Bitmap loadedBitmap=null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_displayimage);

		photoView=findViewById(IdRes.imageView);
		selectButton=findViewById(IdRes.select);
		errorText=findViewById(IdRes.textView);
		loadingBar=findViewById(IdRes.progressBar);

		if (getIntent()!=null)
		{
			imageUrl=getIntent().getStringExtra("largeImageUrl");
			// The ratio defaults to 1 when the extra is missing, which on a 1080x1920 screen gives
			// a 1080x1080 placeholder.
			int[] dimensions=ImageUtils.computeFittedSize(getIntent().getFloatExtra("largeImageRatio", 1f), ImageUtils.getScreenWidth(), ImageUtils.getScreenHeight());
			// Error is caught as well as Exception, so even an OutOfMemoryError while building the
			// placeholder is only logged, and the download below still starts.
			try {
				Bitmap rawBitmap = ImageUtils.createTiledBitmap(getApplicationContext(), DrawableRes.ic_trans_background, dimensions[0], dimensions[1]);
				photoView.setImage(ImageSource.bitmap(rawBitmap));
			}catch(Error | Exception e)
			{
				e.printStackTrace();
			}
			new ImageLoadTask().execute(imageUrl);
		}

		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent returnIntent=new Intent();
				// The URL itself, not a local file, is returned under the key "ImagePath".
				returnIntent.putExtra("ImagePath", imageUrl);
				setResult(Activity.RESULT_OK,returnIntent);
				finish();
			}
		});
	}

	// ASYNC TASK FOR BACKGROUND PROCESSING
	private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			try (InputStream input = new URL(args[0]).openStream()) {
				// The bitmap goes into the outer field rather than the return value, and
				// onPostExecute reads that field. A stream that decodes to null without throwing
				// leaves errorMessage unset.
				loadedBitmap=BitmapFactory.decodeStream(input);
			} catch (Error | Exception e) {
				e.printStackTrace();
				errorMessage=e.getClass().getSimpleName();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap img) {
			super.onPostExecute(img);
			loadingBar.setVisibility(View.GONE);
			if (loadedBitmap!=null)
			{
				photoView.setImage(ImageSource.bitmap(loadedBitmap));
			}
			else
			{
				photoView.setVisibility(View.GONE);
				selectButton.setVisibility(View.GONE);
				errorText.setText(getResources().getString(StringRes.error)+" "+errorMessage+". "+getResources().getString(StringRes.tryagain));
			}
		}
	}
}
