// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): object constructors, handed on to gson's ConstructorConstructor.
package com.google.gson.jpush.internal;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import java.util.Collections;

public final class f {
  private final ConstructorConstructor constructors =
      new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList());

  @SuppressWarnings("unchecked")
  public <T> ObjectConstructor<T> a(com.google.gson.jpush.a.a<T> typeToken) {
    return constructors.get((TypeToken<T>) TypeToken.get(typeToken.b()));
  }
}
