// Stand-in for the push SDK's bundled JSON library (com.google.gson.jpush): a type adapter that writes and reads one type.
package com.google.gson.jpush;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public abstract class al<T> {
  public abstract void a(JsonWriter out, T value) throws IOException;

  public abstract T a(JsonReader in) throws IOException;
}
