/*
 * Three language options for the map: simplified Chinese, English and custom.
 */
package com.zalvania.mapsdk;

public enum BRTMapLanguage {
    BRTSimplifiedChinese, BRTEnglish, BRTCustom
}
