// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): a field bound to its JSON name.
package com.google.gson.jpush.internal.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

abstract class t {
  final String g;
  final boolean h;
  final boolean i;

  t(String name, boolean serialize, boolean deserialize) {
    this.g = name;
    this.h = serialize;
    this.i = deserialize;
  }

  abstract void a(JsonWriter out, Object value) throws IOException, IllegalAccessException;

  abstract void a(JsonReader in, Object value) throws IOException, IllegalAccessException;
}
