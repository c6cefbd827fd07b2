// Stand-in for the ad network's configuration: only the placement the app names.
package com.mivorio.dev623845.app684387;

final class AdConfig {

    private AdConfig() {
    }

    enum Placement {
        CONTENT
    }
}
