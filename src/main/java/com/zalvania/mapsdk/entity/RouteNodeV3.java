/*
 * Holds one route node's attributes, including a ZalvaniaPointBean point, as a serializable bean.
 * The shape is kept both as raw bytes in geometry and as text in geom, which is the bytes
 * gzip-compressed and then Base64-encoded. getGeom rebuilds the text from the bytes whenever bytes
 * are present, and getGeometry decodes the text into cached bytes when none are held, so either
 * form can be set and the other read. virtual and resultVirtual are independent fields, each
 * returned exactly as stored.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.bean.ZalvaniaPointBean;
import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;

/**
 * 路线节点
 */
public class RouteNodeV3 implements Serializable {
    /**
     * Log tag for the encoding error reported in getGeom.
     */
    public final static String TAG = RouteNodeV3.class.getSimpleName();

    /**
     * Returns the point exactly as stored; no other method here reads or derives it.
     */
    public ZalvaniaPointBean getPoint() {
        return point;
    }

    public void setPoint(ZalvaniaPointBean point) {
        this.point = point;
    }

    public String getNewNodeId() {
        return newNodeId;
    }

    public void setNewNodeId(String newNodeId) {
        this.newNodeId = newNodeId;
    }

    private String      newNodeId;
    private String      buildingId;
    private String      nodeName;
    private String      categoryId;
    private Integer     floor;
    private Integer     level;
    private Integer     isSwitching;
    private Integer     switchingId;
    private Integer     direction;
    private Integer     nodeType;
    private Integer     open;
    private String      openTime;
    private String      roomId;
    private Integer     pageIndex;
    private Integer     pageSize;
    private ZalvaniaPointBean point;

    /**
     * Compressed, Base64-encoded text of geometry; getGeom replaces it whenever geometry is
     * non-null.
     */
    private String geom;
    private String      tableName;
    private Integer     id;
    private Integer     virtual;
    /**
     * Raw shape bytes, decoded lazily from geom by getGeometry when this is null or empty.
     */
    private byte[] geometry;
    private Boolean     resultVirtual;
    private Boolean     isOperTable;//是否操作路线数据表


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
     * Encodes afresh on each call while bytes are held, so a value given to setGeom is overwritten
     * once geometry exists. When geometry is null, the stored geom is returned as is, and it may
     * be null.
     */
    public String getGeom() {
        if (geometry != null) {
            try {
                geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(geometry));
            } catch (Exception e) {
                Log.e(TAG, "geometry [BYTE -> STRING ] error!", e);
                // The fixed marker text is stored and returned, so a compression or encoding
                // failure still yields a non-null string.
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
     * The result depends only on isOperTable. TRUE yields the fixed route node table name; false
     * or null yield null, regardless of tableName or buildingId.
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

    /**
     * Returned as stored, with no fallback to resultVirtual, so it stays null until setVirtual is
     * called.
     */
    public Integer getVirtual() {
        return virtual;
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * Decodes only when no bytes are held and StringUtil.isNull does not flag geom. The Base64
     * text is decoded, gunzipped and kept in geometry, so getGeom then getGeometry gives back the
     * same bytes.
     */
    public byte[] getGeometry() {
        if (geometry == null || geometry.length <= 0) {
            if (!StringUtil.isNull(geom)) {
                try {
                    geometry = TYGZipUtils.decompress(TYBase64Encoding.decodeString(geom));
                } catch (Exception e) {
                    // On failure the trace is printed and the previous null or empty array is
                    // returned unchanged.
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
     * Returns the stored Boolean unchanged and never derives it from virtual, so callers must
     * handle null when setResultVirtual has not been called.
     */
    public Boolean isResultVirtual() {
        return resultVirtual;
    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }
}
