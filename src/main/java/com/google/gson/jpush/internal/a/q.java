/*
 * Reflectively gathers the declared fields of a requested object type and of each superclass below
 * Object into a map keyed by JSON name, then passes that map with the result of
 * constructors.a(typeToken) to a new s. A field is skipped only when the excluder rejects it for
 * both writing and reading. Names come from the naming strategy, or from annotation c as a primary
 * name plus alternates, and each name gets its own r entry. A name seen twice aborts with
 * IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
  /**
   * Text placed between the declared type and the clashing entry's g in the duplicate-name error
   * thrown by getBoundFields.
   */
  private static final String TEXT;
  final com.google.gson.jpush.internal.f constructors;
  private final com.google.gson.jpush.j namingStrategy;
  private final com.google.gson.jpush.internal.s excluder;

  static {
    // XOR-decodes the text with a repeating five-value key
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    if (length > index) {
      do {
        int position = index;
        char[] buffer = chars;
        while (true) {
          char current = buffer[index];
          int key;
          switch (position % 5) {
            case 0:
              key = 37;
              break;
            case 1:
              key = 33;
              break;
            case 2:
              key = 54;
              break;
            case 3:
              key = 96;
              break;
            default:
              key = 53;
              break;
          }
          buffer[index] = (char) (key ^ current);
          index = position + 1;
          if (length != 0) {
            break;
          }
          buffer = chars;
          position = index;
          index = length;
        }
      } while (length > index);
    }
    TEXT = new String(chars).intern();
  }

  public q(com.google.gson.jpush.internal.f constructors, com.google.gson.jpush.j namingStrategy,
      com.google.gson.jpush.internal.s excluder) {
    this.constructors = constructors;
    this.namingStrategy = namingStrategy;
    this.excluder = excluder;
  }

  // Uses the adapter named by the field's annotation, otherwise the one registered for the field's type
  static com.google.gson.jpush.al access$8300(q factory, com.google.gson.jpush.k gson, Field field,
      com.google.gson.jpush.a.a fieldType) {
    // A null result from g.a is handled the same as a missing annotation.
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    com.google.gson.jpush.al adapter;
    if (annotation != null) {
      adapter = g.a(factory.constructors, gson, fieldType, annotation);
      if (adapter != null) {
        return adapter;
      }
    }
    adapter = gson.a(fieldType);
    return adapter;
  }

  /**
   * Without annotation c the list holds the single name from the strategy; with it, the
   * annotation's primary name comes first and then its alternates in declared order, so an empty
   * alternates array still yields one name.
   */
  private List<String> getFieldNames(Field field) {
    com.google.gson.jpush.j strategy = this.namingStrategy;
    List<String> names = new LinkedList<>();
    com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
    if (annotation == null) {
      names.add(strategy.a(field));
      return names;
    }
    names.add(annotation.a());
    String[] alternates = annotation.b();
    int count = alternates.length;
    for (int i = 0; ; i++) {
      if (i >= count)
        break;
      names.add(alternates[i]);
    }
    return names;
  }

  private Map<String, t> getBoundFields(com.google.gson.jpush.k gson, com.google.gson.jpush.a.a<?> typeToken,
      Class<?> rawType) {
    Map<String, t> result = new LinkedHashMap<>();
    // Interfaces are not walked at all and get an empty map.
    if (!rawType.isInterface()) {
      Type declaredType = typeToken.b();
      // Walks up the superclass chain: the update takes the raw type of the token rebuilt at the
      // bottom of the loop, and the Object check leaves Object's own fields out. Subclass fields
      // come first, so a same-named superclass field causes the duplicate error.
      for (; rawType != Object.class; rawType = typeToken.a()) {
        for (Field field : rawType.getDeclaredFields()) {
          boolean serialize = isIncluded(field, true);
          boolean deserialize = isIncluded(field, false);
          if ((!serialize) && (!deserialize))
            continue;
          field.setAccessible(true);
          Type fieldType = com.google.gson.jpush.internal.b.a(typeToken.b(), rawType, field.getGenericType());
          List<String> names = getFieldNames(field);
          t previous = null;
          for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            // only the first name is used when writing
            if (i != 0)
              serialize = false;
            com.google.gson.jpush.a.a fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
            boolean isPrimitive = com.google.gson.jpush.internal.af.a((Type) fieldTypeToken.a());
            // put returns the entry this name displaced; previous keeps the first such entry.
            // Example: with names "id" and "key" where only "key" was already mapped, previous is
            // set by the second put.
            t replaced = result.put(name,
                new r(this, name, serialize, deserialize, gson, field, fieldTypeToken, isPrimitive));
            if (previous == null)
              previous = replaced;
          }
          // A clash between two names of the same field, such as an alternate equal to the primary
          // name, also ends here.
          if (previous != null)
            throw new IllegalArgumentException(declaredType + TEXT + previous.g);
        }
        typeToken = com.google.gson.jpush.a.a.a(
            com.google.gson.jpush.internal.b.a(typeToken.b(), rawType, rawType.getGenericSuperclass()));
      }
    }
    return result;
  }

  /**
   * Included in a direction only when neither the field's declared class nor the field itself is
   * excluded for that direction.
   */
  private boolean isIncluded(Field field, boolean serialize) {
    com.google.gson.jpush.internal.s fieldExcluder = this.excluder;
    Class<?> fieldClass = field.getType();
    return (!fieldExcluder.a(fieldClass, serialize)) && (!fieldExcluder.a(field, serialize));
  }

  @Override
  public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k gson, com.google.gson.jpush.a.a<T> typeToken) {
    Class<? super T> rawType = typeToken.a();
    // Primitive classes are not assignable to Object, so primitive tokens get null instead of an
    // adapter.
    if (!Object.class.isAssignableFrom(rawType))
      return null;
    return new s<>(this.constructors.a(typeToken), getBoundFields(gson, typeToken, rawType), (byte) 0);
  }
}
