/*
 * Serializable holder of one string per ad source, reached through ConfigBean.getSource_enabled.
 * Each value is stored and returned exactly as given, with no parsing into a boolean here, and
 * stays null until its setter runs. The fields are independent of each other, and each one is read
 * and written only through its own getter and setter.
 */
package com.brinedor.adcommon.entity.config;

import java.io.Serializable;

public class PlatformAdEnableBean implements Serializable {

    private String facebook;

    private String baidu;

    private String kika;

    private String admob;

    private String pingStart;

    /**
     * The capitalised fields are assigned without "this." because the setter parameters differ
     * from them in case.
     */
    private String MobVista;

    private String TalbeNix;

    private String FotoSDK;

    private String Promotion;


    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getBaidu() {
        return baidu;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }

    public String getKika() {
        return kika;
    }

    public void setKika(String kika) {
        this.kika = kika;
    }

    public String getAdmob() {
        return admob;
    }

    public void setAdmob(String admob) {
        this.admob = admob;
    }

    public String getPingStart() {
        return pingStart;
    }

    public void setPingStart(String pingStart) {
        this.pingStart = pingStart;
    }

    public String getMobVista() {
        return MobVista;
    }

    public void setMobVista(String mobVista) {
        MobVista = mobVista;
    }

    public String getTalbeNix() {
        return TalbeNix;
    }

    public void setTalbeNix(String talbeNix) {
        TalbeNix = talbeNix;
    }

    public String getFotoSDK() {
        return FotoSDK;
    }

    public void setFotoSDK(String fotoSDK) {
        FotoSDK = fotoSDK;
    }

    public String getPromotion() {
        return Promotion;
    }

    public void setPromotion(String promotion) {
        Promotion = promotion;
    }
}
