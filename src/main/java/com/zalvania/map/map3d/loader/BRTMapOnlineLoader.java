/*
 * Fetches everything the online map needs as a chain of requests. Each step stores its result in a
 * field and calls processNext, which starts the first step whose result is still null. Every
 * request after the first reads the license result. When all five results exist, processNext posts
 * work to a Handler. That work builds a vector tile source URL, converts the floor list and the
 * first building, and hands a BRTMapOnlineResult to onFinish. A failure in the license, building
 * data or tile source step goes to onError and stops the chain. Sprite download failures are
 * swallowed, and loading goes on.
 */
package com.zalvania.map.map3d.loader;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.zalvania.map.map3d.layer.BRTVectorTiledMapLayersManager;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.map.network.callback.BuildingCBMCallback;
import com.zalvania.map.network.callback.BuildingLicenseCallback;
import com.zalvania.map.network.callback.FileDownloadCallback;
import com.zalvania.map.network.callback.TileSourceCallback;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.FileDownloadResult;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.map.network.request.BuildingCBMParams;
import com.zalvania.map.network.request.BuildingCBMRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestParams;
import com.zalvania.map.network.request.BuildingTileSourceParams;
import com.zalvania.map.network.request.BuildingTileSourceRequestHandler;
import com.zalvania.map.network.request.FileDownloadParams;
import com.zalvania.map.network.request.FileDownloadRequestHandler;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.mapbox.mapboxsdk.style.sources.VectorSource;

/**
 * 生成步骤
 * 1. 获取建筑许可证信息
 * 2. 获取地图图标精灵图片
 * 3. 获取地图图标精灵JSON
 * 4. 获取建筑与地图楼层信息
 * 5. 获取瓦片源信息，生成VectorSource地图源
 */
public class BRTMapOnlineLoader {

    /**
     * These values are passed as the second argument of onError to say which step failed: license
     * -1, tile source -2, building data -3. Sprite downloads have no value because their failures
     * never reach onError.
     */
    public static final int BUILDING_LICENSE_ERROR = -1;
    public static final int BUILDING_TILE_SOURCE_ERROR = -2;
    public static final int BUILDING_CBM_ERROR = -3;

    public String getBuildingId() {
        return buildingId;
    }

    public String getAppkey() {
        return appkey;
    }

    private Context context;
    private String buildingId;
    private String appkey;
    private BRTMapOnlineLoadCallback callback;

    public BRTMapOnlineLoader(Context context, String buildingId, String appkey, @NonNull BRTMapOnlineLoadCallback callback) {
        this.context = context;
        this.buildingId = buildingId;
        this.appkey = appkey;
        this.callback = callback;
    }

    //构造对象， 开始执行方法
    public void start() {
        // Results already stored are kept, so start() after stop() resumes from the first missing
        // step instead of requesting the license again.
        stopped = false;
        processNext();
    }

    /**
     * Cancels the requests under way; a reply that still arrives no longer starts the next step.
     */
    public synchronized void stop() {
        // The flag only stops processNext from starting further steps. The onError forwarding in
        // each step does not read it.
        stopped = true;
        // Each handler is nulled after cancel, so a second stop() skips it. The result fields are
        // left as they are.
        if (this.buildingLicenseRequestHandler != null) {
            this.buildingLicenseRequestHandler.cancel();
            this.buildingLicenseRequestHandler = null;
        }
        if (this.buildingTileSourceRequestHandler != null) {
            this.buildingTileSourceRequestHandler.cancel();
            this.buildingTileSourceRequestHandler = null;
        }
        if (this.buildingCBMRequestHandler != null) {
            this.buildingCBMRequestHandler.cancel();
            this.buildingCBMRequestHandler = null;
        }
        if (this.mapSpriteImageRequestHandler != null) {
            this.mapSpriteImageRequestHandler.cancel();
            this.mapSpriteImageRequestHandler = null;
        }
        if (this.mapSpriteJsonRequestHandler != null) {
            this.mapSpriteJsonRequestHandler.cancel();
            this.mapSpriteJsonRequestHandler = null;
        }
    }

