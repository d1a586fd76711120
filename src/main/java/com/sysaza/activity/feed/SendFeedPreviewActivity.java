/*
 * Previews a picked image or video before it is posted or handed back to the caller. The intent
 * supplies the media mode (0 image, 1 video), a URI or File, and a send mode. The send button
 * dispatches on that mode: UPLOAD posts publicly, SIMPLE_UPLOAD posts privately with no group,
 * PRIVATE first asks for a group, and CROP returns the media, message and offset as the activity
 * result without uploading. submitFeed caches openType, message and scrollOffset, which
 * submitImage and submitVideo read when building the AddFeedTask. The task's outcome returns
 * through onSuccess, onError or onFailure.
 */
package com.sysaza.activity.feed;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hni.peach.R;
import com.sysaza.activity.base.SessionBaseActivity;
import com.sysaza.binding.ActivitySendFeedPreviewBinding;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DisplayUtils;
import com.sysaza.helper.BroadcastSender;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.feed.AddFeedTask;
import com.sysaza.webservice.task.feed.entity.SimpleFeedEntity;
import com.sysaza.webservice.task.init.entity.InitEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;

import okio.BufferedSource;
import okio.Okio;

public class SendFeedPreviewActivity extends SessionBaseActivity implements AddFeedTask.AddFeedCallback {

    /**
     * Intent extra keys: the INPUT keys are read in checkIntent and the OUTPUT keys are written to
     * the result in CROP mode.
     */
    public final static String INPUT_INT_MEDIA_MODE = "INPUT_INT_MEDIA_MODE";
    public final static String INPUT_INT_MEDIA_PATH = "INPUT_INT_MEDIA_PATH";
    public final static String INPUT_INT_SEND_MODE = "INPUT_INT_SEND_MODE";
    public final static String OUTPUT_INT_MEDIA_PATH = "OUTPUT_INT_MEDIA_PATH";
    public final static String OUTPUT_INT_MEDIA_MODE = "OUTPUT_INT_MEDIA_MODE";
    public final static String OUTPUT_FLOAT_OFFSET = "OUTPUT_FLOAT_OFFSET";
    public final static String OUTPUT_STRING_MSG = "OUTPUT_STRING_MSG";

    /**
     * Send modes read from INPUT_INT_SEND_MODE and dispatched in onSendClicked.
     */
    public final static int UPLOAD = 0;
    public final static int PRIVATE = 1;
    public final static int SIMPLE_UPLOAD = 2;
    public final static int CROP = 3;

    private ActivitySendFeedPreviewBinding binding;

    private int mediaMode;
    private Uri mediaUri;
    private File mediaFile;
    private int sendMode;
    private SimpleExoPlayer player;
    
    /**
     * Index chosen in the group dialog; -1 means nothing has been chosen, and confirming is then
     * ignored.
     */
    private int selectedIndex = -1;
    
