/*
 * The tests expect the adapter made for Renamed to have the keys "full_name" and "age" in its a
 * map, leaving out the transient cache field, and expect asking for Clash to throw
 * IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import static org.junit.Assert.assertEquals;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.internal.Excluder;
import com.google.gson.jpush.annotations.c;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.j;
import com.google.gson.jpush.k;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class QTest {
  static class Renamed {
    @c(a = "full_name")
    String name;
    transient int cache;
    int age;
  }

  static class Clash {
    /**
     * Places first under the JSON name "id", the same name the plain id field below has.
     */
    @c(a = "id")
    String first;
    String id;
  }

  private final q factory =
      new q(new f(), new j(FieldNamingPolicy.IDENTITY), new com.google.gson.jpush.internal.s(Excluder.DEFAULT));

  @Test
  public void boundFieldsCarryJsonNamesWithoutExcludedField() {
    s<?> adapter = (s<?>) factory.a(new k(), com.google.gson.jpush.a.a.a(Renamed.class));

    // name is expected under its annotated name full_name, not its field name, and cache is
    // expected to be absent.
    assertEquals(new HashSet<>(Arrays.asList("full_name", "age")), adapter.a.keySet());
  }

  @Test(expected = IllegalArgumentException.class)
  public void twoFieldsUnderOneJsonNameThrow() {
    factory.a(new k(), com.google.gson.jpush.a.a.a(Clash.class));
  }
}
