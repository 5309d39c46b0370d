/*
 * Receives WeChat Open SDK callbacks. onCreate builds an IWXAPI for Constants.WX_APP_ID and passes
 * the launching intent to handleIntent with this activity as the handler. The SDK then reports the
 * share result through onResp, which logs it and closes the activity.
 */
package vip.sharewell.ipark.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.tools.Constants;
import com.example.tools.LogTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Incoming requests are ignored, and this path does not finish the activity.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Logs the raw error code and message before the code is matched below.
        LogTools.e( "resp.errCode:"+resp.errCode+",resp.errStr:"+resp.errStr);
        // 0 is success, -2 a user cancel and -4 a denial. Any other code closes the activity too.
        switch (resp.errCode){
            case 0:
                LogTools.e( "分享成功");
                finish();
                break;
            case -2:
                LogTools.e( "分享取消");
                finish();
                break;
            case -4:
                LogTools.e("分享拒绝");
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
