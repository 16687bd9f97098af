/*
 * Load checkpoints for ProgressUploadUtils.upload(LoadReport): the name becomes the action
 * "progress_" + name, and the value is sent as "v=" + value.
 */
package com.sdk.fengqu;

public enum LoadReport {

    ON_CREATE("oncreate", 1),
    ON_AGREE_PRI_CALLBACK("onAgreePriCallback", 2),
    ON_CONFIG_LOAD("onConfigLoad", 3),
    PAGE_START_LOAD("Page_Start_Load", 4),
    ON_PAGE_LOAD("onPgeLoad", 5),
    CREATE_ROLE("createRole", 6),

    ;
    public final String name;
    public final int value;

    LoadReport(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
