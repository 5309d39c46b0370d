package com.tencent.android.tpush;

import android.content.Intent;

/** Stand-in for Tencent XG push (not served): a shown notification's title, content and custom content. */
public class XGPushShowedResult extends XGPushTextMessage {
    XGPushShowedResult(Intent intent) {
        super(intent);
    }
}
