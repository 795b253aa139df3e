/*
 * Mutable holder for one check entry: an int type, a display name, a result flag and a flag
 * (commented in Chinese as "this check has finished") marking that the check is over. Each field
 * has a plain getter and setter with no validation.
 */
package com.brinedor.antivirusnew.wifi.bean;

public class WifiCheckBean {
    private int type;
    private String checkName;
    private boolean resultFlag;
    private boolean checkOverFlag; //true: 本项检查已经结束

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }

    public void setCheckOverFlag(boolean checkOverFlag) {
        this.checkOverFlag = checkOverFlag;
    }

    public boolean isCheckOverFlag() {
        return checkOverFlag;
    }
}
