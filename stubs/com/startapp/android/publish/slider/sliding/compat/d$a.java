// Stand-in for the ad SDK (not rebuilt): the bridge d picks by API level.
package com.startapp.android.publish.slider.sliding.compat;

interface d$a
{
  Object a(d target);
}
