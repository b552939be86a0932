// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): the JSON object, handing adapter look-ups on to gson.
package com.google.gson.jpush;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class k {
  private final Gson gson = new Gson();

  @SuppressWarnings("unchecked")
  public <T> al<T> a(com.google.gson.jpush.a.a<T> typeToken) {
    final TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(typeToken.b()));
    return new al<T>() {
      @Override
      public void a(JsonWriter out, T value) throws IOException {
        adapter.write(out, value);
      }

      @Override
      public T a(JsonReader in) throws IOException {
        return adapter.read(in);
      }
    };
  }
}
