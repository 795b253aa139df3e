package com.brinedor.antivirusnew.model;

/**
 * One language the app offers: its display name (a string resource), its language code and
 * whether it is the checked one in the list.
 */
public class LanguageInfo {

	private int languageName;
	private String languageStr;
	private boolean check;

	public LanguageInfo(int languageName, String languageStr, boolean check) {
		this.languageName = languageName;
		this.languageStr = languageStr;
		this.check = check;
	}

	/**
	 * The string resource id of the language's display name.
	 */
	public int getLanguageName() {
		return languageName;
	}

	public String getLanguageStr() {
		return languageStr;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
