/*
 * Event object whose type field takes one of the constants 0 to 11, with the remaining fields
 * carrying that event's data.
 */
package com.brinedor.antivirusnew.model;

public class MessageEventBus {

    /**
     * Final but not static, so each constant is read through an instance; event.type =
     * event.cpuCool sets type to 6.
     */
    public final int onAdLoaded = 0;
    public  final int onError =  1;
    public  final int onAdClicked = 2;
    public  final int localAd = 3;
    public  final int serverAd = 4;
    public  final int onTouchAd = 5;
    public int type;
    public String receiveName;
    public long boostnewdata;
    public final int cpuCool = 6;
    public final int cputempscanover = 7;
    public final int NotificationOpen = 8;
    public final int NotificationClose = 9;
    public final int appInstall = 10;
    public final int contentUrl = 11;
    public int coolhowmuch;
    //cpu 当前温度
    public float scanovercputemp;
}
