/*
 * Holds a flat set of configuration values: a version string, a list of country strings, integer
 * cache times and display counts for each feature, and string ad IDs for each slot. No method
 * validates or derives anything: each setter overwrites its field and each getter returns it as
 * stored. Field initializers supply the value a caller sees for anything never set, and the class
 * is Serializable so a whole instance can be written and read back in one piece.
 */
package com.brinedor.antivirusnew.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AntivirusConfigInfo implements Serializable {
	/**
	 * Pinned explicitly, so Java serialization keeps matching stored instances across builds as
	 * long as field changes stay compatible; changing this number makes previously serialized
	 * instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 8394908213058971501L;

    /**
     * Has no initializer, so getLatestVersion returns null until setLatestVersion runs and callers
     * comparing versions must handle null.
     */
    private String latestVersion; //新版本

	/**
	 * Null until set3GAdCountry runs; its accessors are named 3GAdCountry rather than after the
	 * field.
	 */
	private ArrayList<String> country;// 需要显示3G广告的国家

	/**
	 * Five aFB/aBD cache-time pairs (applock, antivirus, clean, cpu, battery) each start at 10;
	 * setters store any int, so zero or negative values pass through unchanged.
	 */
	private int aFBApplockCacheTime = 10;
	private int aBDApplockCacheTime = 10;
	/**
	 * Starts at 5 and is independent of the showFBFor counts below; no method ties them together.
	 */
	private int showFBNum = 5;
	/**
	 * Starts at 30 and, unlike the other cache times, has no aFB/aBD pair.
	 */
	private int aHomeCacheTime = 30;
	private int aFBAntivirusCacheTime = 10;
	private int aBDAntivirusCacheTime = 10;
	private int aFBCleanCacheTime = 10;
	private int aBDCleanCacheTime = 10;
	private int aFBCpuCacheTime = 10;
	private int aBDCpuCacheTime = 10;
	private int aFBBatteryCacheTime = 10;
	private int aBDBatteryCacheTime = 10;

	/**
	 * Both start at -1 instead of Java's default 0, so a reader can tell an unset value from any
	 * non-negative one that was set.
	 */
	private int aGiftNumber = -1;
	private int aThemeNumber = -1;

	/**
	 * The Cg pair starts at 3, lower than the other aFB/aBD pairs at 10.
	 */
	private int aFBCgCacheTime = 3;
	private int aBDCgCacheTime = 3;

	/**
	 * The showFBFor counts all start at 10; they cover charge but not cpu, while the aFB/aBD
	 * cache-time pairs cover cpu but not charge.
	 */
	private int showFBForAntivirus = 10;
	private int showFBForApplock = 10;
	private int showFBForClean =10 ;
	private int showFBForBattery =10 ;
	private int showFBForCharge =10 ;

	/**
	 * The aAdmob cache times cover antivirus, applock, clean, battery and charge; applock starts
	 * at 60 while the other four start at 10.
	 */
	private int aAdmobAntivirusCacheTime = 10;
	private int aAdmobApplockCacheTime = 60;
	private int aAdmobCleanCacheTime = 10;
	private int aAdmobBatteryCacheTime = 10;
	private int aAdmobChargeCacheTime = 10;


    /**
     * Accessors from here on are plain field reads and writes with no range checks, conversions or
     * side effects, so a value set is exactly what the matching getter later returns.
     */
    public int getaAdmobAntivirusCacheTime() {
        return aAdmobAntivirusCacheTime;
    }

    public void setaAdmobAntivirusCacheTime(int aAdmobAntivirusCacheTime) {
        this.aAdmobAntivirusCacheTime = aAdmobAntivirusCacheTime;
    }

    public int getaAdmobApplockCacheTime() {
        return aAdmobApplockCacheTime;
    }

    public void setaAdmobApplockCacheTime(int aAdmobApplockCacheTime) {
        this.aAdmobApplockCacheTime = aAdmobApplockCacheTime;
    }

    public int getaAdmobCleanCacheTime() {
        return aAdmobCleanCacheTime;
    }

    public void setaAdmobCleanCacheTime(int aAdmobCleanCacheTime) {
        this.aAdmobCleanCacheTime = aAdmobCleanCacheTime;
    }

    public int getaAdmobBatteryCacheTime() {
        return aAdmobBatteryCacheTime;
    }

    public void setaAdmobBatteryCacheTime(int aAdmobBatteryCacheTime) {
        this.aAdmobBatteryCacheTime = aAdmobBatteryCacheTime;
    }

    public int getaAdmobChargeCacheTime() {
        return aAdmobChargeCacheTime;
    }

    public void setaAdmobChargeCacheTime(int aAdmobChargeCacheTime) {
        this.aAdmobChargeCacheTime = aAdmobChargeCacheTime;
    }

    public int getShowFBForAntivirus() {
        return showFBForAntivirus;
    }

    public void setShowFBForAntivirus(int showFBForAntivirus) {
        this.showFBForAntivirus = showFBForAntivirus;
    }

    public int getShowFBForApplock() {
        return showFBForApplock;
    }

    public void setShowFBForApplock(int showFBForApplock) {
        this.showFBForApplock = showFBForApplock;
    }

    public int getShowFBForClean() {
        return showFBForClean;
    }

    public void setShowFBForClean(int showFBForClean) {
        this.showFBForClean = showFBForClean;
    }

    public int getShowFBForBattery() {
        return showFBForBattery;
    }

    public void setShowFBForBattery(int showFBForBattery) {
        this.showFBForBattery = showFBForBattery;
    }

    public int getShowFBForCharge() {
        return showFBForCharge;
    }

    public void setShowFBForCharge(int showFBForCharge) {
        this.showFBForCharge = showFBForCharge;
    }


    /**
     * The applock values in the aFB, aBD and aAdmob families are separate fields; setting one
     * leaves the other two at whatever they held.
     */
    public void setaFBApplockCacheTime(int aFBApplockCacheTime) {
		this.aFBApplockCacheTime = aFBApplockCacheTime;   
	}

	public int getaFBApplockCacheTime() {
		return aFBApplockCacheTime;
	}

	public void setaBDApplockCacheTime(int aBDApplockCacheTime) {
		this.aBDApplockCacheTime = aBDApplockCacheTime;
	}

	public int getaBDApplockCacheTime() {
		return aBDApplockCacheTime;
	}


	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	/**
	 * Returns the stored list reference itself, or null if none was set; edits made through it
	 * change this object's state directly.
	 */
	public ArrayList<String> get3GAdCountry() {
		return country;
	}

	/**
	 * Stores the caller's list without copying, so later changes the caller makes to that list
	 * show through get3GAdCountry.
	 */
	public void set3GAdCountry(ArrayList<String> aDAdCountry) {
		this.country = aDAdCountry;
	}

	public void setShowFBNum(int showFBNum) {
		this.showFBNum = showFBNum;
	}

	public int getShowFBNum() {
		return showFBNum;
	}

	public void setaHomeCacheTime(int aHomeCacheTime) {
		this.aHomeCacheTime = aHomeCacheTime;
	}

	public int getaHomeCacheTime() {
		return aHomeCacheTime;
	}

	public void setaFBCleanCacheTime(int aFBCleanCacheTime) {
		this.aFBCleanCacheTime = aFBCleanCacheTime;
	}

	public int getaFBCleanCacheTime() {
		return aFBCleanCacheTime;
	}

	public void setaBDCleanCacheTime(int aBDCleanCacheTime) {
		this.aBDCleanCacheTime = aBDCleanCacheTime;
	}

	public int getaBDCleanCacheTime() {
		return aBDCleanCacheTime;
	}

	/**
	 * Setters and getters for gift and theme numbers leave the -1 default in place until called;
	 * passing -1 explicitly is indistinguishable from never setting it.
	 */
	public void setaGiftNumber(int aGiftNumber) {
		this.aGiftNumber = aGiftNumber;
	}

	public void setaThemeNumber(int aThemeNumber) {
		this.aThemeNumber = aThemeNumber;
	}

	public int getaThemeNumber() {
		return aThemeNumber;
	}

	public int getaGiftNumber() {
		return aGiftNumber;
	}

	public void setaBDCgCacheTime(int aBDCgCacheTime) {
		this.aBDCgCacheTime = aBDCgCacheTime;
	}

	public void setaFBCgCacheTime(int aFBCgCacheTime) {
		this.aFBCgCacheTime = aFBCgCacheTime;
	}

	public int getaBDCgCacheTime() {
		return aBDCgCacheTime;
	}

	public int getaFBCgCacheTime() {
		return aFBCgCacheTime;
	}

	public void setaFBCpuCacheTime(int aFBCpuCacheTime) {
		this.aFBCpuCacheTime = aFBCpuCacheTime;
	}

	public int getaFBCpuCacheTime() {
		return aFBCpuCacheTime;
	}

	public void setaBDCpuCacheTime(int aBDCpuCacheTime) {
		this.aBDCpuCacheTime = aBDCpuCacheTime;
	}

	public int getaBDCpuCacheTime() {
		return aBDCpuCacheTime;
	}

	public void setaFBBatteryCacheTime(int aFBBatteryCacheTime) {
		this.aFBBatteryCacheTime = aFBBatteryCacheTime;
	}

	public int getaFBBatteryCacheTime() {
		return aFBBatteryCacheTime;
	}

	public void setaBDBatteryCacheTime(int aBDBatteryCacheTime) {
		this.aBDBatteryCacheTime = aBDBatteryCacheTime;
	}

	public int getaBDBatteryCacheTime() {
		return aBDBatteryCacheTime;
	}

	/**
	 * The base ad ID setters sit here while most of their getters follow the field declarations
	 * further down; Java resolves fields regardless of declaration order, so this placement has no
	 * effect on behaviour.
	 */
	public void setConfig_FB_APPLOCK_AD_ID(String config_FB_APPLOCK_AD_ID) {
		this.config_FB_APPLOCK_AD_ID = config_FB_APPLOCK_AD_ID;
	}

	public void setConfig_FB_BATTERY_AD_ID(String config_FB_BATTERY_AD_ID) {
		this.config_FB_BATTERY_AD_ID = config_FB_BATTERY_AD_ID;
	}

	public void setConfig_FB_CHARGE_AD_ID(String config_FB_CHARGE_AD_ID) {
		this.config_FB_CHARGE_AD_ID = config_FB_CHARGE_AD_ID;
	}

	public void setConfig_FB_CLEAN_AD_ID(String config_FB_CLEAN_AD_ID) {
		this.config_FB_CLEAN_AD_ID = config_FB_CLEAN_AD_ID;
	}

	public void setConfig_FB_CPU_AD_ID(String config_FB_CPU_AD_ID) {
		this.config_FB_CPU_AD_ID = config_FB_CPU_AD_ID;
	}

	public void setConfig_FB_FLOAT_AD_ID(String config_FB_FLOAT_AD_ID) {
		this.config_FB_FLOAT_AD_ID = config_FB_FLOAT_AD_ID;
	}

	public void setConfig_FB_REMIND_AD_ID(String config_FB_REMIND_AD_ID) {
		this.config_FB_REMIND_AD_ID = config_FB_REMIND_AD_ID;
	}

	public void setConfig_FB_RESULT_BACK_AD_ID(String config_FB_RESULT_BACK_AD_ID) {
		this.config_FB_RESULT_BACK_AD_ID = config_FB_RESULT_BACK_AD_ID;
	}

	/**
	 * Only battery, clean, cpu and antivirus have a _NEW ID alongside the base ID; applock,
	 * charge, float, remind and result-back have the base ID alone.
	 */
	public String getConfig_FB_BATTERY_AD_ID_NEW() {
		return config_FB_BATTERY_AD_ID_NEW;
	}

	public void setConfig_FB_BATTERY_AD_ID_NEW(String config_FB_BATTERY_AD_ID_NEW) {
		this.config_FB_BATTERY_AD_ID_NEW = config_FB_BATTERY_AD_ID_NEW;
	}

	public String getConfig_FB_CLEAN_AD_ID_NEW() {
		return config_FB_CLEAN_AD_ID_NEW;
	}

	public void setConfig_FB_CLEAN_AD_ID_NEW(String config_FB_CLEAN_AD_ID_NEW) {
		this.config_FB_CLEAN_AD_ID_NEW = config_FB_CLEAN_AD_ID_NEW;
	}

	public String getConfig_FB_CPU_AD_ID_NEW() {
		return config_FB_CPU_AD_ID_NEW;
	}

	public void setConfig_FB_CPU_AD_ID_NEW(String config_FB_CPU_AD_ID_NEW) {
		this.config_FB_CPU_AD_ID_NEW = config_FB_CPU_AD_ID_NEW;
	}

	public void setConfig_FB_ANTIVIRUS_AD_ID_NEW(String config_FB_ANTIVIRUS_AD_ID_NEW) {
		this.config_FB_ANTIVIRUS_AD_ID_NEW = config_FB_ANTIVIRUS_AD_ID_NEW;
	}
    /**
     * None of the ad ID strings has an initializer, so each getter returns null until its setter
     * runs.
     */
    private String config_FB_ANTIVIRUS_AD_ID;
    private String config_FB_APPLOCK_AD_ID;
	private String config_FB_BATTERY_AD_ID;
	private String config_FB_CHARGE_AD_ID;
	private String config_FB_CLEAN_AD_ID;
	private String config_FB_CPU_AD_ID;
	private String config_FB_FLOAT_AD_ID;
	private String config_FB_REMIND_AD_ID;
	private String config_FB_RESULT_BACK_AD_ID;
    private String config_FB_BATTERY_AD_ID_NEW;
	private String config_FB_CLEAN_AD_ID_NEW;
	private String config_FB_CPU_AD_ID_NEW;
    private String config_FB_ANTIVIRUS_AD_ID_NEW;
    /**
     * Starts at 0 because it has no initializer, unlike the -1 defaults used for the gift and
     * theme numbers.
     */
    private int new_or_old_time;

	public int getNew_or_old_time() {
		return new_or_old_time;
	}

	public void setNew_or_old_time(int new_or_old_time) {
		this.new_or_old_time = new_or_old_time;
	}

	public String getConfig_FB_APPLOCK_AD_ID() {
		return config_FB_APPLOCK_AD_ID;
	}

	public String getConfig_FB_BATTERY_AD_ID() {
		return config_FB_BATTERY_AD_ID;
	}

	public String getConfig_FB_CHARGE_AD_ID() {
		return config_FB_CHARGE_AD_ID;
	}

	public String getConfig_FB_CLEAN_AD_ID() {
		return config_FB_CLEAN_AD_ID;
	}

	public String getConfig_FB_CPU_AD_ID() {
		return config_FB_CPU_AD_ID;
	}

	public String getConfig_FB_FLOAT_AD_ID() {
		return config_FB_FLOAT_AD_ID;
	}

	public String getConfig_FB_REMIND_AD_ID() {
		return config_FB_REMIND_AD_ID;
	}

	public String getConfig_FB_RESULT_BACK_AD_ID() {
		return config_FB_RESULT_BACK_AD_ID;
	}

	public String getConfig_FB_ANTIVIRUS_AD_ID_NEW() {
		return config_FB_ANTIVIRUS_AD_ID_NEW;
	}

	public String getConfig_FB_ANTIVIRUS_AD_ID() {
		return config_FB_ANTIVIRUS_AD_ID;
	}

	public void setConfig_FB_ANTIVIRUS_AD_ID(String config_FB_ANTIVIRUS_AD_ID) {
		this.config_FB_ANTIVIRUS_AD_ID = config_FB_ANTIVIRUS_AD_ID;
	}

	/**
	 * The antivirus aFB/aBD cache-time accessors come last but follow the same plain pattern as
	 * the other pairs and also default to 10.
	 */
	public int getaFBAntivirusCacheTime() {
		return aFBAntivirusCacheTime;
	}

	public void setaFBAntivirusCacheTime(int aFBAntivirusCacheTime) {
		this.aFBAntivirusCacheTime = aFBAntivirusCacheTime;
	}

	public int getaBDAntivirusCacheTime() {
		return aBDAntivirusCacheTime;
	}

	public void setaBDAntivirusCacheTime(int aBDAntivirusCacheTime) {
		this.aBDAntivirusCacheTime = aBDAntivirusCacheTime;
	}
}
