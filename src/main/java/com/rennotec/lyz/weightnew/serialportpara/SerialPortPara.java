/*
 * Integer codes for the binary frames that SerialPortUtils exchanges with a controller: a frame
 * type, a length value, and command codes for queries, starts, parameter settings, restart, time
 * sync, advertising, zeroing and firmware update stages. The send methods turn each value into one
 * byte with toByteArray, and every value here fits in 0..255.
 */
package com.rennotec.lyz.weightnew.serialportpara;

public class SerialPortPara {
    public static final int TYPE = 8;//用户信息，区别于PLC的数据
    /**
     * The reader thread in SerialPortUtils passes this as the checkout argument of its resend
     * request sendData(COMMAND, 16, LENGHT, 16), so it is sent as the low byte of that frame's
     * first 16-bit field.
     */
    public static final int LENGHT = 8;

    /**
     * Used as the first (type) byte of the resend request the reader thread sends when a
     * reassembled frame fails its length check.
     */
    public static final int COMMAND = 0x0a;//执行指令
    public static final int YILIAOSTART = 0x06;//执行指令
    public static final int FUNCTIONID = 0x01;//查看工控机ID
    public static final int FUNCTIONDOOR = 0x02;//查看门信息
    public static final int FUNCTIONWEIGHT = 0x03;//查看称信息
    public static final int FUNCTIONSTATE = 0x05;//获取当前出料状态
    public static final int FUNCTIONINSPECTION = 0x09;//获取广告固件未接收数
    public static final int ADMINGETDATA = 0x31;//0x31设置超时返回后前端获取数据

    public static final int STATECLOSE = 0x41;//关门启动
    public static final int STATEOPEN = 0x40;//开门启动
    public static final int MANTONG = 0x3e;//满桶启动
    public static final int WOSHOU = 0x3f;//卧手启动

    //设置参数指令
    public static final int SETSAVETIME = 0x3b;//设置存储时间： 00：00：00
    public static final int SETJULI = 0x3c;//设置距离
    public static final int SETSHENDU = 0x3d;//设置深度
    public static final int SETOPENDOOR = 0x37;//开门限制秤重
    public static final int SETCLOSEDOOR = 0x38;//关门限制秤重
    public static final int SETOPENSPEED = 0x39;//调整开门速度
    public static final int SETCLOSESPEED = 0x3a;//调整关门速度

    public static final int RESTARTSYSTEM = 0x42;//重启系统

    public static final int CELIANGZHOUQI = 0x32;//称重探测周期
    public static final int SENDSYSTEMTIME = 0x33;//发送系统时间

    public static final int SETGOPENGUANGGAO = 0x34;//开广告
    public static final int SETCLOSEGUANGGAO = 0x35;//关广告
    public static final int SETWEIGHTZERO = 0x36;//重量清零

    public static final int CONGNUMOC = 0x61;//从机编号
    public static final int WEIGHTOC = 0x60;//称重数据

    public static final int UPDATESTART = 0x50;//升级开始
    public static final int UPDATEING = 0x51;//升级中
    public static final int UPDATEEND = 0x52;//升级结束

}
