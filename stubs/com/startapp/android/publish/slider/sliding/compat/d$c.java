// Stand-in for the ad SDK (not rebuilt): the bridge below API 16, which gives nothing.
package com.startapp.android.publish.slider.sliding.compat;

class d$c
  implements d$a
{
  @Override
  public Object a(d target)
  {
    return null;
  }
}
