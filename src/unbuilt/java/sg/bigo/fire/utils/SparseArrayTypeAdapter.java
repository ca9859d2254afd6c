/*
 * Converts Android SparseArray values to and from JSON for Gson. It writes and reads JSON null
 * directly and hands every other value to a private default Gson instance, not to the Gson this
 * adapter is registered with.
 */
package sg.bigo.fire.utils;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SparseArrayTypeAdapter<T> extends TypeAdapter<SparseArray<T>> {

  private final Gson gson = new Gson();

  @Override public void write(JsonWriter out, SparseArray<T> value) throws IOException {
    writeSparseArray(out, value);
  }

  @Override public SparseArray<T> read(JsonReader in) throws IOException {
    return readSparseArray(in);
  }

  public void writeSparseArray(JsonWriter jsonWriter, SparseArray<T> value) throws IOException {
    if (value != null) {
      gson.toJson(gson.toJsonTree(value), jsonWriter);
    } else {
      jsonWriter.nullValue();
      return;
    }
  }

  public SparseArray<T> readSparseArray(JsonReader jsonReader) throws IOException {
    if (jsonReader.peek() != JsonToken.NULL) {
      // Deserializes against the raw SparseArray class, so Gson receives no element type for the
      // stored values.
      return gson.fromJson(jsonReader, SparseArray.class);
    } else {
      jsonReader.nextNull();
      return null;
    }
  }
}
