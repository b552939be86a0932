// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): primitive types, handed on to gson's Primitives.
package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

public final class af {
  private af() {
  }

  public static boolean a(Type type) {
    return com.google.gson.internal.Primitives.isPrimitive(type);
  }
}
