package com.tencent.android.tpush;

import android.content.Intent;

/** Stand-in for Tencent XG push (not served): a clicked notification's title, content and custom content. */
public class XGPushClickedResult extends XGPushTextMessage {
    XGPushClickedResult(Intent intent) {
        super(intent);
    }
}
