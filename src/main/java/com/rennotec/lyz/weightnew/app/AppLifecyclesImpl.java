/*
 * Sets up Timber logging and Hawk storage, opens the serial port at 9600 baud and attaches one
 * listener that turns each reply frame into an EventBusCarrier posted on the default EventBus. The
 * listener picks the event by the function byte at index 1, and a reply with any other function
 * posts nothing. onTerminate closes the port only when its status flag says it is open.
 */
package com.rennotec.lyz.weightnew.app;

import android.app.Application;
import android.content.Context;

import com.jess.arms.base.AppLifecycles;
import com.orhanobut.hawk.Hawk;
import com.rennotec.lyz.weightnew.app.utils.EventBusCarrier;
import com.rennotec.lyz.weightnew.mvp.model.entity.TongInfo;
import com.rennotec.lyz.weightnew.serialportpara.SerialPortPara;
import com.rennotec.lyz.weightnew.serialportpara.SerialPortUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 应用启动时初始化 Hawk、Timber，打开工控机串口并解析其回复：
 * 帧格式 [type][function][长度低位][长度高位][数据..][crc低位][crc高位][0x40]，回复带着所回应指令的 function
 * function 1：数据为主板ID（ASCII） -> "3"；function 2：门已打开 -> "1"；
 * function 9：每桶 3 字节 [桶位置][重量低位][重量高位]，重量单位 0.01 KG -> "2"
 * 系统属性 weightnew.serial_path 可把串口指向别的设备文件（如伪终端）
 */
public class AppLifecyclesImpl implements AppLifecycles {
    /**
     * Public and static so other code can reach the port; it stays null until onCreate runs.
     */
    public static SerialPortUtils serialPortUtils;

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Application application) {
        Timber.plant(new Timber.DebugTree());
        Hawk.init(application).build();
        serialPortUtils = new SerialPortUtils(System.getProperty("weightnew.serial_path", "/dev/ttyS1"), 9600);
        serialPortUtils.openSerialPort();
        serialPortUtils.setReceiveListener(new SerialPortUtils.ReceiveListener() {
            @Override
            public void dataReceive(byte[] bytes, int size) {
                int[] frame = SerialPortUtils.toIntArray(bytes);
                // Index of the first CRC byte, so the data spans indices 4 up to dataEnd - 1.
                int dataEnd = frame.length - 3;
                if (frame[1] == SerialPortPara.FUNCTIONID) {
                    EventBus.getDefault().post(new EventBusCarrier("3", new String(bytes, 4, dataEnd - 4)));
                } else if (frame[1] == SerialPortPara.FUNCTIONDOOR) {
                    EventBus.getDefault().post(new EventBusCarrier("1", null));
                } else if (frame[1] == SerialPortPara.FUNCTIONINSPECTION) {
                    List<TongInfo> tongInfos = new ArrayList<>();
                    // Reads whole 3-byte records only: a 13-byte frame has dataEnd 10 and yields
                    // records at 4 and 7, and one stray byte more would be skipped.
                    for (int i = 4; i + 3 <= dataEnd; i += 3) {
                        TongInfo info = new TongInfo();
                        info.position = frame[i];
                        // Bytes 0x10 and 0x27 combine to 10000 hundredths, i.e. 100.0.
                        info.weight = (frame[i + 1] | (frame[i + 2] << 8)) / 100d;
                        tongInfos.add(info);
                    }
                    EventBus.getDefault().post(new EventBusCarrier("2", tongInfos));
                }
            }
        });
    }

    @Override
    public void onTerminate(Application application) {
        if (serialPortUtils.serialPortStatus) {
            serialPortUtils.closeSerialPort();
        }
    }
}
