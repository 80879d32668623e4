// Stand-in for Google Ad Manager's (com.google.android.gms.ads.doubleclick) PublisherAdRequest: a banner request with the
// extras for custom-event adapters.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {

    /**
     * These extras are stored but never read in this stub, while the real request hands each
     * bundle to its adapter class.
     */
    private final Map<Class<?>, Bundle> customEventExtras;

    private PublisherAdRequest(Map<Class<?>, Bundle> customEventExtras) {
        this.customEventExtras = customEventExtras;
    }

    public static final class Builder {

        private final Map<Class<?>, Bundle> customEventExtras = new HashMap<>();

        public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle customEventExtras) {
            this.customEventExtras.put(adapterClass, customEventExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new HashMap<>(customEventExtras));
        }
    }
}