    /**
     * 下一步数据执行
     */
    private void processNext() {
        // Checked once per step, so after stop() no new request starts and nothing is posted for
        // onFinish.
        if (stopped) {
            return;
        }
        // Exactly one branch runs per call. The license must come first because the sprite URLs
        // and the building-data and tile-source requests all read buildingLicenseResult.
        if (this.buildingLicenseResult == null) {
            getLicense();
        } else if (this.mapSpriteImageResult == null) {
            getMapSpriteImage();
        } else if (this.mapSpriteJsonResult == null) {
            getMapSpriteJson();
        } else if (this.buildingCBMResult == null) {
            getBuildingCBM();
        } else if (this.buildingTileSourceResult == null) {
            getBuildingTileSource();
        } else {
            // The final assembly runs through the Handler created with the loader. onFinish is
            // therefore called on the thread whose Looper was current when the loader was
            // constructed.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    BRTMapOnlineResult result = new BRTMapOnlineResult();
                    result.buildingLicenseResult = BRTMapOnlineLoader.this.buildingLicenseResult;
                    result.buildingTileSourceResult = BRTMapOnlineLoader.this.buildingTileSourceResult;
                    result.buildingCBMResult = BRTMapOnlineLoader.this.buildingCBMResult;
                    result.mapSpriteImageResult = BRTMapOnlineLoader.this.mapSpriteImageResult;
                    result.mapSpriteJsonResult = BRTMapOnlineLoader.this.mapSpriteJsonResult;
                    // For example, HOST "h", RELATIVE_URL "r" and BUILDING_ID "b" give
                    // "h/r/vectortile/b/{z}/{x}/{y}.pbf". The map fills in the zoom and tile
                    // placeholders for each tile it loads.
                    String tileUrl = BRTMapOnlineLoader.this.buildingTileSourceResult.getHOST() + "/" +
                            BRTMapOnlineLoader.this.buildingTileSourceResult.getRELATIVE_URL() + "/vectortile/" +
                            BRTMapOnlineLoader.this.buildingTileSourceResult.getBUILDING_ID() + "/{z}/{x}/{y}.pbf";
                    // The first TileSet argument is the TileJSON version string; the URL becomes
                    // the set's only tile template.
                    TileSet tileSet = new TileSet("2.1.0", tileUrl);
                    // The source id VECTOR_TILE_MAP is the same one the offline result uses for
                    // its GeoJSON source. Layers bound to that id work with either source.
                    result.setMapSource(new VectorSource(BRTVectorTiledMapLayersManager.VECTOR_TILE_MAP, tileSet));
                    result.setFloorList(BRTEntityConvert.toFloorInfoList(BRTMapOnlineLoader.this.buildingCBMResult.getMapInfo()));
                    // Only the first building in the response is used. An empty building list
                    // throws here, inside the posted Runnable.
                    result.setBuilding(BRTEntityConvert.toBuilding(BRTMapOnlineLoader.this.buildingCBMResult.getBuildings().get(0)));
                    BRTMapOnlineLoader.this.callback.onFinish(BRTMapOnlineLoader.this, result);
                }
            });
        }
    }

    /**
     * One client serves all five requests; each call returns a handler that must be started
     * separately.
     */
    private BRTMapHttpClient client = new BRTMapHttpClient();
    private BuildingLicenseRequestHandler buildingLicenseRequestHandler = null;
    private BuildingCBMRequestHandler buildingCBMRequestHandler = null;
    private BuildingTileSourceRequestHandler buildingTileSourceRequestHandler = null;

    /**
     * Each result field also marks progress: once it is non-null, processNext treats that step as
     * done and skips it.
     */
    private BuildingLicenseResult buildingLicenseResult = null;
    private BuildingTileSourceResult buildingTileSourceResult = null;
    private BuildingCBMResult buildingCBMResult = null;

    /**
     * A failed sprite download leaves empty FileDownloadResult objects here instead of null, so
     * the chain can still move past the sprite steps.
     */
    private FileDownloadResult mapSpriteImageResult;
    private FileDownloadResult mapSpriteJsonResult;

    private FileDownloadRequestHandler mapSpriteImageRequestHandler = null;
    private FileDownloadRequestHandler mapSpriteJsonRequestHandler = null;
    /**
     * Marked volatile so that a write from stop() on one thread is seen by processNext running on
     * a network callback thread.
     */
    private volatile boolean stopped = false;
    /**
     * Handler() binds to the Looper of the constructing thread, so the loader must be created on a
     * thread that has one.
     */
    private Handler handler = new Handler();

    private void getLicense() {
        BuildingLicenseRequestParams param = new BuildingLicenseRequestParams();
        param.appkey = this.appkey;
        param.buildingID = this.buildingId;
        // The handler is stored before start() so that stop() can cancel the request while it is
        // in flight.
        this.buildingLicenseRequestHandler = this.client.getBuildingLicense(param, new BuildingLicenseCallback() {
            @Override
            public void onFinish(BuildingLicenseResult response, String text) {
                if (response.isSuccess()) {
                    BRTMapOnlineLoader.this.buildingLicenseResult = response;
                    BRTMapOnlineLoader.this.processNext();
                } else {
                    //code = -5 代表后台返回错误信息
                    BRTMapOnlineLoader.this.callback.onError(BRTMapOnlineLoader.this, BUILDING_LICENSE_ERROR, -5, new Exception(response.getDescription()));
                }
            }

            @Override
            public void onError(int code, Exception e) {
                // Transport-level failures pass the client's own code through, unlike the fixed -5
                // used when the server replies with an error.
                BRTMapOnlineLoader.this.callback.onError(BRTMapOnlineLoader.this, BUILDING_LICENSE_ERROR, code, e);
            }
        });
        this.buildingLicenseRequestHandler.start();
    }

    private void getMapSpriteImage() {
        FileDownloadParams invokeParams = new FileDownloadParams();
        invokeParams.setSource(this.buildingLicenseResult.getTile_host() + "/" + this.buildingLicenseResult.getTile_path() + "/symbol/BrtMapSprite@2x.png");
        this.mapSpriteImageRequestHandler = this.client.getFileDownload(invokeParams, new FileDownloadCallback() {
            @Override
            public void onFinish(FileDownloadResult response, byte[] bytes) {
                BRTMapOnlineLoader.this.mapSpriteImageResult = response;
                BRTMapOnlineLoader.this.processNext();
            }

            @Override
            public void onError(int code, Exception exception) {
                // Both sprite fields are filled with empty results. processNext therefore skips
                // the JSON download as well and moves on to building data, instead of failing the
                // load.
                BRTMapOnlineLoader.this.mapSpriteJsonResult = new FileDownloadResult();
                BRTMapOnlineLoader.this.mapSpriteImageResult = new FileDownloadResult();
                BRTMapOnlineLoader.this.processNext();
            }
        });
        this.mapSpriteImageRequestHandler.start();
    }

    private void getMapSpriteJson() {
        FileDownloadParams invokeParams = new FileDownloadParams();
        invokeParams.setSource(this.buildingLicenseResult.getTile_host() + "/" + this.buildingLicenseResult.getTile_path() + "/symbol/BrtMapSprite@2x.json");
        this.mapSpriteJsonRequestHandler = this.client.getFileDownload(invokeParams, new FileDownloadCallback() {
            @Override
            public void onFinish(FileDownloadResult response, byte[] bytes) {
                BRTMapOnlineLoader.this.mapSpriteJsonResult = response;
                BRTMapOnlineLoader.this.processNext();
            }

            @Override
            public void onError(int code, Exception exception) {
                // A JSON failure also replaces the image result that was already downloaded with
                // an empty one, so the two sprite results stay consistent.
                BRTMapOnlineLoader.this.mapSpriteJsonResult = new FileDownloadResult();
                BRTMapOnlineLoader.this.mapSpriteImageResult = new FileDownloadResult();
                BRTMapOnlineLoader.this.processNext();
            }
        });
        this.mapSpriteJsonRequestHandler.start();
    }

    private void getBuildingCBM() {
        BuildingCBMParams param = new BuildingCBMParams();
        param.appkey = this.appkey;
        param.buildingID = this.buildingId;
        // The license string from step one is sent with the building-data request; this is why the
        // license step must have succeeded first.
        param.license = buildingLicenseResult.getLicense();
        this.buildingCBMRequestHandler = this.client.getBuildingCBM(param, new BuildingCBMCallback() {
            @Override
            public void onFinish(BuildingCBMResult response, String text) {
                if (response.isSuccess()) {
                    BRTMapOnlineLoader.this.buildingCBMResult = response;
                    BRTMapOnlineLoader.this.processNext();
                } else {
                    // A server-reported failure uses code -5, the same as in the license step,
                    // with the server's description as the message.
                    BRTMapOnlineLoader.this.callback.onError(BRTMapOnlineLoader.this, BUILDING_CBM_ERROR, -5, new Exception(response.getDescription()));
                }
            }

            @Override
            public void onError(int code, Exception e) {
                BRTMapOnlineLoader.this.callback.onError(BRTMapOnlineLoader.this, BUILDING_CBM_ERROR, code, e);
            }
        });
        this.buildingCBMRequestHandler.start();
    }

    private void getBuildingTileSource() {
        BuildingTileSourceParams param = new BuildingTileSourceParams();
        param.appkey = this.appkey;
        param.buildingID = this.buildingId;
        // The tile-source request runs last and carries the same appkey, building id and license
        // as the building-data request.
        param.license = buildingLicenseResult.getLicense();
        this.buildingTileSourceRequestHandler = this.client.getTileSource(param, new TileSourceCallback() {
            @Override
            public void onFinish(BuildingTileSourceResult response, String text) {
                if (response.isSuccess()) {
                    BRTMapOnlineLoader.this.buildingTileSourceResult = response;
                    BRTMapOnlineLoader.this.processNext();
                } else {
                    // A failure here still leaves the earlier results stored, so a later start()
                    // retries only this step.
                    BRTMapOnlineLoader.this.callback.onError(BRTMapOnlineLoader.this, BUILDING_TILE_SOURCE_ERROR, -5, new Exception(response.getDescription()));
                }
            }

            @Override
            public void onError(int code, Exception e) {
                BRTMapOnlineLoader.this.callback.onError(BRTMapOnlineLoader.this, BUILDING_TILE_SOURCE_ERROR, code, e);
            }
        });
        this.buildingTileSourceRequestHandler.start();
    }

    public interface BRTMapOnlineLoadCallback {
        //message 错误发生位置 请参考 BUILDING_LICENSE_ERROR BUILDING_TILE_SOURCE_ERROR BUILDING_CBM_ERROR
        void onError(BRTMapOnlineLoader loader, int message, int code, Exception error);

        /**
         * Receives the assembled result on the Handler's thread; its sprite results may be empty
         * if either sprite download failed.
         */
        void onFinish(BRTMapOnlineLoader loader, BRTMapOnlineResult result);
    }
}
