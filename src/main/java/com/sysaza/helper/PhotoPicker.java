/*
 * Lets an Activity obtain a photo from the gallery or the camera and, depending on the entry
 * point, pass it straight to a listener or through PhotoEditorActivity first. Each entry point
 * starts an activity with its own request code, and the host must forward onActivityResult here so
 * the code picks the next step. Code 151 goes straight to the listener, 152 and 153 lead to the
 * editor with and without a crop bar, 154 sends the camera file to the editor, and 1978 delivers
 * the edited image. The useCamera flag, set by the launching method, decides whether a gallery
 * pick is size-checked first.
 */
package com.sysaza.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.hni.peach.R;

import java.io.File;

import lib.image.PhotoEditorActivity;

public class PhotoPicker {

	public Activity activity;
	/**
	 * Results for codes 151 and 1978 are dropped while this is null.
	 */
	public PhotoPickListener listener;
	/**
	 * Set to true only by pickPhotoForEdit. The other gallery launchers reset it, and openCamera
	 * leaves it as it is.
	 */
	private boolean useCamera = false;

	public interface PhotoPickListener {
		void onPhotoPicked(Uri uri);
	}

	public PhotoPicker(Activity activity) {
		this.activity = activity;
	}

    /**
     * 在 OnActivityResult 呼叫
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 151:
                if (data != null && listener != null) {
                    Uri photoUri = data.getData();
                    listener.onPhotoPicked(photoUri);
                }
                break;
			// Both edit-bound gallery codes share one handler, which reads requestCode to choose
			// the crop bar.
			case 152:
			case 153:
				if (data != null) {
					handleGalleryResult(resultCode, requestCode, data);
				}
				break;
            case 154:
                if (resultCode == Activity.RESULT_OK && data != null) {
					// The camera screen returns a File under this key, and it opens in the editor
					// without the crop bar.
					File outputFile = (File) data.getSerializableExtra("OUTPUT_FILE_IMAGE");
					openPhotoEditor(outputFile, false);
                }
                break;
            // 1978 is the editor's own request code from openPhotoEditor, and its data URI is the
            // final edited photo.
            case 1978:
				if (data != null && listener != null) {
					Uri imageUri = data.getData();
					listener.onPhotoPicked(imageUri);
				}
                break;
            default:
                break;
        }
    }

    public void setListener(PhotoPickListener listener) {
        this.listener = listener;
    }

    public void showPicker() {
    	showPhotoSourceDialog();
    }

    public void showPhotoSourceDialog() {
    	CharSequence[] sourceLabels = {
    			activity.getString(R.string.peach_string00000080),
    			activity.getString(R.string.peach_string00000081)};
    	// Item 0 starts a size-checked gallery pick and item 1 starts the camera, as mapped in
    	// onPhotoSourceChosen.
    	new AlertDialog.Builder(activity)
    			.setItems(sourceLabels, (dialog, which) -> onPhotoSourceChosen(dialog, which))
    			.show();
    }

	public void pickPhotoFromGallery() {
		useCamera = false;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/jpeg");
		// If no app can handle the pick, this returns silently and no result or listener call
		// follows.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return;
		}
		activity.startActivityForResult(intent, 152);
	}

	public void openCamera() {
		IntentNavigator.openCameraCapture(activity, 154);
	}

	public void pickPhotoForCallback() {
		useCamera = false;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/jpeg");
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return;
		}
		activity.startActivityForResult(intent, 151);
	}

	private void checkImageSizeThenEdit(final Uri uri, final boolean showCropBar) {
		// Loads the image as a Bitmap only to read its size, and preload keeps it off any view.
		Glide.with(activity)
				.asBitmap()
				.load(uri)
				.listener(new RequestListener<Bitmap>() {
					@Override
					public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
						// 檢查照片大小(寬&高都必須是720以上)
						int incomeImageWidth = resource.getWidth();
						int incomeImageHeight = resource.getHeight();
						int minWidth = 720;
						// Both sides must be at least 720. For example, a 1080×700 photo passes on
						// width, fails on height, and shows the too-small dialog instead of the
						// editor.
						if (incomeImageWidth >= minWidth && incomeImageHeight >= minWidth) {
							downloadThenEdit(uri, showCropBar);
						} else {
							showImageTooSmallDialog();
						}
						return false;
					}

					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
						// TODO: 有圖片讀不到的錯誤處理
						return false;
					}
				}).preload();
	}

	private void showImageTooSmallDialog() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.peach_string00000215)
				.setMessage(R.string.peach_string00000216)
				.setPositiveButton(R.string.peach_string00000057, (dialog, which) -> {
				})
				.show();
	}

	@SuppressLint("CheckResult")
	private void downloadThenEdit(Uri uri, final boolean showCropBar) {
		Glide.with(activity)
				.load(uri)
				.downloadOnly(new SimpleTarget<File>() {
					@Override
					public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
						openPhotoEditor(resource, showCropBar);
					}
				});
	}

	public void openPhotoEditor(@NonNull File file, boolean showCropBar) {
		Intent intent = new Intent(activity, PhotoEditorActivity.class);
		intent.putExtra("showCropBar", showCropBar);
		intent.putExtra("cropType", 2);
		intent.setData(Uri.fromFile(file));
		activity.startActivityForResult(intent, 1978);
	}

	public void pickPhotoForEdit() {
		// This starts a gallery pick. The flag only routes its result through the size check.
		useCamera = true;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/jpeg");
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return;
		}
		activity.startActivityForResult(intent, 153);
	}

    private void onPhotoSourceChosen(DialogInterface dialog, int which) {
    	if (0 == which) {
    		pickPhotoForEdit();
    	} else if (which == 1) {
    		openCamera();
    	}
    }

	private void handleGalleryResult(int resultCode, int requestCode, @Nullable Intent data) {
		// Code 152 keeps the crop bar and 153 hides it.
		boolean showCropBar = true;
		if (requestCode == 153) {
			showCropBar = false;
		}
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// 取得圖庫中的相片
				Uri photoUri = data.getData();
				if (photoUri != null) {
					// Only a pick started by pickPhotoForEdit is size-checked. The plain gallery
					// pick goes straight to download.
					if (useCamera) {
						checkImageSizeThenEdit(photoUri, showCropBar);
					} else {
						downloadThenEdit(photoUri, showCropBar);
					}
				} else {
					// 取得相片的 API >= 16
					int sdkVersion = Build.VERSION.SDK_INT;
					// Intent ClipData is not available below API 16, so with no data URI the pick
					// is dropped.
					if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
						return;
					}

					ClipData clipData = data.getClipData();
					if (clipData != null) {
						// Only a single-item ClipData is used, so zero or several items leave the
						// result unhandled.
						if ((clipData.getItemCount() != 0)
								&& clipData.getItemCount() == 1
								&& clipData.getItemAt(0) != null) {
							photoUri = clipData.getItemAt(0).getUri();

							if (useCamera) {
								checkImageSizeThenEdit(photoUri, showCropBar);
							} else {
								downloadThenEdit(photoUri, showCropBar);
							}
						}
					}
				}
			}
		}
	}
}
