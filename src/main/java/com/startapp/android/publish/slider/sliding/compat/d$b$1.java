package com.startapp.android.publish.slider.sliding.compat;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class d$b$1
  implements e$a
{
  final d$b b;
  final d a;
  
  d$b$1(d$b owner, d target)
  {
    this.b = owner;
    this.a = target;
  }
  
  @Override
  public Object a(int id)
  {
    // A null from a(id) maps to null instead of calling a() on it.
    a info = this.a.a(id);
    return info == null ? null : info.a();
  }
  
  @Override
  public List a(String text, int id)
  {
    // Every element must be an a. The result holds each element's a() in the same order; a null
    // list maps to null, as in a(int).
    List found = this.a.a(text, id);
    if (found == null) return null;
    ArrayList result = new ArrayList();
    int size = found.size();
    for (int index = 0; index < size; index++) {
      result.add(((a)found.get(index)).a());
    }
    return result;
  }
  
  @Override
  public boolean a(int id, int action, Bundle arguments)
  {
    // Passed straight through with the same arguments.
    return this.a.a(id, action, arguments);
  }
}
