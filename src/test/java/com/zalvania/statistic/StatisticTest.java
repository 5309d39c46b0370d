/*
 * Writes the test building and runs POI searches through BRTSearchAdapter. It then reads back the
 * statistic records those searches leave in StatisticDatabase: first after a search, then after an
 * upload attempt, and finally with statistics switched off.
 */
package com.zalvania.statistic;

import static org.junit.Assert.assertEquals;

import com.zalvania.mapsdk.BRTSearchAdapter;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Map statistics are recorded locally (their upload URL stays hidden, so an upload fails and the
 * records are kept).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The test switches statistics off; this turns them back on for the tests that follow.
        BRTStatistic.setStatisticEnable(true);
    }

    @Test
    public void poiSearchIsRecordedAndKeptWhenUploadFails() throws Exception {
        TestBuilding.write(tmp.getRoot());
        StatisticDatabase db = new StatisticDatabase(null);
        // Clears earlier records so the count starts at zero.
        db.deleteAllStatistic();

        assertEquals(1, new BRTSearchAdapter(TestBuilding.BID).queryPoi("P-0").size());
        List<StatisticRecord> records = db.getTodayStatistc();
        assertEquals(1, records.size());
        StatisticRecord rec = records.get(0);
        assertEquals(StatisticRecord.OperationType.OTKeySearch, rec.getOperationType());
        assertEquals(TestBuilding.BID, rec.getBuildingID());
        assertEquals("P-0", rec.getData());
        assertEquals(BRTStatistic.getPersonID(), rec.getPersonID());

        BRTStatistic.uploadTodayStatistic();
        ShadowLooper.idleMainLooper();
        assertEquals(1, db.getTodayStatistc().size());

        // 关闭统计后不再记录
        BRTStatistic.setStatisticEnable(false);
        new BRTSearchAdapter(TestBuilding.BID).queryPoi("Shop");
        assertEquals(1, db.getTodayStatistc().size());
    }
}
