/*
 * Holds an object in b, which a() returns. The no-argument constructor asks the static a for it,
 * passing this, while the other constructor stores the object it is given. The remaining a methods
 * here return null, null and false.
 */
package com.startapp.android.publish.slider.sliding.compat;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class d
{
  private static d$a a;
  private final Object b;
  
  // picks the platform bridge by API level
  static
  {
    if (Build.VERSION.SDK_INT >= 16) {
      a = new d$b();
    } else {
      a = new d$c();
    }
  }
  
  public d()
  {
    this.b = a.a(this);
  }
  
  public d(Object instance)
  {
    this.b = instance;
  }
  
  public a a(int id)
  {
    return null;
  }
  
  public Object a()
  {
    return this.b;
  }
  
  public List a(String text, int id)
  {
    return null;
  }
  
  public boolean a(int id, int action, Bundle arguments)
  {
    return false;
  }
}
