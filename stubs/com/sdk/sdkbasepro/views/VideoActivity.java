// Stand-in for the shell library's video activity (VideoActivity); nothing in this project opens it.
package com.sdk.sdkbasepro.views;

import android.app.Activity;

public class VideoActivity extends Activity {
}
