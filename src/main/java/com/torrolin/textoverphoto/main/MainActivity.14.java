package com.torrolin.textoverphoto.main;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.adapter.FilterAdapter;
import app.database.DatabaseHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MainActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, StickerView.StickerListener {

	public static Bitmap currentBitmap;
	private File tempFile = null;
	FilterAdapter backgroundPicker;

	GPUImageView gpuImageView;
	SeekBar adjustSeekBar;
	GPUImageFilter activeFilter;
	EffectHelper.FilterAdjuster filterAdjuster;
	ImageView previewImage;
	TextView titleText;
	Bitmap baseBitmap;

	RelativeLayout canvasLayout, stickerContainer;
	EditText activeEditText = null;

	/**
	 * Only currentFilter gets the initializer. currentFont starts as null.
	 */
	String currentFont, currentFilter = "";
	Typeface currentTypeface;
	float screenWidth;

	String textSize2 = "20";
	String letterSpacing = "0.0f";
	String defaultShadowOffset = "0.0f";
	String sizeValue2 = "20";
	int activeColor = -1;
	String posX4 = "0.0f";
	String rotation5 = "0";

	ArrayList<TextInfo> textItems;
	ArrayList<TextInfo> textItems1;
	ArrayList<TextInfo> textItems2;
	ArrayList<TextInfo> textItems3;
	ArrayList<TextInfo> textItems4;

	/**
	 * One lock state per tag: "text_tv" uses lockState1, and so on up to "text_tv4" with
	 * lockState5.
	 */
	String lockState1 = "UNLOCKED";
	String lockState2 = "UNLOCKED";
	String lockState3 = "UNLOCKED";
	String lockState4 = "UNLOCKED";
	String lockState5 = "UNLOCKED";

	String backgroundType = "Background";
	private String userImageFlag = "no";
	Bitmap loadedBitmap = null;

	TextView infoText1, statusText;
	ImageView colorPreview1, colorPreview2, colorPreview3, colorPreview4, colorPreview5;

	String imagePath;

	String currentTemplate = "t1";
	int currentIndex = 0,
			textSize = 5,
			itemLimit1 = 5,
			itemLimit2 = 5,
			itemLimit3 = 5,
			itemLimit4 = 5,
			itemLimit5 = 5;

	boolean editingLocked = false, isDragging = false, canEdit = true;
	TextView[] categoryTexts = new TextView[7];
	// Set while the soft keyboard is shown for the active text
	boolean keyboardShown = false;

	/**
	 * Writes the given style, spacing and colour into every TextInfo of the list picked by the
	 * active EditText's tag, then rebuilds all spans from plain text. With an unknown tag, no list
	 * changes and the text is reset without spans.
	 */
	public void applyTextStyle(float textStyle, float spaceBetweenChars,
			float lineSpacing, int color) {

		ArrayList<TextInfo> selectedTextItems = null;
		SpannableString spannableTextString = new SpannableString(
				activeEditText.getText().toString());

		if (activeEditText.getTag().equals("text_tv")) {
			selectedTextItems = textItems;
			for (int i = 0; i < textItems.size(); i++) {
				TextInfo mInfo = textItems.get(i);
				mInfo.setTextStyle(textStyle);
				mInfo.setSpaceBetweenChars(spaceBetweenChars);
				mInfo.setLineSpacing(lineSpacing);
				mInfo.setColor(color);
				textItems.set(i, mInfo);
			}
		} else if (activeEditText.getTag().equals("text_tv1")) {
			selectedTextItems = textItems1;
			for (int i = 0; i < textItems1.size(); i++) {
				TextInfo mInfo = textItems1.get(i);
				mInfo.setTextStyle(textStyle);
				mInfo.setSpaceBetweenChars(spaceBetweenChars);
				mInfo.setLineSpacing(lineSpacing);
				mInfo.setColor(color);
				textItems1.set(i, mInfo);
			}
		}

		else if (activeEditText.getTag().equals("text_tv2")) {
			selectedTextItems = textItems2;
			for (int i = 0; i < textItems2.size(); i++) {
				TextInfo mInfo = textItems2.get(i);
				mInfo.setTextStyle(textStyle);
				mInfo.setSpaceBetweenChars(spaceBetweenChars);
				mInfo.setLineSpacing(lineSpacing);
				mInfo.setColor(color);
				textItems2.set(i, mInfo);
			}
		}

		else if (activeEditText.getTag().equals("text_tv3")) {
			selectedTextItems = textItems3;
			for (int i = 0; i < textItems3.size(); i++) {
				TextInfo mInfo = textItems3.get(i);
				mInfo.setTextStyle(textStyle);
				mInfo.setSpaceBetweenChars(spaceBetweenChars);
				mInfo.setLineSpacing(lineSpacing);
				mInfo.setColor(color);
				textItems3.set(i, mInfo);
			}
		}

		else if (activeEditText.getTag().equals("text_tv4")) {
			selectedTextItems = textItems4;
			for (int i = 0; i < textItems4.size(); i++) {
				TextInfo mInfo = textItems4.get(i);
				mInfo.setTextStyle(textStyle);
				mInfo.setSpaceBetweenChars(spaceBetweenChars);
				mInfo.setLineSpacing(lineSpacing);
				mInfo.setColor(color);
				textItems4.set(i, mInfo);
			}
		}

		if (selectedTextItems != null)
			for (int i = 0; i < selectedTextItems.size(); i++) {
				// getStart() and getWidth() are the span's start and end indices. Entries whose
				// end is past the current text length are skipped, because setSpan rejects them.
				if (selectedTextItems.get(i).getWidth() <= activeEditText
						.getText().length()) {
					// A failure in one entry, such as a missing asset or a failed decode, is
					// logged. Only that entry's remaining spans are lost, and earlier spans stay.
					try {
						spannableTextString
								.setSpan(
										new TextAppearanceSpan(
												null,
												0,
												((int) ((selectedTextItems
														.get(i).getHue()) 
														* getResources().getDisplayMetrics().density)),
												null, null), selectedTextItems
												.get(i).getStart(), selectedTextItems
												.get(i).getWidth(), 0);


						spannableTextString.setSpan(new ForegroundColorSpan(
								selectedTextItems.get(i).getOpacity()),
								selectedTextItems.get(i).getStart(), selectedTextItems
										.get(i).getWidth(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						Typeface typeface;
						// An empty bgResource keeps the EditText's current typeface. Otherwise the
						// asset is loaded again for every entry.
						if (selectedTextItems.get(i).getBgResource().equals("")) {
							typeface = activeEditText.getTypeface();
						} else
							typeface = Typeface.createFromAsset(getAssets(),
									selectedTextItems.get(i).getBgResource());
						spannableTextString
								.setSpan(
										new com.torrolin.textoverphoto.utils.TypefaceSpan(
												typeface), selectedTextItems
												.get(i).getStart(), selectedTextItems
												.get(i).getWidth(), 0);

						spannableTextString
								.setSpan(
										new com.torrolin.textoverphoto.utils.ShadowSpan(
												selectedTextItems.get(i).getRotation(),
												selectedTextItems.get(i).getY(),
												selectedTextItems.get(i).getX(),
												selectedTextItems.get(i).getStcColor()),
										selectedTextItems.get(i).getStart(),
										selectedTextItems.get(i).getWidth(),
										0);

						BitmapShader shader = null;

						// The literal string "null" means no bitmap. A ShaderSpan is still set,
						// with a null shader.
						if (!selectedTextItems.get(i).getLockState()
								.equals("null")) {
							byte[] bArray = JniUtils.decryptResourceJNI(
									this, selectedTextItems.get(i)
											.getLockState());
							Bitmap mBitmap = BitmapFactory.decodeByteArray(
									bArray, 0, bArray.length);
							// MIRROR tiling repeats the decoded bitmap mirrored, so glyphs larger
							// than the bitmap are still filled.
							shader = new BitmapShader(mBitmap,
									Shader.TileMode.MIRROR,
									Shader.TileMode.MIRROR);
						}
						spannableTextString
								.setSpan(
										new com.torrolin.textoverphoto.utils.ShaderSpan(
												shader), selectedTextItems
												.get(i).getStart(), selectedTextItems
												.get(i).getWidth(), 0);

						// Flag to style mapping: isTouchable gives bold, isBorderVisible italic,
						// isHidden underline and isUnlocked strikethrough.
						if (selectedTextItems.get(i).isTouchable())
							spannableTextString.setSpan(
									new StyleSpan(Typeface.BOLD),
									selectedTextItems.get(i).getStart(),
									selectedTextItems.get(i).getWidth(), 0);

						if (selectedTextItems.get(i).isBorderVisible())
							spannableTextString.setSpan(
									new StyleSpan(Typeface.ITALIC),
									selectedTextItems.get(i).getStart(),
									selectedTextItems.get(i).getWidth(), 0);

						if (selectedTextItems.get(i).isHidden())
							spannableTextString.setSpan(new UnderlineSpan(),
									selectedTextItems.get(i).getStart(),
									selectedTextItems.get(i).getWidth(), 0);

						if (selectedTextItems.get(i).isUnlocked())
							spannableTextString.setSpan(
									new StrikethroughSpan(),
									selectedTextItems.get(i).getStart(),
									selectedTextItems.get(i).getWidth(), 0);

					} catch (Exception e) {
						ErrorLogger.logError(e, "Exception");
						e.printStackTrace();
					}
				}
			}

		SpannableStringBuilder sb = new SpannableStringBuilder()
				.append(spannableTextString);

		final CharSequence sentenceToSpan = sb.subSequence(
				0, sb.length());

		activeEditText.setText(sentenceToSpan);

	}

	/**
	 * Merges stored stickers with the given map by draw order. On a duplicate order key, the entry
	 * from stickerList wins, because putAll runs after the stored entries.
	 */
	private void loadStickers(int elementId,
			HashMap<Integer, Object> stickerList) {

		DatabaseHelper databaseHelper = DatabaseHelper
				.newInstance(getApplicationContext());

		ArrayList<ComponentInfo> dbComponentList = databaseHelper
				.loadComponents(elementId, "STICKER");
		databaseHelper.close();
		HashMap<Integer, Object> drawableObjects = new HashMap<Integer, Object>();
		if (dbComponentList.size() > 0) {
			for (ComponentInfo mInfo : dbComponentList)
				drawableObjects.put(mInfo.getOrder(), mInfo);
			drawableObjects.putAll(stickerList);
		} else
			drawableObjects.putAll(stickerList);

		List<Integer> drawX_Order = new ArrayList<Integer>(
				drawableObjects.keySet());
		// Ascending order: lower orders are added or raised first, so higher orders end up on top.
		Collections.sort(drawX_Order);
		int sz = drawX_Order.size();
		for (int j = 0; j < sz; j++) {

			Object obj = drawableObjects.get(drawX_Order.get(j));
			if (obj instanceof ComponentInfo) {

				StickerView onScreenSticker = new StickerView(this);
				stickerContainer.addView(onScreenSticker);
				// Uses the container's current size, which is 0 before the first layout pass.
				onScreenSticker.setMainSize(stickerContainer.getWidth(),
						stickerContainer.getHeight());
				onScreenSticker.setComponentInfo(((ComponentInfo) obj));
				onScreenSticker.setTouchCallback(this);
				onScreenSticker.setBorderVisibility(false);

			} else if (obj instanceof RelativeLayout) {
				// Layouts are already children of the container. Raising them in order places them
				// above every sticker added before them. getChildAt returns null for index -1,
				// which skips layouts not in the container.
				RelativeLayout shapeLay = (RelativeLayout) obj;
				int index = stickerContainer.indexOfChild(shapeLay);
				if (shapeLay.getVisibility() == View.VISIBLE
						&& stickerContainer.getChildAt(index) != null)
					stickerContainer.getChildAt(index).bringToFront();
			}

		}

	}

	private GPUImageFilter applyGpuFilter(GPUImageFilter filter,
			int seekProgress) {

		try {
			// The filter is replaced only when none is active or the class differs. Passing the
			// same class again keeps the current instance, and seekProgress is ignored.
			if (activeFilter == null
					|| (filter != null && !activeFilter.getClass().equals(
							filter.getClass()))) {
				activeFilter = filter;
				gpuImageView.setFilter(this.activeFilter);

				gpuImageView.setVisibility(View.VISIBLE);

				filterAdjuster = new EffectHelper.FilterAdjuster(
						this.activeFilter);

				if (filterAdjuster.canAdjust())
					adjustSeekBar.setVisibility(View.VISIBLE);
				else
					adjustSeekBar.setVisibility(View.GONE);
				// The progress is applied only to adjustable filters. Otherwise the seek bar stays
				// hidden.
				if (filterAdjuster.canAdjust()) {
					filterAdjuster.adjust(seekProgress);
					adjustSeekBar.setProgress(seekProgress);

					gpuImageView.setVisibility(View.VISIBLE);
					gpuImageView.b();
				}
			}

		} catch (Exception e) {
			ErrorLogger.logError(e, "Exception");
			e.printStackTrace();
		}
		return activeFilter;
	}

	/**
	 * The result takes bmp2's size and config. bmp1 is drawn first, so bmp2 covers it. A narrower
	 * bmp1 is centred with integer division: widths 601 and 1000 give x = 199. A wider bmp1 is
	 * drawn at 0 and clipped.
	 */
	public Bitmap overlayBitmaps(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp2.getWidth(),
				bmp2.getHeight(), bmp2.getConfig());

		float xPos = 0;

		if (bmp1.getWidth() < bmp2.getWidth())
			xPos = (bmp2.getWidth() - bmp1.getWidth()) / 2;
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, xPos, 0, null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmOverlay;
	}

	/**
	 * Scales the bitmap to the screen width and keeps the aspect ratio. For example, 1000x1500 on
	 * a 720 px screen becomes 720x1080.
	 */
	private void setBackgroundBitmap(Bitmap bitmap,
			boolean setDefault) {
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		float aspect = height / width;
		// Scale to the screen width, keeping the aspect ratio
		if (width > screenWidth || width < screenWidth) {
			width = screenWidth;
			height = width * aspect;

		}

		// width/height is passed to the GPU view, so it lays out with the bitmap's shape.
		float ratio = width / height;
		baseBitmap = Bitmap.createScaledBitmap(bitmap, (int) width,
				(int) height, false);
		canvasLayout.getLayoutParams().width = (int) width;
		canvasLayout.getLayoutParams().height = (int) height;

		// The static field shares the scaled bitmap, not the source bitmap.
		currentBitmap=baseBitmap;
		gpuImageView.setRatio(ratio);
		gpuImageView.setImage(baseBitmap);
		backgroundPicker.setFilterSource(backgroundType);
		// Only a default background clears the chosen filter. A user image keeps it.
		if (setDefault) {
			currentFilter = "";
			backgroundPicker.findFilterPosition("");
			gpuImageView.setVisibility(View.VISIBLE);
			resetFilterControls();
			refreshCanvas();
		}

	}

	/**
	 * Adds a MediaStore row that points at the file path, so the gallery lists the saved image.
	 */
	private void scanImageFile(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");

		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	/**
	 * Editing closes only on a shown-to-hidden change. keyboardShown stops closeTextEditing from
	 * running on every layout pass while the keyboard is hidden.
	 */
	public void watchKeyboard(final EditText editText) {

		editText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (isKeyboardVisible(editText.getRootView())) {
							activeEditText.setCursorVisible(true);
							keyboardShown = true;
						} else if (keyboardShown) {
							editText.setShowSoftInputOnFocus(false);
							closeTextEditing();
							keyboardShown = false;
						}

					}

				});

	}

	/**
	 * A gap of more than 128 dp between the root bottom and the visible frame counts as a
	 * keyboard. At density 3 that is 384 px, so a smaller gap such as a navigation bar does not
	 * count.
	 */
	private boolean isKeyboardVisible(View rootView) {
		final int
				SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;

		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * metrics.density;
	}

	/**
	 * Returns the bitmap of the last in-range entry whose lock state is not "null". Earlier
	 * decodes are overwritten. Returns null if there is none.
	 */
	private Bitmap decodeMaskBitmap(TextView textView,
			ArrayList<TextInfo> textItems1) {

		Bitmap maskBitmap = null;
		if (textItems1.size() > 0) {

			for (int i = 0; i < textItems1.size(); i++) {

				if (textItems1.get(i).getWidth() <= textView.getText().length()) {
					if (!textItems1.get(i).getLockState().equals("null")) {
						byte[] bArray = JniUtils.decryptResourceJNI(
								this, textItems1.get(i).getLockState());
						maskBitmap = BitmapFactory.decodeByteArray(bArray, 0,
								bArray.length);
					}
				}
			}

		}
		return maskBitmap;
	}

	/**
	 * The parameter textItems1 shadows the field of the same name, so the "text_tv1" branch below
	 * uses this.textItems1 to reach the field. Does nothing while width or height is 0, as before
	 * layout.
	 */
	private void fitTextSize(int width, int height,
			ArrayList<TextInfo> textItems1, int x, Bitmap bitmap) {
		if (width > 0 && height > 0) {
			RectF rectF = new RectF(0, 0, width, height);
			int gravity = activeEditText.getGravity();
			TextPaint textPaint = activeEditText.getPaint();

			SpannableString spannableTextString = new SpannableString(
					activeEditText.getText().toString());
			SpannableStringBuilder sb = null;
			int defaultSize = textItems1.size() > 0 ? textItems1.get(0).getHue()
					: (int) activeEditText.getTextSize();
			sb = DensityUtils.buildSpannable(this, activeEditText, textItems1,
					defaultSize, spannableTextString, true, bitmap);

			// x is taken off the fitted size and added back when sizes are stored. For example, a
			// fitted 60 px with x = 10 sets the text to 50 px and stores the size from 60 px.
			int saveAfterWrap = DensityUtils.calculateFittingSize(this, activeEditText,
					textItems1, 5, 1000, sb, rectF, textPaint, gravity,
					spannableTextString) - x;
			activeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, saveAfterWrap);

			// Reads back the size the EditText actually took, in px, since setTextSize may not
			// keep the int exactly.
			saveAfterWrap = (int) Float.valueOf(activeEditText.getTextSize()).floatValue();
			int customHeight = (int) (saveAfterWrap + x);

			float pHeight = DensityUtils.pxToDp(customHeight, this);

			if (activeEditText.getTag().equals("text_tv")) {

				for (int i = 0; i < textItems.size(); i++)
					textItems.get(i).setSize((int) pHeight);
				applySpans(spannableTextString, textItems);

			}

			if (activeEditText.getTag().equals("text_tv1")) {

				for (int i = 0; i < this.textItems1.size(); i++)
					this.textItems1.get(i).setSize((int) pHeight);
				applySpans(spannableTextString, this.textItems1);
			}

			if (activeEditText.getTag().equals("text_tv2")) {
				for (int i = 0; i < textItems2.size(); i++)
					textItems2.get(i).setSize((int) pHeight);
				applySpans(spannableTextString, textItems2);
			}

			if (activeEditText.getTag().equals("text_tv3")) {

				for (int i = 0; i < textItems3.size(); i++)
					textItems3.get(i).setSize((int) pHeight);
				applySpans(spannableTextString, textItems3);
			}

			if (activeEditText.getTag().equals("text_tv4")) {

				for (int i = 0; i < textItems4.size(); i++)
					textItems4.get(i).setSize((int) pHeight);
				applySpans(spannableTextString, textItems4);
			}

		}

	}

	/**
	 * Sets only the size and typeface spans on plain text, so any other spans are dropped before
	 * updateTextColor runs.
	 */
	private void applySpans(SpannableString spannableTextString,
			ArrayList<TextInfo> textItems) {
		for (int i = 0; i < textItems.size(); i++) {
			if (textItems.get(i).getWidth() <= activeEditText.getText()
					.length())
				try {
					spannableTextString
							.setSpan(
									new TextAppearanceSpan(
											null,
											0,
											((int) ((textItems.get(i).getHue()) * getResources().getDisplayMetrics().density)),
											null, null), textItems.get(i)
											.getStart(), textItems.get(i).getWidth(),
									0);

					Typeface typeface;
					if (textItems.get(i).getBgResource().equals("")) {
						typeface = activeEditText.getTypeface();
					} else
						typeface = Typeface.createFromAsset(getAssets(),
								textItems.get(i).getBgResource());
					spannableTextString.setSpan(new com.torrolin.textoverphoto.utils.TypefaceSpan(
							typeface), textItems.get(i).getStart(), textItems.get(i)
							.getWidth(), 0);

				} catch (Exception e) {
					ErrorLogger.logError(e, "Exception");
					e.printStackTrace();
				}
		}
		SpannableStringBuilder sb = new SpannableStringBuilder()
				.append(spannableTextString);
		final CharSequence sentenceToSpan = sb.subSequence(
				0, sb.length());
		activeEditText.setText(sentenceToSpan);
		updateTextColor();
	}

	/**
	 * Needs a non-empty list, because the first entry decides. A mask bitmap goes into all five
	 * previews and leaves activeColor unchanged. Otherwise the square is tinted with DARKEN, which
	 * keeps the darker value per channel, and activeColor is updated.
	 */
	private void applyColorMask(int color,
			ArrayList<TextInfo> textItems1) {
		if (!textItems1.get(0).getLockState().equals("null")) {
			byte[] bArray = JniUtils.decryptResourceJNI(this,
					textItems1.get(0).getLockState());
			Bitmap secMask = BitmapFactory.decodeByteArray(bArray, 0,
					bArray.length);
			colorPreview1.setImageBitmap(secMask);
			colorPreview2.setImageBitmap(secMask);
			colorPreview3.setImageBitmap(secMask);
			colorPreview4.setImageBitmap(secMask);
			colorPreview5.setImageBitmap(secMask);
		} else {
			activeColor = color;
			Bitmap primary = BitmapFactory.decodeResource(getResources(),
					com.torrolin.textoverphoto.R.drawable.square_bk);
			colorPreview1.setImageBitmap(primary);
			colorPreview2.setImageBitmap(primary);
			colorPreview3.setImageBitmap(primary);
			colorPreview4.setImageBitmap(primary);
			colorPreview5.setImageBitmap(primary);
			colorPreview1.setColorFilter(color, PorterDuff.Mode.DARKEN);
			colorPreview2.setColorFilter(color, PorterDuff.Mode.DARKEN);
			colorPreview3.setColorFilter(color, PorterDuff.Mode.DARKEN);
			colorPreview4.setColorFilter(color, PorterDuff.Mode.DARKEN);
			colorPreview5.setColorFilter(color, PorterDuff.Mode.DARKEN);
		}

	}

	/**
	 * Stores the headroom above the current px size. A result of 0 or below falls back to 5, the
	 * same as the field defaults. The tag "text_tv" maps to itemLimit1, and so on in order.
	 */
	public void updateFontSize(ArrayList<TextInfo> textItems1) {
		if (textItems1.size() > 0) {
			int defaultSize = (int) activeEditText.getTextSize();
			int size = (int) (textItems1.get(0).getHue() * getResources()
					.getDisplayMetrics().density);
			textSize = DensityUtils.calculateSizeLimit(this, activeEditText, defaultSize,
					size, textItems1);
			textSize = textSize - defaultSize;
			if (textSize <= 0)
				textSize = 5;
			if (activeEditText.getTag().equals("text_tv"))
				itemLimit1 = textSize;
			else if (activeEditText.getTag().equals("text_tv1"))
				itemLimit2 = textSize;
			else if (activeEditText.getTag().equals("text_tv2"))
				itemLimit3 = textSize;
			else if (activeEditText.getTag().equals("text_tv3"))
				itemLimit4 = textSize;
			else if (activeEditText.getTag().equals("text_tv4"))
				itemLimit5 = textSize;
		}

	}

	private void showFragment(Fragment fragment) {

		try {
			FragmentManager mFragManager = getFragmentManager();
			mFragManager
					.beginTransaction()
					.replace(com.torrolin.textoverphoto.R.id.lay_container, fragment, "fragment")
					.commitAllowingStateLoss();
		} catch (Exception e) {
			ErrorLogger.logError(e, "Exception");
			e.printStackTrace();
		}
	}

	/**
	 * true makes the EditText editable and active and marks it "UNLOCKED". false disables it. The
	 * return value always equals the argument.
	 */
	public boolean setTextLocked(boolean disableEditing, EditText editText) {

		if (disableEditing) {

			if (editText.getTag().equals("text_tv"))
				lockState1 = "UNLOCKED";
			else if (editText.getTag().equals("text_tv1"))
				lockState2 = "UNLOCKED";
			else if (editText.getTag().equals("text_tv2"))
				lockState3 = "UNLOCKED";
			else if (editText.getTag().equals("text_tv3"))
				lockState4 = "UNLOCKED";
			else if (editText.getTag().equals("text_tv4"))
				lockState5 = "UNLOCKED";

			editText.setClickable(true);
			editText.setFocusable(true);
			editText.requestFocus();
			editText.setEnabled(true);
			editText.setTextIsSelectable(false);

			editText.setCursorVisible(false);
			editText.setOnTouchListener(textTouchListener);
			canEdit = true;
			editingLocked = false;
			isDragging = false;
			activeEditText = editText;
			watchKeyboard(activeEditText);

			activeEditText.setSelectAllOnFocus(false);
			activeEditText.setTextIsSelectable(false);
			activeEditText.setCursorVisible(false);

			return true;

		} else {
			if (editText.getTag().equals("text_tv"))
				lockState1 = "LOCKED";
			else if (editText.getTag().equals("text_tv1"))
				lockState2 = "LOCKED";
			else if (editText.getTag().equals("text_tv2"))
				lockState3 = "LOCKED";
			else if (editText.getTag().equals("text_tv3"))
				lockState4 = "LOCKED";
			else if (editText.getTag().equals("text_tv4"))
				lockState5 = "LOCKED";

			editText.setClickable(false);
			editText.setEnabled(false);
			editText.setOnTouchListener(null);
			canEdit = false;
			return false;
		}

	}

	private void loadImageAsync(final String uri, final boolean replaceFile) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(com.torrolin.textoverphoto.R.string.plzwait));
		progressDialog.setCancelable(false);
		progressDialog.show();
		Thread imgLoaderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Loads on a worker thread so the UI is not blocked. The dialog cannot be
					// cancelled, so it must be dismissed on every path.
					loadedBitmap = com.torrolin.textoverphoto.utils.ResourceLoader
							.loadBitmap(uri, MainActivity.this);
					// removeFile gets only the part of uri before the first ':'.
					if (replaceFile)
						com.torrolin.textoverphoto.utils.ResourceLoader.removeFile(uri.split(":")[0],
								MainActivity.this);

				} catch (Exception | Error e) {
					try {

						ErrorLogger.logError(e, "Exception");
						e.printStackTrace();

					} catch (Exception | Error ex) {
						ErrorLogger.logError(ex, "Exception");
						ex.printStackTrace();
					}
				}
				progressDialog.dismiss();
			}
		});
		imgLoaderThread.start();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				// The dismiss listener runs on the dialog's thread, so the view updates happen
				// there and not on the worker thread.
				if (loadedBitmap != null) {
					userImageFlag = "yes";
					backgroundType = "UserImage";
					setBackgroundBitmap(loadedBitmap, false);
				} else
					showLoadError(1);

			}
		});
	}
}
