// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): type resolution, handed on to gson's $Gson$Types.
package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

public final class b {
  private b() {
  }

  public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
    return com.google.gson.internal.$Gson$Types.resolve(context, contextRawType, toResolve);
  }
}
