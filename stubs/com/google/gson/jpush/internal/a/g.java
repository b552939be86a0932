// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): the adapter named by a field's annotation.
package com.google.gson.jpush.internal.a;

final class g {
  private g() {
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  static com.google.gson.jpush.al a(com.google.gson.jpush.internal.f constructors, com.google.gson.jpush.k gson,
      com.google.gson.jpush.a.a fieldType, com.google.gson.jpush.annotations.b annotation) {
    Object adapter = constructors.a(com.google.gson.jpush.a.a.a(annotation.a())).construct();
    if (adapter instanceof com.google.gson.jpush.am) {
      return ((com.google.gson.jpush.am) adapter).a(gson, fieldType);
    }
    return (com.google.gson.jpush.al) adapter;
  }
}
