/*
 * Builds a multipart POST to /feed/feedAdd.php that publishes a feed with a picture, an optional
 * video, a visibility setting and an optional price. The constructor fills every form part. The
 * request framework then uses getUrl and getResponseType and routes the outcome to onSuccess or
 * onError, and both forward to the AddFeedCallback given at construction. Only returnCode 1 counts
 * as success and hands back the parsed SimpleFeedEntity; any other code passes the code and the
 * server's sysDesc to onFailure.
 */
package com.sysaza.webservice.task.feed;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.MultipartPostRequest;
import com.sysaza.webservice.task.feed.entity.SimpleFeedEntity;

import java.lang.reflect.Type;

public class AddFeedTask extends MultipartPostRequest<ResponseEntity<SimpleFeedEntity>> {
    public enum OpenType{
        /** 仅自己 */
        PRIVATE("private"),
        /** 全体 */
        PUBLIC("public"),
        /** 限定 */
        LIMIT("limit");

        /**
         * Lowercase string sent as the "event" form field; for example, LIMIT sends "limit".
         */
        private String value;

        OpenType(String value) {
            this.value = value;
        }
    }

    /** 添加本次请求成功或失败的回调接口 */
    public interface AddFeedCallback {
        void onSuccess(SimpleFeedEntity feed);
        void onFailure(int resultId, String resultMsg);
        void onError(ErrorType errorType);
    }

    private AddFeedCallback callback;

    /**
     * 发布动态
     * @param type 公开方式
     * @param picByteArray 图片字节数组
     * @param videoByteArray 视频字节数组
     * @param picByteName 图片文件名
     * @param videoByteName 视频文件名
     * @param offset 时区
     * @param feedContents 动态内容
     * @param userId 目标会员；仅在限定（limit）时发送
     * @param chatgold 查看所需的金额
     * @param _callback 请求的回调接口
     */
    public AddFeedTask(
            OpenType type, byte[] picByteArray, byte[] videoByteArray, String picByteName, String videoByteName,
            String offset, String feedContents, String userId, String chatgold, AddFeedCallback _callback) {

        callback = _callback;

        addField("event", type.value);

        // The picture part is added unconditionally with type image/jpeg. The video part below is
        // added only when its byte array is non-null.
        addBytesField("pic", picByteName, picByteArray, "image/jpeg");
        addField("offset", offset);

        if (videoByteArray != null) {
            addBytesField("video", videoByteName, videoByteArray, "video/mp4");
        }

        // targetId is sent only for LIMIT, so a userId supplied with PRIVATE or PUBLIC is dropped.
        if (type == OpenType.LIMIT && userId != null) {
            addField("targetId", userId);
        }

        // payPoints is left out of the request entirely when chatgold is null.
        if (chatgold != null) {
            addField("payPoints", chatgold);
        }

        addField("feedContents", feedContents);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/feed/feedAdd.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<SimpleFeedEntity>>() {}.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        callback.onError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<SimpleFeedEntity> responseEntity) {
        switch (responseEntity.getReturnCode()) {
        case 1:
            callback.onSuccess(responseEntity.getData());
            break;
        default:
            callback.onFailure(responseEntity.getReturnCode(), responseEntity.getSysDesc());
        }
    }
}
