/*
 * Checks that every OperationType survives a buildJson and parseJson round trip into a fresh
 * record, with the other fields held fixed.
 */
package com.zalvania.statistic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticRecordTest {

    @Test
    public void jsonKeepsEachOperationType() {
        // 操作类型编码为 0..2，解析回来须是同一类型
        for (StatisticRecord.OperationType type : StatisticRecord.OperationType.values()) {
            StatisticRecord rec = new StatisticRecord();
            rec.setBuildingID("00210001");
            rec.setOperationType(type);
            rec.setOperationTime(1000);
            rec.setPersonID("1");
            rec.setData("B2");
            StatisticRecord back = new StatisticRecord();
            // The new record is filled only from the JSON, so nothing carries over from rec.
            back.parseJson(rec.buildJson());
            assertEquals(type, back.getOperationType());
        }
    }
}
