// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): the bound field q makes, using the adapter q picks for it.
package com.google.gson.jpush.internal.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Field;

@SuppressWarnings({"rawtypes", "unchecked"})
final class r extends t {
  private final Field field;
  private final boolean primitive;
  private final com.google.gson.jpush.al adapter;

  r(q factory, String name, boolean serialize, boolean deserialize, com.google.gson.jpush.k gson, Field field,
      com.google.gson.jpush.a.a fieldType, boolean primitive) {
    super(name, serialize, deserialize);
    this.field = field;
    this.primitive = primitive;
    this.adapter = q.access$8300(factory, gson, field, fieldType);
  }

  @Override
  void a(JsonWriter out, Object value) throws IOException, IllegalAccessException {
    adapter.a(out, field.get(value));
  }

  @Override
  void a(JsonReader in, Object value) throws IOException, IllegalAccessException {
    Object fieldValue = adapter.a(in);
    if (fieldValue != null || !primitive) {
      field.set(value, fieldValue);
    }
  }
}
