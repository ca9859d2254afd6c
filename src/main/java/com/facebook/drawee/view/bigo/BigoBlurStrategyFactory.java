/*
 * Shares one lazily created factory instance through a nested holder class; its createBlurStrategy
 * returns null, so BigoBlurUtils uses its native box blur whenever a setting has no strategy of
 * its own.
 */
package com.facebook.drawee.view.bigo;

import com.facebook.drawee.view.bigo.blur.BigoBlurStrategy;

public class BigoBlurStrategyFactory {

    private BigoBlurStrategyFactory() {

    }

    public static BigoBlurStrategyFactory getInstance() {
        return BigoImageFactoryHolder.getInstance();
    }

    public BigoBlurStrategy createBlurStrategy() {
       // Returns null on every call, so callers must handle a missing strategy.
       return null;
    }

    public static class BigoImageFactoryHolder {
        public static final BigoBlurStrategyFactory INSTANCE = new BigoBlurStrategyFactory();

        private BigoImageFactoryHolder() {

        }

        public static BigoBlurStrategyFactory getInstance() {
            return INSTANCE;
        }
    }
}
