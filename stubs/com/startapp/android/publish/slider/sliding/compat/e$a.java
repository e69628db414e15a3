// Stand-in for the ad SDK (not rebuilt): the calls d$b$1 forwards to d.
package com.startapp.android.publish.slider.sliding.compat;

import android.os.Bundle;

import java.util.List;

interface e$a
{
  Object a(int id);

  List a(String text, int id);

  boolean a(int id, int action, Bundle arguments);
}
