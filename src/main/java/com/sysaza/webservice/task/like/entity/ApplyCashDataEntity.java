/*
 * Plain data holder that Gson fills from a JSON object: each field takes the value of the key
 * named in its @SerializedName, so renaming a Java field leaves the wire format unchanged, while
 * editing an annotation breaks the mapping. Every value except the greeting list is a String, so
 * numeric amounts reach callers as text and must be parsed there. Any key missing from the
 * response leaves its field null. The class has only getters; nothing here sets or checks a value
 * after parsing.
 */
package com.sysaza.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplyCashDataEntity implements Serializable {

    @SerializedName("applyCash")
    private String applyCash;

    @SerializedName("callVideoPoints")
    private String callVideoPoints;

    @SerializedName("callVoicePoints")
    private String callVoicePoints;

    @SerializedName("chatPayPoints")
    private String chatPayPoints;

    /**
     * A JSON array of strings; it stays null, not empty, when the key is missing.
     */
    @SerializedName("greetMsgList")
    private ArrayList<String> greetMsgList;

    @SerializedName("privateApplyUrl")
    private String privateApplyUrl;

    @SerializedName("privateCallUrl")
    private String privateCallUrl;

    @SerializedName("privateChatUrl")
    private String privateChatUrl;

    @SerializedName("privateFeedUrl")
    private String privateFeedUrl;

    @SerializedName("profitPoints")
    private String profitPoints;

    /**
     * The TWD and USD pairs below are separate keys, and this class does no conversion between
     * them.
     */
    @SerializedName("profitPointsTWD")
    private String profitPointsTWD;

    @SerializedName("profitPointsUSD")
    private String profitPointsUSD;

    @SerializedName("profitSubTWD")
    private String profitSubTWD;

    @SerializedName("profitSubUSD")
    private String profitSubUSD;

    @SerializedName("profitUrl")
    private String profitUrl;

    @SerializedName("subAmount")
    private String subAmount;

    @SerializedName("subAmountUrl")
    private String subAmountUrl;

    /**
     * Gson matches this key exactly as written, so the annotation must keep the server's spelling.
     */
    @SerializedName("subCurreny")
    private String subCurreny;

    @SerializedName("totalProfitTWD")
    private String totalProfitTWD;

    @SerializedName("totalProfitTxtTWD")
    private String totalProfitTxtTWD;

    @SerializedName("totalProfitTxtUSD")
    private String totalProfitTxtUSD;

    @SerializedName("totalProfitUSD")
    private String totalProfitUSD;

    public String getCallVideoPoints() {
        return callVideoPoints;
    }

    public String getCallVoicePoints() {
        return callVoicePoints;
    }

    public String getChatPayPoints() {
        return chatPayPoints;
    }

    public String getPrivateApplyUrl() {
        return privateApplyUrl;
    }

    public String getPrivateCallUrl() {
        return privateCallUrl;
    }

    public String getPrivateChatUrl() {
        return privateChatUrl;
    }

    public String getPrivateFeedUrl() {
        return privateFeedUrl;
    }

    public String getProfitUrl() {
        return profitUrl;
    }

    public String getSubAmountUrl() {
        return subAmountUrl;
    }

    public String getTotalProfitTxtUSD() {
        return totalProfitTxtUSD;
    }
}
