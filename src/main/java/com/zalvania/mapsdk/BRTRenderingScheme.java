/*
 * Loads fill and icon symbol tables from a symbol SQLite database at construction and exposes them
 * along with a default fill color, a highlight fill color and a line width. The public constructor
 * resolves the database path from the building, then delegates to the package constructor. That
 * constructor creates empty maps before parsing, because the parse step copies its results into
 * them. Default colors come from two reserved fill-symbol IDs, and setters can replace them
 * afterwards.
 */
package com.zalvania.mapsdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalvania.mapdata.BRTBuilding;

import java.util.HashMap;
import java.util.Map;

public class BRTRenderingScheme {
    static final String TAG = "BRTRenderingScheme";
    Context context; //上下文
    private String defaultFillColor; //默认填充颜色
    private String defaultHighlightFillColor; //默认高亮填充颜色
    private int defaultLineWidth; //默认线宽度
    /**
     * Keyed by symbol ID. Each inner map holds that symbol's columns, and the "FILL" key carries
     * the color string that the defaults are read from.
     */
    private Map<Integer, Map<String, Object>> fillSymbolDictionary; //填充符号map
    private Map<Integer, String> iconSymbolDictionary; //图标符号map

    @SuppressLint("UseSparseArrays")
    BRTRenderingScheme(Context context, String symbolDBfile) {
        this.context = context;
        //字典实例化
        fillSymbolDictionary = new HashMap<Integer, Map<String, Object>>();
        // Both maps must exist before parseRenderingSchemeFromDBFile runs, since it calls putAll
        // on these fields.
        iconSymbolDictionary = new HashMap<Integer, String>();

        //符号数据库，初始化时读取
        parseRenderingSchemeFromDBFile(symbolDBfile);
    }

    /**
     * 初始化
     *
     * @param context  Context类型，上下文
     * @param building 地图信息
     */
    public BRTRenderingScheme(Context context, BRTBuilding building) {
        // The symbol tables are read from the building's map data database path.
        this(context, IPHPMapFileManager.getMapDataDBPath(building));
    }

    public String getDefaultFillColor() {
        return defaultFillColor;
    }

    public void setDefaultFillColor(String defaultFillColor) {
        this.defaultFillColor = defaultFillColor;
    }

    public String getDefaultHighlightFillColor() {
        return defaultHighlightFillColor;
    }

    public void setDefaultHighlightFillColor(String defaultHighlightFillColor) {
        this.defaultHighlightFillColor = defaultHighlightFillColor;
    }

    public int getDefaultLineWidth() {
        return defaultLineWidth;
    }

    public void setDefaultLineWidth(int defaultLineWidth) {
        this.defaultLineWidth = defaultLineWidth;
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this scheme.
     */
    public Map<Integer, String> getIconSymbolDictionary() {
        return iconSymbolDictionary;
    }

    public Map<Integer, Map<String, Object>> getFillSymbolDictionary() {
        return fillSymbolDictionary;
    }

    /**
     * 从符号数据中解析Color信息
     *
     * @param symbolDBfile 数据库地址
     */
    public void parseRenderingSchemeFromDBFile(String symbolDBfile) {
        //获取数据库操作实例
        IPDBSymbolDBAdapter adapter = new IPDBSymbolDBAdapter(symbolDBfile);
        // The adapter must be opened before the dictionaries are read and is closed only after
        // both are copied.
        adapter.open();
        //获取填充Symbol字典表
        Map<Integer, Map<String, Object>> fillSymbolDictionary = adapter.getFillSymbolDictionary();
        // The fill table must contain IDs 9999 and 9998, each with a "FILL" entry, because both
        // are read below without a check.
        Map<Integer, String> iconSymbolDictionary = adapter.getIconSymbolDictionary();
        //默认填充颜色默认从符号数据库中指定ID读取
        final int ID_DEFAULT_FILLCOLOR = 9999;

        //默认高亮颜色默认从符号数据库中指定ID读取
        final int ID_DEFAULT_HIGHLIGHT_FILLCOLOR = 9998;
        //提取默认填充颜色
        defaultFillColor = (String) fillSymbolDictionary.get(ID_DEFAULT_FILLCOLOR).get("FILL");
        //提取默认高亮填充颜色
        defaultHighlightFillColor = (String) fillSymbolDictionary.get(ID_DEFAULT_HIGHLIGHT_FILLCOLOR).get("FILL");
        //将解析结果填入Map
        this.fillSymbolDictionary.putAll(fillSymbolDictionary);
        // putAll merges rather than replaces. Parsing a second file keeps earlier symbols,
        // overwrites any IDs both files share, and resets both default colors.
        this.iconSymbolDictionary.putAll(iconSymbolDictionary);

        /* 关闭数据库 */
        adapter.close();
    }

}
