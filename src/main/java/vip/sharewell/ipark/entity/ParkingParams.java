/*
 * Holds the settings for one parking navigation session and passes them between Android components
 * as a Parcelable. The settings are a building id, an app key, walk or car mode, a custom-location
 * flag, a target POI name, and nine distance and zoom tuning floats. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order and with the same types, because a
 * Parcel carries no field names. CREATOR is how Android rebuilds an instance. Copies rebuilt from
 * a parcel take every value from it, so the declared defaults apply only to objects made with the
 * no-argument constructor.
 */
package vip.sharewell.ipark.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkingParams implements Parcelable {

    /**
     * 导航模式 - 步行
     */
    public static final int NAV_MODE_WALK = 0;

    /**
     * 导航模式 - 驾车
     */
    public static final int NAV_MODE_CAR = 1;

    // 馆ID
    private String buildingId;
    // appkey
    private String appkey;
    // 导航模式
    private int navMode;
    // 是否使用自定义位置
    private boolean customLocation;
    // 目标 POI 名称
    private String targetPoiName;

    /// region 导航参数
    // 驾车时的前向距离
    private float forwardDistanceDriving = 8.0F;
    // 步行时的前向距离
    private float forwardDistanceWalking = 0.0F;
    // 驾车时语音播报的前向距离
    private float forwardDistanceSpeakDriving = 8.0F;
    // 步行时语音播报的前向距离
    private float forwardDistanceSpeakWalking = 3.0F;
    // 车辆距离导航结束点多长距离时导航结束
    private float distanceToEndDriving = 4.0F;
    // 行人距离导航结束点多长距离时导航结束
    private float distanceToEndWalking = 4.0F;
    // 重新规划路径:距离道路多远时触发重新规划
    private float distanceToReplanRoute = 13.5F;
    // 地图默认缩放级别
    private float zoomLevelDefault = 0.0F;
    // 地图导航缩放级别
    private float zoomLevelNavigation = 0.0F;
    /// endregion

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * navMode is meant to hold NAV_MODE_WALK (0) or NAV_MODE_CAR (1). A new object starts at 0,
     * which is walk.
     */
    public int getNavMode() {
        return navMode;
    }

    /**
     * Any int is stored without a range check, so a value other than 0 or 1 passes through
     * parceling unchanged.
     */
    public void setNavMode(int navMode) {
        this.navMode = navMode;
    }

    /**
     * This is false unless set, and it travels through the parcel as a single byte.
     */
    public boolean isCustomLocation() {
        return customLocation;
    }

    public void setCustomLocation(boolean customLocation) {
        this.customLocation = customLocation;
    }

    public String getTargetPoiName() {
        return targetPoiName;
    }

    public void setTargetPoiName(String targetPoiName) {
        this.targetPoiName = targetPoiName;
    }

    public float getForwardDistanceDriving() {
        return forwardDistanceDriving;
    }

    public void setForwardDistanceDriving(float forwardDistanceDriving) {
        this.forwardDistanceDriving = forwardDistanceDriving;
    }

    public float getForwardDistanceWalking() {
        return forwardDistanceWalking;
    }

    public void setForwardDistanceWalking(float forwardDistanceWalking) {
        this.forwardDistanceWalking = forwardDistanceWalking;
    }

    public float getForwardDistanceSpeakDriving() {
        return forwardDistanceSpeakDriving;
    }

    public void setForwardDistanceSpeakDriving(float forwardDistanceSpeakDriving) {
        this.forwardDistanceSpeakDriving = forwardDistanceSpeakDriving;
    }

    public float getForwardDistanceSpeakWalking() {
        return forwardDistanceSpeakWalking;
    }

    public void setForwardDistanceSpeakWalking(float forwardDistanceSpeakWalking) {
        this.forwardDistanceSpeakWalking = forwardDistanceSpeakWalking;
    }

    public float getDistanceToEndDriving() {
        return distanceToEndDriving;
    }

    public void setDistanceToEndDriving(float distanceToEndDriving) {
        this.distanceToEndDriving = distanceToEndDriving;
    }

    public float getDistanceToEndWalking() {
        return distanceToEndWalking;
    }

    public void setDistanceToEndWalking(float distanceToEndWalking) {
        this.distanceToEndWalking = distanceToEndWalking;
    }

    public float getDistanceToReplanRoute() {
        return distanceToReplanRoute;
    }

    public void setDistanceToReplanRoute(float distanceToReplanRoute) {
        this.distanceToReplanRoute = distanceToReplanRoute;
    }

    public float getZoomLevelDefault() {
        return zoomLevelDefault;
    }

    public void setZoomLevelDefault(float zoomLevelDefault) {
        this.zoomLevelDefault = zoomLevelDefault;
    }

    public float getZoomLevelNavigation() {
        return zoomLevelNavigation;
    }

    public void setZoomLevelNavigation(float zoomLevelNavigation) {
        this.zoomLevelNavigation = zoomLevelNavigation;
    }

    /**
     * Keeps every declared default: the strings are null, navMode is 0, customLocation is false,
     * and the floats take values such as 8 for the driving forward distance and 13.5 for the
     * replan distance.
     */
    public ParkingParams() {

    }

    /**
     * Reads back what writeToParcel wrote, one value per position. A new field must be added to
     * both methods at the same place, or every later value shifts.
     */
    protected ParkingParams(Parcel in) {

        // A string written as null reads back as null, so buildingId, appkey and targetPoiName can
        // still be null after unparceling.
        buildingId = in.readString();
        appkey = in.readString();
        navMode = in.readInt();
        // The boolean is stored as one byte. Any nonzero byte reads as true, which matches the 1
        // or 0 that writeToParcel writes.
        customLocation = in.readByte() != 0;
        targetPoiName = in.readString();

        // The nine floats follow in declaration order. If two reads were swapped, their values
        // would silently trade places with no error, since both are floats.
        forwardDistanceDriving = in.readFloat();
        forwardDistanceWalking = in.readFloat();
        forwardDistanceSpeakDriving = in.readFloat();
        forwardDistanceSpeakWalking = in.readFloat();
        distanceToEndDriving = in.readFloat();
        distanceToEndWalking = in.readFloat();
        distanceToReplanRoute = in.readFloat();
        zoomLevelDefault = in.readFloat();
        zoomLevelNavigation = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This sequence sets the layout the Parcel constructor reads: a string, a string, an int,
        // a byte, a string, then nine floats.
        dest.writeString(buildingId);
        dest.writeString(appkey);
        dest.writeInt(navMode);
        dest.writeByte((byte) (customLocation ? 1 : 0));
        dest.writeString(targetPoiName);

        dest.writeFloat(forwardDistanceDriving);
        dest.writeFloat(forwardDistanceWalking);
        dest.writeFloat(forwardDistanceSpeakDriving);
        dest.writeFloat(forwardDistanceSpeakWalking);
        dest.writeFloat(distanceToEndDriving);
        dest.writeFloat(distanceToEndWalking);
        dest.writeFloat(distanceToReplanRoute);
        dest.writeFloat(zoomLevelDefault);
        dest.writeFloat(zoomLevelNavigation);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes no file descriptors.
        return 0;
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild this class, so both the name
     * and the modifiers must stay.
     */
    public static final Creator<ParkingParams> CREATOR = new Creator<ParkingParams>() {

        @Override
        public ParkingParams createFromParcel(Parcel in) {
            return new ParkingParams(in);
        }

        @Override
        public ParkingParams[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new ParkingParams[size];
        }
    };
}
