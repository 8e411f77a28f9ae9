// Stand-in for the AppLovin SDK (an ad service): the configuration handed on initialization.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
