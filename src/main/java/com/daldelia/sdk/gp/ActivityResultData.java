package com.daldelia.sdk.gp;

import android.content.Intent;

/**
 * Plain holder that forwards one onActivityResult call to each registered callback.
 */
public class ActivityResultData {
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
