/*
 * Detects ARP spoofing on the current Wi-Fi network by polling for up to six seconds. Each round
 * refreshes network info and the ARP table and tracks whether the network key, a hash of SSID,
 * BSSID and gateway, has changed. While the key is unchanged, a change in wifiInfo.mac between
 * values not both on MacPrefixList counts as an attack. Separately, countSpoofedMacs looks for
 * other IPs sharing the gateway's MAC. A hit returns 2 and stores a timestamp and the key in
 * WifiPrefs, and a later clean run on the same key consults that stored state.
 */
package com.cyroza.engine.scan.attack;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.engine.wifi.MacPrefixList;
import com.cyroza.engine.wifi.WifiInfoCollector;
import com.cyroza.engine.wifi.WifiInfoRecord;
import com.cyroza.engine.wifi.WifiPrefs;
import com.cyroza.engine.util.crypto.HashUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Arp探测器
 *
 */
public final class ArpDetector {

    /**
     * Preferences key for the hash of the last network flagged by this detector.
     */
    private static final String PREFS_KEY_NAME = "";
    /**
     * Preferences key for the timestamp saved with a detection.
     */
    private static final String PREFS_KEY_THRESHOLD = "threshold";
    private static final int ARP_TABLE_SCANS_MAX = 6000; // 检测总时长(毫秒)
    private static final int ARP_TABLE_SCANS_THRESHOLD = 200; // 每次检测的间隔(毫秒)



    private static final String[] firstPlacehode = {"","","","","",""};//不做同Mac检测的网络名称

    /*
     * 获取arp的漏洞报警类型
     */
    public static int checkArp(Context context, WifiInfoRecord scanResult) {

        // Returns -1 when Wi-Fi is off or no IP is assigned, 2 when spoofing is found, and 0
        // otherwise.
        return detectArpAttack(context, scanResult);
    }

    /*
     * 检测值是否有效
     */
    private static boolean isValidValue(String value) {

        // TextUtils.isEmpty rejects both null and zero-length values.
        return !TextUtils.isEmpty(value) && !"".equals(value);
    }

    //获取并记录出现异常的连接的真实路由器的的Mac地址
    private static int countSpoofedMacs(WifiInfoCollector wifiInfo, WifiInfoRecord scanResult) {
        int recordMac = 0;
        Map<String, String> arpTableRx = wifiInfo.arpTable;
        Map<String, String> tmp = new HashMap<String, String>();

        String defaultGatewayMac = null;

        if (arpTableRx == null || arpTableRx.isEmpty()) {
            return recordMac;
        }

        Set<String> key = arpTableRx.keySet();

        for (Iterator<String> it = key.iterator(); it.hasNext();) {

            // Ip
            String recordKey = it.next();
            // Mac
            String recordValue = arpTableRx.get(recordKey);

            if (recordValue.equals("")) {

                continue;
            } else {

                if (recordKey.equals(wifiInfo.gateway)) {

                    defaultGatewayMac = recordValue;
                }

                String existMac = tmp.get(recordKey);

                if (existMac == null) {

                    tmp.put(recordKey, recordValue);
                } else {

                    new StringBuilder("same IP:").append(recordKey).append(" different Mac:").append(recordValue);

                    new StringBuilder("same IP:").append(recordKey).append(" different Mac:").append(existMac);
                }
            }
        }

        // Without a MAC for the gateway there is nothing to compare against, so nothing is
        // counted.
        if (TextUtils.isEmpty(defaultGatewayMac)) {
            return recordMac;
        }

        Iterator<String> it = tmp.keySet().iterator();
        for (; it.hasNext();) {
            String existIp = it.next();
            String existMac = tmp.get(existIp);

            // The same MAC on a different IP is the spoofing sign; a MAC equal to the BSSID itself
            // is not counted.
            if (!existIp.equals(wifiInfo.gateway) && existMac.equals(defaultGatewayMac)) {
                // 同一Mac不同IP

                new StringBuilder("danger Ip:").append(existIp).append(" Mac:").append(existMac);
                new StringBuilder("BSSID:").append(wifiInfo.bssid);

                if (!existMac.equals(wifiInfo.bssid)) {
                    recordMac++;
                    scanResult.setArpAttackInfo(existMac);
                }
            }
        }

        tmp.clear();

        return recordMac;
    }

