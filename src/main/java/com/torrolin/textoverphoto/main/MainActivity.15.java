package com.torrolin.textoverphoto.main;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import com.torrolin.textoverphoto.R;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import app.adapter.FilterAdapter;
import app.database.DatabaseHelper;
import app.database.TextTemplate;

public class MainActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, TouchHandler.ComponentListener {


	GPUImageView gpuImageView;
	FilterAdapter backgroundPicker;
	ImageView alignToolIcon, colorToolIcon, deleteIcon1, deleteIcon2;
	RelativeLayout canvasLayout, adLayout;
	/**
	 * These are static, so they outlive this activity instance and are shared by every instance.
	 */
	public static Bitmap currentBitmap, compositeBitmap;
	float screenWidth;
	SharedPreferences prefs;

	ArrayList<TextItem> textItems, textItems2, textItems3;
	DatabaseHelper dbHelper;
	String openFrom, filePath;
	Bitmap baseBitmap;


	String defaultX = "0.0f", textSize2 = "20", letterSpacing = "0.0f",
			rotation2 = "0", defaultShadowOffset = "0.0f", rotation3 = "0",
			posX4 = "0.0f", rotation4 = "0", rotation5 = "0", fontName1 = "";

	TextView editTxt4, label0;
	String imageName = "", effectType = "";
	String backgroundType = "Background", backgroundColorHex = "";
	String currentTemplate = "t1";
	private String userImageFlag = "no";
	String imagePath;


	Bitmap loadedBitmap = null;
	int templateIndex = 1;
	int activeColor = Color.WHITE;
	float aspectRatio = -1.0F;
	private File tempFile = null;

	RelativeLayout[] sizeTabLayouts = new RelativeLayout[5];
	ImageView[] colorSwatchIcons = new ImageView[4];
	TextView[] colorSwatchTxts = new TextView[4];


