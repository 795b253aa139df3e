/*
 * Holds a fixed list of selectable languages and applies one of them to the app's resources. The
 * constructor builds 23 entries in display order, each pairing a label string resource with a
 * language code, and then checks the entry whose code matches the current configuration's
 * language. getLanguages returns the list itself, so a caller that changes check flags changes
 * what this object holds.
 */
package com.brinedor.antivirusnew.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.brinedor.antivirusnew.model.LanguageInfo;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageUtils
{
	/**
	 * Used both to read the current configuration and to replace it.
	 */
	private Context context;

	private List<LanguageInfo> languages = new ArrayList<LanguageInfo>();

	public LanguageUtils(Context context)
	{
		this.context = context;
		languages.add(new LanguageInfo(R.string.language_en, "en", false));
		languages.add(new LanguageInfo(R.string.language_in, "in", false));
		languages.add(new LanguageInfo(R.string.language_es, "es", false));
		languages.add(new LanguageInfo(R.string.language_pt, "pt", false));
		languages.add(new LanguageInfo(R.string.language_ar, "ar", false));
		languages.add(new LanguageInfo(R.string.language_fr, "fr", false));
		languages.add(new LanguageInfo(R.string.language_ru, "ru", false));
		languages.add(new LanguageInfo(R.string.language_tr, "tr", false));
		languages.add(new LanguageInfo(R.string.language_th, "th", false));
		languages.add(new LanguageInfo(R.string.language_vi, "vi", false));
		languages.add(new LanguageInfo(R.string.language_it, "it", false));
		languages.add(new LanguageInfo(R.string.language_de, "de", false));
		languages.add(new LanguageInfo(R.string.language_ko, "ko", false));
		languages.add(new LanguageInfo(R.string.language_pl, "pl", false));
		languages.add(new LanguageInfo(R.string.language_hi, "hi", false));
		languages.add(new LanguageInfo(R.string.language_hu, "hu", false));
		languages.add(new LanguageInfo(R.string.language_ja, "ja", false));
		languages.add(new LanguageInfo(R.string.language_nl, "nl", false));
		languages.add(new LanguageInfo(R.string.language_iw, "iw", false));
		languages.add(new LanguageInfo(R.string.language_nb, "nb", false));
		languages.add(new LanguageInfo(R.string.language_sv, "sv", false));
		languages.add(new LanguageInfo(R.string.language_da, "da", false));
		languages.add(new LanguageInfo(R.string.language_zh, "zh", false));

		// Matching is an exact equals against Locale.getLanguage, so a device language with no
		// entry leaves every entry unchecked.
		setCheckedLanguage(getCurrentLanguage());
	}

	public List<LanguageInfo> getLanguages()
	{
		return languages;
	}

	public String getCurrentLanguage()
	{
		// Reads the configuration's locale field and returns only its language part, e.g. zh for a
		// zh_CN locale.
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public void setCheckedLanguage(String language)
	{
		for (LanguageInfo info : languages)
		{
			// Does not clear other flags; because the codes are unique, at most one entry matches.
			if (info.getLanguageStr().equals(language))
			{
				info.setCheck(true);
			}
		}

	}

	public void changeLanguage(String language)
	{
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		// zh is the only code mapped to a language plus country: it becomes Locale.CHINA (zh_CN).
		// Every other code becomes a language-only Locale, e.g. pt with no region.
		if (language.equals("zh"))
		{
			config.locale = Locale.CHINA;
		}
		else
		{
			config.locale = new Locale(language);
		}
		// Writes the changed Configuration back, which affects resources read from this context
		// afterwards; views already on screen keep their old text.
		resources.updateConfiguration(config, dm);
	}

}
