// Stand-in for the ad SDK (not rebuilt): the API 16+ bridge, which hands d a d$b$1 for it.
package com.startapp.android.publish.slider.sliding.compat;

class d$b
  implements d$a
{
  @Override
  public Object a(d target)
  {
    return new d$b$1(this, target);
  }
}
