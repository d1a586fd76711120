/*
 * Shows a report dialog for a member, fetching the list of report reasons from the server and
 * keeping it in a static cache. reportUser uses the cache when it has entries and otherwise queues
 * ReportTypeTask, whose success stores the list and then shows the dialog. A choice in the dialog
 * opens the report message screen with the member id, the nickname and the chosen reason's key.
 */
package com.sysaza.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hni.peach.R;
import com.sysaza.activity.setting.entity.ReportInputDataEntity;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.report.ReportTypeTask;
import com.sysaza.webservice.task.base.KeyValueEntity;

import java.util.ArrayList;
import java.util.List;

public class ReportHelper {

    /**
     * Shared by every caller in the process. Null or empty counts as not yet loaded, so an empty
     * server list triggers a new fetch on each report.
     */
    private static List<KeyValueEntity> cachedReportTypes;

    static List<KeyValueEntity> setReportTypes(List<KeyValueEntity> reportTypes) {
        cachedReportTypes = reportTypes;
        return cachedReportTypes;
    }

    /**
     * Returns the entry values in list order, and that order is what lets a dialog position index
     * back into the cache.
     */
    private static String[] getReportTypeNames() {
        if ((cachedReportTypes == null) || cachedReportTypes.isEmpty()) {
            return new String[]{};
        }

        List<String> reportTypeNames = new ArrayList<>();
        for (KeyValueEntity reportType : cachedReportTypes) {
            reportTypeNames.add(reportType.getValue());
        }

        String[] reportTypeNamesArray = new String[reportTypeNames.size()];
        reportTypeNames.toArray(reportTypeNamesArray);
        return reportTypeNamesArray;
    }

    private static void fetchReportTypes(final Context context, final String memberId,
                                        final String nickname) {
        ReportTypeTask.Callback callback
                = new ReportTypeTask.Callback() {
            @Override
            public void onSuccess(List<KeyValueEntity> result) {
                setReportTypes(result);
                showReportTypeDialog(context, memberId, nickname);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Server failures and transport errors are shown to the user, while the cache
                // stays as it was and no dialog opens.
                ErrorHandler.showErrorWithCode(context, errorCode, message);
            }

            @Override
            public void onError(ErrorType errorType) {
                String errorMsg = ErrorHandler.getErrorMessage(context, errorType);
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            }
        };

        ReportTypeTask reportTypeTask = new ReportTypeTask(callback);
        RequestManager.getInstance().enqueue(reportTypeTask, "Report Type Task");
    }

    /**
     * 顯示回報檢舉對話窗
     */
    private static void showReportTypeDialog(final Context context, final String memberId,
                                             final String nickname) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.peach_string00000100);
        // -1 preselects nothing, so the first tap is the choice and also closes the dialog.
        dialogBuilder.setSingleChoiceItems(getReportTypeNames(), -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // The position maps straight into the cache: with three cached reasons,
                        // tapping the second row sends the key of entry 1.
                        String reportType = cachedReportTypes.get(position).getKey();

                        ReportInputDataEntity dataEntity = new ReportInputDataEntity();
                        dataEntity.setMemberId(memberId);
                        dataEntity.setNickname(nickname);
                        dataEntity.setReportType(reportType);

                        // 開啟回報訊息界面
                        IntentNavigator.openReportMessage(context, dataEntity);
                        dialogInterface.dismiss();
                    }
                });
        // A null listener leaves this button only dismissing the dialog.
        dialogBuilder.setNegativeButton(R.string.peach_string00000044, null);
        dialogBuilder.show();
    }

    /**
     * 檢舉會員
     */
    public static void reportUser(final Context context, final String memberId,
                                  final String nickname) {
        if ((cachedReportTypes == null) || cachedReportTypes.isEmpty()) {
            // 取得檢舉項目
            fetchReportTypes(context, memberId, nickname);
        } else {
            showReportTypeDialog(context, memberId, nickname);
        }
    }

    /**
     * Behaves exactly like reportUser.
     */
    public static void openReport(Context context, String memberId, String nickname) {
        reportUser(context, memberId, nickname);
    }
}
