/*
 * Opens a serial device at a given path and baud rate, writes frames to it, and runs a background
 * reader that joins incoming chunks into whole frames for a ReceiveListener. Binary frames are
 * built as int fields, followed by a two-byte CRC from bulidCrc (low byte first) and the end byte
 * 0x40, then cut to bytes by toByteArray. String commands go out with a trailing ';' and a newline
 * instead. openSerialPort must run before any send, because it creates the streams and starts the
 * reader. closeSerialPort sets threadStatus, and the reader loop ends after its current pass.
 */
package com.rennotec.lyz.weightnew.serialportpara;

import android.content.Context;
import android.util.Log;

import android_serialport_api.SerialPort;

import com.rennotec.lyz.weightnew.app.AppLifecyclesImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import timber.log.Timber;

import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.COMMAND;
import static com.rennotec.lyz.weightnew.serialportpara.SerialPortPara.LENGHT;

public class SerialPortUtils {
    private final String TAG = "SerialPortUtils";
    private String path;//串口路径
    private int baudrate;//波特率
    public boolean serialPortStatus = false;//串口状态是否打开
    /**
     * While false, ReadThread keeps polling. It is volatile so the reader sees the true set by
     * closeSerialPort on another thread.
     */
    public volatile boolean threadStatus;//线程状态，为了线程控制

    public SerialPort serialPort = null;
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    /**
     * When null, the reader still drains the port but drops each chunk and leaves index and the
     * buffers unchanged.
     */
    public ReceiveListener receiveListener = null;

    public String data_;
    static byte[] newBuffer;
    String reciveData;
    /**
     * Frame built so far from two or more chunks, or a single-chunk frame waiting to be delivered;
     * set to null after delivery.
     */
    byte[] bufferData;
    /**
     * Frame handed to the listener when the end byte arrives on the third or a later chunk.
     */
    byte[] bufferDatas;
    /**
     * First chunk of a frame that is not yet complete, kept until the next chunk arrives.
     */
    byte[] buffers;
    private String newreciveData = "";
    /**
     * Reassembly state: 1 means no partial frame is held, and each chunk read without a complete
     * frame raises it by one.
     */
    private int index = 1;
    private int num =0;

    /**
     * 构造函数
     *
     * @param path     串口路径
     * @param baudrate 波特率
     */
    public SerialPortUtils(String path, int baudrate) {
        reciveData = "";
        this.path = path;
        this.baudrate = baudrate;
    }

    /**
     * 打开串口
     */
    public SerialPort openSerialPort() {
        try {
            // The third argument is the open flags passed to the native port; 0 adds none.
            serialPort = new SerialPort(new File(path), baudrate, 0);
            serialPortStatus = true;
            // This must be reset before the reader starts, or a port reopened after
            // closeSerialPort would start a thread that exits at once.
            threadStatus = false; //线程状态
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();

            /* Create a receiving thread */
            new ReadThread().start();
        } catch (IOException e) {
            // On failure the field is returned unchanged, so the caller gets null if no port was
            // ever opened.
            Log.e(TAG, "openSerialPort: 打开串口异常：" + e.toString());
            return serialPort;
        }
        Log.d(TAG, "openSerialPort: 打开串口");
        return serialPort;
    }

    /**
     * 关闭串口
     */
    public void closeSerialPort() {
        try {
            // If either close throws, the remaining steps are skipped, so serialPortStatus and
            // threadStatus keep their old values and the reader keeps running.
            inputStream.close();
            outputStream.close();
            serialPortStatus = false;
            threadStatus = true; //线程状态
            serialPort.close();
        } catch (IOException e) {
            Log.e(TAG, "closeSerialPort: 关闭串口异常：" + e.toString());
            return;
        }
        Log.d(TAG, "closeSerialPort: 关闭串口成功");
    }

