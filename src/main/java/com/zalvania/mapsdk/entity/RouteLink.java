/*
 * Holds one route-network link row: its id, length, head and end node ids, virtual and one-way
 * flags, floor and level, room, opening and snapping values, paging values, and the link's
 * geometry. Each flag is kept twice, as an Integer (virtual, oneWay) and as a Boolean
 * (resultVirtual, resultOneWay). The getters of each form fall back on the other when their own
 * value is null, so either form can be filled and both read. Geometry bytes and their
 * Base64-of-GZip text are converted on demand by getGeom and getGeometry, in the same way as
 * MapData.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;

/**
 * 文件名    : RouteLink
 * 包名      : com.zalvania.mapsdk.entity
 * 描述  : 路网数据对象
 */
public class RouteLink implements Serializable {

    /**
     * Fixed serialization id; RouteLinkV3 declares the same value.
     */
    private static final long serialVersionUID = 7565951807660060943L;

    public static final String TAG = RouteLink.class.getSimpleName();

    private Integer id;

    private Integer linkId;

    private Double length;

    private Integer headNode;

    private Integer endNode;

    private Integer virtual;

    private Integer oneWay;

    /**
     * Boolean form of virtual; getVirtual and isResultVirtual reconcile the two forms in opposite
     * orders.
     */
    private Boolean resultVirtual;

    private Boolean resultOneWay;

    private String tableName;

    /**
     * Raw geometry bytes. getGeom encodes them, and getGeometry restores them from geom when they
     * are null or empty.
     */
    private byte[] geometry;

    /**
     * Text form: Base64 of the GZip-compressed bytes, rewritten by each getGeom call while
     * geometry is non-null.
     */
    private String geom;

    private Boolean isOperTable;

    private String newHeadNode;

    private String newEndNode;

    private String newLinkId;

    //楼层 在关联查询P楼层id的时候，回显到map_route_node.
    private Integer floor;
    //结点在关联查询楼层id的时候，回显到map_route_node.
    private Integer level;
    //线段方向
    private Integer reverse;
    //所属房间id 在查询路网线段的时候回显
    private String roomId;
    //是否开放
    private Integer open;
    //开放时间
    private String openTime;
    //线路名称
    private String linkName;
    //是否可以吸附 0否 1是
    private Integer allowSnap;
    //配合open使用 默认1.可搜索
    private String linkType;

    //页码
    private Integer pageIndex;
    //每页显示条数
    private Integer pageSize;
    //建筑编号
    private String buildingId;

    public String getNewHeadNode() {
        return newHeadNode;
    }

    public void setNewHeadNode(String newHeadNode) {
        this.newHeadNode = newHeadNode;
    }

    public String getNewEndNode() {
        return newEndNode;
    }

    public void setNewEndNode(String newEndNode) {
        this.newEndNode = newEndNode;
    }

    public String getNewLinkId() {
        return newLinkId;
    }

    public void setNewLinkId(String newLinkId) {
        this.newLinkId = newLinkId;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getReverse() {
        return reverse;
    }

    public void setReverse(Integer reverse) {
        this.reverse = reverse;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public Integer getAllowSnap() {
        return allowSnap;
    }

    public void setAllowSnap(Integer allowSnap) {
        this.allowSnap = allowSnap;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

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
     * Recomputes the text on every call while geometry is non-null; otherwise the stored text is
     * returned. On failure the error is logged, and geom becomes a fixed message string.
     */
    public String getGeom() {
        if(this.geometry != null){
            try {
                geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(this.geometry));
            } catch (Exception e) {
                Log.e(TAG, " geometry [BYTE -> STRING ] error. " , e);
                geom = "数据异常！";
            }
        }
        return this.geom;
    }

    /**
     * Takes effect for reads only while geometry is null or empty. getGeom overwrites geom from
     * non-null bytes, and getGeometry prefers non-empty bytes.
     */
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
     * Returns map_route_link only when isOperTable is Boolean true, otherwise null.
     */
    public String getTableName() {
        if(this.isOperTable != null && this.isOperTable == true){
            return String.format("map_route_link", buildingId);
        }
        return null;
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

    public Integer getLinkId() {
        return linkId;
    }

    public void setLinkId(Integer linkId) {
        this.linkId = linkId;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Integer getHeadNode() {
        return headNode;
    }

    public void setHeadNode(Integer headNode) {
        this.headNode = headNode;
    }

    public Integer getEndNode() {
        return endNode;
    }

    public void setEndNode(Integer endNode) {
        this.endNode = endNode;
    }

    /**
     * The Integer wins when set; otherwise the Boolean maps to 1 or 0, and with both null the
     * result is null. For example, virtual null and resultVirtual true give 1.
     */
    public Integer getVirtual() {
        if(virtual != null){
            return virtual;
        }
        if(this.resultVirtual != null)
            return this.resultVirtual ? 1 : 0;
        return null;
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * Same order as getVirtual: oneWay first, then resultOneWay as 1 or 0, then null.
     */
    public Integer getOneWay() {
        if(oneWay != null){
            return oneWay;
        }
        if(this.resultOneWay != null)
            return this.resultOneWay ? 1 : 0;
        return null;
    }

    public void setOneWay(Integer oneWay) {
        this.oneWay = oneWay;
    }

    /**
     * Non-empty bytes are returned as held. Otherwise geom is Base64-decoded, GZip-decompressed
     * and cached in geometry. A decode failure is printed, and the earlier value, null or empty,
     * is returned.
     */
    public byte[] getGeometry() {
        if(this.geometry != null && this.geometry.length > 0)
            return this.geometry;

        if(!StringUtil.isNull(this.geom)){ //将内容解码为二进制
            try {
                this.geometry = TYGZipUtils.decompress(TYBase64Encoding.decodeString(this.geom));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this.geometry;
    }

    /**
     * Leaves geom as it is; the next getGeom call re-encodes it from these bytes.
     */
    public void setGeometry(byte[] geometry) {
        this.geometry = geometry;
    }

    /**
     * Uses the reverse order of getVirtual: the Boolean wins; otherwise any non-zero virtual is
     * true, and 0 or null is false, so this never returns null. With virtual 0 and resultVirtual
     * true, getVirtual gives 0 but this gives true.
     */
    public Boolean isResultVirtual() {
        if(this.resultVirtual != null){
            return this.resultVirtual;
        } else if(this.virtual != null && this.virtual != 0)
            return true;
        else
            return false;
    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }

    /**
     * Same rules for the one-way flag: resultOneWay first, then any non-zero oneWay is true, else
     * false, never null. For example, oneWay 2 with resultOneWay null gives true.
     */
    public Boolean isResultOneWay() {
        if(this.resultOneWay != null){
            return this.resultOneWay;
        } else if(this.oneWay != null && this.oneWay != 0)
            return true;
        return false;
    }

    public void setResultOneWay(Boolean resultOneWay) {
        this.resultOneWay = resultOneWay;
    }
}
