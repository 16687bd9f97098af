/*
 * Rewrites its own launching intent and only then hands off to WebViewActivity, so the parent sees
 * the URL and title chosen here.
 */
package com.dorrofen.sdk.activity;

import android.os.Bundle;

import com.dorrofen.sdk.minterface.SdkConfig;
import com.dorrofen.sdk.util.ResourceUtil;

/**
 * WebViewActivity opened for an agreement page: its "type" extra, "protocol" or "privacy", picks
 * the page address from the SDK config and the title.
 */
public class ProtocolActivity extends WebViewActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Any other type, including a missing extra (getStringExtra returns null), shows the agreement
    // page and title.
    boolean privacy = "privacy".equals(getIntent().getStringExtra("type"));
    getIntent().putExtra("openUrl", SdkConfig.getInstance().getString(privacy ? "privacy_url" : "agreement_url"));
    getIntent().putExtra("webtitle", ResourceUtil.getResString(this, "string",
        privacy ? "privacy_title" : "agreement_title"));
    // Comes after the putExtra calls so the extras are already in the intent when the parent's
    // onCreate runs.
    super.onCreate(savedInstanceState);
  }
}
