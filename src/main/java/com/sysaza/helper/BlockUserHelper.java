/*
 * Asks the user to confirm blocking another member and, on confirmation, queues a block request on
 * the shared RequestManager. The result comes back through BlockUserTask's callback.
 * Transport-level errors become a toast. Server failures go to ErrorHandler.showErrorWithCode,
 * which may also log out or end the app depending on the code. Success shows a toast and
 * broadcasts the blocked member id, so registered BlockUserListeners can react. The dialog is the
 * only public entry point; blockUser is private.
 */
package com.sysaza.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hni.peach.R;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.block.BlockUserTask;

public class BlockUserHelper {

    /**
     * The callback keeps this context and uses it when the request completes, not at call time, so
     * it has to be able to show toasts then.
     */
    private static void blockUser(final Context context, String targetMemberId){
        BlockUserTask blockUserTask = new BlockUserTask(new BlockUserTask.BlockCallback() {

            @Override
            public void onError(ErrorType errorType) {
                String errorMessage = ErrorHandler.getErrorMessage(context, errorType);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ErrorHandler.showErrorWithCode(context, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String targetMemberId) {
                Toast.makeText(context, R.string.peach_string00000209, Toast.LENGTH_LONG).show();
                // The id broadcast here is the one the task reports back, not the parameter
                // captured by blockUser.
                BroadcastSender.broadcastBlockUserSuccess(context, targetMemberId);
            }

        }, targetMemberId);
        RequestManager.getInstance().enqueue(blockUserTask, "Block Task");
    }

    public static void showBlockConfirmDialog(Context context, String targetMemberId, String targetNickname){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Any "##" in the title string is replaced by the nickname; a null or empty nickname
        // replaces it with nothing, never with the text "null".
        builder.setTitle(context.getString(R.string.peach_string00000208).replace("##", StringUtils.isEmpty(targetNickname) ? "" : targetNickname));
        builder.setPositiveButton(R.string.peach_string00000057, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                blockUser(context, targetMemberId);
            }
        });
        // A null listener makes the negative button only dismiss the dialog.
        builder.setNegativeButton(R.string.peach_string00000044, null);
        builder.show();
    }

}
