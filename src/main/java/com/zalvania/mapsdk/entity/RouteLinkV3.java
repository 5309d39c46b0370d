/*
 * Holds one route-network link in a newer shape, where the head and end nodes are RouteNodeV3
 * objects instead of ids and the link can carry a list of ZalvaniaPointBean coordinates. Length,
 * flags, floor, level, room, opening, snapping and paging values sit beside geometry bytes.
 * getGeom and getGeometry convert those bytes to and from a Base64-of-GZip text. Unlike RouteLink,
 * only the one-way flag reconciles its Integer and Boolean forms; getVirtual and isResultVirtual
 * each return their own field as stored.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.bean.ZalvaniaPointBean;
import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 文件名    : RouteLinkV3
 * 包名      : com.zalvania.mapsdk.entity
 * 描述  : 路网数据对象
 */
public class RouteLinkV3 implements Serializable {

    /**
     * Fixed serialization id, the same value RouteLink declares.
     */
    private static final long serialVersionUID = 7565951807660060943L;

    public static final String TAG = RouteLinkV3.class.getSimpleName();

    private Integer id;

    private Double length;

    /**
     * A full node object rather than an id; the setter and getter pass the same instance.
     */
    private RouteNodeV3 headNode;

    private RouteNodeV3 endNode;

    private Integer virtual;

    private Integer oneWay;

    private Boolean resultVirtual;

    private Boolean resultOneWay;

    private String tableName;

    private byte[] geometry;

    private String geom;

    private Boolean isOperTable;

    private String newHeadNode;

    private String newEndNode;

    private String newLinkId;

    //楼层 在关联查询P楼层id的时候，回显到map_route_node.
    private Integer floor;
    //结点在关联查询楼层id的时候，回显到map_route_node.
    private Integer level;

    /**
     * Point list that the setter and getter pass as the same list object, not a copy.
     */
    private List<ZalvaniaPointBean> coordinates;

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

    public RouteNodeV3 getHeadNode() {
        return headNode;
    }

    public void setHeadNode(RouteNodeV3 headNode) {
        this.headNode = headNode;
    }

    public RouteNodeV3 getEndNode() {
        return endNode;
    }

    public void setEndNode(RouteNodeV3 endNode) {
        this.endNode = endNode;
    }

    public List<ZalvaniaPointBean> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<ZalvaniaPointBean> coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Recomputes Base64 of the GZip-compressed bytes on every call while geometry is non-null;
     * otherwise the stored text is returned. On failure it logs, and geom becomes a fixed message
     * string.
     */
    public String getGeom() {
        if(this.geometry != null){
            try {
                geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(this.geometry));
            } catch (Exception e) {
                Log.e(TAG, "geometry [BYTE -> STRING ] error!", e);
                geom = "数据异常！";
            }
        }
        return this.geom;
    }

    /**
     * Takes effect for reads only while geometry is null or empty, since getGeom overwrites geom
     * from non-null bytes and getGeometry prefers non-empty bytes.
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

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    /**
     * Returns the stored Integer only, with no fallback to resultVirtual, so it is null whenever
     * virtual was never set, even if resultVirtual holds a value.
     */
    public Integer getVirtual() {
        return virtual;
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * oneWay first, then resultOneWay as 1 or 0, then null. For example, oneWay null and
     * resultOneWay false give 0.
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
     * and cached in geometry. On failure the trace is printed, and the earlier value, null or
     * empty, comes back.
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
     * Leaves geom untouched; the next getGeom call re-encodes it from these bytes.
     */
    public void setGeometry(byte[] geometry) {
        this.geometry = geometry;
    }

    /**
     * Returns the Boolean as stored, so unlike isResultOneWay it can be null, and callers that
     * unbox it into a boolean must allow for that.
     */
    public Boolean isResultVirtual() {
        return this.resultVirtual;
    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }

    /**
     * resultOneWay first; otherwise any non-zero oneWay is true, and 0 or null is false, so the
     * result is never null.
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
