/*
 * Opens the image given as the launch intent's data URI. It decodes a size-capped bitmap, applies
 * the file's EXIF rotation, and hands the result to a CropView, where the user can rotate it in
 * 90-degree steps. onCreate resolves the file path and decodes the bitmap before it inflates the
 * layout; if either step fails, a toast is shown and the activity finishes. The toolbar's save
 * item crops the view's frame and passes the bitmap to BitmapUtils.saveBitmap, whose onSaved
 * callback returns the saved URI as the activity result. Back and the navigation icon both ask for
 * confirmation first.
 */
package lib.image.crop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;

import lib.image.ColorIds;
import lib.image.IdResources;
import lib.image.LayoutIds;
import lib.image.StringIds;
import lib.image.StringIds2;
import lib.image.StyleIds;
import lib.image.ViewIds;
import lib.image.bitmap.BitmapUtils;
import lib.image.bitmap.UriUtils;

public class CropActivity extends AppCompatActivity implements View.OnClickListener, BitmapUtils.SaveTask.SaveCallback, Toolbar.OnMenuItemClickListener
{
	private CropView      cropView;
	private Bitmap        bitmap;
	private float         rotation;
	private ProgressDialog progressDialog;
	private File cropFile;

	// Decode size is capped by the GL max texture size and never exceeds 960.
	private int getMaxBitmapSize()
	{
		int maxTextureSize = queryGlMaxTextureSize();

		// A zero from the query falls back to 960. Otherwise a reported 4096 gives min(4096, 960)
		// = 960, and 512 stays 512.
		if (maxTextureSize == 0) {
			return 960;
		}
		return Math.min(maxTextureSize, 960);
	}

	private int queryGlMaxTextureSize()
	{
		int[] values = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, values, 0);
		return values[0];
	}

	private void initViews()
	{
		setupToolbar();
		bindCropView();
		bindConfirmButton();
	}

	private void bindCropView()
	{
		cropView = findViewById(IdResources.cropView);
		cropView.setImageBitmap(bitmap);
	}

	private void bindConfirmButton()
	{
		findViewById(IdResources.rotateButton).setOnClickListener(this);
	}

	private void setupToolbar()
	{
		Toolbar toolbar = findViewById(IdResources.toolbar);
		toolbar.inflateMenu(StringIds.stringIdFirst);
		// Intent extras override both toolbar colours; without them the colour resources are used.
		toolbar.setBackgroundColor(getIntent().getIntExtra("toolbarBackgroundColor", getResources().getColor(ColorIds.colorSecond)));
		toolbar.setTitle(getString(StringIds2.cropTitle));
		toolbar.setTitleTextColor(getIntent().getIntExtra("titleTextColor", getResources().getColor(ColorIds.colorFirst)));
		toolbar.setNavigationIcon(lib.image.R.drawable.icon_back_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirmExit();
			}
		});
		// Menu clicks go to onMenuItemClick, where only the save item is handled.
		toolbar.setOnMenuItemClickListener(this);
	}

	private void saveImage()
	{
		showProgress();
		File saveFile = (File) getIntent().getSerializableExtra("saveFile");
		// With true, getCroppedBitmap runs the view's reusable crop buffer through
		// createScaledBitmap at frame size before returning it.
		Bitmap bitmap = cropView.getCroppedBitmap(true);

		if (saveFile == null) {
			saveFile = new File(getCacheDir(), "crop." + Bitmap.CompressFormat.JPEG.name());
		}

		String saveFolderName = getIntent().getStringExtra("saveFolderName");
		String saveFileName   = getIntent().getStringExtra("saveFileName");

		// Missing names default to a fixed folder and a millisecond timestamp plus ".jpg".
		saveFolderName = saveFolderName == null ? "SweetRing" : saveFolderName;
		saveFileName = saveFileName == null ? System.currentTimeMillis() + ".jpg" : saveFileName;
		// Completion arrives through onSaved, which dismisses the dialog shown above.
		BitmapUtils.saveBitmap(this, bitmap, saveFolderName, saveFileName, this, false);
	}

	private void handleEditorResult(int resultCode, Intent data)
	{
		// Any other result code leaves this screen open so the user can keep editing.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void rotateImage()
	{
		// The angle is never wrapped: successive taps give -90, -180, -270, -360, and CropView
		// animates from the previous angle to the new one.
		rotation -= 90;
		cropView.setImageRotate(rotation);
	}

	private void resolveInputFile()
	{
		// Both failure paths call showImageError, which finishes the activity; onCreate checks
		// isFinishing to stop before inflating the layout.
		if (getIntent() == null || getIntent().getData() == null) {
			showImageError();
			return;
		}

		String filePath = UriUtils.getPathFromUri(this, getIntent().getData());
		if (filePath == null) {
			showImageError();
			return;
		}

		cropFile = new File(filePath);
	}

	private void decodeBitmap()
	{
		if (cropFile == null) {
			showImageError();
			return;
		}

		// The EXIF angle is read from the original file and applied after the sampled decode, so
		// the rotation works on the smaller bitmap.
		int rotation     = BitmapUtils.readExifRotation(cropFile);
		int maxSize      = getMaxBitmapSize();

		Uri       uri        = Uri.fromFile(cropFile);
		// maxSize is passed as both the width and the height limit.
		Bitmap    rawBitmap  = BitmapUtils.loadSampledBitmap(this, uri, maxSize, maxSize);
		if (rawBitmap == null) {
			showImageError();
			return;
		}

		bitmap = BitmapUtils.rotate(rawBitmap, rotation);
	}

	private void confirmExit()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, StyleIds.styleIdFirst));
		dialog.setCancelable(true)
			  .setMessage("是否要離開照片編輯頁面?")
			  .setTitle("離開")
			  .setPositiveButton("是", new DialogInterface.OnClickListener()
			  {
				  @Override
				  public void onClick(DialogInterface dialog, int which)
				  {
					  // Finishing here sets no result, so the caller receives the default
					  // cancelled result.
					  finish();
				  }
			  })
			  .setNegativeButton("否", new DialogInterface.OnClickListener()
			  {
				  @Override
				  public void onClick(DialogInterface dialog, int which)
				  {
					  dialog.dismiss();
				  }
			  })
			  .show();
	}

	private void showImageError()
	{
		Toast.makeText(this, "請使用其它照片", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void showProgress()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("處理中...");
		progressDialog.show();
	}

	@Override
	public void onSaved(Uri uri)
	{
		// progressDialog is created in showProgress, which saveImage calls before starting the
		// save.
		progressDialog.dismiss();

		// A null URI keeps the activity open with no result set.
		if (uri == null) {
			return;
		}

		setResult(RESULT_OK, new Intent().setData(uri));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results for request code 5 are forwarded; others are ignored.
		if (requestCode == 5) {
			handleEditorResult(resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		confirmExit();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == IdResources.rotateButton) {
			rotateImage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		resolveInputFile();
		// Returning here skips setContentView, so no views are bound for an activity that is
		// already finishing.
		if (isFinishing()) {
			return;
		}

		decodeBitmap();
		if (isFinishing()) {
			return;
		}

		setContentView(LayoutIds.cropActivity);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The decoded bitmap is also drawn by CropView, so it is recycled only once the activity
		// is destroyed.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		bitmap = null;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Returning true marks the item as consumed; other items fall through as unhandled.
		if (item.getItemId() == IdResources.saveItem) {
			saveImage();
			return true;
		}

		return false;
	}
}
