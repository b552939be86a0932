// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): the adapter q returns, writing and reading through its bound fields.
package com.google.gson.jpush.internal.a;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.util.Map;

final class s<T> extends com.google.gson.jpush.al<T> {
  private final ObjectConstructor<T> constructor;
  final Map<String, t> a;

  s(ObjectConstructor<T> constructor, Map<String, t> boundFields, byte unused) {
    this.constructor = constructor;
    this.a = boundFields;
  }

  @Override
  public void a(JsonWriter out, T value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    out.beginObject();
    try {
      for (t field : a.values()) {
        if (field.h) {
          out.name(field.g);
          field.a(out, value);
        }
      }
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
    out.endObject();
  }

  @Override
  public T a(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    T instance = constructor.construct();
    in.beginObject();
    // Gson turns an IllegalStateException raised while reading fields into a JsonSyntaxException,
    // but this stub lets it out unchanged; only IllegalAccessException is wrapped here.
    try {
      while (in.hasNext()) {
        t field = a.get(in.nextName());
        if (field == null || !field.i) {
          in.skipValue();
        } else {
          field.a(in, instance);
        }
      }
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
    in.endObject();
    return instance;
  }
}
