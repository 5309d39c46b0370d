package com.example.service;

/**
 * The web page calls into the app through these methods. They return strings except where a
 * boolean, int, long or void is declared. Longitude comes before latitude in the navigation
 * methods.
 */
public interface JavaScriptFunction {


    /**
     * 智能停车
     *
     * @param lon 经度
     * @param lat 纬度
     */
    String navigation(double lon, double lat, double rot, String parkingName, String parkingAddress, String disableCode, String type, String parkingNo);

    /**
     * 库口导航
     *
     * @param lon 经度
     * @param lat 纬度
     */
    String navOutDoor(double lon, double lat, String parkingNo);

    /**
     * 获取URL
     *
     * @param name 名称
     */
    String getUrl(String name);

    /**
     * 设置数据
     *
     * @param name  键
     * @param value 值
     */
    String setItem(String name, String value);


    /**
     * 读取数据
     *
     * @param str 字符串字典键
     */
    String getItem(String str);

    /**
     * 获取位置
     */
    String getLocation() throws InterruptedException;


    /**
     * 寻车跳页，检查wifi是否可以进入导航
     *
     * @param mac,后续服务需要
     */
    String searchBit(String deviceCode, String bluetoothId, String bluetoothName, String parkingNo, String mac);


    /**
     * 检查wifi是否可以进入导航
     *
     * @param wifi,后续服务需要wifi名称
     */
    String validWifi(String wifi);

    /**
     * 获取日志
     */
    String getLog();

    /**
     * 校验pdf发票
     */
    void checkPdfInvoice(String url);

    /**
     * 清空日志
     */
    void clearLog();

    void addLog(String text);

    /**
     * 取消屏幕常亮
     */
    void cancelScreenOn();

    String getScreen();


    /**
     * speak, startSpeak and stopSpeak have the same signatures as in
     * JavaScriptFunctionIndoorNavigation, so one class can implement both.
     */
    void speak(String text);

    void startSpeak();

    void stopSpeak();

    /**
     * 是否支持支付宝
     */
    boolean isAliPay();

    /**
     * 查看微信安装状态
     */
    int isWeiXin();

    /**
     * 获取push推送id
     */
    String getPushToken();

    /**
     * 自动设置 indexEventFlag
     */
    void setIndexEventFlag();

    /**
     * token获取接口
     */
    String getTokenVal();


    /**
     * token保存接口
     */
    void setTokenVal(String token);

    /**
     * index事件激活标识
     */
    String getIndexEventFlag();

    /**
     * 返回app版本号字符串
     */
    String getVersion();

    /**
     * 关闭计时器
     */
    void closeTimer();

    /**
     * 获取时间差
     */
    long getTimeSpace();

    /**
     * 处理邀请函的分享请求
     *
     * @param info
     */
    void goShare(String info);

    /**
     * 启动外部H5页面
     */
    void outSideH5Display(String info);

    /**
     * 拨打电话
     */
    String callphone(String info);
}