    // Cache data for upload process
    private AddFeedTask.OpenType openType;
    private String message;
    private String groupName;
    /**
     * Message layout's vertical position as a fraction of screen height, sent with the feed as
     * text.
     */
    private float scrollOffset;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        binding = ActivitySendFeedPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTransparentSystemBars();
        // Must run before setupUI, which branches on the mediaMode read here.
        checkIntent();
        setupUI();
    }

    private void setTransparentSystemBars() {
        final Window window = getWindow();
        // Hides the status and navigation bars while keeping any visibility flags already set.
        final int flags = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | flags);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    private void checkIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            // A missing mode becomes -1, which setupUI treats as unsupported and closes the
            // activity.
            mediaMode = intent.getIntExtra(INPUT_INT_MEDIA_MODE, -1);
            mediaUri = intent.getData();
            mediaFile = (File) intent.getSerializableExtra(INPUT_INT_MEDIA_PATH);
            // With no send mode in the intent, the upload posts publicly.
            sendMode = intent.getIntExtra(INPUT_INT_SEND_MODE, UPLOAD);
        }
    }

    private void setupUI() {
    	// Images prefer the URI and fall back to the File. Video plays only from the URI. Any
    	// other mode finishes the activity and returns before the send listener is attached.
    	switch (mediaMode) {
    		case 0: // image
    			binding.playerView.setVisibility(View.INVISIBLE);
    			binding.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    			if (mediaUri != null) {
    				binding.photoView.setImageURI(mediaUri);
    			} else {
    				Uri fileUri = Uri.fromFile(mediaFile);
    				binding.photoView.setImageURI(fileUri);
    			}
    			binding.photoView.setZoomable(false);
    			binding.photoView.setVisibility(View.VISIBLE);
    			break;
    		case 1: // video
    			playVideo(mediaUri);
    			break;
    		default:
    			finish();
    			return; 
    	}

        binding.sendTextView.setOnClickListener( v -> onSendClicked(v));
    }

    /**
     * Reads the whole file into memory. A read error is logged and null is returned, and a close
     * error is also only logged.
     */
    private byte[] getBytes(@NonNull final File file) {
        byte[] content = null;
        try {
        	BufferedSource buffer = null;
        	try {
                buffer = Okio.buffer(Okio.source(file));
                content = buffer.readByteArray();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
            	// buffer is null when opening the source threw, so there is nothing to close.
            	if (buffer != null) {
            		buffer.close();
            	}
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    private void onSendClicked(final View v) {
        switch (sendMode) {
            case UPLOAD:
                submitFeed(AddFeedTask.OpenType.PUBLIC);
                break;

            case PRIVATE:
                showGroupList();
                break;

            // Nothing is uploaded in this mode; the caller receives the media and layout data and
            // uploads them itself.
            case CROP:
                final String msg = binding.messageEditText.getText().toString();
                // The offset is the message layout's y divided by screen height: y 480 on a 1920
                // px screen gives 0.25.
                final Intent i = new Intent()
                	.setData(mediaUri)
                	.putExtra(OUTPUT_INT_MEDIA_PATH, mediaFile)
                	.putExtra(OUTPUT_INT_MEDIA_MODE, mediaMode)
                	.putExtra(OUTPUT_FLOAT_OFFSET, (float) binding.messageLayout.getY()
                            / (float) (DisplayUtils.getScreenHeight(SendFeedPreviewActivity.this) * 1.0f));

                // The message extra is added only when text was entered, so the caller sees no
                // extra at all rather than an empty string.
                if (!msg.isEmpty()) {
                    i.putExtra(OUTPUT_STRING_MSG, msg);
                }

                setResult(RESULT_OK, i);
                finish();
                break;
                
            case SIMPLE_UPLOAD:
            	submitFeed(AddFeedTask.OpenType.PRIVATE);
            	break;

        }
    }
    
    /**
     * Reuses one player for the activity's lifetime and clears its items, so only this URI is
     * queued. Playback loops and starts as soon as it is prepared.
     */
    private void playVideo(final Uri uri) {
        binding.playerView.setVisibility(View.VISIBLE);
        binding.photoView.setVisibility(View.INVISIBLE);
        binding.photoView.setZoomable(false);

        if (player == null) {
            player = new SimpleExoPlayer.Builder(this).build();
            binding.playerView.setPlayer(player);
        }

        player.clearMediaItems();
        player.addMediaItem(MediaItem.fromUri(uri));
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Builds a single-choice dialog of the session's pay points list with a custom two-part title:
     * a bold title line, then a description at 0.8 size and in a lighter color.
     */
    private void showGroupList() {
        final InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.SendFeedPreviewDialog);

        final String title = getString(R.string.peach_string00000366);
        final String description = getString(R.string.peach_string00000367);
        final SpannableStringBuilder titleSpan = new SpannableStringBuilder(title);
        titleSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_0)), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder descSpan = new SpannableStringBuilder(description);
        descSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_1)), 0, description.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        descSpan.setSpan(new RelativeSizeSpan(0.8f), 0, description.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleSpan.append("\n\n").append(descSpan);
        final TextView titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        final int padding = DisplayUtils.dpToPx(this, 24);
        titleView.setPadding(padding, padding, padding, padding / 2);
        titleView.setText(titleSpan);
        builder.setCustomTitle(titleView);
        
	    final List<String> groups = initEntity.getPayPointsList();
	    // Entries equal to "0" are shown under a localized label; the raw list is kept for
	    // matching the choice.
	    final String[] groupNames = CollectionsKt.map(groups, this::toDisplayName)
	        .toArray(new String[0]);
        
        // -1 preselects nothing, so selectedIndex changes only when the user taps an item.
        builder.setSingleChoiceItems(groupNames, -1, (dialog, which) -> onChoiceSelected(dialog, which));
        
        builder.setPositiveButton(R.string.peach_string00000057, (dialog, which) -> onPrivacyConfirmed(groups, dialog, which));
        builder.setNegativeButton(R.string.peach_string00000044, (dialog, which) -> {});

        final int color = getResources().getColor(R.color.blue_1);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Buttons are recolored after show(), because getButton returns them only once the dialog
        // exists.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
    }

    private String toDisplayName(final String name) {
        return "0".equals(name) ? getString(R.string.peach_string00000368) : name;
    }

    private void onChoiceSelected(final DialogInterface dialog, final int which) {
        selectedIndex = which;
    }

    /**
     * With no selection it returns and nothing is posted. A "0" entry posts publicly with no group
     * name. Any other entry posts privately with that name: for ["0", "A"], choosing index 1 sets
     * groupName to "A" with PRIVATE.
     */
    private void onPrivacyConfirmed(final List<String> groups, final DialogInterface dialog, final int which) {
        if (selectedIndex < 0) {
            return;
        }
        final AddFeedTask.OpenType opt;
        if (selectedIndex >= 0 && selectedIndex < groups.size() && "0".equals(groups.get(selectedIndex))) {
            groupName = null;
            opt = AddFeedTask.OpenType.PUBLIC;
        } else {
            groupName = groups.get(selectedIndex);
            opt = AddFeedTask.OpenType.PRIVATE;
        }
        submitFeed(opt);
    }

    /**
     * Caches everything the later submit step needs, using the same offset formula as CROP, and
     * shows a progress dialog that the task callbacks dismiss.
     */
    private void submitFeed(final AddFeedTask.OpenType opt) {
        openType = opt;
        message = binding.messageEditText.getText().toString();
        scrollOffset = (float) binding.messageLayout.getY()
                / (float) (DisplayUtils.getScreenHeight(this) * 1.0f);

        showProgressDialog(null, getString(R.string.peach_string00000187));

        // Only modes 0 and 1 can get here, because setupUI attaches the send listener only for
        // them.
        switch (mediaMode) {
            case 0: // image
            	submitMediaFile();
                break;

            case 1: // video
            	submitVideoThumbnail();
                break;
        }
    }

    private void submitMediaFile() {
        // With a URI, its path is read as a local file; otherwise the File from the intent is
        // used.
        final File file = (mediaUri != null) ? new File(mediaUri.getPath()) : mediaFile;
        final String fileName = (mediaUri != null) ? file.getName() : mediaFile.getName();
        final byte[] imgContent = getBytes(file);
        submitImage(imgContent, fileName);
    }

    /**
     * Makes a black frame the size the video reports. If a dimension is missing or not a number,
     * parseInt throws and the player view's current size is used instead.
     */
    private Bitmap createBlackThumbnail(final MediaMetadataRetriever retriever) {
        int width;
        int height;
        try {
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (final Exception e) {
            // Without a reported video size, the player view's size is used.
            width = binding.playerView.getWidth();
            height = binding.playerView.getHeight();
        }
        // RGB_565 needs no alpha, which is enough for a solid black frame.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    /**
     * Grabs the sync frame nearest 1 microsecond as the thumbnail, falling back to a black frame
     * when none is returned or extraction fails. The fallback runs before release so the retriever
     * can still read metadata.
     */
    private void submitVideoThumbnail() {
    	final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap videoThumbnail;
        try {
            retriever.setDataSource(this, mediaUri);
            videoThumbnail = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (videoThumbnail == null) {
                videoThumbnail = createBlackThumbnail(retriever);
            }
        } catch (final Exception e) {
            videoThumbnail = createBlackThumbnail(retriever);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The thumbnail name combines the member id and the current milliseconds, for example
        // IMG_42_1700000000000.jpg.
        final String uuidName = "IMG_" + SessionPrefs.getInstance().getMemberId() + "_" + System.currentTimeMillis() + ".jpg";
        byte[] thumbByte = null;
        
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Encodes as JPEG at quality 90, then recycles the bitmap because only the bytes are
            // kept.
            videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            videoThumbnail.recycle();
            thumbByte = baos.toByteArray();
            baos.flush();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The video itself is read from the URI path as a local file and sent next to the
        // thumbnail.
        final File file = new File(mediaUri.getPath());
        final String fileName = file.getName();
        final byte[] videoByte = getBytes(file);
        submitVideo(thumbByte, uuidName, videoByte, fileName);
    }

    /**
     * Sends the cached open type, offset text, message and group name with the image bytes and no
     * video; this activity receives the task's result.
     */
    private void submitImage(@NonNull final byte[] imgContent, final String fileName) {
        sendRequest(new AddFeedTask(openType, imgContent, null, fileName, null,
                String.valueOf(scrollOffset), message, null, groupName, this));
    }

    private void submitVideo(@NonNull final byte[] thumbnailByte, final String thumbnailName,
            final byte[] videoByte, final String videoName) {
        // Sends the thumbnail bytes and name in the image slots and the video bytes and name in
        // the video slots, along with the same cached fields.
        sendRequest(new AddFeedTask(openType, thumbnailByte, videoByte, thumbnailName, videoName,
                String.valueOf(scrollOffset), message, null, groupName, this));
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player and clears the reference, so no playback outlives the
        // activity.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pauses playback while the activity is hidden; onResume resumes it.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onBackPressed() {
    	// Back asks for confirmation first; cancel keeps the user on the preview.
    	new AlertDialog.Builder(this)
    		.setTitle(R.string.peach_string00000386)
    		.setMessage(R.string.peach_string00000387)
    		.setPositiveButton(R.string.peach_string00000057, (dialog, which) -> onExitConfirmed(dialog, which))
    		.setNegativeButton(R.string.peach_string00000044, (dialog, which) -> {})
    		.show();
    }

    private void onExitConfirmed(final DialogInterface d, final int i) {
        // Calls the superclass directly so this override's confirmation dialog is not shown a
        // second time.
        super.onBackPressed();
    }

	@Override
	public void onSuccess(final SimpleFeedEntity entity) {
		dismissProgressDialog();
		Toast.makeText(this, R.string.peach_string00000112, Toast.LENGTH_SHORT).show();
		
		final InitEntity initEntity = SessionPrefs.getInstance().getInitEntity();
		if (initEntity != null) {
			// The posting status and wait time the server returns for the new feed are stored in the
			// session's init data. This is skipped when there is none.
			initEntity.setFeedPost(entity.getFeedPost());
			initEntity.setFeedPostWaitTime(entity.getFeedPostWaitTime());
		}
		
		// Broadcasts the new feed and returns RESULT_OK before closing.
		BroadcastSender.sendFeedAdded(this);
		setResult(RESULT_OK);
		finish();
	}

	@Override
    public void onError(final ErrorType type) {
        dismissProgressDialog();
        // Network-level errors go to the shared error display; server failures go to onFailure
        // with their code and message.
        showNetworkError(type, true);
    }

	@Override
	public void onFailure(final int code, final String message) {
		dismissProgressDialog();
		showDialogMessage(code, message);
	}
}
