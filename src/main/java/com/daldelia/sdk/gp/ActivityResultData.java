package com.daldelia.sdk.gp;

import android.content.Intent;

/**
 * Plain holder for one onActivityResult call, handed to each registered callback.
 */
public class ActivityResultData {
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
