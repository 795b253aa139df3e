package com.brinedor.adcommon.entity.config;

import java.io.Serializable;

/**
 * Look of an ad: tid picks the layout (151 result page, 152 app lock, 153 full-screen result
 * page), ad_icon 1 shows the ad tag, colours are "#RRGGBB" and fonts text sizes in sp.
 */
public class TemplateBean implements Serializable {
    Integer tid;
    Integer ad_icon;
    TextStyle title;
    TextStyle background;
    TextStyle description;
    TextStyle download_button;

    public Integer getTid() {
        return tid;
    }

    public Integer getAd_icon() {
        return ad_icon;
    }

    public TextStyle getTitle() {
        return title;
    }

    public TextStyle getBackground() {
        return background;
    }

    public TextStyle getDescription() {
        return description;
    }

    public TextStyle getDownload_button() {
        return download_button;
    }

    /**
     * The style of one part; a part uses only the fields that apply to it.
     */
    public static class TextStyle implements Serializable {
        String color;
        String font;
        String background_color;
        Integer dynamic;

        public String getColor() {
            return color;
        }

        public String getFont() {
            return font;
        }

        public String getBackground_color() {
            return background_color;
        }

        public Integer getDynamic() {
            return dynamic;
        }
    }
}
