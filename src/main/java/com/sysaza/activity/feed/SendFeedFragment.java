/*
 * Lets the user capture or pick an image or video on the feed camera screen, previews it, and
 * uploads it as a feed post with AddFeedTask. openMediaPicker opens the camera with request code
 * 30, after a rules dialog until the rules are accepted. onActivityResult stores the returned uri
 * or file, media type, offset and message, draws a preview and calls the OnMediaListener. The host
 * later calls submit, which reads the file bytes and sends either the image alone or a JPEG cover
 * plus the video bytes, together with the topic and chat id set through setTopic and setPrice.
 */
package com.sysaza.activity.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hni.peach.R;
import com.sysaza.activity.base.CustomMessageFragment;
import com.sysaza.binding.FragmentSendFeedBinding;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.feed.AddFeedTask;
import com.sysaza.webservice.task.feed.entity.SimpleFeedEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class SendFeedFragment extends CustomMessageFragment implements AddFeedTask.AddFeedCallback {
    private FragmentSendFeedBinding bind;
    private File mediaFile;
    private Uri mediaUri;
    /**
     * 0 for an image and 1 for a video, as reported by the camera result; submit picks the upload
     * path from it.
     */
    private int mediaType;
    /**
     * Cover frame for a video upload; taken from the picked video in onActivityResult, or built as
     * a black square in compressAndSendImage when absent.
     */
    private Bitmap videoFrame;
    private Mode mode = Mode.Bomb;
    private OnMediaListener listener;
    private String chatId;
    private String topic;
    /**
     * Float read from the camera result and sent as a string with the upload.
     */
    private float offset;
    private String message;

    /**
     * Resets the preview to the placeholder drawable and picks the hint text for the current mode;
     * it uses bind, so it works only between onCreateView and onDestroyView.
     */
    private void updateModeUi() {
        bind.previewImageView.setImageResource(R.drawable.bg_blue1_round6_img_share_big);

        String hintText = "";

        switch (mode) {
            case Bomb:
                hintText = getString(R.string.peach_string00000316);
                break;

            case Chat:
                hintText = getString(R.string.peach_string00000310);
                break;
        }

        bind.descriptionTextView.setText(hintText);
        bind.descriptionTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the whole file into memory; on an IOException it prints the trace and returns null,
     * and the source is closed in either case.
     */
    private byte[] readFileBytes(File file) {
        byte[] bytes = null;
        BufferedSource source = null;

        try {
            source = Okio.buffer(Okio.source(file));
            bytes = source.readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytes;
    }

    private void onMediaClick(View v) {
        openMediaPicker();
    }

    /**
     * Callback from the rules dialog; storing the flag makes later openMediaPicker calls skip the
     * dialog.
     */
    private Void onFeedRulesAccepted() {
        AppPreferences.getInstance().setShareFeedRulesChecked(true);
        IntentNavigator.openFeedCameraForResult(this, 3, 30);
        return null;
    }

    /**
     * Image upload path: the uri's path takes priority over mediaFile, and the file's name is sent
     * with its bytes.
     */
    private void sendMediaFile() {
        byte[] videoData;
        String videoName;

        if (mediaUri != null) {
            File file = new File(mediaUri.getPath());
            videoName = file.getName();
            videoData = readFileBytes(file);
        }
        else {
            File file = mediaFile;
            videoName = mediaFile.getName();
            videoData = readFileBytes(file);
        }

        submitImage(videoData, videoName);
    }

    /**
     * Sends a video: encodes videoFrame as a JPEG at quality 90 for the cover, then reads the
     * video from the uri's path. The cover is named IMG_<memberId>_<millis>.jpg, so member 42 at
     * time 1000 gives IMG_42_1000.jpg.
     */
    private void compressAndSendImage() {
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;
        String fileName;
        String imageName = "IMG_" + SessionPrefs.getInstance().getMemberId() + "_" + System.currentTimeMillis() + ".jpg";

        // Without a frame from the video, a black cover is sent, as SendFeedPreviewActivity does.
        if (videoFrame == null) {
            // 120 dp converted to pixels for the display density, for example 360 px at density 3.
            int side = DisplayUtils.dpToPx(getContext(), 120);
            videoFrame = Bitmap.createBitmap(side, side, Bitmap.Config.RGB_565);
            videoFrame.eraseColor(Color.BLACK);
        }

        try {
            baos = new ByteArrayOutputStream();

            videoFrame.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            bytes = baos.toByteArray();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        File file = new File(mediaUri.getPath());
        String videoName = file.getName();
        byte[] fileBytes = readFileBytes(file);

        fileName = imageName;
        submitVideo(bytes, fileName, fileBytes, videoName);
    }

    /**
     * Sends the bytes as the first payload with no second payload, which is the image case of
     * submit.
     */
    private void submitImage(@NonNull byte[] videoData, String videoName) {
        sendRequest(new AddFeedTask(AddFeedTask.OpenType.LIMIT, videoData, null, videoName,
                null, String.valueOf(offset), message, topic, chatId, this));
    }

    /**
     * Sends the JPEG cover as the first payload and the video as the second, each with its own
     * name.
     */
    private void submitVideo(@NonNull byte[] videoFrameData, String videoFrameName, byte[] videoData, String videoName) {
        sendRequest(new AddFeedTask(AddFeedTask.OpenType.LIMIT, videoFrameData, videoData, videoFrameName,
                videoName, String.valueOf(offset), message, topic, chatId, this));
    }

    /**
     * Request code 30 must match the check in onActivityResult; until the rules are accepted,
     * SendFeedCheckDialog is shown first, and accepting it opens the camera.
     */
    public void openMediaPicker() {
        if (AppPreferences.getInstance().isShareFeedRulesChecked()) {
            IntentNavigator.openFeedCameraForResult(this, 3, 30);
        }
        else {
            SendFeedCheckDialog.show(getActivity(), this::onFeedRulesAccepted);
        }
    }

    @Override
    public void onError(ErrorType errorType) {
        dismissProgressDialog();
        showNetworkError(errorType, true);
    }

    @Override
    public void onSuccess(SimpleFeedEntity entity) {
        dismissProgressDialog();

        // Without a listener the picked media stays set after upload; with one, the media and
        // preview are cleared, so a second submit does nothing until new media is picked.
        if (this.listener != null) {
            Toast.makeText(getContext(), R.string.peach_string00000207, Toast.LENGTH_SHORT).show();
            listener.onMediaCleared();
            mediaUri = null;
            mediaFile = null;
            bind.previewImageView.setImageResource(R.drawable.bg_blue1_round6_img_share_big);
        }
    }

    public boolean hasMedia() {
        return mediaUri != null || mediaFile != null;
    }

    /**
     * Returns without a request when no media is set, or in Chat mode when no chat id is set; Bomb
     * mode needs no chat id.
     */
    public void submit() {
        if (!hasMedia()) return;
        if (!(mode == Mode.Bomb || (mode == Mode.Chat && !StringUtils.isEmpty(chatId)))) return;

        // Dismissed again in onSuccess, onError or onFailure.
        showProgressDialog(null, getString(R.string.peach_string00000187));

        switch (mediaType) {
            case 0:
                sendMediaFile();
                break;

            case 1:
                compressAndSendImage();
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bind.previewImageView.setOnClickListener(this::onMediaClick);
        // Applies the mode read in onCreate now that the binding exists.
        setMode(mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the camera launched in openMediaPicker are handled; a cancelled result
        // leaves earlier media in place.
        if (requestCode != 30) return;

        if (resultCode != Activity.RESULT_OK || data == null) return;

        Uri uri = data.getData();

        // A missing mode extra gives -1, which reaches the default branch and returns before the
        // listener is called, after the other fields have already been overwritten.
        int type = data.getIntExtra("OUTPUT_INT_MEDIA_MODE", -1);
        offset = data.getFloatExtra("OUTPUT_FLOAT_OFFSET", 0);
        message = data.getStringExtra("OUTPUT_STRING_MSG");
        mediaFile = (File) data.getSerializableExtra("OUTPUT_INT_MEDIA_PATH");
        this.mediaUri = uri;
        this.mediaType = type;

        switch (mediaType) {
            case 1: // video
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                Bitmap bitmap;

                try {
                    mediaMetadataRetriever.setDataSource(getContext(), uri);
                    // Takes the sync frame closest to 1 microsecond, the start of the video; only
                    // a non-null frame replaces videoFrame.
                    bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                    if (bitmap != null) {
                        videoFrame = bitmap;
                    }
                }

                catch (Exception e) {
                    try {
                        // If frame extraction throws, a black bitmap of the video's own width and
                        // height is used for the preview but not stored in videoFrame; a missing
                        // or unparsable size leaves bitmap null.
                        bitmap = Bitmap.createBitmap(
                                Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                                Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                                Bitmap.Config.RGB_565);
                        bitmap.eraseColor(Color.BLACK);
                    } catch (RuntimeException sizeException) {
                        sizeException.printStackTrace();
                        bitmap = null;
                    }
                }

                finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Glide.with(this).load(bitmap)
                        .transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(getContext(), 6)))
                        .into(bind.previewImageView);
                break;

            case 0: // image
                // The uri is preferred for the preview, as in sendMediaFile; mediaFile is used
                // when the camera returned no uri.
                if (uri != null) {
                    Glide.with(this).load(uri)
                            .transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(getContext(), 6)))
                            .into(bind.previewImageView);
                }
                else {
                    Glide.with(this).load(mediaFile)
                            .transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(getContext(), 6)))
                            .into(bind.previewImageView);
                }

                break;

            default:
                return;
        }

        listener.onMediaPicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The "mode" argument holds a Mode ordinal, so 1 selects Chat; without arguments the
            // field keeps Bomb.
            mode = Mode.values()[getArguments().getInt("mode", Mode.Bomb.ordinal())];
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bind = FragmentSendFeedBinding.inflate(inflater, container, false);
        return bind.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, setHintText, showHintText and setMode must not be called until the view is
        // created again.
        bind = null;
    }

    public void setHintText(int resId) {
        bind.descriptionTextView.setText(resId);
    }

    @Override
    public void onFailure(int errorCode, String bodyMessage) {
        dismissProgressDialog();
        showDialogMessage(errorCode, bodyMessage);
    }

    public void setListener(OnMediaListener listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        updateModeUi();
    }

    /**
     * Stores the chat id that submit requires in Chat mode and that is sent with every upload.
     */
    public void setPrice(String chatId) {
        this.chatId = chatId;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void showHintText() {
        bind.descriptionTextView.setVisibility(View.VISIBLE);
    }

    public enum Mode {
        Bomb, Chat
    }

    /**
     * onMediaPicked is called after a preview is drawn in onActivityResult, and onMediaCleared
     * after a successful upload.
     */
    public interface OnMediaListener {
        void onMediaPicked();
        void onMediaCleared();
    }
}
