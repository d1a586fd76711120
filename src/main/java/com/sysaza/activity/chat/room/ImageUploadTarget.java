/*
 * A Glide target that receives an image as bytes and starts its upload. It holds the activity, the
 * file path and the pending message entity, which ImageUploadCallback reads once the upload
 * returns.
 */
package com.sysaza.activity.chat.room;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.task.chat.AddChatPicTask;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;

import java.io.File;

class ImageUploadTarget extends CustomTarget<byte[]> {

    final ChatRoomActivity activity;
    final String filePath;
    final ChatRoomItemEntity entity;

    ImageUploadTarget(ChatRoomActivity context, String filePath, ChatRoomItemEntity entity) {
        this.activity = context;
        this.filePath = filePath;
        this.entity = entity;
    }

    @Override
    public void onResourceReady(@NonNull byte[] resource, @Nullable Transition<? super byte[]> transition) {
        // Only the file name, taken from the end of the path, goes with the bytes as the upload's
        // name.
        this.activity.sendRequest(new AddChatPicTask(new File(filePath).getName(), resource, new ImageUploadCallback(this)));
    }

    /**
     * A file that can't be read or decoded ends as a failed send, as a failed upload does.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        this.activity.onSendError(ErrorType.UNKNOWN_ERROR, entity);
    }

    /**
     * There is nothing to release here, because the bytes are passed to the task in
     * onResourceReady and not kept.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }


}
