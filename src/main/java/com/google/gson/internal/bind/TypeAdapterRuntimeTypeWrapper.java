package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import jsonstream.JsonReader;
import jsonstream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reads always go to the delegate. Writes may switch to the adapter for the value's runtime class,
 * so a field declared as a base type can be written with a subclass's adapter.
 */
final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
  private final Gson gson;
  private final TypeAdapter<T> typeAdapter;
  private final Type type;

  TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
    this.gson = context;
    this.typeAdapter = delegate;
    this.type = type;
  }

  /**
   * There is no value yet to inspect, so reading cannot use a runtime type.
   */
  @Override public T read(JsonReader in) throws IOException {
    return typeAdapter.read(in);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override public void write(JsonWriter out, T value) throws IOException {
    // Order of preference for choosing type adapters
    // First preference: a type adapter registered for the runtime type
    // Second preference: a type adapter registered for the declared type
    // Third preference: reflective type adapter for the runtime type (if it is a sub class of the declared type)
    // Fourth preference: reflective type adapter for the declared type

    TypeAdapter chosen = typeAdapter;
    // A null value, or a declared type that is not Object, a type variable or a Class (for example
    // a parameterized type), keeps the declared type. Such values are written by the delegate.
    Type runtimeType = getRuntimeTypeIfMoreSpecific(type, value);
    // A reference comparison is enough here. The type is replaced only by value.getClass(), and
    // that returns the identical Class object when the runtime class equals the declared class.
    if (runtimeType != type) {
      @SuppressWarnings("unchecked") 
      TypeAdapter runtimeTypeAdapter = gson.getAdapter(TypeToken.get(runtimeType));
      if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
        // The user registered a type adapter for the runtime type, so we will use that
        chosen = runtimeTypeAdapter;
      } else if (!isReflectiveAdapter(typeAdapter)) {
        // The user registered a type adapter for Base class, so we prefer it over the ReflectiveTypeAdapter for the runtime type
        chosen = typeAdapter;
      } else {
        // User did not register a type adapter for runtime type, so we will use ReflectiveTypeAdapter
        chosen = runtimeTypeAdapter;
      }
    }
    chosen.write(out, value);
  }

  /**
   * Finds a compatible runtime type if it is more specific
   */
  private static Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
    if (value != null
        && (type == Object.class || type instanceof TypeVariable<?> || type instanceof Class<?>)) {
      type = value.getClass();
    }
    return type;
  }

  /**
   * A delegate that returns itself ends the unwrapping, so a self-referencing adapter cannot loop
   * forever.
   */
  private static boolean isReflectiveAdapter(TypeAdapter<?> typeAdapter) {
    // Run this in loop in case multiple delegates were nested
    while (typeAdapter instanceof SerializationDelegatingTypeAdapter<?>) {
      TypeAdapter<?> delegate = ((SerializationDelegatingTypeAdapter<?>) typeAdapter).getSerializationDelegate();
      // Break if current adapter does not have any delegate anymore, otherwise continue
      // with nested delegate
      if (delegate == typeAdapter) {
        break;
      }
      typeAdapter = delegate;
    }

    return typeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter;
  }
}
