// Stand-in for AppLovin MAX (an ad service): an ad handed to listeners.
package com.applovin.mediation;

public interface MaxAd {
}
