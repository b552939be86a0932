// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): field naming, handed on to gson's FieldNamingPolicy.
package com.google.gson.jpush;

import com.google.gson.FieldNamingPolicy;
import java.lang.reflect.Field;

public final class j {
  private final FieldNamingPolicy policy;

  public j(FieldNamingPolicy policy) {
    this.policy = policy;
  }

  public String a(Field field) {
    return policy.translateName(field);
  }
}
