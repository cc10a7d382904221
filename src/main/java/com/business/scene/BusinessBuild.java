package com.business.scene;

import com.business.scene.bean.AdConfig;

/**
 * The settings handed to SceneControllerImpl.init, built through Builder.
 */
public class BusinessBuild {

    private final AdConfig businessConfig;

    private BusinessBuild(Builder builder) {
        businessConfig = builder.config;
    }

    public AdConfig getBusinessConfig() {
        return businessConfig;
    }

    public static class Builder {
        private final AdConfig config = new AdConfig();

        /**
         * Every BusinessBuild created from one Builder shares that Builder's AdConfig object, so a
         * change to it shows in all of them.
         */
        public BusinessBuild create() {
            return new BusinessBuild(this);
        }
    }
}
