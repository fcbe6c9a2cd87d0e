// Stand-in for the InMobi SDK's AdMetaInfo (an ad service, not rebuilt): the loaded ad's details,
// of which the app reads none.
package com.inmobi.ads;

public class AdMetaInfo {
}
