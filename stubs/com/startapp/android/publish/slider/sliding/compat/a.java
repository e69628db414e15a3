// Stand-in for the ad SDK (not rebuilt): a wrapper that d returns and d$b$1 unwraps.
package com.startapp.android.publish.slider.sliding.compat;

public class a
{
  private final Object a;

  public a(Object info)
  {
    this.a = info;
  }

  public Object a()
  {
    return this.a;
  }
}
