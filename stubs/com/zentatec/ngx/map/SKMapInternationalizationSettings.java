// Stand-in for the map SDK engine (com.zentatec.ngx): label language settings of the map (recorded only).
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKMaps;

/**
 * Which languages and label forms the map uses.
 */
public class SKMapInternationalizationSettings {

    /**
     * Only records the label language choices: none of the setters has a getter or any effect, so
     * nothing reads these back.
     */
    private SKMaps.SKLanguage primaryLanguage;
    private SKMaps.SKLanguage fallbackLanguage;
    private SKMapInternationalizationOption firstLabelOption;
    private SKMapInternationalizationOption secondLabelOption;
    private boolean showBothLabels;

    public void setPrimaryLanguage(SKMaps.SKLanguage primaryLanguage) {
        this.primaryLanguage = primaryLanguage;
    }

    public void setFallbackLanguage(SKMaps.SKLanguage fallbackLanguage) {
        this.fallbackLanguage = fallbackLanguage;
    }

    public void setFirstLabelOption(SKMapInternationalizationOption firstLabelOption) {
        this.firstLabelOption = firstLabelOption;
    }

    public void setSecondLabelOption(SKMapInternationalizationOption secondLabelOption) {
        this.secondLabelOption = secondLabelOption;
    }

    public void setShowBothLabels(boolean showBothLabels) {
        this.showBothLabels = showBothLabels;
    }

    public enum SKMapInternationalizationOption {
        MAP_INTERNATIONALIZATION_OPTION_INTL, MAP_INTERNATIONALIZATION_OPTION_TRANSLIT
    }
}
