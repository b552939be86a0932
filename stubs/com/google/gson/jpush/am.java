// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): a factory of type adapters.
package com.google.gson.jpush;

public interface am {
  <T> al<T> a(k gson, com.google.gson.jpush.a.a<T> typeToken);
}
