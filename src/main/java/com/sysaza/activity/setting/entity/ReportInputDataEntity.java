/*
 * Serializable carrier for the member id, report type and nickname of a report, each set
 * separately. Because it is Serializable, it can travel as a Bundle or Intent extra.
 */
package com.sysaza.activity.setting.entity;

import java.io.Serializable;

public class ReportInputDataEntity implements Serializable {

    private String memberId;
    private String reportType;
    private String nickname;

    public String getMemberId() {
        return memberId;
    }

    public String getReportType() {
        return reportType;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