    // Arp欺骗攻击
    private static int detectArpAttack(Context context, WifiInfoRecord scanResult) {

        WifiInfoCollector wifiInfo = new WifiInfoCollector(context);

        // Returns -1 when Wi-Fi is disabled or getIpAddress reports 0, meaning no address.
        if (!wifiInfo.wifiManager.isWifiEnabled() || wifiInfo.getIpAddress() == 0) {
            return -1;
        }


        // 初始化arp状态
        int intArpAttack = 0;

        // 初始化wifi信息
        wifiInfo.refreshWifiInfo();
        // The hashed key detects a network switch during polling and is compared with the key
        // saved in preferences afterwards.
        String curKey = wifiInfo.ssid + wifiInfo.bssid + wifiInfo.gateway;
       String hashCurKey = HashUtils.hash(curKey);

        // 读取arp信息
        Map<String, String>  curArpTable  = wifiInfo.readArpTable();

        String curMac = wifiInfo.mac;
        // The first MAC seen is the baseline that later rounds compare against.
        String lastMac = curMac;

        // 检测过程中网络是否发生过切换
        boolean keyChanged = false;

        try {

            //读数据
            long curCheckTime = System.currentTimeMillis();
            long firstCheckTime = curCheckTime;
            //判断是否为被检测到的特定类型的Wifi网络
            boolean exists = false;


            // A matching SSID disables the same-MAC check for the whole loop.
            exists = isPlaceholder(wifiInfo.ssid);


            // A six-second window with 200 ms sleeps gives at most about 30 rounds, and fewer when
            // reads take time.
            while (curCheckTime - firstCheckTime < ARP_TABLE_SCANS_MAX) {

                // Losing Wi-Fi mid-scan returns -1 at once and skips every preference update
                // below.
                if (!wifiInfo.wifiManager.isWifiEnabled() || wifiInfo.getIpAddress() == 0) {

                    return -1;
                }

                // An interrupt ends polling early and keeps the result found so far.
                if (Thread.currentThread().isInterrupted()) {

                    break;
                }


                wifiInfo.refreshWifiInfo();
                String newKey = wifiInfo.ssid + wifiInfo.bssid + wifiInfo.gateway;

                 newKey = HashUtils.hash(newKey);

                new StringBuilder("curBSSID:").append(wifiInfo.bssid);


                // A changed key means the network switched. From then on keyChanged stays true,
                // MAC comparison stops, and only the ARP table is reread.
                if (!hashCurKey.equals(newKey)) {


                    keyChanged = true;

                    hashCurKey = newKey;


                    // 重新读取arp信息

                    curArpTable = wifiInfo.readArpTable();

                } else if (!keyChanged) {


                    // 开始读取arp信息

                    curArpTable = wifiInfo.readArpTable();

                    // If no valid MAC has been seen yet, the current one becomes the baseline.
                    if (!isValidValue(lastMac)) {

                        lastMac = wifiInfo.mac;

                    } else {

                        curMac = wifiInfo.mac;
                        new StringBuilder("").append(lastMac).append("").append(curMac);

                        // A MAC change is an attack unless both the old and the new MAC are on
                        // MacPrefixList.
                        if (isValidValue(curMac) &&  !lastMac.equals(curMac)) {

                            boolean  curIsFlg = MacPrefixList.isListedMac(curMac);
                            boolean  lastIsFlg = MacPrefixList.isListedMac(lastMac);

                            if (!curIsFlg || !lastIsFlg) {

                                intArpAttack = 2;


                                // 网关Mac

                                if (!curMac.equals(wifiInfo.bssid)) {

                                    // Records whichever of the two MACs is not the BSSID, falling
                                    // back to the old MAC when the new one equals the BSSID.
                                    scanResult.setArpAttackInfo(curMac);
                                }
                                else {

                                    scanResult.setArpAttackInfo(lastMac);
                                }

                                break;
                            }
                        }
                    }


                } else {

                    curArpTable = wifiInfo.readArpTable();
                }

                // 开始检测同一Ip不同Mac
                if (!exists && curArpTable != null && !curArpTable.isEmpty()) {

                    // countSpoofedMacs reads wifiInfo.arpTable; curArpTable only decides whether
                    // it is called.
                    int cnt = countSpoofedMacs(wifiInfo,scanResult);
                    if (cnt > 0) {
                        intArpAttack = 2;
                        break;
                    }
                }


                curCheckTime = System.currentTimeMillis();


                // A negative elapsed time, from a clock set backwards, stops polling.
                if (curCheckTime - firstCheckTime < 0 || Thread.currentThread().isInterrupted()) {

                    break;
                }


                // No sleep follows the round in which the window runs out.
                if (curCheckTime - firstCheckTime < ARP_TABLE_SCANS_MAX) {
                    Thread.sleep(ARP_TABLE_SCANS_THRESHOLD);
                }

                curCheckTime = System.currentTimeMillis();
            }

        } catch (InterruptedException e) {

            // An interrupted sleep ends the loop and keeps the result so far.
            Log.println(Log.DEBUG, "ArpShield", "Check Arp thread interrupted");
        } catch (Exception e) {

            e.printStackTrace();
        }

        // On detection, saves the current time and the network key, so a later clean scan of the
        // same network can find the earlier hit.
        if (intArpAttack == 2) {

            WifiPrefs wp = new WifiPrefs(context);
            wp.putLong(PREFS_KEY_THRESHOLD, System.currentTimeMillis() + 0);
            WifiPrefs prefs = new WifiPrefs(context);
            prefs.putString(PREFS_KEY_NAME, hashCurKey);
        }

        // With no hit, a stored key equal to the current key leads to the timestamp test. If that
        // test fails, the stored timestamp is reset to 0.
        if (intArpAttack == 0) {
            WifiPrefs wp = new WifiPrefs(context);
            String storedKey = wp.getString(PREFS_KEY_NAME, "");
            if (!TextUtils.isEmpty(storedKey) && storedKey.equals(hashCurKey)) {
                 WifiPrefs pf = new WifiPrefs(context);
                long  threshold = pf.getLong(PREFS_KEY_THRESHOLD);
                long now = System.currentTimeMillis();
                if (threshold - 0 < now && now < threshold) {
                    intArpAttack = 2;
                }
                else {
                    WifiPrefs preps = new WifiPrefs(context);
                    preps.putLong(PREFS_KEY_THRESHOLD, 0);
                    intArpAttack = 0;
                }
            }
            else {
                intArpAttack = 0;
            }
            if (scanResult != null) {
                if (intArpAttack == 2) {
                    scanResult.setArpAttackInfo("");
                }
            }
        }


        // On every path that reaches here, the SSID and BSSID are copied into the record, and a
        // clean result also sets the attack info.
        if (scanResult != null) {

            scanResult.setSsid(wifiInfo.ssid);
            scanResult.setBssid(wifiInfo.bssid);
            if (intArpAttack == 0) {

                scanResult.setArpAttackInfo("");
            }
        }
        return intArpAttack;
    }

    /**
     * Exact, case-sensitive match against firstPlacehode; a null or empty SSID returns false.
     */
    private static boolean isPlaceholder(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            for (String phrase : firstPlacehode) {
                if (phrase.equals(ssid)) {

                    return true;
                }
            }
        }
        return false;
    }

}
