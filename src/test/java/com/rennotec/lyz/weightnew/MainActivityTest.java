package com.rennotec.lyz.weightnew;

import com.orhanobut.hawk.Hawk;
import com.rennotec.lyz.weightnew.app.AppLifecyclesImpl;

import org.junit.Test;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends StationTestBase {

    @Test
    public void startOpensTheSerialPortShowsTheScreenAndAsksForTheBoardId() throws Exception {
        launch();
        assertTrue(Hawk.isBuilt());
        assertTrue(Timber.treeCount() > 0);
        assertTrue(AppLifecyclesImpl.serialPortUtils.serialPortStatus);
        assertNotNull(AppLifecyclesImpl.serialPortUtils.receiveListener);
        assertEquals("FBA", text(R.id.tv_user_name));
        assertTrue(!activity.findViewById(R.id.tv_subtim).isEnabled());
        int[] request = expect(1);
        assertEquals(8, request.length);
    }

    @Test
    public void boardIdReplyFillsTheGrid() throws Exception {
        launchWithGrid(BOARD);
        assertEquals(BOARD, Hawk.get("mainBoardId"));
        assertEquals("设备ID：" + BOARD, text(R.id.tv_id));
        assertEquals(4, grid().getAdapter().getItemCount());
        assertEquals("塑料", cellText(0, R.id.tv_lable));
        assertEquals("0.0 KG", cellText(0, R.id.tv_weight));
    }
}
