/*
 * Turns an FCM data message into a system notification. onMessageReceived serializes the raw
 * key/value map to JSON and parses it into a FirebaseMessageDataEntity. showNotification then
 * updates the launcher badge and drops messages that should stay silent. For call messages it
 * cancels a notification; for the rest it posts one, loading the photo through Glide first when a
 * URL is present. postNotification builds the notification, an optional per-message channel on
 * Android O and later, and a PendingIntent to NotificationActionService that carries the entity.
 * The id from notificationId decides which earlier notification a new one replaces.
 */
package com.sysaza.helper;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.hni.peach.R;
import com.sysaza.receiver.fcm.NotificationActionService;
import com.sysaza.receiver.fcm.entity.FirebaseMessageDataEntity;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.StringUtils;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper {

    /**
     * Returns false for action type 0, for types 2 and 6 when the sender is the member the user is
     * chatting with now, and for type 6 while a call is active. Every remaining case also needs a
     * logged-in session and a message memberId equal to the session's, compared ignoring case, so
     * a message addressed to another account is dropped.
     */
    private static boolean shouldShowNotification(FirebaseMessageDataEntity model) {
        switch (model.getActionType()) {
            case 2:
                if(StringUtils.isEqualIgnoreCase(AppPreferences.getInstance().getChattingTargetId(), model.getFromMemberId())){
                    return false;
                }
                break;
            case 6:
                if(StringUtils.isEqualIgnoreCase(AppPreferences.getInstance().getChattingTargetId(), model.getFromMemberId())){
                    return false;
                }else if(AppPreferences.getInstance().isCallActive()){
                    return false;
                }
                break;
            case 0:
                return false;
        }
        if(!SessionPrefs.getInstance().isLoggedIn()){
            return false;
        }

        return StringUtils.isEqualIgnoreCase(model.getMemberId(), SessionPrefs.getInstance().getMemberId());
    }


    private static boolean isCallNotification(FirebaseMessageDataEntity firebaseEntity) {
        return 9 == firebaseEntity.getActionType();
    }

    private static void showNotification(Context context, FirebaseMessageDataEntity model){
        // The badge is updated before filtering, so suppressed messages still change the count.
        updateBadgeCount(context, model.getUnreadCount());

        if (!shouldShowNotification(model)) {
            return;
        }

        // cancel notification when call notification (action_type=9) pushed.
        if(isCallNotification(model)){
            // Type 9 posts nothing; it only removes the notification with id 1002, the id
            // notificationId returns for every type-9 message.
            cancelNotification(context, model);
        } else {
            // A photo delays posting until Glide finishes; without one, the notification is posted
            // at once with the text style.
            if (!StringUtils.isEmpty(model.getPhotoUrl())) {
                loadImageAndPost(context, model, model.getPhotoUrl());
            } else {
                postNotification(context, model, null);
            }
        }

    }

    public static void cancelAllNotifications(Context context) {
        if(context == null){
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private static FirebaseMessageDataEntity parseMessage(String message) {
        if (StringUtils.isEmpty(message)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(message, FirebaseMessageDataEntity.class);
    }

    private static void postNotification(Context context, FirebaseMessageDataEntity firebaseEntity, Bitmap bitmap) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        int notificationId = notificationId(firebaseEntity);

        Intent openIntent = createOpenIntent(context, firebaseEntity);
        // Using the notification id as request code keeps PendingIntents of different ids apart.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same id, so
        // tapping opens the newest message for that id. Android 12 and later require one of the
        // mutability flags.
        PendingIntent pendingOpenIntent = PendingIntent.getService(context, notificationId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = buildNotificationBuilder(context, firebaseEntity, pendingOpenIntent);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !StringUtils.isEmpty(firebaseEntity.getChannelId()) && !StringUtils.isEmpty(firebaseEntity.getChannelName())) {
            // Set different channel according to ActionType.
            NotificationChannel notificationChannel = createNotificationChannel(firebaseEntity, sound);
            // Creating a channel whose id already exists leaves its importance and sound as first
            // created; only name and description are updated.
            notificationManager.createNotificationChannel(notificationChannel);

            builder.setChannelId(firebaseEntity.getChannelId());
        } else {
            builder.setSound(sound);
        }

        // With a loaded picture the expanded view shows the picture; otherwise it shows the full
        // message text.
        Notification.Style style = (bitmap != null)
                ? buildBigPictureStyle(firebaseEntity, bitmap)
                : new Notification.BigTextStyle().bigText(firebaseEntity.getMessage());
        builder.setStyle(style);

        // Posting with an id that is already shown replaces that notification instead of adding
        // one.
        notificationManager.notify(notificationId, builder.build());
    }

    private static Intent createOpenIntent(Context context, FirebaseMessageDataEntity firebaseEntity) {
        Intent openIntent = new Intent(context, NotificationActionService.class);
        openIntent.putExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY", firebaseEntity);
        return openIntent;
    }

    private static Notification.Builder buildNotificationBuilder(Context context, FirebaseMessageDataEntity firebaseEntity, PendingIntent pendingOpenIntent) {
        Notification.Builder builder = new Notification.Builder(context)
                .setTicker(firebaseEntity.getMessage())
                .setContentTitle(firebaseEntity.getTitle())
                .setContentText(firebaseEntity.getMessage())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_notif_white)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round))
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingOpenIntent);


        // Type 6 overrides the defaults above with call category, maximum priority and a
        // full-screen intent that reuses the tap intent.
        if (firebaseEntity.getActionType() == 6) {
            builder.setCategory(Notification.CATEGORY_CALL);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setFullScreenIntent(pendingOpenIntent, true);
        }
        return builder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createNotificationChannel(FirebaseMessageDataEntity firebaseEntity, Uri sound) {
        int importance;
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        // High importance is given only to type 6, matching the call settings on the builder.
        if (firebaseEntity.getActionType() == 6) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        } else {
            importance = NotificationManager.IMPORTANCE_DEFAULT;
        }
        NotificationChannel notificationChannel = new NotificationChannel(firebaseEntity.getChannelId(), firebaseEntity.getChannelName(), importance);
        notificationChannel.setDescription(firebaseEntity.getChannelName());
        notificationChannel.setSound(sound, audioAttributes);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        return notificationChannel;
    }

    private static Notification.BigPictureStyle buildBigPictureStyle(FirebaseMessageDataEntity firebaseEntity, Bitmap bitmap) {
        return new Notification.BigPictureStyle()
                .setBigContentTitle(firebaseEntity.getTitle())
                .setSummaryText(firebaseEntity.getMessage())
                .bigPicture(bitmap);
    }

    /**
     * Type 9 always maps to 1002. Otherwise the id is 1000 plus the numeric channel id, so channel
     * "3" gives 1003. A missing or non-numeric channel id makes parseInt throw and gives 1000, so
     * all such messages share one slot.
     */
    private static int notificationId(FirebaseMessageDataEntity firebaseEntity) {
        if (firebaseEntity.getActionType() == 9) {
            return 1002;
        }
        try {
            return 1000 + Integer.parseInt(firebaseEntity.getChannelId());
        } catch (NumberFormatException e) {
            return 1000;
        }
    }

    private static void loadImageAndPost(final Context context, final FirebaseMessageDataEntity firebaseEntity, String photoUrl) {
        Glide.with(context)
                .asBitmap()
                .load(photoUrl)
                .override(512, 256)// this size is use for Notification only.
                .into(new CustomTarget<Bitmap>() {
                    // Every load outcome posts the notification; only a successful load includes
                    // the picture, and failure or clearing falls back to the text style.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        postNotification(context, firebaseEntity, resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        postNotification(context, firebaseEntity, null);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        postNotification(context, firebaseEntity, null);
                    }
                });
    }

    private static void cancelNotification(Context context, FirebaseMessageDataEntity firebaseEntity) {
        int notificationsId = notificationId(firebaseEntity);
        NotificationManagerCompat.from(context).cancel(notificationsId);
    }

    private static void updateBadgeCount(Context context, int badgeCount) {
        // Zero or negative counts leave the badge unchanged rather than clearing it.
        if (badgeCount > 0) {
            ShortcutBadger.applyCount(context, badgeCount);
        }
    }

    public static void onMessageReceived(Context context, Map<String, String> params) {
        Gson gson = new Gson();
        // The map is round-tripped through JSON so Gson can bind its string values onto the
        // entity's fields.
        String messageStr = gson.toJson(params);
        // The full payload is logged only once isHostTypeLoaded() reports true.
        if(AppPreferences.getInstance().isHostTypeLoaded()) {
            Log.d("FCM", "onFirebaseMessageReceived: \n" + messageStr);
        }

        FirebaseMessageDataEntity firebaseEntity = parseMessage(messageStr);
        if (firebaseEntity != null) {
            showNotification(context, firebaseEntity);
        }

    }
}
