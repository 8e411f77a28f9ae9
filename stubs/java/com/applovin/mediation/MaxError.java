// Stand-in for AppLovin MAX (an ad service): an ad error.
package com.applovin.mediation;

public interface MaxError {
}
