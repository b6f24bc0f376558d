/*
 * Checks the byte-level serial protocol between MainActivity and the controller on the
 * pseudo-terminal. It covers request framing and the CRC, replies that arrive over several reads,
 * a resend request for a frame whose length is wrong, and an end-mark byte inside the data. Frames
 * come from StationTestBase.frame and are sent whole or cut with sendInPieces.
 */
package com.rennotec.lyz.weightnew;

import com.rennotec.lyz.weightnew.serialportpara.SerialPortUtils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SerialLinkTest extends StationTestBase {

    @Test
    public void requestFramesCarryLengthCrcAndEndMark() throws Exception {
        int[] check = new int[9];
        for (int i = 0; i < 9; i++) check[i] = '1' + i;
        assertEquals(0x4B37, SerialPortUtils.bulidCrc(check)); // CRC-16/MODBUS check value of "123456789"
        launch();
        int[] request = expect(1);
        int crc = SerialPortUtils.bulidCrc(new int[]{10, 1, 8, 0, 1});
        // The request has one data byte, 1, so its length is 1 + 7 = 8; the CRC covers the first
        // five bytes and is sent low byte first, then the end mark 0x40.
        assertArrayEquals(new int[]{10, 1, 8, 0, 1, crc & 0xff, crc >> 8, 0x40}, request);
    }

    @Test
    public void repliesSplitOverSeveralReadsAreJoined() throws Exception {
        launch();
        expect(1);
        byte[] empty = frame(1, "WN2019A02".getBytes("US-ASCII"));
        // The 16-byte frame arrives as bytes 0–2, 3–5 and 6–15.
        sendInPieces(empty, 3, 6);
        waitForToast("数据获取异常");
        byte[] board = frame(1, BOARD.getBytes("US-ASCII"));
        sendInPieces(board, 3);
        waitFor(() -> grid().getAdapter() != null && grid().getChildCount() == 4);
        sendInPieces(frame(2, new byte[0]), 2, 4, 5); // four pieces
        waitForToast("请放入物品并点击开始称重");
    }

    @Test
    public void frameOfWrongLengthAsksForResendThenTheResendIsTaken() throws Exception {
        launch();
        expect(1);
        byte[] board = frame(1, BOARD.getBytes("US-ASCII"));
        byte[] wrong = board.clone();
        // This raises the length byte from 16 to 17, so the frame claims one byte more than it
        // holds.
        wrong[2]++;
        sendInPieces(wrong, 3);
        // The app answers with function 16, a length-8 resend request whose one data byte is 16.
        assertArrayEquals(new int[]{10, 16, 8, 0, 16}, Arrays.copyOf(expect(16), 5));
        send(board);
        waitFor(() -> grid().getAdapter() != null && grid().getChildCount() == 4);
        int[] bins = new int[82]; // 41 bins of 0.1 kg: a frame of 130 (0x82) bytes
        for (int i = 0; i < 41; i++) {
            // Positions cycle 0 to 3 over the four cells; the length byte 0x82 is above 127 and
            // would be negative if read as a signed byte.
            bins[2 * i] = i % 4;
            bins[2 * i + 1] = 10;
        }
        send(frame(9, weights(bins)));
        waitForToast("称重成功，请检阅无误后上传信息");
    }

    @Test
    public void endMarkInsideTheDataWaitsForTheRestOfTheFrame() throws Exception {
        launchWithGrid(BOARD);
        byte[] weighed = frame(9, weights(0, 0x140)); // 3.2 kg: the weight's low byte is 0x40
        // The first piece is bytes 0–5 and ends on the 0x40 weight byte at index 5, which must not
        // be taken as the frame's end.
        sendInPieces(weighed, 6);
        waitForToast("称重成功，请检阅无误后上传信息");
        waitFor(() -> "3.2 KG".equals(cellText(0, R.id.tv_weight)));
    }

    /**
     * Cuts are absolute, rising offsets; e.g. cuts 3 and 6 on 16 bytes send 0–2, 3–5 and 6–15,
     * with a 300 ms pause after every piece but the last.
     */
    static void sendInPieces(byte[] frame, int... cuts) throws Exception {
        int from = 0;
        for (int cut : cuts) {
            send(Arrays.copyOfRange(frame, from, cut));
            Thread.sleep(300);
            from = cut;
        }
        send(Arrays.copyOfRange(frame, from, frame.length));
    }
}