    /**
     * 发送串口指令
     *
     * @param data 待发送数据
     */
    public void sendSerialPort(String data) {
        // A ';' terminator is added only if missing: "AB" goes out as "AB;" and then a newline.
        data = data.endsWith(";") ? data : (data + ";");
        Log.d(TAG, "sendSerialPort: 发送数据" + data);
        try {
            // getBytes() uses the platform default charset.
            byte[] sendData = data.getBytes();
            // Keeps the last text sent so that other code can read it.
            data_ = new String(sendData);
            if (sendData.length > 0) {
                outputStream.write(sendData);
                outputStream.write('\n');//换行
                outputStream.flush();
                Log.d(TAG, "sendSerialPort: 串口数据发送成功");
            }
        } catch (IOException e) {
            Log.e(TAG, "sendSerialPort: 串口数据发送失败：" + e.toString());
        }
    }

    public void sendSerialPortToast(Context context, String data) {
        // Uses the same framing as sendSerialPort(String), but logs only when the write fails.
        data = data.endsWith(";") ? data : (data + ";");
        Log.d(TAG, "sendSerialPort: 发送数据" + data);
        try {
            byte[] sendData = data.getBytes();
            data_ = new String(sendData);
            if (sendData.length > 0) {
                outputStream.write(sendData);
                outputStream.write('\n');//换行
                outputStream.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, "sendSerialPortToast: 串口数据发送失败：" + e.toString());
        }
    }
    /**
     * Writes the bytes as given, with no ';' added, followed by one newline byte.
     */
    public void sendSerialPort(byte[] data) {
        Log.d(TAG, "sendSerialPort: 发送数据" + data);
        try {

                if (data.length > 0) {
                    outputStream.write(data);
                    outputStream.write('\n');//换行
                    outputStream.flush();
                    Log.d(TAG, "sendSerialPort: 串口数据发送成功");
                }
        } catch (IOException e) {
            Log.e(TAG, "sendSerialPort: 串口数据发送失败：" + e.toString());
        }
    }

