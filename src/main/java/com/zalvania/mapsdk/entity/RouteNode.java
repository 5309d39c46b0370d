/*
 * Holds one route node's attributes as a serializable bean. The node's shape is kept in two forms:
 * raw bytes in geometry, and text in geom, which is those bytes gzip-compressed and then
 * Base64-encoded. getGeom rebuilds the text from the bytes, and getGeometry decodes the text into
 * bytes when none are held, so either form can be set and the other read. The integer virtual and
 * the Boolean resultVirtual back each other up: each getter prefers its own field and falls back
 * to converting the other.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;

/**
 * 路线节点
 */
@SuppressWarnings("unused")
public class RouteNode implements Serializable {
    /**
     * Fixes the serialization stream identity, so instances written by Java serialization can be
     * read back while the field layout stays compatible.
     */
    private static final long serialVersionUID = 5703483329471956862L;
    public final static String TAG = RouteNode.class.getSimpleName();

    public String getNewNodeId() {
        return newNodeId;
    }

    public void setNewNodeId(String newNodeId) {
        this.newNodeId = newNodeId;
    }

    private String newNodeId;
    private String buildingId;
    private String nodeName;
    private String categoryId;
    private Integer floor;
    private Integer level;
    private Integer isSwitching;
    private Integer switchingId;
    private Integer direction;
    private Integer nodeType;
    private Integer open;
    private String openTime;
    private String roomId;
    private Integer pageIndex;
    private Integer pageSize;

    /**
     * Text form of geometry (gzip, then Base64); getGeom overwrites it whenever geometry is
     * non-null.
     */
    private String geom;
    private String tableName;
    private Integer id;
    private Integer nodeId;
    private Integer virtual;
    /**
     * Raw shape bytes; getGeometry fills this from geom when it is null or empty and keeps the
     * decoded array for later calls.
     */
    private byte[] geometry;
    /**
     * Boolean view of the virtual flag: getVirtual falls back to it when virtual is null, and
     * isResultVirtual prefers it.
     */
    private Boolean resultVirtual;
    private Boolean      isOperTable;//是否操作路线数据表


    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    /**
     * 获取楼层
     * @return 楼层
     */
    public Integer getLevel() {
        return level;
    }

    /**
     * 设置楼层
     * @param level 楼层
     */
    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * 获取是否可以切换楼层
     * @return 切换楼层
     */
    public Integer getIsSwitching() {
        return isSwitching;
    }

    /**
     * 设置是否可以切换楼层
     * @param isSwitching 切换楼层
     */
    public void setIsSwitching(Integer isSwitching) {
        this.isSwitching = isSwitching;
    }

    /**
     * 获取切换楼层配置id
     * @return 切换楼层配置id
     */
    public Integer getSwitchingId() {
        return switchingId;
    }

    /**
     * 设置切换楼层配置id
     * @param switchingId 切换楼层配置id
     */
    public void setSwitchingId(Integer switchingId) {
        this.switchingId = switchingId;
    }

    /**
     * 获取方向
     * @return 方向
     */
    public Integer getDirection() {
        return direction;
    }

    /**
     * 设置方向
     * @param direction 方向
     */
    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    /**
     * 获取节点类型
     * @return 节点类型
     */
    public Integer getNodeType() {
        return nodeType;
    }

    /**
     * 设置节点类型
     * @param nodeType 节点类型
     */
    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * 获取是否开放
     * @return 是否开放
     */
    public Integer getOpen() {
        return open;
    }

    /**
     * 设置是否开放
     * @param open 是否开放
     */
    public void setOpen(Integer open) {
        this.open = open;
    }

    /**
     * 获取开放时间
     * @return 开放时间
     */
    public String getOpenTime() {
        return openTime;
    }

    /**
     * 设置开放时间
     * @param openTime 开放时间
     */
    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    /**
     * 获取房间id
     * @return 房间ID
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * 设置房间id
     * @param roomId 房间ID
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 获取页码
     * @return 当前页码
     */
    public Integer getPageIndex() {
        return pageIndex;
    }

    /**
     * 设置页码
     * @param pageIndex 当前页码
     */
    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 获取页大小
     * @return 每页大小
     */
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * 设置页大小
     * @param pageSize 每页大小
     */
    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * Re-encodes on every call while bytes are held, so a string passed to setGeom is discarded
     * once geometry is set. The stored geom, possibly null, is returned only when geometry is
     * null.
     */
    public String getGeom() {
        if (geometry != null) {
            try {
                geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(geometry));
            } catch (Exception e) {
                Log.e(TAG, " geometry [BYTE -> STRING ] error. ", e);
                // The marker text is both stored in geom and returned, so callers get a non-null
                // string even when compression or encoding throws.
                geom = "数据异常！";
            }
        }
        return geom;
    }

    public void setGeom(String geom) {
        this.geom = geom;
    }

    public Boolean getIsOperTable() {
        return isOperTable;
    }

    public void setIsOperTable(Boolean isOperTable) {
        this.isOperTable = isOperTable;
    }

    /**
     * Depends only on isOperTable: Boolean.TRUE gives the fixed route node table name, while false
     * or null give null, whatever tableName or buildingId hold.
     */
    public String getTableName() {
        if (isOperTable != null && isOperTable) {
            return String.format("map_route_node", buildingId);
        } else {
            return null;
        }
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }
    /**
     * Prefers the stored integer and otherwise converts resultVirtual. With virtual null,
     * resultVirtual true gives 1, false gives 0, and both null gives null.
     */
    public Integer getVirtual() {
        if(virtual !=null){
            return this.virtual;
        }else if(resultVirtual ==null){
            return null;
        }else{
            return resultVirtual ? 1 : 0;
        }
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * Runs only when no bytes are held and StringUtil.isNull does not flag geom. The text is then
     * Base64-decoded, gunzipped and cached in geometry, so getGeom followed by getGeometry
     * round-trips the bytes.
     */
    public byte[] getGeometry() {
        if (geometry == null || geometry.length <= 0) {
            if (!StringUtil.isNull(geom)) {
                try {
                    geometry = TYGZipUtils.decompress(TYBase64Encoding.decodeString(geom));
                } catch (Exception e) {

                    // A decode failure is only printed; geometry keeps its previous null or empty
                    // value, and that is what gets returned.
                    e.printStackTrace();
                }
            }
        }
        return geometry;
    }

    public void setGeometry(byte[] geometry) {
        this.geometry = geometry;
    }

    /**
     * Prefers the stored Boolean and otherwise treats any non-zero virtual as true: virtual 0
     * gives false, 2 gives true, and with both fields null the result is false rather than null.
     */
    public Boolean isResultVirtual() {
        if(resultVirtual !=null){
            return this.resultVirtual;
        }else if(virtual ==null){
            return false;
        }else{
            return virtual !=0;
        }

    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }
}