	public void highlightTool(int id) {
		// Only the swatch whose id matches gets the accent color. An id that matches none greys
		// all four. All four array slots must be filled before this is called.
		for (int i = 0; i < this.colorSwatchIcons.length; i++) {
			if (this.colorSwatchIcons[i].getId() == id) {
				this.colorSwatchIcons[i].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
				this.colorSwatchTxts[i].setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
			} else {
				this.colorSwatchIcons[i].setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_color));
				this.colorSwatchTxts[i].setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
			}
		}
	}

	boolean adsEnabled = true;

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onTouchMoveCallback(View onTouchView) {

	}

	private class TemplateLoadTask extends AsyncTask<Integer, Integer, String> {

		ProgressDialog dialog;
		float aspect;
		int filterIndex = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(MainActivity.this, "",
					getString(R.string.plzwait1), true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Integer... params) {

			try {
				if (openFrom.equals("freeStyle")) {
					baseBitmap = Bitmap.createBitmap(200, 200,
							Bitmap.Config.ARGB_8888);
					// parseColor needs a valid hex after the "#" and throws otherwise; the catch
					// below logs it.
					baseBitmap.eraseColor(Color.parseColor("#" + backgroundColorHex));
				} else {
					ArrayList<TextTemplate> quoteList = dbHelper
							.loadQuotesByCollumId(templateIndex);
					Iterator<TextTemplate> itBt = null;
					itBt = quoteList.iterator();

					// only the first stored row describes the background
					if (itBt.hasNext()) {
						TextTemplate p = itBt.next();
						backgroundType = p.getBackgroundType();
						backgroundColorHex = p.getBackgroundColor();
						currentTemplate = p.getResourceName();
						imageName = p.getImageName();
						effectType = p.getEffectType();
						filterIndex = p.getFilterIndex();

						if (backgroundType.equals("Background")) {
							userImageFlag = "no";
							// decodeByteArray returns null for bytes that are not an image, so
							// onPostExecute then sees a null baseBitmap.
							byte[] encodeByte = JniUtils.decryptResourceJNI(MainActivity.this, currentTemplate);
							baseBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
						} else if (backgroundType.equals("Color")) {
							userImageFlag = "no";
							baseBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
							baseBitmap.eraseColor(Color.parseColor("#" + backgroundColorHex));
						} else if (backgroundType.equals("UserImage")) {
							userImageFlag = "yes";
							baseBitmap = ImageUtils.decodeUserImage(MainActivity.this, imageName, screenWidth);
							// loadedBitmap keeps the decoded user image before it is scaled to the
							// screen width.
							loadedBitmap = baseBitmap;
						}
					}
				}

				float w1 = (float) baseBitmap.getWidth();
				float h = (float) baseBitmap.getHeight();
				// Height over width; it shadows the field of the same name. Both branches set the
				// width to screenWidth and keep this ratio, so a 200x200 color bitmap on a
				// 1080-wide screen becomes 1080x1080.
				float aspectRatio = h / w1;

				if (w1 > screenWidth) {
					w1 = (float) screenWidth;
					h = w1 * aspectRatio;
				} else if (w1 < screenWidth) {
					w1 = (float) screenWidth;
					h = w1 * aspectRatio;
				}

				// This is the inverse of the ratio above (width over height), and it is what
				// setRatio receives.
				aspect = w1 / h;

				baseBitmap = Bitmap.createScaledBitmap(baseBitmap, (int) w1,
						(int) h, false);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorLogger.logError(e, "Exception");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			dialog.dismiss();
			if (baseBitmap != null) {

				currentBitmap = baseBitmap;
				canvasLayout.getLayoutParams().height = baseBitmap.getWidth();
				canvasLayout.getLayoutParams().width = baseBitmap.getHeight();

				gpuImageView.setRatio(aspect);
				gpuImageView.setImage(baseBitmap);
				gpuImageView.setVisibility(View.VISIBLE);

				// An empty effectType means no filter. Any other value must name a TouchCallback
				// constant, or valueOf throws on the UI thread.
				if (!effectType.equals("")) {
					applyFilter(EffectHelper.createFilter(getApplicationContext(),
							EffectHelper.TouchCallback.valueOf(effectType)), filterIndex);
					backgroundPicker.findFilterPosition(effectType);
				}
				onTemplateLoaded();
				updateWatermark();
			} else {
				// Only a failed user image shows an error; other null backgrounds leave the canvas
				// unchanged.
				if (backgroundType.equals("UserImage"))
					showErrorDialog(3);
			}
		}
	}

	private class ColorPickerTask extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		String way = "textColor";
		int visiPosition = 0;

		/**
		 * The constructor runs on the calling thread, so the ad strip is already hidden when
		 * captureBitmap runs. onPostExecute shows it again only when ads are not disabled in prefs
		 * and adsEnabled is set.
		 */
		ColorPickerTask(String str, int visibi) {
			this.way = str;
			this.visiPosition = visibi;
			adLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(MainActivity.this, "",
					getString(R.string.plzwait), true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {

			captureBitmap();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			dialog.dismiss();
			if (!prefs.getBoolean("isAdsDisabled", false)) {
				if (adsEnabled) {
					adLayout.setVisibility(View.VISIBLE);
				}
			}
			// The picker opens only when compositeBitmap is non-null after the capture.
			if (compositeBitmap != null) {
				Intent intent = new Intent(MainActivity.this, PickColorImageActivity.class);
				intent.putExtra("way", this.way);
				intent.putExtra("visiPosition", visiPosition);
				intent.putExtra("color", activeColor);
				// Request code 1923 identifies the color picker result; 1921 identifies the crop
				// result.
				startActivityForResult(intent, 1923);
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.error_img)
						, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class ImageDownloadTask extends AsyncTask<String, String, Boolean> {
		ProgressDialog progressDialog;
		File mediaFile = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage(getResources().getString(
					R.string.plzwait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String url = params[0];
			try {
				File dir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				// The fixed file name means each download replaces the previous one in DCIM.
				mediaFile = new File(dir, "Background" + ".jpeg");
				if (mediaFile.exists()) {
					mediaFile.delete();
				}
				mediaFile.createNewFile();

				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(mediaFile);
				byte[] b = new byte[1024];
				int length;
				// The loop copies 1024-byte chunks until read returns -1 at the end of the stream.
				while ((length = is.read(b)) != -1) {
					os.write(b, 0, length);
				}
				os.flush();
				os.close();
				is.close();

				return true;
			} catch (Exception e) {
				ErrorLogger.logError(e, "Exception");
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// mediaFile is assigned before the download begins, so result alone marks success.
			if (result && mediaFile != null) {
				Intent intent = new Intent(MainActivity.this, CropActivity.class);
				intent.putExtra("imagePath", mediaFile.getPath().toString());
				intent.putExtra("isDeleted", true);
				startActivityForResult(intent, 1921);
			} else {
				showErrorDialog(1);
			}
		}
	}

	private class RenderTask extends
			AsyncTask<ArrayList<TextItem>, ArrayList<TextItem>, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The text box is reset and the loader shown on the UI thread before updateFontSize
			// runs in the background; the layout is updated only afterwards.
			resetTextBox();
			showLoadingIndicator();
		}

		@Override
		protected String doInBackground(ArrayList<TextItem>... arraylists) {
			ArrayList<TextItem> textIt = arraylists[0];
			try {
				updateFontSize(textIt);
				// This keeps the loading indicator up for at least half a second; an interrupt is
				// caught and logged.
				Thread.sleep(500);
			} catch (Exception e) {
				ErrorLogger.logError(e, "Exception");
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			updateTextLayout();
			hideLoading();
		}

	}

}