    /**
     * 接收消息
     */
    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!threadStatus) {
                try {
                    // Polls without blocking: the array is sized to what is already buffered.
                    // Reading into a zero-length array returns 0, so an empty poll is skipped by
                    // the size check below.
                    int available = inputStream.available();
                    newBuffer = null;
                    byte[] readData = new byte[available];
                    int size = inputStream.read(readData);
                    if (available > 0)
                        Log.i(TAG, "--- buffer.length ---" + available);

                    for (int i = 0; i < available; i++) {
                        Log.e("qqqqqqqq", "" + readData[i]);
                    }
                    if (size > 0) {
                        Log.e("aaa", size + "---size");
                        // A chunk whose last byte is 0x40 may end a frame. Otherwise it is held
                        // and the next chunks are joined to it.
                        if (receiveListener != null) {
                            /*回调接口类*/
                            // 0x40 是帧结束符，否则数据尚未接收完整
                            if (readData[available - 1] == 64) {
                                Log.e("aaa", index + "---");
                                Log.e("serialportutils", "64----");
                                // Two chunks: the held first chunk plus this final one.
                                if (index == 2) {
                                    Log.e("aaa", "12");
                                    bufferData = concatAll(buffers, readData);
                                } else if (index >= 3) {
                                    Log.e("aaa", "13");
                                    // Three or more chunks: the final chunk is appended to what
                                    // bufferData has collected.
                                    bufferDatas = concatAll(bufferData, readData);
                                } else {
                                    if (index == 1) {
                                        if (available >= 3) {
                                            // The frame length is the little-endian 16-bit value
                                            // at offsets 2 and 3. If only 3 bytes arrived,
                                            // copyOfRange pads the missing byte with 0. For
                                            // example, bytes 0x0A 0x00 give 10, so a 10-byte chunk
                                            // ending in 0x40 is a whole frame.
                                            int l = getLength(Arrays.copyOfRange(readData, 2, 4));
                                            if (available == l) {
                                                Log.e("aaa", "1");
                                                bufferData = readData;
                                            } else {
                                                Log.e("aaa", "2");
                                                // The length does not match, so this chunk is held
                                                // as the start of a longer frame and the loop waits
                                                // for more.
                                                index++;
                                                buffers = readData;
                                                continue;
                                            }
                                        } else {
                                            // Too short to carry a length field, so the chunk is
                                            // held like any other partial start.
                                            Log.e("aaa", "3");
                                            index++;
                                            buffers = readData;
                                            continue;
                                        }
                                    }
                                }
                                if (index == 1) {
                                    Log.e("aaa", "4");
                                    int l = getLength(Arrays.copyOfRange(bufferData, 2, 4));
                                    if (bufferData.length == l) {
                                        Log.e("aaa", "5");
                                        index = 1;
                                        // size is the length of the last read chunk, not of the
                                        // whole frame.
                                        receiveListener.dataReceive(bufferData, size);
                                        bufferData = null;
                                    } else {
                                        AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, 16, LENGHT, 16);
                                    }
                                } else if (index == 2) {
                                    Log.e("aaa", "6");
                                    if (bufferData.length >= 3) {
                                        Log.e("aaa", "7");
                                        // Example: a 10-byte frame read as 6 bytes, then 4 bytes
                                        // ending in 0x40, is joined here to 10 bytes and passes
                                        // when its length field says 10.
                                        int l = getLength(Arrays.copyOfRange(bufferData, 2, 4));
                                        if (bufferData.length == l) {
                                            Log.e("aaa", "8");
                                            index = 1;
                                            receiveListener.dataReceive(bufferData, size);
                                            bufferData = null;
                                        } else {
                                            // On a length mismatch the joined data is dropped, the
                                            // state is reset, and a resend request is sent through
                                            // the shared AppLifecyclesImpl instance. That request
                                            // is the bytes 0x0a, 0x10, 0x08, 0x00, 0x10, then the
                                            // CRC and 0x40.
                                            index = 1;
                                            AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, 16, LENGHT, 16);
                                        }
                                    }
                                } else if (index >= 3) {
                                    Log.e("aaa", "9");
                                    // Frames of three or more chunks are delivered without
                                    // checking the length field.
                                    index = 1;
                                    receiveListener.dataReceive(bufferDatas, size);
                                    bufferData = null;
                                } else {
                                    AppLifecyclesImpl.serialPortUtils.sendData(COMMAND, 16, LENGHT, 16);
                                }
                            } else {
                                Log.e("aaa", "0000000000000");
                                // The chunk does not end a frame. On the first chunk it goes to
                                // buffers. On the second, buffers plus this chunk start
                                // bufferData. Each later chunk is appended to bufferData.
                                index++;
                                if (index == 2) {
                                    Log.e("aaa", "10");
                                    buffers = readData;
                                    continue;
                                } else {
                                    Log.e("aaa", "11");
                                    bufferData = concatAll(index == 3 ? buffers : bufferData, readData);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // A read error is logged and polling continues. Only threadStatus stops the
                    // loop.
                    Log.e(TAG, "run: 数据读取异常：" + e.toString());
                }
            }

        }
    }

    /*串口通信的回调类*/
    public interface ReceiveListener {
        /**
         * Called on the reader thread, not the caller's thread.
         */
        void dataReceive(byte[] bytes, int size);
    }

    public void setReceiveListener(ReceiveListener listener) {
        receiveListener = listener;
    }

    public void sendSystemData(int type, int lenght, int checkDaChe, int checkShangliao, int OpenSpeed, int CloseSpeed,
                               int command, int daochePulse, int zhongliao) {
        // checkhigh holds the low byte and checklower the upper bits: 300 (0x012C) is sent as
        // 0x2C, then 0x01.
        int checkhigh = checkDaChe & 0xff;
        int checklower = checkDaChe >> 8;
        try {
            int end = 0x40;
            //关于指令要包括IDstart+type+command_ID+checksum+dataLengh+结束符
            int[] command_id = new int[]{type, lenght, checkhigh, checklower, checkShangliao, OpenSpeed, CloseSpeed, command, daochePulse, zhongliao};
            // The CRC is computed over the int values before they are cut to bytes, so it matches
            // the sent bytes only when every field is in 0..255.
            int checksum = bulidCrc(command_id);//校验和
            // The CRC stays within 16 bits, so the low byte goes first and then the high byte.
            // 0x40 closes every frame.
            int[] end_data = new int[]{checksum & 0xff, checksum >> 8, end};
            byte[] commamdall = concatAll(toByteArray(command_id), toByteArray(end_data));//合并命令和结尾
            if (commamdall.length > 0) {
                outputStream.write(commamdall);
                outputStream.flush();
            }
        } catch (Exception e) {
            Log.e(TAG, "sendSystemData: 串口数据发送失败：" + e.getMessage());
        }
    }

    /**
     * Sends 8 bytes: type, command, checkout as low byte then high byte, checkinter, CRC low, CRC
     * high, 0x40.
     */
    public void sendData(int type, int command, int checkout, int checkinter) {
        int checkhigh = checkout & 0xff;
        int checklower = checkout >> 8;
        try {
            int end = 0x40;
            //关于指令要包括IDstart+type+command_ID+checksum+dataLengh+结束符
            int[] command_id = new int[]{type, command, checkhigh, checklower, checkinter};
            int checksum = bulidCrc(command_id);//校验和
            int[] end_data = new int[]{checksum & 0xff, checksum >> 8, end};
            byte[] commamdall = concatAll(toByteArray(command_id), toByteArray(end_data));//合并命令和结尾
            if (commamdall.length > 0) {
                outputStream.write(commamdall);
                outputStream.flush();
            }
            // Logged after a write that did not throw.
            Timber.e("发送数据成功");
        } catch (Exception e) {
            // Any exception is caught and only a failure line is logged; the message is not used.
            e.getMessage();
            Timber.e("发送数据失败");
        }
    }
    /**
     * Sends 9 bytes: like sendData, with checklast as one more field before the CRC.
     */
    public void sendDataHuoDao(int type, int command, int checkout, int checkinter, int checklast) {
        int checkhigh = checkout & 0xff;
        int checklower = checkout >> 8;
        try {
            int end = 0x40;
            //关于指令要包括IDstart+type+command_ID+checksum+dataLengh+结束符
            int[] command_id = new int[]{type, command, checkhigh, checklower, checkinter, checklast};
            int checksum = bulidCrc(command_id);//校验和
            int[] end_data = new int[]{checksum & 0xff, checksum >> 8, end};
            byte[] commamdall = concatAll(toByteArray(command_id), toByteArray(end_data));//合并命令和结尾
            if (commamdall.length > 0) {
                outputStream.write(commamdall);
                outputStream.flush();
            }
        } catch (Exception e) {
            Log.e(TAG, "sendDataHuoDao: 串口数据发送失败：" + e.getMessage());
        }
    }
    /**
     * Sends 9 bytes, and the last data byte before the CRC is always 1.
     */
    public void sendDataDiaoHuo(int type, int command, int check_1, int check_2) {
        int checkhigh = check_1 & 0xff;
        int checklower = check_1 >> 8;
        try {
            int end = 0x40;
            //关于指令要包括IDstart+type+command_ID+checksum+dataLengh+结束符
            int[] command_id = new int[]{type, command, checkhigh, checklower,check_2,1};
            int checksum = bulidCrc(command_id);//校验和
            int[] end_data = new int[]{checksum & 0xff, checksum >> 8, end};
            byte[] commamdall = concatAll(toByteArray(command_id), toByteArray(end_data));//合并命令和结尾
            if (commamdall.length > 0) {
                outputStream.write(commamdall);
                outputStream.flush();
            }
        } catch (Exception e) {
            Log.e(TAG, "sendDataDiaoHuo: 串口数据发送失败：" + e.getMessage());
        }

    }
    /**
     * Both values are split into low byte then high byte, giving 6 data bytes before the CRC.
     */
    public void sendDataWoshou(int type, int command, int check_1, int check_2) {
        int checkhigh = check_1 & 0xff;
        int checklower = check_1 >> 8;
        int checkhighS = check_2 & 0xff;
        int checklowerS = check_2 >> 8;
        try {
            int end = 0x40;
            //关于指令要包括IDstart+type+command_ID+checksum+dataLengh+结束符
            int[] command_id = new int[]{type, command, checkhigh, checklower,checkhighS,checklowerS};
            int checksum = bulidCrc(command_id);//校验和
            int[] end_data = new int[]{checksum & 0xff, checksum >> 8, end};
            byte[] commamdall = concatAll(toByteArray(command_id), toByteArray(end_data));//合并命令和结尾
            if (commamdall.length > 0) {
                outputStream.write(commamdall);
                outputStream.flush();
            }
        } catch (Exception e) {
            Log.e(TAG, "sendDataWoshou: 串口数据发送失败：" + e.getMessage());
        }

    }

    /**
     * Sends 9 bytes: only checkCao is split into two bytes, while checkHuo and checkPress are one
     * byte each.
     */
    public void sendSetData(int type, int command, int checkCao, int checkHuo, int checkPress) {
        int checkhigh = checkCao & 0xff;
        int checklower = checkCao >> 8;
        try {
            int end = 0x40;
            //关于指令要包括IDstart+type+command_ID+checksum+dataLengh+结束符
            int[] command_id = new int[]{type, command, checkhigh, checklower, checkHuo, checkPress};
            int checksum = bulidCrc(command_id);//校验和
            int[] end_data = new int[]{checksum & 0xff, checksum >> 8, end};
            byte[] commamdall = concatAll(toByteArray(command_id), toByteArray(end_data));//合并命令和结尾
            if (commamdall.length > 0) {
                outputStream.write(commamdall);
                outputStream.flush();
            }
        } catch (Exception e) {
            Log.e(TAG, "sendSetData: 串口数据发送失败：" + e.getMessage());
        }
    }

    /**
     * CRC-16 with start value 0xFFFF and reflected polynomial 0xA001, the form used by Modbus RTU
     * when every input is in 0..255. Each value is XORed in and then shifted out bit by bit, eight
     * times.
     */
    public static int bulidCrc(int[] data) {
        int i, j;
        int reg_crc = 0xFFFF;

        for (i = 0; i < data.length; i++) {
            // The whole int is XORed in, so a value above 255 also changes the upper CRC bits.
            reg_crc ^= data[i];

            for (j = 0; j < 8; j++) {
                if ((reg_crc & 0x01) == 1)  // LSB(b0)=1
                    reg_crc = (reg_crc >> 1) ^ 0xA001;
                else
                    reg_crc = reg_crc >> 1;
            }
        }
        return reg_crc;
    }

    public static byte[] concatAll(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        // copyOf returns an array already sized to the total length with the first array's
        // contents, so only the rest need copying. With arrays of 2 and 3 bytes, the result is 5
        // bytes and the second array starts at offset 2.
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Keeps only the low 8 bits of each value: 0x1A5 becomes 0xA5.
     */
    public static byte[] toByteArray(int[] src) {
        int count = src.length;
        byte[] dest = new byte[count];
        for (int i = 0; i < count; i++) {
            dest[i] = (byte) src[i];
        }
        return dest;
    }

    /**
     * Reads two bytes as an unsigned little-endian value: {0x2C, 0x01} gives 300. The array must
     * hold at least two elements.
     */
    public static int getLength(byte[] data) {
        return (data[0] & 0xff) |
                ((data[1] & 0xff) << 8);
    }

    /**
     * Masking with 0xff reads each byte as unsigned, so byte -1 becomes 255.
     */
    public static int[] toIntArray(byte[] src) {
        int[] dest = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            dest[i] = src[i] & 0xff;
        }
        return dest;
    }

    /**
     * Joins the values with no separator, so {1, 23} and {12, 3} both give "123".
     */
    private String ArrayTransformString(int[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            sb.append(data[i]);
        }
        return sb.toString();
    }
}
