/*
 * Handles portal sign-in, Wi-Fi switching and indoor position lookup, and reports each result
 * through optional listener interfaces and, for sign-in, through Handler messages. Sign-in is a
 * chain of three asynchronous Retrofit calls. The portal's redirect page is parsed into fields,
 * those fields are signed and encrypted into a service URL, and each step's callback starts the
 * next step only on success. The Wi-Fi helpers query WifiManager to find, configure and enable a
 * network by SSID. Position lookup needs getLocationUrlByEncryptionDES to build destUrl from a MAC
 * address first; getLocation then sends it and parses x and y.
 */
package com.example.tools;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ruijie.wmc.open.Algorithm;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class IndoorLocationUtil {
    private final String         TAG                     = "-IndoorLocationUtil-";
    /**
     * Listeners are optional. Every callback site checks for null, so an unset listener means the
     * result is only logged.
     */
    private OnCertificationWifListener  onCertificationWifListener;
    private OnSwitchWifListener         onSwitchWifListener;
    private OnLocationListener          onLocationListener;
    /**
     * Starts at -1 and is only read and written through its getter and setter, so callers decide
     * what its values mean.
     */
    int                                 isConnWifState          = -1;

    /**
     * Receives what=4 on sign-in success and what=14 from sendCertifiError. When it is null, as
     * with the no-arg constructor, those methods only log.
     */
    Handler                    mHandler;
    Retrofit retrofit;
    String[] datas;

    public IndoorLocationUtil() {};
    public IndoorLocationUtil(Handler handler) {
        mHandler    = handler;
    };

    /**
     * Posts message 4 to the handler. Step one calls it when the portal redirect shows the device
     * is already online, and step three calls it on code 100; both call it before onSuccessful.
     */
    public void sendConSuccess() {
        if(mHandler !=null){
            Message message = new Message();
            message.what    = 4;
            message.obj     = "认证成功";
            mHandler.sendMessage(message);
        }else{
            Log.e("wifi", "");
        }
    }

    /**
     * Posts message 14. No method here calls it, so callers decide when it is signalled.
     */
    public void sendCertifiError() {
        if (mHandler != null) {
            Message message = new Message();
            message.what = 14;
            message.obj = "认证失败或者认证成功后再次进行监测认证会进入次方法，可以继续室内导航或者模拟导航";
            mHandler.sendMessage(message);
        } else {
            Log.e("wifi", "");
        }
    }

    /**
     * Filled from the redirect query string by step one and read by getCertificationUrl. Nothing
     * clears them, so a key missing from a later redirect keeps the value from an earlier one.
     */
    String method, deviceNo, mac, ip, username, gwAddress, gwPort;
    /**
     * Counts step-one retries when the redirect has no query string. It is reset to 0 on success
     * or once the limit is reached.
     */
    int step1Retries;
    /**
     * Step one of sign-in fetches the portal check URL and treats the body, after removing the
     * script assignment prefix and trimming, as a redirect target. A fixed address skips parsing
     * and reports success. Any other address is parsed for gateway fields, and when a mac is
     * present, step two starts with the URL built by getCertificationUrl. On Android, Retrofit
     * delivers these callbacks on the main thread.
     */
    public void getCertificationProperty() {
        LogTools.e("--开始认证--");
        Retrofit callProperty = new Retrofit.Builder()
                .baseUrl("http://blog.csdn.net")
                .build();
        // No converter is added, so the call yields a raw ResponseBody. A response with no body,
        // such as an HTTP error, makes body() null, and the resulting NullPointerException is
        // reported as failure code 1.
        callProperty.create(IHttpUtil.class).renzheng1(Constants.PORTAL_CHECK_URL).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    LogTools.e("拦截而获取获取响应 --" + response.message() + "--" +response.code() + "--");
                    String redirectUrl       = response.body().string().replace("top.self.location.href="," ").trim();
                    LogTools.e("拦截获取请求 --" + redirectUrl);
                    // An empty redirect is only logged; no listener is called on this path.
                    if(TextUtils.isEmpty(redirectUrl)){
                        LogTools.e("拦截获取请求json --为空");
                    }else{
                        if(!redirectUrl.equals("http://www.baidu.com")){
                            // The portal redirect carries the authentication parameters in its query string
                            String [] urlParts = redirectUrl.split("\\?");
                            if(urlParts==null || urlParts.length==0){
                                LogTools.e(TAG,"第一步获取认证属性失败");
                                if(onCertificationWifListener!=null){
                                    onCertificationWifListener.onFailure(0,"第一步重定向获取认证属性失败");
                                }
                            }else{
                                LogTools.e("第一步进入获取认证属性");
                                if(urlParts.length>1){
                                    String [] queryParams = urlParts[1].split("&");
                                    for (int i=0;i<queryParams.length;i++){
                                        String [] result    = queryParams[i].split("=");
                                        String key          = result[0];
                                        // Only the text between the first and second '=' is kept,
                                        // so "k=a=b" stores "a".
                                        String value        = result.length>1 ? result[1] : "";
                                        switch (key){
                                            case "method":
                                                method          = value;
                                                break;
                                            case "gw_sn":
                                                deviceNo        = value;
                                                break;
                                            case "mac":
                                                mac             = value;
                                                break;
                                            case "ip":
                                                ip              = value;
                                                break;
                                            case "username":
                                                username        = value;
                                                break;
                                            case "gw_address":
                                                gwAddress       = value;
                                                break;
                                            case "gw_port":
                                                gwPort          = value;
                                                break;
                                        }
                                        if(!queryParams[i].equals(""))
                                            LogTools.e("拆解后数据--"+queryParams[i]);
                                    }
                                    // Success depends on mac alone. Other fields may still be
                                    // null, and getCertificationUrl then writes them as the text
                                    // null.
                                    if(!TextUtils.isEmpty(mac)){
                                        LogTools.e("第一步获取认证属性成功,马上进入第二步");
                                        step1Retries = 0;
                                        getCertificationStepTwo(getCertificationUrl());
                                    }else{
                                        if(onCertificationWifListener!=null){
                                            onCertificationWifListener.onFailure(0,"第一步重定向获取认证属性失败");
                                        }
                                    }
                                }else{
                                    if(onCertificationWifListener!=null){
                                        onCertificationWifListener.onFailure(0,"第一步重定向获取认证属性失败");
                                    }
                                    // The post-increment compares before counting. With the
                                    // counter at 0, 1 and 2 it retries, so at most three extra
                                    // requests follow the first; at 3 it resets to 0 and stops.
                                    // The listener receives onFailure on every attempt, including
                                    // the ones that are retried.
                                    if(step1Retries++<3){
                                        LogTools.e("第一步获取认证属性失败,马上马上马上重复第一步");
                                        getCertificationProperty();
                                    }else{
                                        step1Retries = 0;
                                    }
                                }
                            }
                        }else{
                            // 已在网关上线，无需再认证
                            sendConSuccess();
                            if(onCertificationWifListener!=null){
                                onCertificationWifListener.onSuccessful();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(onCertificationWifListener!=null){
                        onCertificationWifListener.onFailure(1,"认证属性第一步请求连接异常--"+e.getMessage());
                    }
                    LogTools.e(TAG,"认证属性第一步请求连接异常--"+e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogTools.e(TAG,"认证属性第一步请求错误--"+t.getMessage());
                if(onCertificationWifListener!=null){
                    onCertificationWifListener.onFailure(1,"认证属性第一步请求错误--"+t.getMessage());
                }
            }
        });
    }

    /**
     * Step two requests the signed URL. The body is JSON whose "content" member is itself a JSON
     * string holding "code" and "redirectUrl", and code "100" passes redirectUrl on to step three.
     */
    public void getCertificationStepTwo(String dUrl) {
        LogTools.e(TAG,"--开始认证第二步--"+dUrl);
        Retrofit callProperty = new Retrofit.Builder()
                .baseUrl("https://www.baidu.com")
                .build();
        callProperty.create(IHttpUtil.class).renzheng(dUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result       = response.body().string();
                    LogTools.e("post请求 --"+ result);
                    // An empty body ends the chain here with no listener call, so the caller hears
                    // neither success nor failure.
                    if(TextUtils.isEmpty(result))return;
                    JSONObject jsonObject	    = new JSONObject(result);
                    String content              = jsonObject.optString("content");
                    JSONObject jsonObject2	    = new JSONObject(content);
                    String url                  = jsonObject2.optString("redirectUrl");
                    String code	              = jsonObject2.optString("code");
                    // optString returns "" for a missing key, so equals cannot throw. A missing or
                    // non-JSON content string makes new JSONObject throw, which is reported as
                    // failure code 2.
                    if(code.equals("100")){
                        getCertificationStepThree(url);
                    }else{
                        LogTools.e(TAG,"认证第二步失败--"+code);
                        if(onCertificationWifListener!=null){
                            onCertificationWifListener.onFailure(2,"认证第二步失败--"+code);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(onCertificationWifListener!=null){
                        onCertificationWifListener.onFailure(2,"认证请求第二步失败--"+e.getMessage());
                    }
                    LogTools.e(TAG,"认证请求第二步失败--"+e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(onCertificationWifListener!=null){
                    onCertificationWifListener.onFailure(2,"认证错误--"+t.getMessage()+"--"+t.toString());
                }
                LogTools.e("认证错误--"+t.getMessage()+"--"+t.toString());
            }
        });
    }

    /**
     * Step three requests the redirect URL from step two and reads the same nested content/code
     * shape. After the parsing in step one, code "100" here is the only path to onSuccessful;
     * failures use step code 3.
     */
    public void getCertificationStepThree(String dUrl){
        LogTools.e(TAG,"--认证第三步开始--"+dUrl);
        Retrofit callProperty = new Retrofit.Builder()
                .baseUrl("https://www.baidu.com")
                .build();
        callProperty.create(IHttpUtil.class).renzheng(dUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result       = response.body().string();
                    LogTools.e(TAG,"认证3请求 --"+ result);
                    if(TextUtils.isEmpty(result))return;
                    JSONObject jsonObject	    = new JSONObject(result);
                    String content              = jsonObject.optString("content");
                    JSONObject jsonObject2	    = new JSONObject(content);
                    String code	                = jsonObject2.optString("code");
                    if(code.equals("100")){
                        sendConSuccess();
                        if(onCertificationWifListener!=null){
                            onCertificationWifListener.onSuccessful();
                        }
                    }else{
                        if(onCertificationWifListener!=null){
                            onCertificationWifListener.onFailure(3,"认证第三步失败--"+code);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogTools.e(TAG,"认证三请求连接失败--"+e);
                    if(onCertificationWifListener!=null){
                        onCertificationWifListener.onFailure(3,"认证三请求连接失败--"+e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogTools.e("认证3错误--"+t.toString()+"--"+t.getMessage());
                if(onCertificationWifListener!=null){
                    onCertificationWifListener.onFailure(3,"认证3错误--"+t.toString()+"--"+t.getMessage());
                }
            }
        });
    }

    /**
     * Builds the step-two URL from the fields parsed in step one. The JSON text is assembled by
     * concatenation with no escaping, and username is always empty. The text goes to
     * Algorithm.TrippleEncrypt, and Algorithm.md5Encrypt gets the same text plus "&" and a key, so
     * the sign is computed over the plaintext, not the ciphertext.
     */
    public String getCertificationUrl(){
        LogTools.e("加密前mac--地址--"+mac);
        StringBuffer postContent	= new StringBuffer();
        postContent.append("{");
        postContent.append("\"method\":\"wifiDogAuth.userOnlineDirect\",");
        postContent.append("\"deviceNo\":"+"\""+deviceNo+"\",");
        postContent.append("\"mac\":"+"\""+mac+"\",");
        postContent.append("\"ip\":"+"\""+ip+"\",");
        postContent.append("\"username\":\"\",");
        postContent.append("\"gwAddress\":"+"\""+gwAddress+"\",");
        postContent.append("\"gwPort\":"+"\""+gwPort+"\"");
        postContent.append("}");
        LogTools.e("准备加密URL-"+ postContent.toString());
        String desResult            = Algorithm.TrippleEncrypt(postContent.toString(), "YOUR_3DES_KEY");
        String md5Result            = Algorithm.md5Encrypt(postContent.toString() + "&" + "YOUR_MD5_KEY");

        StringBuffer postUrl	= new StringBuffer(Constants.PORTAL_SERVICE_URL);
        postUrl.append("version=1.04&appId=YOUR_APP_ID&content="+desResult).append("&sign="+md5Result);

        // The returned URL orders its parameters as appId, content, sign, version.
        StringBuffer appUrl     = new StringBuffer(Constants.PORTAL_SERVICE_URL);
        StringBuffer appUrlResult = appUrl.append("appId=YOUR_APP_ID&content="+desResult).append("&sign="+md5Result).append("&version=1.04");
        // Stores the URL under "destUrl" in shared preferences before returning it, so the latest
        // sign-in URL stays available after this call.
        SharePreferenceUtil.saveObject(ParkingApplication.mContext,"destUrl","destUrl",appUrlResult);
        return appUrlResult.toString();
    }

    public boolean isOpenWif(WifiManager wifiManager){
        return wifiManager.isWifiEnabled();
    }
    /**
     * Only requests that Wi-Fi be turned on. The state change is asynchronous, so an immediate
     * isOpenWif check may still return false.
     */
    public void checkAndOpenWifi(WifiManager wifiManager){
        if(!isOpenWif(wifiManager)){
            openWif(wifiManager);
        }
    }

    /**
     * WifiInfo.getSSID wraps a UTF-8 name in double quotes, so the value goes through
     * StringUtil.getSSid before the plain equals with targetSSid.
     */
    public boolean isConnBySSid(WifiManager wifiManager,String targetSSid){
        WifiInfo connInfo	            = wifiManager.getConnectionInfo();
        String currentConSSid       = connInfo.getSSID();
        currentConSSid              = StringUtil.getSSid(currentConSSid);
        if(currentConSSid.equals(targetSSid)){
            return true;
        }
        return  false;
    }

    public void openWif(WifiManager wifiManager){
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Fails if Wi-Fi is off and succeeds at once if already on targetSSid. Otherwise the SSID must
     * appear in the latest scan results; a saved configuration is then reused by networkId, or a
     * new one is created, and connectNetWork reports the result. type is passed through to
     * WifiUtil.createWifiInfo.
     */
    public void switchWif(WifiManager wifiManager,String targetSSid,int type){
        LogTools.e("--开始切换wif--");
        if(!isOpenWif(wifiManager)){
            if(onSwitchWifListener!=null){
                onSwitchWifListener.onSwitchFailure("WIF尚未打开");
            }
            return;
        }
        WifiInfo connInfo	            = wifiManager.getConnectionInfo();
        String currentConSSid       = connInfo.getSSID();
        currentConSSid              = StringUtil.getSSid(currentConSSid);
        LogTools.e(TAG,"--当前连接的wif--"+currentConSSid);
        if(!currentConSSid.equals(targetSSid)){
            boolean isSearch       = isSearchWifBySSid(targetSSid,wifiManager);
            if(isSearch){
                int configId            = getNetWorkId(targetSSid,wifiManager);
                // Valid network ids are 0 or above; -1 from getNetWorkId means no saved
                // configuration matched.
                if(configId>=0){
                    connectNetWork(wifiManager,configId);
                }else{
                    int id                  = createNetWorkConfig(wifiManager,targetSSid,type);
                    if(id>=0){
                        connectNetWork(wifiManager,id);
                    }else{
                        if(onSwitchWifListener!=null){
                            onSwitchWifListener.onSwitchFailure("网络配置创建失败");
                        }
                        LogTools.e(TAG,"网络配置创建失败");
                    }
                }
            }else{
                if(onSwitchWifListener!=null){
                    onSwitchWifListener.onSwitchFailure("搜索不到ssid");
                }
            }
        }else{
            ToastTools.makeText("您当前已连接上WIF");
            if(onSwitchWifListener!=null){
                onSwitchWifListener.onSwitchSuccessful();
            }
        }
    }

    /**
     * Same test as isConnBySSid, but it also shows a toast on a match.
     */
    public boolean isConnectionSsid(WifiManager wifiManager,String ssid){
        WifiInfo connInfo			                = wifiManager.getConnectionInfo();
        String ssidResult	                        = connInfo.getSSID();
        ssidResult                                  = StringUtil.getSSid(ssidResult);
        if(ssidResult.equals(ssid)){
            ToastTools.makeText("您当前已连接上WIF");
            return true;
        }
        return  false;
    }

    /**
     * Checks only the cached results of the last scan and starts no new scan, so a network that
     * appeared since then is not found. The network id looked up for each result is only logged.
     */
    public boolean  isSearchWifBySSid(String ssid,WifiManager wifiManager){
        List<ScanResult> scanResults	    = wifiManager.getScanResults();
        for(int i=0;i<scanResults.size();i++){
            ScanResult result                   = scanResults.get(i);
            int id                              = getNetWorkId(result.SSID.toString(),wifiManager);
            LogTools.e(id+"-搜索到ssid-",result.SSID.toString());
            if(result.SSID.equals(ssid)){
                LogTools.e(id+"-匹配到ssid-",result.SSID.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the networkId of the first saved configuration whose SSID, after
     * StringUtil.replaceText, equals ssid. It returns -1 when none match or when the platform
     * returns a null or empty list.
     */
    public int getNetWorkId(String ssid,WifiManager wifiManager){
        List<WifiConfiguration> netConfigs	    = wifiManager.getConfiguredNetworks();
        if(netConfigs==null || netConfigs.size()==0){
            return -1;
        }else{
            for (int i=0;i<netConfigs.size();i++){
                WifiConfiguration configInfo	    = netConfigs.get(i);
                String configSsid                   = configInfo.SSID;
                configSsid                          = StringUtil.replaceText(configSsid);
                if(configSsid!=null){
                    if(configSsid.equals(ssid)){
                        return configInfo.networkId;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Success is the boolean from enableNetwork with disableOthers set to true. It is reported at
     * once, before any connection state change is seen, and the listener gets exactly one callback
     * per call.
     */
    public boolean  connectNetWork(WifiManager wifiManager,int networkId){
        LogTools.e("开始切换wif--"+networkId);
        boolean isSuccess   = wifiManager.enableNetwork(networkId, true);
        if(!isSuccess){
            LogTools.e(TAG,"切换到指定wifi失败");
            if(onSwitchWifListener!=null){
                onSwitchWifListener.onSwitchFailure("切换到指定wifi失败");
            }
        }else{
            if(onSwitchWifListener!=null){
                onSwitchWifListener.onSwitchSuccessful();
            }
            LogTools.e(TAG,"切换到指定wifi成功");
        }
        return  isSuccess;
    }

    /**
     * Returns the id from addNetwork, or -1 when adding fails. When no saved configuration exists,
     * the lookup gives -1, and disable and remove are called with that id.
     */
    public int createNetWorkConfig(WifiManager wifiManager,String ssid,int type){
        // Drop any saved configuration for this SSID before adding a fresh one
        int netWorkId       = getNetWorkId(ssid,wifiManager);
        wifiManager.disableNetwork(netWorkId);
        wifiManager.removeNetwork(netWorkId);
        wifiManager.saveConfiguration();
        WifiConfiguration netConfig     = WifiUtil.createWifiInfo(wifiManager,ssid,"YOUR_WIFI_PASSWORD",type);
        wifiManager.enableNetwork(netConfig.networkId, true);
        int netId                       = wifiManager.addNetwork(netConfig);
        if(netId==-1){
            LogTools.e(TAG,"操作失败,需要您到手机wifi列表中取消对设备连接的保存");
            return  -1;
        }else{
            LogTools.e(TAG,"网络配置添加操作成功--"+netId);
            return netId;
        }
    }

    /**
     * Built by getLocationUrlByEncryptionDES and read by getLocation. Each build replaces it
     * rather than appending to it.
     */
    StringBuffer destUrl;
    public boolean isGetMac;
    /**
     * Builds destUrl for getLocation from a MAC address. Colons are removed and letters
     * lowercased, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". That value is placed with a uuid
     * in a small JSON text, which is signed and encrypted the same way as the sign-in content.
     * isGetMac is set to true for a non-empty argument and is never cleared here.
     */
    public void getLocationUrlByEncryptionDES(String mac_p){
        try {
            if(!TextUtils.isEmpty(mac_p)) isGetMac = true;
            if(destUrl==null){
                destUrl        = new StringBuffer(Constants.LOCATION_URL);
            }
            // A null argument throws here, and the catch only prints it. If destUrl was null
            // before, it stays as the bare LOCATION_URL set just above.
            String [] macResult     = mac_p.split(":");
            StringBuffer macBuffer	= new StringBuffer();
            for (int i=0;i<macResult.length;i++){
                macBuffer.append(macResult[i]);
            }

            String mac		            = macBuffer.toString().toLowerCase();
            LogTools.e("--TAG--","获取到MAC地址--"+macBuffer.toString()+"--mac--"+mac);
            String uuid                 = "YOUR_UUID";
            String postContent	        = "{\"uuid\":\""+uuid+"\",\"mac\":\""+mac+"\"}";
            String md5Result            = Algorithm.md5Encrypt(postContent + "&" + "YOUR_LOCATION_MD5_KEY");
            String desResult            = Algorithm.TrippleEncrypt(postContent,"YOUR_LOCATION_3DES_KEY");
            // Decrypted only for the printed line below, which shows the round trip.
            String desContent           = Algorithm.TrippleDecrypt(desResult,"YOUR_LOCATION_3DES_KEY");
            System.out.println("加密后的--"+desResult+"--解密--"+desContent);
            destUrl        = new StringBuffer(Constants.LOCATION_URL);
            destUrl.append("?sign=");
            destUrl.append(md5Result);
            destUrl.append("&content=");
            destUrl.append(desResult);
            Log.e("--TAG--","destUrl--"+macBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends destUrl, or the bare LOCATION_URL if nothing has been built yet, and reports the
     * parsed position. The Retrofit instance is created once and kept in the field for later
     * calls.
     */
    public void getLocation(){
        if(destUrl == null){
            destUrl        = new StringBuffer(Constants.LOCATION_URL);
        }
        if (retrofit==null){
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.baidu.com")
                    .build();
        }
        final    IHttpUtil iHttpUtil = retrofit.create(IHttpUtil.class);

        Call<ResponseBody> call 	= iHttpUtil.getLocation(destUrl.toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    if(response != null && response.body() != null){
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String result	= response.body().string();
                        LogTools.e("-KKT-获取定位数据--"+result);
                        if(TextUtils.isEmpty(result)){
                            if(onLocationListener!=null){
                                onLocationListener.onLocationFailure("无定位结果");
                            }
                        }else{
                            JSONObject jsonObject	        = new JSONObject(result);
                            String status                   = jsonObject.optString("x");
                            // A body without "x" is treated as a failure, and the raw text is
                            // passed to the listener.
                            if(TextUtils.isEmpty(status)){
                                if(onLocationListener!=null){
                                    onLocationListener.onLocationFailure(result);
                                }
                            }else{
                                // optString never returns null, so the "0" defaults are never
                                // used. A missing y gives "", and Double.valueOf throws, which the
                                // catch reports as a failure. Example: {"x":"12.5","y":"3"} yields
                                // onLocationSuccess(12.5, 3.0, raw text).
                                String x        = "0";
                                if(jsonObject.optString("x")!=null){
                                    x   = jsonObject.optString("x");
                                }
                                String y        = "0";
                                if(jsonObject.optString("y")!=null){
                                    y   = jsonObject.optString("y");
                                }
                                if(onLocationListener!=null){
                                    onLocationListener.onLocationSuccess(Double.valueOf(x),Double.valueOf(y),result);
                                }
                            }
                        }
                    }else{
                        if(onLocationListener!=null){
                            onLocationListener.onLocationFailure("定位获取不到数据");
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    if(onLocationListener!=null){
                        onLocationListener.onLocationFailure("定位请求连接异常--"+e.getMessage());
                    }
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogTools.e("--获取定位数据--"+t.getMessage());
                if(onLocationListener!=null){
                    onLocationListener.onLocationFailure("定位请求连接错误--"+t.getMessage());
                }
            }
        });
    }
    /**
     * Any HTTP response, whatever its status code, counts as online; only a transport error counts
     * as offline. The return value is always false because the answer arrives later through the
     * listener.
     */
    public boolean isConnNet(final OnIsConnectionListener onIsConnectionListener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.baidu.com")
                .build();
        IHttpUtil iIndoor = retrofit.create(IHttpUtil.class);
        Call<ResponseBody> call = iIndoor.renzheng(Constants.LOGIN_CHECK_URL);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is never read, so closing it releases the connection.
                    if(response.body() != null) response.body().close();
                    if(onIsConnectionListener != null){
                        onIsConnectionListener.onSuccessful();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(onIsConnectionListener != null){
                        onIsConnectionListener.onFailure(0,"当前连接不能上网");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if(onIsConnectionListener != null){
                    onIsConnectionListener.onFailure(0,"当前连接不能上网");
                }
            }
        });
        return false;
    }

    /**
     * Result callback for isConnNet; stepCode is always 0 from there.
     */
    public interface OnIsConnectionListener{
        public void 	onSuccessful();
        public void 	onFailure(int stepCode,String message);
    }

    /**
     * x and y are the parsed coordinates, and allMessage is the raw response text.
     */
    public interface OnLocationListener{
        public void 	onLocationSuccess(double x ,double y,String allMessage);
        public void 	onLocationFailure(String message);
    }

    /**
     * stepCode tells where sign-in stopped: 0 for a redirect without usable fields, 1 for step-one
     * request errors, and 2 and 3 for steps two and three.
     */
    public interface OnCertificationWifListener{
        public void 	onSuccessful();
        public void 	onFailure(int stepCode,String message);
    }

    public interface OnSwitchWifListener{
        public void 	onSwitchSuccessful();
        public void 	onSwitchFailure(String message);
    }

    /**
     * Builds a new client on every call, with a 5 s connect timeout, 10 s read and write timeouts,
     * and an interceptor that adds a JSON content type and app version headers to every request.
     */
    public static OkHttpClient getOkhttpClient(){
        return  new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder builder	= chain.request().newBuilder();
                        builder.addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("x-versionname","3.8.2")
                                .addHeader("x-versioncode", "120");
                        return chain.proceed(builder.build());
                    }
                })
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10,TimeUnit.SECONDS)
                .build();
    }

    public OnCertificationWifListener getOnCertificationWifListener() {
        return onCertificationWifListener;
    }

    /**
     * Callbacks read the field when they run, so replacing the listener also changes who hears the
     * result of calls already in flight.
     */
    public void setOnCertificationWifListener(OnCertificationWifListener onCertificationWifListener) {
        this.onCertificationWifListener = onCertificationWifListener;
    }

    public OnSwitchWifListener getOnSwitchWifListener() {
        return onSwitchWifListener;
    }

    public void setOnSwitchWifListener(OnSwitchWifListener onSwitchWifListener) {
        this.onSwitchWifListener = onSwitchWifListener;
    }

    public OnLocationListener getOnLocationListener() {
        return onLocationListener;
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    public int getIsConnWifState() {
        return isConnWifState;
    }

    public void setIsConnWifState(int isConnWifState) {
        this.isConnWifState = isConnWifState;
    }

}
