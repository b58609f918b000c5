/*
 * Deserializes a JSON element with a fresh default Gson, so adapters registered on the calling
 * Gson, this one included, are not applied again and cannot recurse.
 */
package de.meltera.video.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonDeserializer<T> implements JsonDeserializer<T> {

	@Override
	public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
		Gson baseGson = new Gson();
		T o = baseGson.fromJson(jsonElement, type);
		return o;
	}		
	
}
